// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class RegisteredListener{
	private final Listener listener;
	private final Method method;
	private final EventPriority priority;
	private final Plugin plugin;
	private final boolean ignoreCancelled;
	
	public RegisteredListener(Listener listener, Method method, EventPriority priority, Plugin plugin, boolean ignoreCancelled){
		this.listener = listener;
		this.method = method;
		this.priority = priority;
		this.plugin = plugin;
		this.ignoreCancelled = ignoreCancelled;
		method.setAccessible(true);
	}
	
	public Listener getListener(){ return listener; }
	public Plugin getPlugin(){ return plugin; }
	public EventPriority getPriority(){ return priority; }
	
	/**
	 * In this stub the listener's own exception is thrown; Bukkit calls through an EventExecutor
	 * and wraps a listener failure in EventException.
	 */
	public void callEvent(Event event) throws Exception{
		if(!method.getParameterTypes()[0].isInstance(event)){
			return;
		}
		if(ignoreCancelled && event instanceof Cancellable && ((Cancellable)event).isCancelled()){
			return;
		}
		try{
			method.invoke(listener, event);
		}catch(InvocationTargetException e){
			throw e.getCause() instanceof Exception ? (Exception)e.getCause() : e;
		}
	}
}
