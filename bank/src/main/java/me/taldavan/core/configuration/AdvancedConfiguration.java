package me.taldavan.core.configuration;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A configuration whose values are typed static Path fields of a holder class. loadPaths reads
 * each one and writes the default of any path missing from the file.
 */
public class AdvancedConfiguration extends Configuration{
	
	public AdvancedConfiguration(JavaPlugin plugin, String fileName){
		super(plugin, fileName);
	}
	
	/**
	 * Reads every static Path field of holder from this file, then saves once so the defaults
	 * written for missing paths are kept.
	 */
	public void loadPaths(Class<?> holder){
		// getDeclaredFields gives only holder's own fields, not inherited ones. Instance fields
		// and fields that are not Paths are skipped.
		for(Field field : holder.getDeclaredFields()){
			if(!Modifier.isStatic(field.getModifiers()) || !Path.class.isAssignableFrom(field.getType())){
				continue;
			}
			try{
				field.setAccessible(true);
				// The field is static, so no instance is needed to read it.
				Path<?> path = (Path<?>)field.get(null);
				if(path != null){
					path.load(this);
				}
			}catch(Exception e){
				// A field that fails is printed, and the remaining fields still load.
				e.printStackTrace();
			}
		}
		// One save covers every default written above, instead of one save per missing path.
		saveConfig();
	}
	
	/**
	 * One value of the file. Until loadPaths has read it, get() answers the default.
	 */
	public static abstract class Path<T>{
		protected String				path;
		protected T						def;
		protected T						value;
		protected boolean				loaded;
		protected AdvancedConfiguration	config;
		
		public Path(String path, T def){
			this.path = path;
			this.def = def;
		}
		
		protected abstract T read(FileConfiguration c, String path);
		
		protected void load(AdvancedConfiguration config){
			this.config = config;
			FileConfiguration c = config.getConfig();
			// A value of the wrong type falls back to def through the typed getter. For example,
			// "abc" under an IntegerPath reads as the default.
			if(c.isSet(path)){
				value = read(c, path);
			}else{
				c.set(path, def);
				value = def;
			}
			// From here on, get() answers value, even when value is null.
			loaded = true;
		}
		
		public T get(){
			return loaded ? value : def;
		}
		
		/**
		 * Sets the value and saves the file.
		 */
		public void set(T value){
			this.value = value;
			loaded = true;
			// Before loadPaths, config is null, so the value is kept in memory only. A later load
			// replaces it with the file's value.
			if(config != null){
				config.getConfig().set(path, value);
				config.saveConfig();
			}
		}
		
		public String getPath(){
			return path;
		}
	}
	
	public static class BooleanPath extends Path<Boolean>{
		public BooleanPath(String path, Boolean def){
			super(path, def);
		}
		
		@Override
		protected Boolean read(FileConfiguration c, String path){
			return c.getBoolean(path, def);
		}
	}
	
	public static class IntegerPath extends Path<Integer>{
		public IntegerPath(String path, Integer def){
			super(path, def);
		}
		
		@Override
		protected Integer read(FileConfiguration c, String path){
			return c.getInt(path, def);
		}
	}
	
	/**
	 * Also takes a whole number from the file, e.g. 1 reads as 1.0.
	 */
	public static class DoublePath extends Path<Double>{
		public DoublePath(String path, Double def){
			super(path, def);
		}
		
		@Override
		protected Double read(FileConfiguration c, String path){
			return c.getDouble(path, def);
		}
	}
	
	public static class StringPath extends Path<String>{
		public StringPath(String path, String def){
			super(path, def);
		}
		
		@Override
		protected String read(FileConfiguration c, String path){
			return c.getString(path, def);
		}
	}
	
	public static class StringListPath extends Path<List<String>>{
		public StringListPath(String path, List<String> def){
			super(path, def);
		}
		
		@Override
		protected List<String> read(FileConfiguration c, String path){
			// A copy, so changes to the returned list reach the file only through set().
			return new ArrayList<String>(c.getStringList(path));
		}
	}
	
}
