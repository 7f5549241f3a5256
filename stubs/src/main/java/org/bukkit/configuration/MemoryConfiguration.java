// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.configuration;

import java.util.Map;

public class MemoryConfiguration extends MemorySection implements Configuration{
	protected Configuration defaults;
	protected ConfigurationOptions options;
	
	public MemoryConfiguration(){
	}
	
	@Override
	public void addDefault(String path, Object value){
		if(defaults == null){
			defaults = new MemoryConfiguration();
		}
		defaults.set(path, value);
	}
	
	@Override
	public void addDefaults(Map<String, Object> defaults){
		for(Map.Entry<String, Object> e : defaults.entrySet()){
			addDefault(e.getKey(), e.getValue());
		}
	}
	
	@Override
	public void addDefaults(Configuration defaults){
		addDefaults(defaults.getValues(true));
	}
	
	@Override
	public void setDefaults(Configuration defaults){
		// A null argument is stored here, unlike Bukkit, which rejects null defaults.
		this.defaults = defaults;
	}
	
	@Override
	public Configuration getDefaults(){
		return defaults;
	}
	
	@Override
	public ConfigurationOptions options(){
		if(options == null){
			options = new ConfigurationOptions(this);
		}
		return options;
	}
}
