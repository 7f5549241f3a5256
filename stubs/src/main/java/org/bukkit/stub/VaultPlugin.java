// Stand-in for the Vault plugin: it registers the stand-in economy as a service.
package org.bukkit.stub;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class VaultPlugin extends JavaPlugin{
	@Override
	public void onEnable(){
		getServer().getServicesManager().register(Economy.class, ((StubServer)getServer()).economy(), this, ServicePriority.Normal);
	}
}
