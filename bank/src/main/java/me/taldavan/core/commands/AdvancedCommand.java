package me.taldavan.core.commands;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * A command with a tree of arguments built in init(). The typed words walk down the tree by
 * name or alias, in any case; each argument reached must pass its permission, and the last one
 * reached runs with the words left over.
 */
public abstract class AdvancedCommand extends AbstractCommand{
	
	protected me.taldavan.core.configuration.CommandConfiguration.Command baseCommand;
	protected Map<String, AdvancedArgument> arguments = new LinkedHashMap<String, AdvancedArgument>();
	
	/**
	 * Builds the tree and registers the command under the name and aliases of base.
	 */
	public AdvancedCommand(Plugin plugin, me.taldavan.core.configuration.CommandConfiguration.Command base){
		super(plugin, base.getName(), base.getAliases());
		this.baseCommand = base;
		// This runs inside the constructor, before a subclass's field initializers have run, so
		// init() cannot rely on those fields.
		init();
		register();
	}
	
	/**
	 * Adds the arguments, each built with its own init().
	 */
	public abstract void init();
	
	/**
	 * Runs for the command typed with no arguments.
	 */
	public abstract void onBaseCommand(CommandSender s, Command cmd, String label, String[] args);
	
	public void addArgument(AdvancedArgument argument){
		argument.setBase(this);
		// An argument with the same name replaces the earlier one.
		arguments.put(argument.getName(), argument);
	}
	
	@Override
	public boolean onCommand(CommandSender s, Command cmd, String label, String[] args){
		// The base permission is checked first, even for the bare command.
		if(!hasPermission(s, baseCommand.getPermission())){
			sendPermission(s, cmd, label, args);
			return true;
		}
		if(args.length == 0){
			onBaseCommand(s, cmd, label, args);
			return true;
		}
		AdvancedArgument argument = null;
		Map<String, AdvancedArgument> children = arguments;
		int i = 0;
		// Example: "exp deposit 50" matches exp and then deposit, stops with i = 2, and passes
		// ["50"] as args with all three words as original.
		while(i < args.length){
			AdvancedArgument next = find(children, args[i]);
			// The first word that matches nothing ends the walk. It and the words after it go to
			// the last argument reached.
			if(next == null){
				break;
			}
			// A matched argument the sender lacks permission for stops the whole command, not just
			// that branch.
			if(!hasPermission(s, next.getCommand().getPermission())){
				sendPermission(s, cmd, label, args);
				return true;
			}
			argument = next;
			children = next.arguments;
			i++;
			// An EndArgument keeps the next words even if they match one of its children.
			if(next instanceof EndArgument){
				break;
			}
		}
		// Only reached when the first word matched nothing.
		if(argument == null){
			sendUnknownCommand(s, cmd, label, args);
			return true;
		}
		argument.onArgument(s, cmd, label, Arrays.copyOfRange(args, i, args.length), args);
		return true;
	}
	
	private static AdvancedArgument find(Map<String, AdvancedArgument> children, String word){
		for(AdvancedArgument argument : children.values()){
			// If names or aliases overlap, the first match in insertion order wins.
			if(argument.matches(word)){
				return argument;
			}
		}
		return null;
	}
	
	protected static boolean hasPermission(CommandSender s, String permission){
		// A null or empty permission is open to everyone.
		return permission == null || permission.isEmpty() || s.hasPermission(permission);
	}
	
	/**
	 * Lists the first level of arguments the sender may use.
	 */
	public void sendArguments(CommandSender s, Command cmd){
		sendArguments(s, cmd, new String[0], new String[0], arguments.entrySet());
	}
	
	/**
	 * Lists the arguments below the one reached, one line per usage hint, e.g.
	 * "/bank exp deposit <amount>". The path is original without the args left over; an end
	 * argument, which has none below it, lists its own usage lines.
	 */
	public void sendArguments(CommandSender s, Command cmd, String[] args, String[] original, Set<Entry<String, AdvancedArgument>> entries){
		String path = "";
		Map<String, AdvancedArgument> children = arguments;
		AdvancedArgument reached = null;
		// original.length - args.length is the number of words consumed. Example: original
		// ["exp","deposit","50"] with args ["50"] gives " exp deposit".
		for(int i = 0; i < original.length - args.length; i++){
			reached = find(children, original[i]);
			if(reached == null){
				break;
			}
			path += " " + reached.getName();
			children = reached.arguments;
		}
		sendTitle(s, cmd.getLabel(), path);
		// If nothing was reached and entries is empty, only the title is sent.
		if(entries.isEmpty() && reached != null){
			sendUsage(s, cmd.getLabel(), path, reached.getCommand().getUsage());
			return;
		}
		for(Entry<String, AdvancedArgument> entry : entries){
			AdvancedArgument argument = entry.getValue();
			if(!hasPermission(s, argument.getCommand().getPermission())){
				continue;
			}
			sendUsage(s, cmd.getLabel(), path + " " + argument.getName(), argument.getCommand().getUsage());
		}
	}
	
	private void sendUsage(CommandSender s, String label, String path, String[] usage){
		// With no usage lines, the path is still printed once, followed by a trailing space.
		if(usage.length == 0){
			sendArgument(s, label, path, "");
			return;
		}
		for(String line : usage){
			sendArgument(s, label, path, line);
		}
	}
	
	/**
	 * The heading of a listing; args is the path reached with a space before each word.
	 */
	protected void sendTitle(CommandSender s, String base, String args){
		s.sendMessage(ChatColor.GREEN + "/" + base + args);
	}
	
	/**
	 * One line of a listing, e.g. base "bank", args " exp deposit", additional "<amount>".
	 */
	protected void sendArgument(CommandSender s, String base, String args, String additional){
		s.sendMessage("/" + base + args + " " + additional);
	}
	
	protected void sendFormattedMessage(CommandSender s, String message){
		s.sendMessage(message);
	}
	
	public void sendUnknownCommand(CommandSender s, Command cmd, String label, String[] args){
		s.sendMessage(ChatColor.RED + "Unknown command /" + label + " " + String.join(" ", args));
	}
	
	public void sendPermission(CommandSender s, Command cmd, String label, String[] args){
		s.sendMessage(ChatColor.RED + "You do not have the permission to perform this command.");
	}
	
}
