/*
 * Holds the bank plugin's command entries as static Command fields and a single configuration
 * instance bound to commands.yml. Each entry is built from a word and a permission string, and
 * some entries also take two string arrays. The instance is created when the class is first
 * initialized. BankCoreHandler calls load() on it at load time and again on reload, each time
 * right before AdvancedBankCommand is constructed.
 */
package me.taldavan.bank;

import me.taldavan.core.configuration.CommandConfiguration;

import org.bukkit.plugin.java.JavaPlugin;

public class BankCommandConfiguration extends CommandConfiguration{
	
	/**
	 * Static initializers run in textual order, so this instance is constructed before any Command
	 * field below has been assigned. BankPlugin.getInstance() is also read at that moment, so the
	 * class must first be touched only after the plugin instance exists, as onLoad does after
	 * setting its own plugin field.
	 */
	private static BankCommandConfiguration bcc = new BankCommandConfiguration(BankPlugin.getInstance(), "commands.yml");
	public static BankCommandConfiguration getInstance(){
		return bcc;
	}
	
	/**
	 * The root entry is the only one with a null permission; every other entry names a permission
	 * that begins with bank.
	 */
	public static Command BANK = new Command("bank", null);
	
	public static Command BANK_ADD = new Command("add", "bank.add");
	public static Command BANK_ADD_CHEST = new Command("chest", "bank.add");
	/**
	 * The longer form takes two arrays. The third is empty for every entry except BANK_ADMIN, and
	 * the fourth lists argument patterns, here a single string holding two bracketed words.
	 */
	public static Command BANK_ADD_CITIZEN = new Command("citizen", "bank.add", new String[0], new String[]{"[name] [type]"});
	
	public static Command BANK_ADMIN = new Command("admin", "bank.admin", new String[]{"abank"});
	public static Command BANK_ADMIN_LOANS = new Command("loans", "bank.admin");
	/**
	 * Several words are reused across entries (open, remove, add, reset, chest, citizen,
	 * blacklist, deposit, withdraw), so the word alone does not pick out an entry; these fields
	 * are what tell them apart here.
	 */
	public static Command BANK_ADMIN_LOANS_CLEAR = new Command("clear", "bank.admin", new String[0], new String[]{"<uuid>"});
	public static Command BANK_ADMIN_LOANS_LIST = new Command("list", "bank.admin");
	public static Command BANK_ADMIN_LOANS_REMOVE = new Command("remove", "bank.admin", new String[0], new String[]{"<loan_id>"});
	public static Command BANK_ADMIN_LOANS_RESET = new Command("reset", "bank.admin");
	public static Command BANK_ADMIN_LOANS_RESET_DEADLINES = new Command("deadlines", "bank.admin");
	public static Command BANK_ADMIN_OPEN = new Command("open", "bank.admin", new String[0], new String[]{"<name> [disable]"});
	public static Command BANK_ADMIN_OPENU = new Command("openu", "bank.admin", new String[0], new String[]{"<uuid> [disable]"});
	
	public static Command BANK_BLACKLIST = new Command("blacklist", "bank.blacklist");
	
	public static Command BANK_CLEANUP = new Command("cleanup", "bank.cleanup");
	
	public static Command BANK_EXP = new Command("exp", "bank.exp");
	public static Command BANK_EXP_VIEW = new Command("view", "bank.exp");
	/**
	 * Deposit and withdraw list two separate pattern strings, the literal all and <amount>, where
	 * the citizen and give entries put both words into one string.
	 */
	public static Command BANK_EXP_DEPOSIT = new Command("deposit", "bank.exp", new String[0], new String[]{"all", "<amount>"});
	public static Command BANK_EXP_WITHDRAW = new Command("withdraw", "bank.exp", new String[0], new String[]{"all", "<amount>"});

	public static Command BANK_FIX = new Command("fix", "bank.fix");
	public static Command BANK_FIX_UUIDS = new Command("uuids", "bank.fix");
	public static Command BANK_FIX_ITEMS = new Command("items", "bank.fix");
	
	public static Command BANK_GIVE = new Command("give", "bank.give", new String[0], new String[]{"<name> <json>"});
	
	public static Command BANK_INFO = new Command("info", "bank.info");
	public static Command BANK_JSON = new Command("json", "bank.json");
	
	public static Command BANK_LOCK = new Command("lock", "bank.lock", new String[0], new String[]{"<name> <true/false>"});
	public static Command BANK_LOG = new Command("log", "bank.log", new String[0], new String[]{"<uuid> [timestamp:true/false]"});
	public static Command BANK_LOOKUP = new Command("lookup", "bank.lookup", new String[0], new String[]{"<name>"});

	public static Command BANK_MONEY = new Command("money", "bank.money");
	public static Command BANK_MONEY_BALANCE = new Command("balance", "bank.money");
	public static Command BANK_MONEY_DEPOSIT = new Command("deposit", "bank.money", new String[0], new String[]{"all", "<amount>"});
	public static Command BANK_MONEY_WITHDRAW = new Command("withdraw", "bank.money", new String[0], new String[]{"all", "<amount>"});

	public static Command BANK_OPEN = new Command("open", "bank.open");

	public static Command BANK_PIN = new Command("pin", "bank.pin");
	public static Command BANK_PIN_RESET = new Command("reset", "bank.pin", new String[0], new String[]{"<name>"});

	public static Command BANK_RELOAD = new Command("reload", "bank.reload");
	public static Command BANK_REMOVE = new Command("remove", "bank.remove");
	public static Command BANK_REMOVE_CHEST = new Command("chest", "bank.remove");
	public static Command BANK_REMOVE_CITIZEN = new Command("citizen", "bank.remove");

	/**
	 * The slots group and all of its children are gated by bank.adminslots rather than a
	 * permission named after the word slots.
	 */
	public static Command BANK_SLOTS = new Command("slots", "bank.adminslots");
	public static Command BANK_SLOTS_ADD = new Command("add", "bank.adminslots", new String[0], new String[]{"<name> <amount>"});
	public static Command BANK_SLOTS_REMOVE = new Command("remove", "bank.adminslots", new String[0], new String[]{"<name> <amount>"});
	public static Command BANK_SLOTS_SET = new Command("set", "bank.adminslots", new String[0], new String[]{"<name> <amount>"});
	public static Command BANK_SLOTS_RESET = new Command("reset", "bank.adminslots", new String[0], new String[]{"<name>"});
	public static Command BANK_SLOTS_RESETALL = new Command("resetall", "bank.adminslots");
	
	public static Command BANK_TIME = new Command("time", "bank.time");
	
	public static Command BANK_TOP = new Command("top", "bank.top");
	/**
	 * Unlike its parent top entry, which uses bank.top, the top blacklist and its add and remove
	 * entries require bank.admin.
	 */
	public static Command BANK_TOP_BLACKLIST = new Command("blacklist", "bank.admin");
	public static Command BANK_TOP_BLACKLIST_ADD = new Command("add", "bank.admin", new String[0], new String[]{"<name>"});
	public static Command BANK_TOP_BLACKLIST_REMOVE = new Command("remove", "bank.admin", new String[0], new String[]{"<name>"});
	
	public static Command BANK_UPDATE = new Command("update", "bank.update", new String[0], new String[]{"<name>"});

	/**
	 * Private, so bcc is the only instance in the shown code; the plugin and filename go straight
	 * to CommandConfiguration.
	 */
	private BankCommandConfiguration(JavaPlugin plugin, String filename){
		super(plugin, filename);
	}
	
}
