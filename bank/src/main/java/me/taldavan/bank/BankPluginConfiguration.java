/*
 * Holds every config.yml setting of the bank as a static Path field keyed by its path in the file,
 * and owns the single configuration object that reads them. load must run once before reload or
 * getInstance: it builds the object on config.yml of the running plugin and fills the fields
 * through loadPaths, which is handed this class to find them. reload re-reads that same object and
 * refills the same fields, so code holding a Path field keeps working across reloads. Other
 * classes read settings straight from the fields, as BankLog.debug does with DEBUG on each call.
 */
package me.taldavan.bank;

import java.util.ArrayList;

import me.taldavan.core.configuration.AdvancedConfiguration;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * config.yml. Every static Path below is read from the file by loadPaths, and a path missing from
 * the file gets its default written.
 */
public class BankPluginConfiguration extends AdvancedConfiguration{
	
	/**
	 * Null until load runs. getInstance hands it back as is, and reload dereferences it, so
	 * calling reload before load throws a NullPointerException.
	 */
	private static BankPluginConfiguration config;
	
	/**
	 * Private, so load is the only way to build the object; the plugin and file name go straight
	 * to AdvancedConfiguration.
	 */
	private BankPluginConfiguration(JavaPlugin plugin, String fileName){
		super(plugin, fileName);
	}
	
	/**
	 * Returns whatever load last built, or null before the first load.
	 */
	public static BankPluginConfiguration getInstance(){
		return config;
	}
	
	/**
	 * Each call replaces the held object with a new one, so an instance fetched earlier through
	 * getInstance is no longer the one reload refreshes.
	 */
	public static void load(){
		config = new BankPluginConfiguration(BankPlugin.getInstance(), "config.yml");
		config.loadPaths(BankPluginConfiguration.class);
	}
	
	/**
	 * Re-reads the file, so edits made on disk take effect.
	 */
	public static void reload(){
		// reloadConfig comes before loadPaths, since loadPaths fills the fields from whatever the
		// object holds at that moment.
		config.reloadConfig();
		config.loadPaths(BankPluginConfiguration.class);
	}
	
	/*
	 * General
	 */
	public static BooleanPath		DEBUG								= new BooleanPath("Debug", false);
	/**
	 * Path strings use dots, which Bukkit configuration turns into nested sections, so
	 * Worlds.Disabled is the Disabled list under Worlds. Each key string must be unique, or two
	 * fields would read the same value. Each default list is its own instance, made once when the
	 * class initializes.
	 */
	public static StringListPath	WORLDS_DISABLED						= new StringListPath("Worlds.Disabled", new ArrayList<String>());
	public static BooleanPath		GAMEMODE_CREATIVE_DISABLED			= new BooleanPath("Gamemode.Creative_Disabled", true);
	public static BooleanPath		DELAY_PERMISSION_CHECK				= new BooleanPath("Permissions.Delay_Check", false);
	public static IntegerPath		DELAY_PERMISSION_CHECK_TIME			= new IntegerPath("Permissions.Delay_Check_Time", 5);
	public static BooleanPath		ANVILGUI_ENABLED					= new BooleanPath("AnvilGUI.Enabled", false);
	public static BooleanPath		SOUNDS_ENABLED						= new BooleanPath("Sounds.Enabled", true);
	public static DoublePath		SOUNDS_VOLUME_MODIFIER				= new DoublePath("Sounds.Volume_Modifier", 1D);
	
	/*
	 * Only one part of the bank: items wins over money, money over exp
	 */
	public static BooleanPath		ITEMS_ONLY							= new BooleanPath("Only.Items", false);
	public static BooleanPath		MONEY_ONLY							= new BooleanPath("Only.Money", false);
	public static BooleanPath		EXP_ONLY							= new BooleanPath("Only.Exp", false);
	
	/*
	 * Death
	 */
	public static BooleanPath		DEATH_LOSE_ITEMS					= new BooleanPath("Death.Lose_Items", false);
	public static BooleanPath		DEATH_LOSE_MONEY					= new BooleanPath("Death.Lose_Money", false);
	/**
	 * The three death switches are separate keys, one per bank part, and all default to false.
	 */
	public static BooleanPath		DEATH_LOSE_EXP						= new BooleanPath("Death.Lose_Exp", false);
	
