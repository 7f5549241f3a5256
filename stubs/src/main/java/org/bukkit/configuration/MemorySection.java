// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public class MemorySection implements ConfigurationSection{
	protected final Map<String, Object> map = new LinkedHashMap<>();
	private final Configuration root;
	private final ConfigurationSection parent;
	private final String path;
	private final String fullPath;
	
	/** The root section: only a Configuration may call this. */
	protected MemorySection(){
		this.root = (Configuration)this;
		this.parent = null;
		this.path = "";
		this.fullPath = "";
	}
	
	protected MemorySection(ConfigurationSection parent, String path){
		this.parent = parent;
		this.path = path;
		this.root = parent.getRoot();
		this.fullPath = createPath(parent, path);
	}
	
	private static String createPath(ConfigurationSection section, String key){
		String prefix = section.getCurrentPath();
		return prefix == null || prefix.isEmpty() ? key : key == null || key.isEmpty() ? prefix : prefix + "." + key;
	}
	
	@Override
	public Set<String> getKeys(boolean deep){
		Set<String> result = new LinkedHashSet<>();
		if(root.options().copyDefaults() && getDefaultSection() != null){
			result.addAll(getDefaultSection().getKeys(deep));
		}
		for(Map.Entry<String, Object> e : map.entrySet()){
			result.add(e.getKey());
			if(deep && e.getValue() instanceof ConfigurationSection){
				for(String key : ((ConfigurationSection)e.getValue()).getKeys(true)){
					result.add(e.getKey() + "." + key);
				}
			}
		}
		return result;
	}
	
	@Override
	public Map<String, Object> getValues(boolean deep){
		Map<String, Object> result = new LinkedHashMap<>();
		if(root.options().copyDefaults() && getDefaultSection() != null){
			result.putAll(getDefaultSection().getValues(deep));
		}
		for(Map.Entry<String, Object> e : map.entrySet()){
			result.put(e.getKey(), e.getValue());
			if(deep && e.getValue() instanceof ConfigurationSection){
				for(Map.Entry<String, Object> c : ((ConfigurationSection)e.getValue()).getValues(true).entrySet()){
					result.put(e.getKey() + "." + c.getKey(), c.getValue());
				}
			}
		}
		return result;
	}
	
	@Override
	public boolean contains(String path){
		return contains(path, false);
	}
	
	@Override
	public boolean contains(String path, boolean ignoreDefault){
		return (ignoreDefault ? get(path, null) : get(path)) != null;
	}
	
	@Override
	public boolean isSet(String path){
		return root.options().copyDefaults() ? contains(path) : get(path, null) != null;
	}
	
	@Override
	public String getCurrentPath(){ return fullPath; }
	@Override
	public String getName(){ return path; }
	@Override
	public Configuration getRoot(){ return root; }
	
	@Override
	public ConfigurationSection getDefaultSection(){
		Configuration defaults = root.getDefaults();
		if(defaults != null && defaults.isConfigurationSection(getCurrentPath())){
			return defaults.getConfigurationSection(getCurrentPath());
		}
		return null;
	}
	
	@Override
	public void addDefault(String path, Object value){
		root.addDefault(createPath(this, path), value);
	}
	
	protected Object getDefault(String path){
		Configuration defaults = root.getDefaults();
		return defaults == null ? null : defaults.get(createPath(this, path));
	}
	
	@Override
	public Object get(String path){
		return get(path, getDefault(path));
	}
	
	@Override
	public Object get(String path, Object def){
		// Paths are split on a fixed '.' here, unlike Bukkit, which splits on the path separator
		// set in the root's options.
		if(path.isEmpty()){
			return this;
		}
		int dot = path.indexOf('.');
		if(dot == -1){
			Object result = map.get(path);
			return result == null ? def : result;
		}
		Object child = map.get(path.substring(0, dot));
		return child instanceof ConfigurationSection ? ((ConfigurationSection)child).get(path.substring(dot + 1), def) : def;
	}
	
	@Override
	public void set(String path, Object value){
		// An empty path is stored as a key of its own here, unlike Bukkit, which rejects an empty
		// path with an IllegalArgumentException.
		int dot = path.indexOf('.');
		if(dot == -1){
			if(value == null){
				map.remove(path);
			}else{
				map.put(path, value);
			}
			return;
		}
		String key = path.substring(0, dot);
		Object child = map.get(key);
		if(!(child instanceof ConfigurationSection)){
			if(value == null){
				return;
			}
			child = createSection(key);
		}
		((ConfigurationSection)child).set(path.substring(dot + 1), value);
	}
	
	@Override
	public ConfigurationSection createSection(String path){
		int dot = path.indexOf('.');
		if(dot == -1){
			MemorySection result = new MemorySection(this, path);
			map.put(path, result);
			return result;
		}
		String key = path.substring(0, dot);
		Object child = map.get(key);
		ConfigurationSection section = child instanceof ConfigurationSection ? (ConfigurationSection)child : createSection(key);
		return section.createSection(path.substring(dot + 1));
	}
	
	/** A map that YAML holds for an ItemStack ("==: org.bukkit.inventory.ItemStack"). */
	protected static boolean isItemStack(Object value){
		return value instanceof Map && ItemStack.class.getName().equals(((Map<?, ?>)value).get("=="));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public ConfigurationSection createSection(String path, Map<?, ?> values){
		ConfigurationSection section = createSection(path);
		for(Map.Entry<?, ?> e : values.entrySet()){
			// Maps tagged with "==" as an ItemStack are rebuilt into items here, while Bukkit's
			// createSection turns every nested map into a section and leaves such tags to its YAML
			// loader.
			if(isItemStack(e.getValue())){
				section.set(e.getKey().toString(), ItemStack.deserialize((Map<String, Object>)e.getValue()));
			}else if(e.getValue() instanceof Map){
				section.createSection(e.getKey().toString(), (Map<?, ?>)e.getValue());
			}else{
				section.set(e.getKey().toString(), e.getValue());
			}
		}
		return section;
	}
	
	@Override
	public String getString(String path){
		Object def = getDefault(path);
		return getString(path, def != null ? def.toString() : null);
	}
	
	@Override
	public String getString(String path, String def){
		Object val = get(path, def);
		return val != null ? val.toString() : def;
	}
	
	@Override
	public int getInt(String path){
		Object def = getDefault(path);
		return getInt(path, def instanceof Number ? ((Number)def).intValue() : 0);
	}
	
	@Override
	public int getInt(String path, int def){
		Object val = get(path, def);
		return val instanceof Number ? ((Number)val).intValue() : def;
	}
	
	@Override
	public boolean getBoolean(String path){
		Object def = getDefault(path);
		return getBoolean(path, def instanceof Boolean ? (Boolean)def : false);
	}
	
	@Override
	public boolean getBoolean(String path, boolean def){
		Object val = get(path, def);
		return val instanceof Boolean ? (Boolean)val : def;
	}
	
	@Override
	public double getDouble(String path){
		Object def = getDefault(path);
		return getDouble(path, def instanceof Number ? ((Number)def).doubleValue() : 0);
	}
	
	@Override
	public double getDouble(String path, double def){
		Object val = get(path, def);
		return val instanceof Number ? ((Number)val).doubleValue() : def;
	}
	
	@Override
	public long getLong(String path){
		Object def = getDefault(path);
		return getLong(path, def instanceof Number ? ((Number)def).longValue() : 0);
	}
	
	@Override
	public long getLong(String path, long def){
		Object val = get(path, def);
		return val instanceof Number ? ((Number)val).longValue() : def;
	}
	
	@Override
	public List<?> getList(String path){
		Object def = getDefault(path);
		return getList(path, def instanceof List ? (List<?>)def : null);
	}
	
	@Override
	public List<?> getList(String path, List<?> def){
		Object val = get(path, def);
		return val instanceof List ? (List<?>)val : def;
	}
	
	@Override
	public List<String> getStringList(String path){
		List<String> result = new ArrayList<>();
		List<?> list = getList(path);
		if(list != null){
			for(Object o : list){
				if(o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character){
					result.add(String.valueOf(o));
				}
			}
		}
		return result;
	}
	
	@Override
	public ConfigurationSection getConfigurationSection(String path){
		Object val = get(path, null);
		if(val != null){
			return val instanceof ConfigurationSection ? (ConfigurationSection)val : null;
		}
		return get(path, getDefault(path)) instanceof ConfigurationSection ? createSection(path) : null;
	}
	
	@Override
	public boolean isConfigurationSection(String path){ return get(path) instanceof ConfigurationSection; }
	
	@Override
	public String toString(){
		// Only the path is named here, unlike Bukkit, whose text also names the class of the root.
		return getClass().getSimpleName() + "[path='" + fullPath + "']";
	}
}
