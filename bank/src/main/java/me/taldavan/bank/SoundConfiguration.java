/*
 * Holds a configurable sound for each bank menu action as a public static Sounds constant and
 * fills their settings from a plugin YAML file found by reflection. The static block picks the
 * default sounds by trying one Sound enum name and falling back to another, so the defaults
 * resolve under either naming. setup must run before load, because load uses the instance that
 * setup creates; load reloads the file and can be called again. Each Sounds reads its overrides
 * from the file, or writes its defaults there when its path is missing, and play checks a global
 * switch and scales by a global volume modifier from BankPluginConfiguration.
 */
package me.taldavan.bank;

import java.lang.reflect.Field;

import me.taldavan.core.configuration.Configuration;

import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SoundConfiguration extends Configuration{
	
	/**
	 * The single instance created by setup; load dereferences it outside its try block, so calling
	 * load before setup throws NullPointerException.
	 */
	private static SoundConfiguration config;
	
	/**
	 * Defaults shared by the constants below. The static block that assigns them runs before the
	 * field initializers because static initializers execute in textual order, so it must stay
	 * above them or every constant would be built with a null sound.
	 */
	private static Sound levelup, anvil;
	static{
		try{
			// Enum.valueOf throws IllegalArgumentException when the name is absent, and the catch
			// retries with the other name; if that also fails, the exception escapes and class
			// initialization fails.
			levelup = Enum.valueOf(Sound.class, "ENTITY_PLAYER_LEVELUP");
		}catch (Exception e1){
			levelup = Enum.valueOf(Sound.class, "LEVEL_UP");
		}
		try{
			anvil = Enum.valueOf(Sound.class, "BLOCK_ANVIL_LAND");
		}catch (Exception e1){
			anvil = Enum.valueOf(Sound.class, "ANVIL_LAND");
		}
	}
	
	/**
	 * Every constant starts enabled with volume and pitch 1; only GLOBAL_ERROR defaults to the
	 * anvil sound and all others default to the level-up sound. The field name doubles as the
	 * config key, so renaming a constant moves its entry in the file.
	 */
	public static Sounds GLOBAL_BACK = new Sounds(levelup);
	public static Sounds GLOBAL_ERROR = new Sounds(anvil);
	public static Sounds ADD_ALL = new Sounds(levelup);
	public static Sounds ADD_HOTBAR = new Sounds(levelup);
	public static Sounds ADD_INVENTORY = new Sounds(levelup);
	public static Sounds BALANCE_WITHDRAW = new Sounds(levelup);
	public static Sounds BALANCE_WITHDRAW_ALL = new Sounds(levelup);
	public static Sounds BALANCE_DEPOSIT = new Sounds(levelup);
	public static Sounds BALANCE_DEPOSIT_ALL = new Sounds(levelup);
	public static Sounds BALANCE_SEND_OTHER = new Sounds(levelup);
	public static Sounds BANK_CHANGE_TAB = new Sounds(levelup);
	public static Sounds BANK_OPEN_TAB_ITEM_PICKER = new Sounds(levelup);
	public static Sounds BANK_OPEN_BUY_SLOTS = new Sounds(levelup);
	public static Sounds BANK_OPEN_BUY_TABS = new Sounds(levelup);
	public static Sounds BANK_OPEN_ADD = new Sounds(levelup);
	public static Sounds BANK_OPEN_REMOVE = new Sounds(levelup);
	public static Sounds BANK_OPEN_SORT = new Sounds(levelup);
	public static Sounds BANK_DOWN = new Sounds(levelup);
	public static Sounds BANK_UP = new Sounds(levelup);
	public static Sounds BANK_ITEM_ADD = new Sounds(levelup);
	public static Sounds BANK_ITEM_TAKE = new Sounds(levelup);
	public static Sounds BUY_SLOTS_MINUS = new Sounds(levelup);
	public static Sounds BUY_SLOTS_BUY = new Sounds(levelup);
	public static Sounds BUY_SLOTS_ADD = new Sounds(levelup);
	public static Sounds BUY_TABS_MINUS = new Sounds(levelup);
	public static Sounds BUY_TABS_BUY = new Sounds(levelup);
	public static Sounds BUY_TABS_ADD = new Sounds(levelup);
	public static Sounds CHOOSE_OPEN_PIN = new Sounds(levelup);
	public static Sounds CHOOSE_OPEN_MONEY = new Sounds(levelup);
	public static Sounds CHOOSE_OPEN_ITEMS = new Sounds(levelup);
	public static Sounds CHOOSE_OPEN_EXP = new Sounds(levelup);
	public static Sounds CHOOSE_OPEN_LOANS = new Sounds(levelup);
	public static Sounds EXP_WITHDRAW = new Sounds(levelup);
	public static Sounds EXP_WITHDRAW_ALL = new Sounds(levelup);
	public static Sounds EXP_DEPOSIT = new Sounds(levelup);
	public static Sounds EXP_DEPOSIT_ALL = new Sounds(levelup);
	public static Sounds EXP_SEND_OTHER = new Sounds(levelup);
	public static Sounds LOANS_PAYBACK_ALL = new Sounds(levelup);
	public static Sounds LOANS_PAYBACK = new Sounds(levelup);
	public static Sounds LOANS_OPEN_TAKE_OUT = new Sounds(levelup);
	public static Sounds LOANS_OPEN_VIEW = new Sounds(levelup);
	public static Sounds LOANS_TAKE_OUT = new Sounds(levelup);
	public static Sounds LOANS_VIEW_UP = new Sounds(levelup);
	public static Sounds LOANS_VIEW_DOWN = new Sounds(levelup);
	public static Sounds PIN_CLICK = new Sounds(levelup);
	public static Sounds PIN_RESET = new Sounds(levelup);
	public static Sounds PIN_SET = new Sounds(levelup);
	public static Sounds PIN_REMOVE = new Sounds(levelup);
	public static Sounds REMOVE_ALL = new Sounds(levelup);
	public static Sounds REMOVE_INVENTORY = new Sounds(levelup);
	public static Sounds REMOVE_HOTBAR = new Sounds(levelup);
	public static Sounds SORT_MATERIAL = new Sounds(levelup);
	public static Sounds SORT_NAME = new Sounds(levelup);
	public static Sounds SORT_AMOUNT = new Sounds(levelup);
	public static Sounds TABITEMPICKER_RESET = new Sounds(levelup);
	public static Sounds TABITEMPICKER_UP = new Sounds(levelup);
	public static Sounds TABITEMPICKER_DOWN = new Sounds(levelup);
	public static Sounds TABITEMPICKER_SELECT = new Sounds(levelup);
	
	private SoundConfiguration(JavaPlugin plugin, String filename){
		super(plugin, filename);
	}
	
	/**
	 * Creates the instance bound to filename and loads it at once, so every constant is configured
	 * when setup returns.
	 */
	public static void setup(JavaPlugin plugin, String filename){
		SoundConfiguration.config = new SoundConfiguration(plugin, filename);
		load();
	}
	
	public static void load(){
		SoundConfiguration.config.reloadConfig();
		FileConfiguration config = SoundConfiguration.config.getConfig();
		try{
			// Each Sounds field maps to a config path, e.g. GLOBAL_BACK -> GLOBAL.BACK
			for(Field f : SoundConfiguration.class.getDeclaredFields()){
				// Only Sounds fields pass the type check, so config, levelup and anvil are
				// skipped, and f.get(null) works because they are static. Only the first
				// underscore becomes a dot, so BANK_OPEN_TAB_ITEM_PICKER maps to
				// BANK.OPEN_TAB_ITEM_PICKER.
				if(f.getType().equals(Sounds.class)){
					((Sounds)f.get(null)).get(config, f.getName().replaceFirst("_", "."));
				}
			}
		}catch (Exception e){
			// Any exception is printed and ends the loop, leaving the remaining constants with the
			// values they already had.
			e.printStackTrace();
		}
	}
	
	public static class Sounds{
		
		private boolean enabled = true;
		private Sound sound;
		/**
		 * Stored as read from the file; the global modifier is applied only when the sound is
		 * played.
		 */
		private float volume = 1f;
		private float pitch = 1f;
		
		private Sounds(Sound sound){
			this.sound = sound;
		}
		
		private Sounds(Sound sound, float volume, float pitch){
			this.sound = sound;
			this.volume = volume;
			this.pitch = pitch;
		}
		
		/**
		 * When the path exists, each of Enabled, Sound, Pitch and Volume is optional and a missing
		 * key keeps the current value. When the path is absent, the current sound name and any
		 * volume or pitch other than 1 are written and the file is saved; Enabled is not written.
		 */
		private void get(FileConfiguration config, String path){
			if(config.isSet(path)){
				if(config.isSet(path + ".Enabled")){
					enabled = config.getBoolean(path + ".Enabled");
				}
				if(config.isSet(path + ".Sound")){
					try{
						// Sound.valueOf needs the exact enum constant name; an unknown or missing
						// name is printed and the previous sound stays.
						sound = Sound.valueOf(config.getString(path + ".Sound"));
					}catch (Exception e1){
						e1.printStackTrace();
					}
				}
				if(config.isSet(path + ".Pitch")){
					pitch = (float)config.getDouble(path + ".Pitch");
				}
				if(config.isSet(path + ".Volume")){
					volume = (float)config.getDouble(path + ".Volume");
				}
			}else{
				config.set(path + ".Sound", sound.name());
				if(volume != 1f){
					config.set(path + ".Volume", volume);
				}
				if(pitch != 1f){
					config.set(path + ".Pitch", pitch);
				}
				// Saves once per missing entry, so a file lacking every path is written once for
				// each constant.
				SoundConfiguration.config.saveConfig();
			}
		}
		
		public void play(Player player){
			// The global switch is checked before this sound's own flag. The effective volume is
			// the stored volume times the modifier, for example 1.0 × 0.5 gives 0.5. The sound
			// plays at the player's location through Player.playSound, so only that player hears
			// it.
			if(!BankPluginConfiguration.SOUNDS_ENABLED.get()){
				return;
			}
			if(!enabled){
				return;
			}
			player.playSound(player.getLocation(), sound, volume * BankPluginConfiguration.SOUNDS_VOLUME_MODIFIER.get().floatValue(), pitch);
		}
		
	}
	
}