	/*
	 * Saving: SQLLITE or MYSQL (mysql.yml)
	 */
	public static StringPath		SAVE_TYPE							= new StringPath("Save.Type", "SQLLITE");
	public static BooleanPath		SAVE_TYPE_CLEANUP					= new BooleanPath("Save.Cleanup", false);
	public static BooleanPath		UTF8MB4_FORCED						= new BooleanPath("Save.UTF8MB4_Forced", false);
	/**
	 * 300 seconds is five minutes between autosaves.
	 */
	public static IntegerPath		AUTOSAVE_TIME						= new IntegerPath("Save.Autosave_Seconds", 300);
	/**
	 * The six Save.After switches are siblings under the Save.After section, one per direction of
	 * each bank part, and all default to true.
	 */
	public static BooleanPath		SAVE_ITEM_DEPOSIT					= new BooleanPath("Save.After.Item_Deposit", true);
	public static BooleanPath		SAVE_ITEM_WITHDRAW					= new BooleanPath("Save.After.Item_Withdraw", true);
	public static BooleanPath		SAVE_MONEY_DEPOSIT					= new BooleanPath("Save.After.Money_Deposit", true);
	public static BooleanPath		SAVE_MONEY_WITHDRAW					= new BooleanPath("Save.After.Money_Withdraw", true);
	public static BooleanPath		SAVE_EXP_DEPOSIT					= new BooleanPath("Save.After.Exp_Deposit", true);
	public static BooleanPath		SAVE_EXP_WITHDRAW					= new BooleanPath("Save.After.Exp_Withdraw", true);
	
	/*
	 * Expire: banks of players not seen for this many days are deleted
	 */
	public static BooleanPath		EXPIRE_ENABLED						= new BooleanPath("Expire.Enabled", false);
	/**
	 * Counted in days, so the default of 30 spans 30 × 24 × 3600 = 2,592,000 seconds.
	 */
	public static IntegerPath		EXPIRE_DAYS							= new IntegerPath("Expire.Days", 30);
	
	/*
	 * Logs (kept in the bank_logs table)
	 */
	public static BooleanPath		LOGS_ENABLED						= new BooleanPath("Logs.Enabled", true);
	/**
	 * Each switch below Logs.Enabled is its own key in the Logs section, read on its own.
	 */
	public static BooleanPath		LOGS_LOAD							= new BooleanPath("Logs.Load", true);
	public static BooleanPath		LOGS_SAVE							= new BooleanPath("Logs.Save", true);
	public static BooleanPath		LOGS_MONEY							= new BooleanPath("Logs.Money", true);
	public static BooleanPath		LOGS_EXP							= new BooleanPath("Logs.Exp", true);
	public static BooleanPath		LOGS_LOANS							= new BooleanPath("Logs.Loans", true);
	public static StringPath		LOGS_SERVER							= new StringPath("Logs.Server", "server");
	
	/*
	 * Pin
	 */
	public static BooleanPath		PIN_ENABLED							= new BooleanPath("Pin.Enabled", true);
	public static BooleanPath		PIN_ALWAYS							= new BooleanPath("Pin.Always", false);
	public static IntegerPath		PIN_TIMEOUT							= new IntegerPath("Pin.Timeout_Seconds", -1);
	
	/*
	 * Item slots
	 */
	public static IntegerPath		SLOTS_DEFAULT_SLOTS					= new IntegerPath("Slots.Default", 36);
	public static BooleanPath		SLOTS_PER_TAB						= new BooleanPath("Slots.Per_Tab", true);
	public static BooleanPath		SLOTS_BUY_PER_TAB					= new BooleanPath("Slots.Buy_Per_Tab", true);
	public static BooleanPath		SLOTS_COMBINE_PERMISSION			= new BooleanPath("Slots.Combine_Permission", false);
	public static BooleanPath		SLOTS_SELL							= new BooleanPath("Slots.Sell", true);
	public static DoublePath		SLOTS_SLOTS_COST					= new DoublePath("Slots.Cost", 100D);
	public static IntegerPath		SLOTS_MAX_BUY_SLOTS					= new IntegerPath("Slots.Max", 90);
	
