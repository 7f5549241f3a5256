// Stand-in for the Bukkit server: the console, which may do everything; its messages print as "[console] text".
package org.bukkit.stub;

import java.util.Collections;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class StubConsole implements ConsoleCommandSender{
	private final StubServer server;
	
	public StubConsole(StubServer server){
		this.server = server;
	}
	
	@Override
	public void sendMessage(String message){
		for(String line : String.valueOf(message).split("\n")){
			server.print("[console] " + ChatColor.stripColor(line));
		}
	}
	
	@Override
	public void sendMessage(String[] messages){
		for(String m : messages){
			sendMessage(m);
		}
	}
	
	@Override
	public Server getServer(){ return server; }
	@Override
	public String getName(){ return "CONSOLE"; }
	@Override
	public boolean isOp(){ return true; }
	/**
	 * Ignored here, while a real server's console throws UnsupportedOperationException.
	 */
	@Override
	public void setOp(boolean value){ }
	@Override
	public boolean hasPermission(String name){ return true; }
	@Override
	public Set<PermissionAttachmentInfo> getEffectivePermissions(){ return Collections.emptySet(); }
}
