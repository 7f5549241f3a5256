package me.taldavan.bank;

import me.taldavan.bank.save.SaveType;
import me.taldavan.core.CorePlugin;

/**
 * The plugin.yml main class. Every lifecycle call and every member the older /bank command uses
 * is handed over to BankCoreHandler.
 */
public class BankPlugin extends CorePlugin{
	
	/**
	 * The running plugin, set by the CorePlugin constructor.
	 */
	public static BankPlugin getInstance(){
		return (BankPlugin) CorePlugin.getInstance();
	}
	
	@Override
	public void onLoad(){
		// super.onLoad runs first, so CorePlugin is set up before the handler starts.
		super.onLoad();
		BankCoreHandler.getInstance().onLoad();
	}
	
	@Override
	public void onEnable(){
		super.onEnable();
		BankCoreHandler.getInstance().onEnable();
	}
	
	@Override
	public void onDisable(){
		// The handler runs before super.onDisable, the reverse of onEnable, so its saves finish
		// before CorePlugin shuts down.
		BankCoreHandler.getInstance().onDisable();
		super.onDisable();
	}
	
	public void reload(){
		BankCoreHandler.getInstance().reload();
	}
	
	public SaveType getSaveType(){
		return BankCoreHandler.getInstance().getSaveType();
	}
	
	public boolean hasVault(){
		return BankCoreHandler.getInstance().hasVault();
	}
	
	public boolean hasCitizens(){
		return BankCoreHandler.getInstance().hasCitizens();
	}
	
}