	/*
	 * Tabs
	 */
	public static BooleanPath		TABS_ENABLED						= new BooleanPath("Tabs.Enabled", true);
	public static IntegerPath		TABS_DEFAULT						= new IntegerPath("Tabs.Default", 1);
	public static BooleanPath		TABS_PERMISSION						= new BooleanPath("Tabs.Permission", true);
	public static BooleanPath		TABS_SELL							= new BooleanPath("Tabs.Sell", true);
	public static DoublePath		TABS_COST							= new DoublePath("Tabs.Cost", 1000D);
	
	/*
	 * Trashcan
	 */
	public static BooleanPath		TRASHCAN_ENABLED					= new BooleanPath("Trashcan.Enabled", true);
	
	/*
	 * Money (needs Vault)
	 */
	public static BooleanPath		MONEY_ENABLED						= new BooleanPath("Money.Enabled", true);
	public static DoublePath		MONEY_DEFAULT						= new DoublePath("Money.Default", 0D);
	/**
	 * 1000000000000D is 10^12. A double holds every whole number up to 2^53 exactly, so this bound
	 * and whole amounts below it are stored without rounding.
	 */
	public static DoublePath		MONEY_MAX							= new DoublePath("Money.Max", 1000000000000D);
	public static BooleanPath		MONEY_FULL_DOLLARS					= new BooleanPath("Money.Full_Dollars", false);
	public static BooleanPath		MONEY_DEPOSIT_FULL					= new BooleanPath("Money.Deposit_Full_Dollars", false);
	public static BooleanPath		MONEY_NO_FORMAT						= new BooleanPath("Money.No_Format", false);
	public static StringListPath	BALANCE_TOP_BLACKLIST				= new StringListPath("Money.Top.Blacklist", new ArrayList<String>());
	
	/*
	 * Exp
	 */
	public static BooleanPath		EXP_ENABLED							= new BooleanPath("Exp.Enabled", true);
	/**
	 * 10^9, a thousand times smaller than the money cap.
	 */
	public static DoublePath		EXP_MAX								= new DoublePath("Exp.Max", 1000000000D);
	public static BooleanPath		EXP_NO_FORMAT						= new BooleanPath("Exp.No_Format", false);
	
	/*
	 * Loans
	 */
	public static BooleanPath		LOANS_ENABLED						= new BooleanPath("Loans.Enabled", true);
	/**
	 * Loans.Amount, Loans.Cost, Loans.Deadline, Loans.Multiple and Loans.Payback are sibling
	 * sections under Loans; Loans.Interest from the interest block below joins the same Loans
	 * section in the file.
	 */
	public static DoublePath		LOANS_AMOUNT_DEFAULT				= new DoublePath("Loans.Amount.Default", 1000D);
	public static DoublePath		LOANS_AMOUNT_MINIMUM				= new DoublePath("Loans.Amount.Minimum", 0D);
	public static BooleanPath		LOANS_AMOUNT_COMBINE_PERMISSION		= new BooleanPath("Loans.Amount.Combine_Permission", false);
	public static DoublePath		LOANS_COST							= new DoublePath("Loans.Cost.Fixed", 0D);
	public static DoublePath		LOANS_COST_PERCENT					= new DoublePath("Loans.Cost.Percent", 0D);
	public static BooleanPath		LOANS_DEADLINE_ENABLED				= new BooleanPath("Loans.Deadline.Enabled", true);
	public static IntegerPath		LOANS_DEADLINE_DAYS					= new IntegerPath("Loans.Deadline.Days", 30);
	public static BooleanPath		LOANS_MULTIPLE_ENABLED				= new BooleanPath("Loans.Multiple.Enabled", true);
	public static IntegerPath		LOANS_MULTIPLE_MAX					= new IntegerPath("Loans.Multiple.Max", 3);
	public static BooleanPath		LOANS_PAYBACK_ENABLED				= new BooleanPath("Loans.Payback.Enabled", true);
	public static DoublePath		LOANS_PAYBACK_MINIMUM				= new DoublePath("Loans.Payback.Minimum", 10D);
	public static DoublePath		LOANS_PAYBACK_RATE					= new DoublePath("Loans.Payback.Rate", 0.1D);
	/**
	 * Slot 5 of the admin LoansTakeOutInventory reacts only while this is true and the clicking
	 * player has bank.loan.custom_payback.
	 */
	public static BooleanPath		LOANS_PAYBACK_CUSTOM				= new BooleanPath("Loans.Payback.Custom", true);
	
