package me.taldavan.core.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.taldavan.core.CorePlugin;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.plugin.Plugin;

/**
 * A command registered in the server's command map at run time, not through plugin.yml. The
 * plugin's name is the fallback prefix, e.g. /bank:bank.
 */
public abstract class AbstractCommand implements CommandExecutor{
	
	/**
	 * Every command registered so far, by the plugin that registered it.
	 */
	private static Map<Plugin, List<Command>> registered = new HashMap<Plugin, List<Command>>();
	
	protected Plugin		plugin;
	protected String		command;
	protected List<String>	aliases;
	
	/**
	 * A command of the running CorePlugin, without aliases; register() adds it.
	 */
	public AbstractCommand(String command){
		this(CorePlugin.getInstance(), command, new String[0]);
	}
	
	public AbstractCommand(Plugin plugin, String command, String[] aliases){
		this.plugin = plugin;
		this.command = command;
		// This is a growable copy, because Arrays.asList on its own is fixed-size.
		this.aliases = new ArrayList<String>(Arrays.asList(aliases));
	}
	
	@Override
	public abstract boolean onCommand(CommandSender s, Command cmd, String label, String[] args);
	
	public void register(){
		// The usage is "/" plus the command, and the description is empty. execute passes this
		// Command on as cmd.
		Command cmd = new Command(command, "", "/" + command, aliases){
			@Override
			public boolean execute(CommandSender sender, String commandLabel, String[] args){
				return onCommand(sender, this, commandLabel, args);
			}
		};
		// The plugin name is the fallback prefix, so /plugin:command always reaches this command.
		getCommandMap().register(plugin.getName(), cmd);
		// Recorded for removePluginCommands. Calling register() twice records two separate Command
		// objects.
		registered.computeIfAbsent(plugin, k -> new ArrayList<Command>()).add(cmd);
	}
	
	/**
	 * Takes every command this plugin registered out of the command map, labels, aliases and
	 * prefixed forms alike.
	 */
	public static void removePluginCommands(Plugin plugin){
		// remove() means a second call for the same plugin returns at once.
		List<Command> list = registered.remove(plugin);
		if(list == null){
			return;
		}
		SimpleCommandMap map = getCommandMap();
		// Entries are matched by Command object, not by label, so a label that another plugin's
		// command holds is left alone.
		Iterator<Map.Entry<String, Command>> it = map.getKnownCommands().entrySet().iterator();
		while(it.hasNext()){
			if(list.contains(it.next().getValue())){
				it.remove();
			}
		}
		for(Command cmd : list){
			cmd.unregister(map);
		}
	}
	
	private static SimpleCommandMap getCommandMap(){
		return Bukkit.getServer().getCommandMap();
	}
	
}
