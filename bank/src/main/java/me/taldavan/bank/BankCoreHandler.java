/*
 * Drives the bank plugin's lifecycle through one shared instance. onLoad reads configuration,
 * registers commands, picks the save type and opens its database, and onEnable starts the
 * managers, interest, loans and optional expiry and hooks. onDisable saves chest, blacklist and
 * Citizens data and then stops the loader thread. The save type, database handles and the vault,
 * citizens and converting flags set here are read back through the getters. As a Bukkit listener
 * it also catches Citizens enabling late and refuses logins while converting is set.
 */
package me.taldavan.bank;

import me.taldavan.bank.admin.AdminManager;
import me.taldavan.bank.banktypes.ChestManager;
import me.taldavan.bank.banktypes.CitizensManager;
import me.taldavan.bank.banktypes.SignManager;
import me.taldavan.bank.command.AdvancedBankCommand;
import me.taldavan.bank.items.Items;
import me.taldavan.bank.items.blacklist.BlacklistManager;
import me.taldavan.bank.players.PlayerManager;
import me.taldavan.bank.players.autosave.AutoSaveManager;
import me.taldavan.bank.players.expire.ExpireManager;
import me.taldavan.bank.players.interest.ExpInterestManager;
import me.taldavan.bank.players.interest.MoneyInterestManager;
import me.taldavan.bank.players.loan.LoanManager;
import me.taldavan.bank.save.LoaderThread;
import me.taldavan.bank.save.SaveType;
import me.taldavan.bank_lite.core.plugin.CoreHandler;
import me.taldavan.core.commands.AbstractCommand;
import me.taldavan.core.configuration.Configuration;
import me.taldavan.core.database.DatabaseManager;
import me.taldavan.core.database.mysql.MySQLConfiguration;
import me.taldavan.core.database.mysql.MySQLDatabase;
import me.taldavan.core.database.sqlite.SQLiteDatabase;
import me.taldavan.core.metrics.Metrics;
import me.taldavan.core.players.CorePlayerManager;
import me.taldavan.core.updater.PluginUpdater;

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.server.PluginEnableEvent;

public class BankCoreHandler extends CoreHandler implements Listener{
	
	private static BankCoreHandler main = new BankCoreHandler();
	public static BankCoreHandler getInstance(){
		return main;
	}
	
	private BankPlugin plugin;
	private SaveType savetype = SaveType.SQLLITE;
	private MySQLDatabase mysql;
	private SQLiteDatabase sqlite;
	private boolean vault;
	private boolean citizens;
	private boolean converting;
	
	public void onLoad(){
		this.plugin = BankPlugin.getInstance();
		PluginUpdater.getInstance().checkUpdate(plugin, "18968");
		LanguageConfiguration.setup(plugin, "language.yml");
		BankPluginConfiguration.load();
		ItemConfiguration.setup(plugin, "items.yml");
		// Commands are loaded from commands.yml before AdvancedBankCommand is constructed, the
		// same order reload keeps.
		BankCommandConfiguration.getInstance().load();
		new AdvancedBankCommand(plugin);
		try{
			// Case does not matter: a config value of mysql becomes MYSQL and maps to
			// SaveType.MYSQL. A name with no matching constant makes valueOf throw
			// IllegalArgumentException, and a null value throws on toUpperCase; both land in the
			// catch and fall back to SQLLITE.
			savetype = SaveType.valueOf(BankPluginConfiguration.SAVE_TYPE.get().toUpperCase());
		}catch(Exception e){
			savetype = SaveType.SQLLITE;
			BankLog.print("Unknown save type in config, switching to " + savetype.name());
		}
		
		// Both database objects are created whatever the save type. Only the one the save type
		// names is opened here and given the save type's loader as a listener.
		MySQLConfiguration c = new MySQLConfiguration(new Configuration(plugin, "mysql.yml"));
		mysql = DatabaseManager.getInstance().createMySQLDatabase(c, false);
		sqlite = DatabaseManager.getInstance().createSQLiteDatabase(plugin, "uuids.db", false);
		// Both managers are added as player listeners before either database connection is opened
		// below.
		CorePlayerManager.getInstance().addListener(PlayerManager.getInstance());
		CorePlayerManager.getInstance().addListener(AdminManager.getInstance());
		switch(savetype){
			case MYSQL:{
				mysql.openConnection();
				mysql.addListener(savetype.getLoader());
				break;
			}
			case SQLLITE:{
				sqlite.openConnection();
				sqlite.addListener(savetype.getLoader());
				break;
			}
			// Any other save type opens neither connection and attaches no loader here.
			default:{
				break;
			}
		}
	}
	