	/*
	 * Converters from other bank plugins, run on each player's bank after it loads
	 */
	public static BooleanPath		CONVERTERS_BANKCRAFT_ENABLED		= new BooleanPath("Converters.Bankcraft.Enabled", false);
	public static BooleanPath		CONVERTERS_CHESTBANK_ENABLED		= new BooleanPath("Converters.ChestBank.Enabled", false);
	public static BooleanPath		CONVERTERS_ECONOMYBANK_ENABLED		= new BooleanPath("Converters.EconomyBank.Enabled", false);
	public static BooleanPath		CONVERTERS_TIMEISMONEY_ENABLED		= new BooleanPath("Converters.TimeIsMoney.Enabled", false);
	
	/*
	 * Interest (money and exp in the bank, and loans). Paths the interest managers and the loan
	 * manager read go in this block.
	 */
	public static BooleanPath		MONEY_INTEREST_ENABLED				= new BooleanPath("Money.Interest.Enabled", true);
	public static BooleanPath		MONEY_INTEREST_MESSAGE_ENABLED		= new BooleanPath("Money.Interest.Message", true);
	public static BooleanPath		EXP_INTEREST_ENABLED				= new BooleanPath("Exp.Interest.Enabled", true);
	public static BooleanPath		EXP_INTEREST_MESSAGE_ENABLED		= new BooleanPath("Exp.Interest.Message", true);
	public static BooleanPath		LOANS_INTEREST_ENABLED				= new BooleanPath("Loans.Interest.Enabled", true);
	/**
	 * Where a field is declared has no bearing on its key; the path comes only from the string, so
	 * this rate could sit in the timing block below without changing the file.
	 */
	public static DoublePath		LOANS_INTEREST_RATE					= new DoublePath("Loans.Interest.Rate", 0.05D);
	public static BooleanPath		LOANS_INTEREST_MESSAGE_ENABLED		= new BooleanPath("Loans.Interest.Message", true);
	
	// Interest and loan timing. A bank earns interest only while it holds more than the minimum,
	// and at most the maximum each run; rates are fractions (0.01 is 1%).
	public static IntegerPath		MONEY_INTEREST_TIME					= new IntegerPath("Money.Interest.Time_Seconds", 3600);
	public static DoublePath		MONEY_INTEREST_RATE					= new DoublePath("Money.Interest.Rate", 0.01D);
	public static DoublePath		MONEY_INTEREST_MINIMUM				= new DoublePath("Money.Interest.Minimum", 0D);
	public static DoublePath		MONEY_INTEREST_MAXIMUM				= new DoublePath("Money.Interest.Maximum", 10000D);
	public static BooleanPath		MONEY_INTEREST_OFFLINE_ENABLED		= new BooleanPath("Money.Interest.Offline", true);
	public static IntegerPath		EXP_INTEREST_TIME					= new IntegerPath("Exp.Interest.Time_Seconds", 3600);
	public static DoublePath		EXP_INTEREST_RATE					= new DoublePath("Exp.Interest.Rate", 0.01D);
	public static DoublePath		EXP_INTEREST_MINIMUM				= new DoublePath("Exp.Interest.Minimum", 0D);
	public static DoublePath		EXP_INTEREST_MAXIMUM				= new DoublePath("Exp.Interest.Maximum", 10000D);
	public static BooleanPath		EXP_INTEREST_OFFLINE_ENABLED		= new BooleanPath("Exp.Interest.Offline", true);
	public static IntegerPath		LOANS_INTEREST_TIME					= new IntegerPath("Loans.Interest.Time_Seconds", 3600);
	/**
	 * LOANS_INTEREST_TIME and LOANS_PAYBACK_TIME default to the same hour but are separate keys,
	 * so interest and payback can be set to different intervals.
	 */
	public static IntegerPath		LOANS_PAYBACK_TIME					= new IntegerPath("Loans.Payback.Time_Seconds", 3600);
	
}
