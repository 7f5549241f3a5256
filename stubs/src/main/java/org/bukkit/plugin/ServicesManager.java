// Stand-in for the Bukkit API: only the members this plugin calls.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** A plain class here (an interface in Bukkit): the stand-in server uses it as it is. */
public class ServicesManager{
	private final List<RegisteredServiceProvider<?>> providers = new ArrayList<>();
	
	public synchronized <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority){
		providers.add(new RegisteredServiceProvider<T>(service, provider, priority, plugin));
		providers.sort(Comparator.comparing((RegisteredServiceProvider<?> r) -> r.getPriority()).reversed());
	}
	
	public synchronized void unregisterAll(Plugin plugin){
		providers.removeIf(r -> r.getPlugin() == plugin);
	}
	
	public synchronized void unregister(Object provider){
		providers.removeIf(r -> r.getProvider() == provider);
	}
	
	@SuppressWarnings("unchecked")
	public synchronized <T> RegisteredServiceProvider<T> getRegistration(Class<T> service){
		for(RegisteredServiceProvider<?> r : providers){
			if(r.getService() == service){
				return (RegisteredServiceProvider<T>)r;
			}
		}
		return null;
	}
	
	public <T> T load(Class<T> service){
		RegisteredServiceProvider<T> r = getRegistration(service);
		return r == null ? null : r.getProvider();
	}
}