	public void reload(){
		BankPluginConfiguration.reload();
		LanguageConfiguration.reload();
		ItemConfiguration.reload();
		PlayerManager.getInstance().loadItems();
		BankPluginConfiguration.reload();
		Items.getInstance().reload();
		// The plugin's existing commands are cleared through AbstractCommand before a new
		// AdvancedBankCommand is built from the freshly loaded entries.
		AbstractCommand.removePluginCommands(plugin);
		BankCommandConfiguration.getInstance().load();
		new AdvancedBankCommand(plugin);
	}
	
	public void onEnable(){
		// Registering first means a Citizens plugin that enables after this point still reaches
		// onCitizensEnable.
		Bukkit.getPluginManager().registerEvents(this, plugin);
		BankLog.print("Using savetype " + savetype);
		PlayerManager.getInstance().enable();
		AdminManager.getInstance().enable();
		BlacklistManager.getInstance().load();
		AutoSaveManager.getInstance().enable();
		MoneyInterestManager.enable();
		ExpInterestManager.enable();
		LoanManager.enable();
		if(BankPluginConfiguration.EXPIRE_ENABLED.get()){
			ExpireManager.getInstance().setDays(BankPluginConfiguration.EXPIRE_DAYS.get());
			ExpireManager.getInstance().start();
		}
		// System properties live for the whole JVM, so the cleanup runs at most once per server
		// process even if the plugin is disabled and enabled again. The property is set before
		// cleanup is called.
		if(BankPluginConfiguration.SAVE_TYPE_CLEANUP.get() && (System.getProperty("BANK_ENABLED") == null)){
			System.setProperty("BANK_ENABLED", "true");
			BankLog.print("Cleaned up " + savetype.getLoader().cleanup() + " banks");
		}
		vault = Bukkit.getPluginManager().getPlugin("Vault") != null;
		ChestManager.getInstance();
		SignManager.getInstance();
		if(Bukkit.getPluginManager().getPlugin("Citizens") != null){
			enableCitizens();
		}
		Items.getInstance();
		Metrics metrics = new Metrics(plugin, "BankLite");
		// The lambda reads savetype each time the chart is sampled, not when it is added.
		metrics.addCustomChart(new Metrics.SimplePie("save_type", () -> savetype.name()));
	}
	
	public void onDisable(){
		BankPluginConfiguration.reload();
		BankLog.debug("Chest");
		// All saves happen before LoaderThread is stopped at the end.
		ChestManager.getInstance().save();
		BlacklistManager.getInstance().save();
		// Citizens data is saved only if enableCitizens reached the point of setting the flag.
		if(citizens){
			BankLog.debug("Citizens");
			CitizensManager.getInstance().save();
		}
		BankLog.debug("Player");
		CorePlayerManager.getInstance().removeListener(PlayerManager.getInstance());
		BankLog.debug("Loader");
		LoaderThread.getInstance().stop();
		BankLog.debug("Finished");
	}
	
	@EventHandler
	public void onCitizensEnable(PluginEnableEvent event){
		if(event.getPlugin().getName().equals("Citizens")){
			enableCitizens();
		}
	}
	
	public void enableCitizens(){
		// This can run twice, from onEnable and from the enable event. Throwable is caught so that
		// linkage errors from an incompatible Citizens build are logged instead of aborting the
		// enable; citizens then stays false.
		try{
			if(CitizensAPI.hasImplementation()){
				CitizensManager.getInstance();
				citizens = true;
			}
		}catch(Throwable e){
			e.printStackTrace();
			BankLog.error("Citizens found but doesn't support your current version");
		}
	}
	
	public SaveType getSaveType(){
		return savetype;
	}
	
	public MySQLDatabase getMySQLDatabase(){
		return mysql;
	}
	
	public SQLiteDatabase getSQLiteDatabase(){
		return sqlite;
	}
	
	public boolean hasVault(){
		return vault;
	}
	
	public boolean getConverting(){
		return converting;
	}
	
	public boolean hasCitizens(){
		return citizens;
	}
	
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent event){
		// While converting is true, every login is refused with KICK_OTHER and the message Bank
		// converting.
		if(converting){
			event.disallow(PlayerLoginEvent.Result.KICK_OTHER, "Bank converting");
		}
	}
	
	public void setConverting(boolean converting){
		this.converting = converting;
	}
	
}
