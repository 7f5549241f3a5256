// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile{
	private final String name;
	private final String version;
	private final String main;
	private String description;
	private Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
	private Map<?, ?> permissions = new LinkedHashMap<>();
	
	public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass){
		this.name = pluginName;
		this.version = pluginVersion;
		this.main = mainClass;
	}
	
	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException{
		Map<String, Object> map;
		try{
			map = (Map<String, Object>)new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
		}catch(Exception e){
			throw new InvalidDescriptionException(e, "Invalid plugin.yml");
		}
		if(map == null || map.get("name") == null || map.get("main") == null){
			throw new InvalidDescriptionException(null, "plugin.yml needs name and main");
		}
		// The name is taken as written in this stub; Bukkit rejects characters other than letters,
		// digits, space, underscore, dot and dash, and turns spaces into underscores.
		name = map.get("name").toString();
		main = map.get("main").toString();
		// A missing version becomes the text "null" in this stub; Bukkit rejects a plugin.yml
		// without a version.
		version = String.valueOf(map.get("version"));
		description = map.get("description") == null ? null : map.get("description").toString();
		if(map.get("commands") instanceof Map){
			for(Map.Entry<?, ?> e : ((Map<?, ?>)map.get("commands")).entrySet()){
				Map<String, Object> values = new LinkedHashMap<>();
				if(e.getValue() instanceof Map){
					for(Map.Entry<?, ?> v : ((Map<?, ?>)e.getValue()).entrySet()){
						values.put(v.getKey().toString(), v.getValue());
					}
				}
				commands.put(e.getKey().toString(), values);
			}
		}
		if(map.get("permissions") instanceof Map){
			permissions = (Map<?, ?>)map.get("permissions");
		}
	}
	
	public String getName(){ return name; }
	public String getMain(){ return main; }
	public String getDescription(){ return description; }
	public Map<String, Map<String, Object>> getCommands(){ return commands; }
	public String getFullName(){ return name + " v" + version; }
	
	/** The raw permissions section of plugin.yml (name -> map with "default"). */
	public Map<?, ?> getRawPermissions(){ return permissions; }
}
