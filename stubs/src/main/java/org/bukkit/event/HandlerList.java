// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList{
	private static final List<HandlerList> ALL = new ArrayList<>();
	private final List<RegisteredListener> listeners = new ArrayList<>();
	private volatile RegisteredListener[] baked = new RegisteredListener[0];
	
	public HandlerList(){
		synchronized(ALL){
			ALL.add(this);
		}
	}
	
	public synchronized void register(RegisteredListener listener){
		// A listener that is already present is added a second time here, unlike Bukkit, which
		// throws an IllegalStateException for a duplicate registration.
		listeners.add(listener);
		listeners.sort(Comparator.comparing(RegisteredListener::getPriority));
		baked = listeners.toArray(new RegisteredListener[0]);
	}
	
	public synchronized void unregister(Listener listener){
		listeners.removeIf(r -> r.getListener() == listener);
		baked = listeners.toArray(new RegisteredListener[0]);
	}
	
	public synchronized void unregister(Plugin plugin){
		listeners.removeIf(r -> r.getPlugin() == plugin);
		baked = listeners.toArray(new RegisteredListener[0]);
	}
	
	public RegisteredListener[] getRegisteredListeners(){
		return baked;
	}
	
	public static void unregisterAll(){
		synchronized(ALL){
			for(HandlerList h : ALL){
				synchronized(h){
					h.listeners.clear();
					h.baked = new RegisteredListener[0];
				}
			}
		}
	}
	
	public static void unregisterAll(Plugin plugin){
		synchronized(ALL){
			for(HandlerList h : ALL){
				h.unregister(plugin);
			}
		}
	}
	
	public static void unregisterAll(Listener listener){
		synchronized(ALL){
			for(HandlerList h : ALL){
				h.unregister(listener);
			}
		}
	}
}
