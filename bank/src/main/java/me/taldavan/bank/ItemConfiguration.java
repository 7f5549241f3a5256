/*
 * Declares each display item as a static Items field holding a default glass-pane stack, and links
 * every field to a section of the items file by reflection. setup must run first: it creates the
 * single instance in config and calls load. load reloads the file and calls get on each Items
 * field, with a path built from the field name. get fills the stack from Amount and then from a
 * head key, or else from Material and Durability. It writes values back for missing sections and,
 * from 1.13 on, for unusable materials. check reports stacks still null, and the getItemStack
 * variants return named clones with lore.
 */
package me.taldavan.bank;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.taldavan.bank.LanguageConfiguration.LanguageMessage;
import me.taldavan.bank.items.Heads;
import me.taldavan.bank.items.HeadsDB;
import me.taldavan.core.configuration.Configuration;
import me.taldavan.core.utils.ItemUtils;
import me.taldavan.core.utils.Version;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class ItemConfiguration extends Configuration{
	private static ItemConfiguration config;
	
	/**
	 * Must stay above the stained stack fields. Static fields initialise in textual order, and the
	 * fallback branch of getStained reads this value, which would still be null if declared later.
	 */
	private static Material stained = getStainedMaterial();
	
	/**
	 * Material.getMaterial returns null for a name the running server does not know. The first
	 * name is tried and the second is the fallback; the result is still null if neither exists.
	 */
	private static Material getStainedMaterial(){
		Material m = Material.getMaterial("STAINED_GLASS_PANE");
		if(m != null){
			return m;
		}
		return Material.getMaterial("THIN_GLASS");
	}

	private static ItemStack black_stained = getStained("BLACK");
	private static ItemStack red_stained = getStained("RED");
	private static ItemStack green_stained = getStained("GREEN");
	private static ItemStack light_blue_stained = getStained("LIGHT_BLUE");
	private static ItemStack orange_stained = getStained("ORANGE");
	private static ItemStack cyan_stained = getStained("CYAN");
	private static ItemStack yellow_stained = getStained("YELLOW");

	/**
	 * Tries a per-colour material such as "RED_STAINED_GLASS_PANE". If that name is unknown, it
	 * uses the shared pane with the colour's DyeColor ordinal as the damage value.
	 */
	private static ItemStack getStained(String color){
		Material material = ItemUtils.getInstance().getMaterial(color + "_STAINED_GLASS_PANE");
		if(material != null){
			return new ItemStack(material, 1);
		}else{
			return new ItemStack(stained, 1, (short)DyeColor.valueOf(color).ordinal());
		}
	}
	
	/**
	 * Each default is copied into material, durability and amount when the class loads, and load
	 * later replaces them with values from the file. The field name sets the file path, so
	 * renaming a field moves its section.
	 */
	public static Items BANK_BLANK = new Items(black_stained);
	public static Items BANK_BACK = new Items(red_stained);
	public static Items BANK_SLOTS = new Items(black_stained);
	public static Items BANK_TRASHCAN = new Items(black_stained);
	public static Items BANK_PIN_NUMBER = new Items(green_stained);
	public static Items BANK_PIN_ZERO = new Items(light_blue_stained);
	public static Items BANK_PIN_GREEN = new Items(green_stained);
	public static Items BANK_PIN_RED = new Items(red_stained);
	public static Items BANK_PIN_RESET = new Items(red_stained);
	public static Items BANK_ADD_ITEMS = new Items(black_stained);
	public static Items BANK_REMOVE_ITEMS = new Items(black_stained);
	public static Items BANK_SORT = new Items(black_stained);
	public static Items BANK_SCROLL_UP = new Items(black_stained);
	public static Items BANK_SCROLL_DOWN = new Items(black_stained);
	public static Items BANK_CURRENT = new Items(green_stained);
	/**
	 * The second argument overrides the stack amount, so tab N shows a stack of N; the locked tab
	 * uses 9.
	 */
	public static Items BANK_TAB_1 = new Items(light_blue_stained, 1);
	public static Items BANK_TAB_2 = new Items(light_blue_stained, 2);
	public static Items BANK_TAB_3 = new Items(light_blue_stained, 3);
	public static Items BANK_TAB_4 = new Items(light_blue_stained, 4);
	public static Items BANK_TAB_5 = new Items(light_blue_stained, 5);
	public static Items BANK_TAB_6 = new Items(light_blue_stained, 6);
	public static Items BANK_TAB_7 = new Items(light_blue_stained, 7);
	public static Items BANK_TAB_8 = new Items(light_blue_stained, 8);
	public static Items BANK_TAB_9 = new Items(light_blue_stained, 9);
	public static Items BANK_TAB_LOCKED = new Items(red_stained, 9);
	public static Items BANK_TABS = new Items(black_stained);
	public static Items TABITEMPICKER_BLANK = new Items(black_stained);
	public static Items TABITEMPICKER_BACK = new Items(red_stained);
	public static Items TABITEMPICKER_SCROLL_UP = new Items(black_stained);
	public static Items TABITEMPICKER_SCROLL_DOWN = new Items(black_stained);
	public static Items TABITEMPICKER_RESET = new Items(black_stained);
	public static Items BUY_BLANK = new Items(black_stained);
	public static Items BUY_BACK = new Items(red_stained);
	public static Items BUY_MINUS = new Items(red_stained);
	public static Items BUY_BUY = new Items(light_blue_stained);
	public static Items BUY_ADD = new Items(green_stained);
	public static Items SORT_BLANK = new Items(black_stained);
	public static Items SORT_BACK = new Items(red_stained);
	public static Items SORT_ALPHABETICAL_MATERIAL = new Items(light_blue_stained);
	public static Items SORT_ALPHABETICAL_NAME = new Items(light_blue_stained);
	public static Items SORT_AMOUNT = new Items(light_blue_stained);
	public static Items ADD_BLANK = new Items(black_stained);
	public static Items ADD_BACK = new Items(red_stained);
	public static Items ADD_HOTBAR = new Items(light_blue_stained);
	public static Items ADD_INVENTORY = new Items(light_blue_stained);
	public static Items ADD_ALL = new Items(light_blue_stained);
	public static Items REMOVE_BLANK = new Items(black_stained);
	public static Items REMOVE_BACK = new Items(red_stained);
	public static Items REMOVE_HOTBAR = new Items(light_blue_stained);
	public static Items REMOVE_INVENTORY = new Items(light_blue_stained);
	public static Items REMOVE_ALL = new Items(light_blue_stained);
	public static Items BALANCE_BLANK = new Items(black_stained);
	public static Items BALANCE_BACK = new Items(red_stained);
	public static Items BALANCE_WITHDRAW = new Items(red_stained);
	public static Items BALANCE_WITHDRAW_ALL = new Items(red_stained);
	public static Items BALANCE_BALANCE = new Items(light_blue_stained);
	public static Items BALANCE_DEPOSIT = new Items(green_stained);
	public static Items BALANCE_DEPOSIT_ALL = new Items(green_stained);
	public static Items BALANCE_CHEQUE = new Items(orange_stained);
	public static Items BALANCE_SEND_OTHER = new Items(light_blue_stained);
	public static Items LOANS_BLANK = new Items(black_stained);
	public static Items LOANS_BACK = new Items(red_stained);
	public static Items LOANS_SCROLL_UP = new Items(black_stained);
	public static Items LOANS_SCROLL_DOWN = new Items(black_stained);
	public static Items LOANS_TAKE_OUT = new Items(green_stained);
	public static Items LOANS_AMOUNT = new Items(light_blue_stained);
	public static Items LOANS_VIEW_TAKEN = new Items(light_blue_stained);
	public static Items LOANS_VIEW_LOAN = new Items(light_blue_stained);
	public static Items LOANS_VIEW_PAYBACK = new Items(green_stained);
	public static Items LOANS_VIEW_SET_PAYBACK = new Items(green_stained);
	public static Items LOANS_PAYBACK_CUSTOM = new Items(light_blue_stained);
	public static Items LOANS_PAY_BACK = new Items(red_stained);
	public static Items LOANS_PAY_BACK_ALL = new Items(red_stained);
	public static Items LOANS_CONFIRM = new Items(green_stained);
	public static Items LOANS_SORT = new Items(light_blue_stained);
	public static Items PIN_BLANK = new Items(black_stained);
	public static Items PIN_BACK = new Items(red_stained);
	public static Items PIN_SET = new Items(green_stained);
	public static Items PIN_REMOVE = new Items(red_stained);
	public static Items EXP_BLANK = new Items(black_stained);
	public static Items EXP_BACK = new Items(red_stained);
	public static Items EXP_WITHDRAW = new Items(red_stained);
	public static Items EXP_WITHDRAW_ALL = new Items(red_stained);
	public static Items EXP_BALANCE = new Items(light_blue_stained);
	public static Items EXP_DEPOSIT = new Items(green_stained);
	public static Items EXP_DEPOSIT_ALL = new Items(green_stained);
	public static Items EXP_SEND_OTHER = new Items(light_blue_stained);
	public static Items CHOOSE_BLANK = new Items(black_stained);
	public static Items CHOOSE_PIN = new Items(red_stained);
	public static Items CHOOSE_BANK = new Items(cyan_stained);
	public static Items CHOOSE_BALANCE = new Items(green_stained);
	public static Items CHOOSE_EXP = new Items(yellow_stained);
	public static Items CHOOSE_LOANS = new Items(light_blue_stained);
	public static Items BLACKLIST_BLANK = new Items(black_stained);
	public static Items BLACKLIST_BACK = new Items(red_stained);
	public static Items BLACKLIST_SCROLL_UP = new Items(black_stained);
	public static Items BLACKLIST_SCROLL_DOWN = new Items(black_stained);
	public static Items BLACKLIST_TOGGLE = new Items(light_blue_stained);
	
	public static Items TRASHCAN_BACK = new Items(red_stained);
	public static Items ANVIL_ITEM = new Items(green_stained);
	
	private ItemConfiguration(JavaPlugin javaPlugin, String name){
		super(javaPlugin, name);
	}
	
	/**
	 * Must run before load or any Items read or write, since all of them use the static config,
	 * which is null until this call.
	 */
	public static void setup(JavaPlugin plugin, String file){
		config = new ItemConfiguration(plugin, file);
		load();
	}
	
	/**
	 * Reports each Items field whose stack is null without throwing, for example after a
	 * durability parse error has cleared it. The fields are static, so get(null) reads them. Any
	 * reflection failure is printed and stops the scan.
	 */
	public static void check(CommandSender sender){
		try{
			for(Field field : ItemConfiguration.class.getDeclaredFields()){
				if(field.getType().equals(Items.class)){
					if(((Items)field.get(null)).is == null){
						sender.sendMessage(BankLog.getPrefix() + ChatColor.RED + "Invalid entry in items.yml " + field.getName());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reloads the file from disk first, so edits made since the last load are seen.
	 */
	public static void load(){
		config.reloadConfig();
		try{
			// Only fields typed exactly Items match. The path swaps the first underscore for a
			// dot, so BANK_PIN_ZERO reads BANK.PIN_ZERO and ANVIL_ITEM reads ANVIL.ITEM. An
			// exception ends the loop and leaves later items as they were.
			for(Field field : ItemConfiguration.class.getDeclaredFields()){
				if(field.getType().equals(Items.class)){
					((Items)field.get(null)).get(field.getName().replaceFirst("_", "."));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void reload(){
		load();
	}
	
	/**
	 * material, durability and amount start as the default and are what save writes. is holds the
	 * built stack that callers copy, and it stays null until get builds one.
	 */
	public static class Items{
		private Material material;
		private int durability;
		private int amount;
		private ItemStack is;
		
		private Items(ItemStack is){
			this(is, is.getAmount());
		}
		private Items(ItemStack is, int amount){
			this(is.getType(), is.getDurability(), amount);
		}
		private Items(Material material, int durability, int amount){
			this.material = material;
			this.durability = durability;
			this.amount = amount;
		}
		@SuppressWarnings("deprecation")
		private void get(String name){
			if(config.getConfig().isSet(name)){
				String value = "";
				try{
					// Amount is read first, so head and replaced entries use it too. If parsing
					// fails, get returns and leaves is as the previous load left it, which is null
					// the first time.
					value = ("" + config.getConfig().getInt(name + ".Amount"));
					this.amount = Integer.parseInt(value);
				}catch(Exception e){
					BankLog.error("Error loading item from items.yml '" + name + "' cannot parse " + value);
					return;
				}
				// A stack from an earlier load is dropped, so only a head found now skips the
				// Material and Durability keys below.
				this.is = null;
				if(config.getConfig().isSet(name + ".HeadURL")){
					this.is = Heads.getInstance().getHead(config.getConfig().getString(name + ".HeadURL"));
				}
				// Checked after HeadURL, so when both keys are set the HeadDB result replaces the
				// HeadURL one, even if it is null.
				if(config.getConfig().isSet(name + ".HeadDB")){
					this.is = HeadsDB.getInstance().getHead(config.getConfig().getString(name + ".HeadDB"));
				}
				// A head keeps the old material field but copies its durability from the head.
				// getMaterial reads the stack, so it reports the head's type.
				if(is != null){
					this.durability = is.getDurability();
					is.setAmount(this.amount);
					return;
				}
				// A missing Material key reads as "" and counts as an unknown name.
				Material material = ItemUtils.getInstance().getMaterial(config.getConfig().getString(name + ".Material", "").toUpperCase());
				// On 1.13 and later, an unknown or legacy name is overwritten in the file with the
				// current material and durability plus the amount just read, and the stack is
				// built from those.
				if(Version.isAtleastThirteen() && (material == null || material.isLegacy())){
					BankLog.print("Item configuration replacing " + name + ": " + config.getConfig().getString(name + ".Material", "").toUpperCase() + " with " + this.material.name());
					save(name);
					this.is = new ItemStack(this.material, this.amount, (short)this.durability);
					return;
				}else if(material == null){
					BankLog.error("Error loading item from items.yml '" + name + "' unknown material");
					this.is = new ItemStack(this.material, this.amount, (short)this.durability);
					return;
				}
				// Durability is read only after the material is known. A parse failure returns
				// after is was cleared, so check lists this entry.
				try{
					value = ("" + config.getConfig().getInt(name + ".Durability"));
					this.durability = Integer.parseInt(value);
				}catch(Exception e){
					BankLog.error("Error loading item from items.yml '" + name + "' cannot parse " + value);
					return;
				}
				// The fields change only after both reads succeed, so a failed entry keeps the
				// earlier values for save.
				this.material = material;
				this.is = new ItemStack(this.material, this.amount, (short)this.durability);
			}else{
				// A missing section is created from the current values, so a first run writes
				// every item to the file.
				save(name);
				is = new ItemStack(this.material, this.amount, (short)this.durability);
				
			}
		}
		/**
		 * Each call saves the whole file, so a first run with every section missing saves once per
		 * item.
		 */
		private void save(String name){
			config.getConfig().set(name + ".Material", material.name());
			config.getConfig().set(name + ".Durability", durability);
			config.getConfig().set(name + ".Amount", amount);
			config.saveConfig();
		}
		/**
		 * "LIGHT_BLUE" gives "Light_blue". An empty string throws because substring(0, 1) is out
		 * of range.
		 */
		private String capitalize(String s){
			return (s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase());
		}
		/**
		 * These getters read the built stack, not the stored fields, so they throw while is is
		 * still null.
		 */
		public Material getMaterial(){
			return is.getType();
		}
		public int getDurability(){
			return is.getDurability();
		}
		public int getAmount(){
			return is.getAmount();
		}
		/**
		 * Returns a clone, so callers can change it without altering the template shared by later
		 * calls.
		 */
		public ItemStack getItemStack(){
			return is.clone();
		}
		public ItemStack getItemStack(LanguageMessage displayNameMessage){
			return getItemStack(displayNameMessage.getMessage());
		}
		/**
		 * Lore messages that resolve to empty text are dropped, so "Pay", "" and "Back" give two
		 * lines. A null display name leaves the stack's own name in place.
		 */
		public ItemStack getItemStack(LanguageMessage displayNameMessage, LanguageMessage... loreMessages){
			List<String> lore = new ArrayList<>();
			for(LanguageMessage s : loreMessages){
				String line = s.getMessage();
				if(!line.isEmpty()){
					lore.add(line);
				}
			}
			return getItemStack(displayNameMessage != null ? displayNameMessage.getMessage() : null, lore.toArray(new String[] {}));
		}
		public ItemStack getItemStack(String displayName){
			ItemStack temp = getItemStack();
			ItemMeta meta = temp.getItemMeta();
			// Meta is null for an air stack; in that case no name is set.
			if(meta != null){
				meta.setDisplayName(displayName);
			}
			temp.setItemMeta(meta);
			return temp;
		}
		public ItemStack getItemStack(String displayName, String... loreMessages){
			ItemStack temp = getItemStack();
			ItemMeta meta = temp.getItemMeta();
			if(meta != null){
				if(displayName != null){
					meta.setDisplayName(displayName);
				}
				// An empty lore array leaves the stack's existing lore in place.
				if(loreMessages.length > 0){
					meta.setLore(Arrays.asList(loreMessages));
				}
			}
			temp.setItemMeta(meta);
			return temp;
		}
	}
}
