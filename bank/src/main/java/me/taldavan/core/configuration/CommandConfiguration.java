package me.taldavan.core.configuration;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Command names, aliases, permissions and usage lines, kept as static Command fields of a
 * subclass and read from its file by load(), one section per field name, e.g.
 * BANK_EXP_DEPOSIT.Name.
 */
public class CommandConfiguration extends Configuration{
	
	public CommandConfiguration(JavaPlugin plugin, String fileName){
		super(plugin, fileName);
	}
	
	/**
	 * Reads every static Command field of this class; a key missing from the file gets the
	 * field's value written. A missing permission stays null.
	 */
	public void load(){
		// The file is read from disk again, so edits made since it was built are picked up.
		reloadConfig();
		FileConfiguration c = getConfig();
		// getClass() is the subclass, and getDeclaredFields holds only its own fields. Command
		// fields of a parent class are not read.
		for(Field field : getClass().getDeclaredFields()){
			if(!Modifier.isStatic(field.getModifiers()) || !Command.class.isAssignableFrom(field.getType())){
				continue;
			}
			try{
				field.setAccessible(true);
				// The fields are static, so every user of a Command sees the values read from the
				// file.
				Command command = (Command)field.get(null);
				if(command == null){
					continue;
				}
				// The field name is the section, e.g. BANK_EXP_DEPOSIT.Aliases.
				String path = field.getName();
				if(c.isSet(path + ".Name")){
					command.name = c.getString(path + ".Name");
				}else{
					c.set(path + ".Name", command.name);
				}
				if(c.isSet(path + ".Aliases")){
					// A key that holds no list gives an empty array, not the field's value.
					command.aliases = toArray(c.getStringList(path + ".Aliases"));
				}else{
					c.set(path + ".Aliases", Arrays.asList(command.aliases));
				}
				if(c.isSet(path + ".Permission")){
					command.permission = c.getString(path + ".Permission");
				}else if(command.permission != null){
					c.set(path + ".Permission", command.permission);
				}
				if(c.isSet(path + ".Usage")){
					command.usage = toArray(c.getStringList(path + ".Usage"));
				}else{
					c.set(path + ".Usage", Arrays.asList(command.usage));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Saved once, so every value written for a missing key reaches the file.
		saveConfig();
	}
	
	private static String[] toArray(List<String> list){
		// Sized to the list, so the given array is filled and returned.
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * One command or sub-command. A null permission lets everyone use it.
	 */
	public static class Command{
		protected String	name;
		protected String	permission;
		protected String[]	aliases;
		protected String[]	usage;
		
		public Command(String name, String permission){
			this(name, permission, new String[0]);
		}
		
		public Command(String name, String permission, String[] aliases){
			this(name, permission, aliases, new String[0]);
		}
		
		public Command(String name, String permission, String[] aliases, String[] usage){
			this.name = name;
			this.permission = permission;
			this.aliases = aliases;
			this.usage = usage;
		}
		
		public String getName(){
			return name;
		}
		
		public String getPermission(){
			return permission;
		}
		
		public String[] getAliases(){
			return aliases;
		}
		
		/**
		 * The argument hints, one per usage line, e.g. "all" and "<amount>".
		 */
		public String[] getUsage(){
			return usage;
		}
	}
	
}
