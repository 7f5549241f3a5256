// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration{
	private final Yaml yaml;
	
	public YamlConfiguration(){
		DumperOptions dumper = new DumperOptions();
		dumper.setIndent(2);
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		dumper.setAllowUnicode(true);
		dumper.setWidth(Integer.MAX_VALUE);
		LoaderOptions loader = new LoaderOptions();
		loader.setCodePointLimit(Integer.MAX_VALUE);
		loader.setMaxAliasesForCollections(Integer.MAX_VALUE);
		yaml = new Yaml(new SafeConstructor(loader), new Representer(dumper), dumper, loader);
	}
	
	@Override
	public String saveToString(){
		Map<String, Object> values = toMap(this);
		String dump = values.isEmpty() ? "" : yaml.dump(values);
		String header = options().header();
		if(header != null && !header.isEmpty()){
			dump = "# " + header.replace("\n", "\n# ") + "\n" + dump;
		}
		return dump;
	}
	
	private static Map<String, Object> toMap(ConfigurationSection section){
		Map<String, Object> result = new LinkedHashMap<>();
		for(Map.Entry<String, Object> e : section.getValues(false).entrySet()){
			Object value = e.getValue();
			// Only ItemStack values become "=="-tagged maps here, while Bukkit's YAML representer
			// does this for every ConfigurationSerializable value.
			if(value instanceof ItemStack){
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("==", ItemStack.class.getName());
				item.putAll(((ItemStack)value).serialize());
				value = item;
			}
			result.put(e.getKey(), value instanceof ConfigurationSection ? toMap((ConfigurationSection)value) : value);
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException{
		Object input;
		try{
			input = yaml.load(contents);
		}catch(YAMLException e){
			throw new InvalidConfigurationException(e);
		}catch(ClassCastException e){
			throw new InvalidConfigurationException("Top level is not a Map.");
		}
		if(input != null && !(input instanceof Map)){
			throw new InvalidConfigurationException("Top level is not a Map.");
		}
		// The leading comment block of the text is not read into options().header() here, unlike
		// Bukkit, whose loader parses it into the header.
		map.clear();
		if(input != null){
			for(Map.Entry<?, ?> e : ((Map<?, ?>)input).entrySet()){
				// Only maps tagged as an ItemStack are rebuilt here, while Bukkit's YAML
				// constructor rebuilds any registered ConfigurationSerializable type from its "=="
				// tag.
				if(isItemStack(e.getValue())){
					set(e.getKey().toString(), ItemStack.deserialize((Map<String, Object>)e.getValue()));
				}else if(e.getValue() instanceof Map){
					createSection(e.getKey().toString(), (Map<?, ?>)e.getValue());
				}else{
					set(e.getKey().toString(), e.getValue());
				}
			}
		}
	}
	
	public static YamlConfiguration loadConfiguration(File file){
		YamlConfiguration config = new YamlConfiguration();
		try{
			config.load(file);
		}catch(FileNotFoundException e){
			// a missing file gives an empty configuration
		}catch(IOException | InvalidConfigurationException e){
			Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
		}
		return config;
	}
	
	public static YamlConfiguration loadConfiguration(Reader reader){
		YamlConfiguration config = new YamlConfiguration();
		try{
			config.load(reader);
		}catch(IOException | InvalidConfigurationException e){
			Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e);
		}
		return config;
	}
}
