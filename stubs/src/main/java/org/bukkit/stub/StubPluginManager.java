// Stand-in for the Bukkit server: the plugin list and event dispatch to @EventHandler methods by priority.
package org.bukkit.stub;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class StubPluginManager implements PluginManager{
	private final StubServer server;
	final List<Plugin> plugins = new CopyOnWriteArrayList<>();
	
	public StubPluginManager(StubServer server){
		this.server = server;
	}
	
	@Override
	public Plugin getPlugin(String name){
		for(Plugin p : plugins){
			if(p.getName().equals(name.replace(' ', '_'))){
				return p;
			}
		}
		return null;
	}
	
	@Override
	public Plugin[] getPlugins(){
		return plugins.toArray(new Plugin[0]);
	}
	
	@Override
	public void enablePlugin(Plugin plugin){
		if(plugin.isEnabled()){
			return;
		}
		plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
		// Commands from the plugin's description are not registered here, whereas Bukkit registers
		// them before enabling the plugin.
		try{
			JavaPluginLoader.setEnabled((JavaPlugin)plugin, true);
		}catch(Throwable e){
			server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", e);
			disablePlugin(plugin);
			return;
		}
		callEvent(new PluginEnableEvent(plugin));
	}
	
	@Override
	public void disablePlugin(Plugin plugin){
		if(!plugin.isEnabled()){
			return;
		}
		plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
		// No PluginDisableEvent is fired here, unlike Bukkit.
		try{
			JavaPluginLoader.setEnabled((JavaPlugin)plugin, false);
		}catch(Throwable e){
			server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", e);
		}
		server.getScheduler().cancelTasks(plugin);
		server.getServicesManager().unregisterAll(plugin);
		HandlerList.unregisterAll(plugin);
	}
	
	@Override
	public void callEvent(Event event){
		// Bukkit throws IllegalStateException when an async event is called from the main thread
		// or a sync one from another thread, and this stub checks neither.
		if(event.isAsynchronous()){
			fire(event);
		}else{
			synchronized(this){
				fire(event);
			}
		}
	}
	
	private void fire(Event event){
		for(RegisteredListener r : event.getHandlers().getRegisteredListeners()){
			if(!r.getPlugin().isEnabled()){
				continue;
			}
			try{
				r.callEvent(event);
			}catch(Throwable e){
				server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + r.getPlugin().getDescription().getFullName(), e);
			}
		}
	}
	
	@Override
	public void registerEvents(Listener listener, Plugin plugin){
		// Bukkit throws IllegalPluginAccessException here rather than IllegalStateException.
		if(!plugin.isEnabled()){
			throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		}
		Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
		methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
		for(Method method : methods){
			EventHandler eh = method.getAnnotation(EventHandler.class);
			if(eh == null || method.isBridge() || method.isSynthetic() || method.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])){
				continue;
			}
			handlerList(method.getParameterTypes()[0]).register(new RegisteredListener(listener, method, eh.priority(), plugin, eh.ignoreCancelled()));
		}
	}
	
	private static HandlerList handlerList(Class<?> eventClass){
		for(Class<?> c = eventClass; c != null && c != Event.class; c = c.getSuperclass()){
			try{
				Method m = c.getDeclaredMethod("getHandlerList");
				m.setAccessible(true);
				return (HandlerList)m.invoke(null);
			}catch(NoSuchMethodException e){
				// look in the superclass
			}catch(ReflectiveOperationException e){
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalStateException("Unable to find handler list for event " + eventClass.getName() + ". Static getHandlerList method required!");
	}
}
