// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile{
	private final String name;
	private final String version;
	private final String main;
	private String description;
	private List<String> authors = new ArrayList<>();
	private Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
	private Map<?, ?> permissions = new LinkedHashMap<>();
	private List<String> depend = new ArrayList<>();
	private List<String> softDepend = new ArrayList<>();
	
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
		name = map.get("name").toString();
		main = map.get("main").toString();
		version = String.valueOf(map.get("version"));
		description = map.get("description") == null ? null : map.get("description").toString();
		if(map.get("author") != null){
			authors.add(map.get("author").toString());
		}
		if(map.get("authors") instanceof List){
			for(Object o : (List<?>)map.get("authors")){
				authors.add(o.toString());
			}
		}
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
		if(map.get("depend") instanceof List){
			depend = (List<String>)map.get("depend");
		}
		if(map.get("softdepend") instanceof List){
			softDepend = (List<String>)map.get("softdepend");
		}
	}
	
	public String getName(){ return name; }
	public String getVersion(){ return version; }
	public String getMain(){ return main; }
	public String getDescription(){ return description; }
	public List<String> getAuthors(){ return authors; }
	public Map<String, Map<String, Object>> getCommands(){ return commands; }
	public List<String> getDepend(){ return depend; }
	public List<String> getSoftDepend(){ return softDepend; }
	public String getFullName(){ return name + " v" + version; }
	
	/** The raw permissions section of plugin.yml (name -> map with "default"). */
	public Map<?, ?> getRawPermissions(){ return permissions; }
}
