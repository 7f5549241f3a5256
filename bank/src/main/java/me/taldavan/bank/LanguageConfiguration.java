/*
 * Keeps every player-facing text as a static message object with a built-in default, and fills
 * these objects from a language file. setup creates the one Configuration instance held in config
 * and then runs load. load finds the message fields by reflection and has each one resolve itself
 * under keys built from its field name. Each message first looks under its upper-case legacy key
 * and moves any text found there to the new key, then looks under the new key, and otherwise
 * writes its default to the file. Defaults are stored in '&' form, and the resolved text is turned
 * back into section-sign colors with Java escapes undone, ready for display.
 */
package me.taldavan.bank;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.taldavan.core.configuration.Configuration;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The instance only carries the file handling inherited from Configuration. Every message and
 * method here is static and reaches the file through the single instance in config.
 */
public class LanguageConfiguration extends Configuration{
	
	/**
	 * Shared by all message objects, whose get methods read the file through it. It stays null
	 * until setup runs, and a second setup call replaces it with an instance for the new file
	 * name.
	 */
	private static LanguageConfiguration config;
	/**
	 * Private, so setup is the only way an instance is made. Both arguments are handed unchanged
	 * to the Configuration constructor.
	 */
	private LanguageConfiguration(JavaPlugin plugin, String fileName){
		super(plugin, fileName);
	}
	/**
	 * config is assigned before load because load and every get method read it. Calling setup
	 * again points all messages at a different file and resolves them all anew.
	 */
	public static void setup(JavaPlugin plugin, String fileName){
		config = new LanguageConfiguration(plugin, fileName);
		load();
	}
	/**
	 * Rereads the file and resolves every message field. setup must run first: config is null
	 * until then and reloadConfig sits outside the try, so an earlier call to load or reload
	 * throws. An exception while resolving one message is printed and the loop goes on, so only
	 * that message keeps the text it had reached.
	 */
	public static void load(){
		config.reloadConfig();
		try{
			// getDeclaredFields covers only this class's own fields, not those declared in the
			// nested classes, and the reflection API promises no order. No message may rely on
			// another being resolved first. config and COLOR_CHAR are also returned but fail the
			// Message type check below.
			for(Field field : LanguageConfiguration.class.getDeclaredFields()){
				// Only static fields whose type is a Message subtype are picked up. The field name
				// alone fixes the config keys, and its first underscore splits section from key.
				// LOANS_TAKE_OUT_AMOUNT_LORE_MAX reads the old key
				// "LOANS.TAKE_OUT_AMOUNT_LORE_MAX" and the new key
				// "Loans.Take_Out_Amount_Lore_Max". Renaming a field therefore leaves any text
				// customised under the old name behind, and the default is written again under the
				// new name. A Message field that is not static makes field.get(null) throw, and
				// the catch around it skips that field.
				if(Message.class.isAssignableFrom(field.getType())){
					// e.g. MESSAGE_BANK_IS_FULL -> old path "MESSAGE.BANK_IS_FULL", new path "Message.Bank_Is_Full"
					String newPath = WordUtils.capitalize(field.getName().replaceAll("_", " ").toLowerCase()).replaceFirst(" ", ".").replaceAll(" ", "_");
					// The legacy key replaces only the first underscore, and the new key
					// lower-cases everything before capitalising. TABITEMPICKER_SCROLL_UP reads
					// "TABITEMPICKER.SCROLL_UP" and writes "Tabitempicker.Scroll_Up". A field name
					// with no underscore would give a key with no section at all. A static field
					// holding null makes the cast call throw, and the catch here skips it.
					try{
						((Message)field.get(null)).get(field.getName().replaceFirst("_", "."), newPath);
					}catch(Exception e){e.printStackTrace();}
				}
			}
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Same as load. The Configuration instance and file name chosen by setup are kept, so changing
	 * files needs another setup call.
	 */
	public static void reload(){
		load();
	}
	/**
	 * Contract shared by the single-line and list messages. Each subclass keeps its own default
	 * and resolved text and fills the text only when load calls get.
	 */
	public static abstract class Message{
		/**
		 * path is the legacy key and newPath the key text is kept under from now on. An
		 * implementation must leave its displayable text set whichever key, if any, exists.
		 */
		protected abstract void get(String path, String newPath);
	}
	/**
	 * One line of text. def keeps the '&' form for writing to the file, and message holds the
	 * translated text shown to players.
	 */
	public static class LanguageMessage extends Message{
		/**
		 * Set once in the constructor during class initialisation. Nothing here reassigns it, so
		 * every load can fall back to, or write, the same default.
		 */
		private String def;
		/**
		 * Null until the first load reaches this field, and replaced on each later load.
		 */
		private String message;
		/**
		 * Only the static fields below create instances. The default is converted right away, so
		 * ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Bank is full" is kept as "&b[Bank]
		 * &aBank is full".
		 */
		private LanguageMessage(String message){
			def = translateDefault('&', message);
		}
		/**
		 * Exactly one of three branches runs: the legacy key wins if present, then the new key,
		 * then the default. Only the first and third change the file and save it.
		 */
		protected void get(String path, String newPath){
			// Text under the legacy key is moved. The old key is set to null and the same text
			// written under newPath, followed by a single save, so customised wording keeps its
			// value under the new name.
			if(config.getConfig().isSet(path)){
				message = config.getConfig().getString(path);
				config.getConfig().set(path, null);
				config.getConfig().set(newPath, message);
				config.saveConfig();
			}else if(config.getConfig().isSet(newPath)){
				// The usual case once a file exists: the stored text is read and nothing is saved.
				message = config.getConfig().getString(newPath);
			}else{
				// Writes the '&' form so the file shows editable codes instead of section signs.
				// Because Strings are immutable, sharing def with message is harmless here, unlike
				// in the list case.
				config.getConfig().set(newPath, def);
				config.saveConfig();
				message = def;
			}
			// Turns '&' codes back into section signs, so "&b[Bank] &aBank is full" becomes the
			// original default again. An '&' followed by a valid code character becomes a color
			// even when typed as plain text in the file.
			message = ChatColor.translateAlternateColorCodes('&', message);
			// Runs after color translation. A backslash followed by n in the stored text becomes a
			// real line break in the displayed message.
			message = StringEscapeUtils.unescapeJava(message);
		}
		/**
		 * Returns null before load has resolved this field. Placeholders such as <a>, <d> or <n>
		 * come back unchanged, because nothing in this class replaces them.
		 */
		public String getMessage(){
			return message;
		}
	}
	// Replaces section-sign color codes with the given alternate character
	public static String translateDefault(char altColorChar, String textToTranslate) {
		// Works on a char array copy so characters can be replaced in place. The input String is
		// left unchanged.
		char[] b = textToTranslate.toCharArray();
		// The loop stops one short of the end because each step reads b[i + 1]. An empty or
		// one-character string passes through untouched, and so does a section sign as the very
		// last character.
		for (int i = 0; i < b.length - 1; i++) {
			// Only a section sign followed by a hex digit or one of the listed format letters, in
			// either case, is rewritten. A section sign before any other character is kept as it
			// is.
			if (b[i] == COLOR_CHAR && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(b[i + 1]) > -1) {
				b[i] = altColorChar;
				// Lower-casing the code makes "§B" come out as "&b", so defaults always use
				// lower-case codes in the file.
				b[i + 1] = Character.toLowerCase(b[i + 1]);
			}
		}
		// Builds the result from the edited array. With no section sign in the text, the same
		// characters come back, as with the MONEY_ defaults.
		return new String(b);
	}
	/**
	 * Multi-line variant of LanguageMessage. The file holds one list entry per line, and the
	 * resolved lines are returned as a List in the same order.
	 */
	public static class ListLanguageMessage extends Message{
		/**
		 * '&'-form default lines, built once in the constructor and written to the file whenever
		 * the key is missing.
		 */
		private List<String> def;
		/**
		 * Resolved and colored lines. Null until load reaches the field, then a fresh list on
		 * every load.
		 */
		private List<String> message;
		/**
		 * Every line is converted on its own and kept in argument order. No arguments give an
		 * empty default list, which is then written as an empty list.
		 */
		private ListLanguageMessage(String... message){
			List<String> list = new ArrayList<String>();
			for(String m : message){
				list.add(translateDefault('&', m));
			}
			this.def = list;
		}
		/**
		 * Same three-branch order as the single-line get: legacy key, then new key, then default.
		 * getStringList is used in place of getString.
		 */
		protected void get(String path, String newPath){
			if(config.getConfig().isSet(path)){
				// The legacy list is moved like a single message: the old key is nulled, the list
				// is written under newPath, and the file is saved once.
				message = config.getConfig().getStringList(path);
				config.getConfig().set(path, null);
				config.getConfig().set(newPath, message);
				config.saveConfig();
			}else if(config.getConfig().isSet(newPath)){
				// An existing list under the new key is read without saving.
				message = config.getConfig().getStringList(newPath);
			}else{
				// def goes both to the file and into message. The new list built below keeps def
				// itself untouched.
				config.getConfig().set(newPath, def);
				config.saveConfig();
				message = def;
			}
			// A new list is built instead of translating message in place. In the default branch message
			// is the very same list object as def, and rewriting it would replace the '&' defaults
			// with section-sign text for every later reload.
			List<String> list = new ArrayList<String>();
			// Each line is color-translated first and then unescaped, the same order the
			// single-line get uses.
			for(String line : message){
				list.add(StringEscapeUtils.unescapeJava(ChatColor.translateAlternateColorCodes('&', line)));
			}
			// Swaps in the translated copy. The list from the file or from def is no longer
			// referenced by message.
			message = list;
		}
		/**
		 * Returns the internal list itself, not a copy. A caller that edits it changes what every
		 * later caller gets until the next load builds a new list.
		 */
		public List<String> getMessage(){
			return message;
		}
	}
	/**
	 * Resolves exactly like a LanguageMessage through the inherited constructor and get.
	 */
	public static class RemoveMessage extends LanguageMessage{
		private RemoveMessage(String message){
			super(message);
		}
		/**
		 * Sets the given path to null without calling saveConfig. The change reaches the file only
		 * when something later saves it.
		 */
		private void remove(String path){
			config.getConfig().set(path, null);
		}
	}
	
	/*--------------------------------------------
	 * 
	 * Messages
	 * 
	 ---------------------------------------------*/
	public static LanguageMessage MESSAGE_BANK_IS_FULL 					= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Bank is full");
	/**
	 * Every MESSAGE_ field lands in the "Message" section, e.g. "Message.Money_Is_Full". The
	 * "[Bank] " prefix is part of each default text and can be edited or removed per key.
	 */
	public static LanguageMessage MESSAGE_MONEY_IS_FULL 				= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Money is full");
	public static LanguageMessage MESSAGE_EXP_IS_FULL 					= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Exp is full");
	public static LanguageMessage MESSAGE_INVALID_MONEY 				= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Cannot parse amount");
	public static LanguageMessage MESSAGE_NOT_ENOUGH_MONEY_IN_BANK 		= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You do not have enough money in your bank to do that");
	public static LanguageMessage MESSAGE_NOT_ENOUGH_MONEY 				= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You do not have enough money to do that");
	/**
	 * <a> is left in the text as a literal placeholder, and "$" stays plain text because
	 * translateDefault only looks at section signs.
	 */
	public static LanguageMessage MESSAGE_MONEY_DEPOSIT 				= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You have deposited $<a> into your bank");
	public static LanguageMessage MESSAGE_MONEY_WITHDRAW 				= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You have withdrawn $<a> from your bank");
	public static LanguageMessage MESSAGE_MONEY_DEPOSIT_CHAT 			= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Enter into chat the amount you wish to deposit:");
	public static LanguageMessage MESSAGE_MONEY_WITHDRAW_CHAT 			= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Enter into chat the amount you wish to withdraw:");
	public static LanguageMessage MESSAGE_MONEY_INTEREST_TIME 			= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Money interest in <a> seconds");
	/**
	 * Two placeholders, <d> and <n>, sit in one line. The send and receive wording for money and
	 * exp use four separate keys.
	 */
	public static LanguageMessage MESSAGE_MONEY_SENT 					= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Sent $<d> to <n>");
	public static LanguageMessage MESSAGE_MONEY_RECEIVED 				= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Received $<d> from <n>");
	public static LanguageMessage MESSAGE_EXP_SENT						= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Sent <d> to <n>");
	public static LanguageMessage MESSAGE_EXP_RECEIVED					= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Received <d> from <n>");
	public static LanguageMessage MESSAGE_NO_CREATIVE_MODE 				= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You may not open your bank in creative mode");
	public static LanguageMessage MESSAGE_MONEY_BALANCE_CHAT 			= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You have $<a> in your bank");
	/**
	 * Same default text as MESSAGE_TABS_BOUGHT, yet resolved under its own key,
	 * "Message.Slots_Bought". Editing one leaves the other as it was.
	 */
	public static LanguageMessage MESSAGE_SLOTS_BOUGHT 					= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Bought <i> for $<p>");
	public static LanguageMessage MESSAGE_TABS_BOUGHT 					= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Bought <i> for $<p>");
	public static LanguageMessage MESSAGE_SLOTS_FAILED 					= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You do not have enough money to buy that");
	public static LanguageMessage MESSAGE_TABS_FAILED 					= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You do not have enough money to buy that");
	public static LanguageMessage MESSAGE_INTEREST_GAINED 				= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You just gained $<a> in interest");
	public static LanguageMessage MESSAGE_INTEREST_GAINED_OFFLINE 		= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You gained $<a> in interest whilst offline");
	public static LanguageMessage MESSAGE_EXP_INTEREST_GAINED			= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You just gained <a> in exp interest");
	public static LanguageMessage MESSAGE_EXP_INTEREST_GAINED_OFFLINE	= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You gained <a> in exp interest whilst offline");
	public static LanguageMessage MESSAGE_BANK_LOADING 					= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Your bank is still loading");
	public static LanguageMessage MESSAGE_BANK_DISABLED 				= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.RED + "Your bank has been disabled by an admin");
	public static LanguageMessage MESSAGE_PIN_WRONG 					= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.RED + "Wrong pin");
	public static LanguageMessage MESSAGE_PIN_MUST 						= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You must enter your pin before doing that");
	public static LanguageMessage MESSAGE_PIN_REMOVED 					= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.RED + "Pin removed");
	public static LanguageMessage MESSAGE_PIN_NEW 						= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "New pin set");

	/**
	 * Shares its default with MESSAGE_INVALID_MONEY and MESSAGE_INVALID_LOAN, but each is stored
	 * and customised under its own key.
	 */
	public static LanguageMessage MESSAGE_INVALID_EXP 					= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Cannot parse amount");
	public static LanguageMessage MESSAGE_INVALID_LOAN 					= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Cannot parse amount");
	public static LanguageMessage MESSAGE_NOT_ENOUGH_EXP_IN_BANK 		= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You do not have enough exp in your bank to do that");
	public static LanguageMessage MESSAGE_NOT_ENOUGH_EXP 				= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You do not have enough exp to do that");
	public static LanguageMessage MESSAGE_EXP_DEPOSIT 					= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You have deposited <a> exp into your bank");
	public static LanguageMessage MESSAGE_EXP_WITHDRAW 					= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You have withdrawn <a> exp from your bank");
	public static LanguageMessage MESSAGE_EXP_DEPOSIT_CHAT 				= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Enter into chat the amount you wish to deposit:");
	public static LanguageMessage MESSAGE_EXP_WITHDRAW_CHAT 			= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Enter into chat the amount you wish to withdraw:");
	public static LanguageMessage MESSAGE_EXP_BALANCE_CHAT 				= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You have <a> exp in your bank");
	public static LanguageMessage MESSAGE_EXP_INTEREST_TIME 			= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Exp interest in <a> seconds");
	public static LanguageMessage MESSAGE_LOAN_INTEREST_TIME 			= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Loan interest in <a> seconds");
	public static LanguageMessage MESSAGE_LOAN_PAYBACK_TIME 			= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Loan payback in <a> seconds");
	public static LanguageMessage MESSAGE_LOAN_TAKE_OUT 				= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Taken out loan for a total of $<a>");
	public static LanguageMessage MESSAGE_LOAN_TAKE_OUT_DEADLINE 		= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Taken out loan for a total of $<a>, you have <d> days to pay back");
	public static LanguageMessage MESSAGE_LOAN_PAYBACK 					= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You payed back $<a> of your loans");
	public static LanguageMessage MESSAGE_UNABLE_TO_FIND				= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.RED + "Unable to find player <n>");
	/**
	 * A plain colored divider with no prefix. Its key is "Message.Info_Border".
	 */
	public static LanguageMessage MESSAGE_INFO_BORDER 					= new LanguageMessage(ChatColor.GREEN + "-----------------------------------------------------");
	/**
	 * Stored as a YAML list under "Message.Info", one entry per line. The named <bank_...>
	 * placeholders are left in place for later substitution.
	 */
	public static ListLanguageMessage MESSAGE_INFO 						= new ListLanguageMessage(new String[] {
			ChatColor.AQUA + " Bank balance: $<bank_money>",
			ChatColor.AQUA + " Bank exp: <bank_exp>, <bank_exp_level> levels",
			ChatColor.AQUA + " Money interest in <bank_money_interest_minutes> minutes (<bank_money_interest_seconds> seconds)",
			ChatColor.AQUA + " Exp interest in <bank_exp_interest_minutes> minutes (<bank_exp_interest_seconds> seconds)"
	});
	/**
	 * Nine lines under "Message.Info_Loans". The first is green and the rest aqua, so the file
	 * holds "&a Loans:" followed by "&b ..." entries.
	 */
	public static ListLanguageMessage MESSAGE_INFO_LOANS 				= new ListLanguageMessage(new String[]{
			ChatColor.GREEN + " Loans:",
			ChatColor.AQUA + " Total: $<bank_loan_total>",
			ChatColor.AQUA + " Paid so far: $<bank_loan_paid>",
			ChatColor.AQUA + " Left to pay: $<bank_loan_left>",
			ChatColor.AQUA + " Interest: $<bank_loan_interest>",
			ChatColor.AQUA + " Loans interest in <bank_loan_interest_minutes> minutes (<bank_loan_interest_seconds> seconds)",
			ChatColor.AQUA + " Total payback: $<bank_loan_payback>",
			ChatColor.AQUA + " Loans payback in <bank_loan_payback_minutes> minutes (<bank_loan_payback_seconds> seconds)",
			ChatColor.AQUA + " You have <bank_loan_deadline_days_formatted> days left to pay back"
	});
	/**
	 * Same default lines as MESSAGE_INFO but a separate key, "Message.Info_Other", so the wording
	 * for viewing another player can differ.
	 */
	public static ListLanguageMessage MESSAGE_INFO_OTHER 				= new ListLanguageMessage(new String[] {
			ChatColor.AQUA + " Bank balance: $<bank_money>",
			ChatColor.AQUA + " Bank exp: <bank_exp>, <bank_exp_level> levels",
			ChatColor.AQUA + " Money interest in <bank_money_interest_minutes> minutes (<bank_money_interest_seconds> seconds)",
			ChatColor.AQUA + " Exp interest in <bank_exp_interest_minutes> minutes (<bank_exp_interest_seconds> seconds)"
	});
	/**
	 * Differs from MESSAGE_INFO_LOANS only in its last line, which uses <name> in place of "You".
	 */
	public static ListLanguageMessage MESSAGE_INFO_OTHER_LOANS 			= new ListLanguageMessage(new String[]{
			ChatColor.GREEN + " Loans:",
			ChatColor.AQUA + " Total: $<bank_loan_total>",
			ChatColor.AQUA + " Paid so far: $<bank_loan_paid>",
			ChatColor.AQUA + " Left to pay: $<bank_loan_left>",
			ChatColor.AQUA + " Interest: $<bank_loan_interest>",
			ChatColor.AQUA + " Loans interest in <bank_loan_interest_minutes> minutes (<bank_loan_interest_seconds> seconds)",
			ChatColor.AQUA + " Total payback: $<bank_loan_payback>",
			ChatColor.AQUA + " Loans payback in <bank_loan_payback_minutes> minutes (<bank_loan_payback_seconds> seconds)",
			ChatColor.AQUA + " <name> have <bank_loan_deadline_days_formatted> days left to pay back"
	});
	
	/**
	 * Key "Message.Item_Is_Blacklisted", with a red message after the aqua prefix.
	 */
	public static LanguageMessage MESSAGE_ITEM_IS_BLACKLISTED			= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.RED + "Item is blacklisted");
	
	/*--------------------------------------------
	 * 
	 * Global
	 * 
	 ---------------------------------------------*/
	public static LanguageMessage GLOBAL_MINUS				= new LanguageMessage(ChatColor.RED + "-");
	/**
	 * GLOBAL_ fields resolve under the "Global" section, e.g. "Global.Add", with the legacy key
	 * "GLOBAL.ADD".
	 */
	public static LanguageMessage GLOBAL_ADD				= new LanguageMessage(ChatColor.GREEN + "+");
	public static LanguageMessage GLOBAL_BACK				= new LanguageMessage(ChatColor.RED + "Back");
	public static LanguageMessage GLOBAL_BACK_LORE			= new LanguageMessage(ChatColor.RED + "Go back");
	/**
	 * A single green word, stored as "&aBanker" under "Global.Entity_Name".
	 */
	public static LanguageMessage GLOBAL_ENTITY_NAME		= new LanguageMessage(ChatColor.GREEN + "Banker");
	
	/*--------------------------------------------
	 * 
	 * Choose Inventory
	 * 
	 ---------------------------------------------*/
	public static LanguageMessage CHOOSE_PIN			= new LanguageMessage(ChatColor.AQUA + "Pin options");
	public static LanguageMessage CHOOSE_PIN_LORE		= new LanguageMessage(ChatColor.GREEN + "Click to set/edit your pin");
	/**
	 * <a> is left for substitution. Each title and its _LORE partner are separate keys, e.g.
	 * "Choose.Balance" and "Choose.Balance_Lore".
	 */
	public static LanguageMessage CHOOSE_BALANCE		= new LanguageMessage(ChatColor.AQUA + "Balance $<a>");
	public static LanguageMessage CHOOSE_BALANCE_LORE	= new LanguageMessage(ChatColor.GREEN + "Click to withdraw/deposit");
	public static LanguageMessage CHOOSE_BANK			= new LanguageMessage(ChatColor.AQUA + "Items");
	public static LanguageMessage CHOOSE_BANK_LORE		= new LanguageMessage(ChatColor.GREEN + "Click to view items");
	public static LanguageMessage CHOOSE_LOANS			= new LanguageMessage(ChatColor.AQUA + "Loans");
	public static LanguageMessage CHOOSE_LOANS_LORE		= new LanguageMessage(ChatColor.GREEN + "Click to take and view current loans");
	public static LanguageMessage CHOOSE_EXP			= new LanguageMessage(ChatColor.AQUA + "<a> exp");
	public static LanguageMessage CHOOSE_EXP_LORE		= new LanguageMessage(ChatColor.GREEN + "Your current amount of exp");
	
	/*--------------------------------------------
	 * 
	 * Loans Inventory
	 * 
	 ---------------------------------------------*/
	public static LanguageMessage 		MESSAGE_LOANS_UNABLE_TO_TAKE_OUT 			= new LanguageMessage(ChatColor.RED + "You are unable to take out a loan.");
	/**
	 * Although listed with the loan screen texts, the MESSAGE_ prefix puts these keys under
	 * "Message", e.g. "Message.Loans_Unable_To_Amount". Only the field name decides the section,
	 * not the banner above.
	 */
	public static LanguageMessage 		MESSAGE_LOANS_UNABLE_TO_AMOUNT 				= new LanguageMessage(ChatColor.RED + "You are unable to take out a loan for <a>.");
	public static LanguageMessage 		MESSAGE_LOANS_INTEREST_GAINED 				= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.RED + "Your loans gained $<a> in interest");
	public static LanguageMessage 		MESSAGE_LOANS_REQUEST_AMOUNT_CHAT 			= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Enter into chat the amount you wish to request:");
	public static LanguageMessage 		MESSAGE_LOANS_PAYBACK_AMOUNT_CHAT 			= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "Enter into chat the amount you wish to pay back:");
	public static LanguageMessage 		MESSAGE_LOANS_PAYBACK_CHAT 					= new LanguageMessage(ChatColor.AQUA + "[Bank] " + ChatColor.GREEN + "You have payed back $<a> of your loan, $<r> remaining.");
	
	/**
	 * Same defaults as BANK_SCROLL_UP and BANK_SCROLL_UP_LORE, but stored under "Loans.Scroll_Up",
	 * so the two screens can be worded apart.
	 */
	public static LanguageMessage 		LOANS_SCROLL_UP 							= new LanguageMessage(ChatColor.AQUA + "Scroll Up");
	public static LanguageMessage 		LOANS_SCROLL_UP_LORE 						= new LanguageMessage(ChatColor.GREEN + "Scrolls up the tab");
	public static LanguageMessage 		LOANS_SCROLL_DOWN 							= new LanguageMessage(ChatColor.AQUA + "Scroll Down");
	public static LanguageMessage 		LOANS_SCROLL_DOWN_LORE 						= new LanguageMessage(ChatColor.GREEN + "Scrolls down the tab");
	
	public static LanguageMessage 		LOANS_TAKE_OUT_LOAN 						= new LanguageMessage(ChatColor.AQUA + "Take out loan");
	public static LanguageMessage 		LOANS_TAKE_OUT_LOAN_LORE 					= new LanguageMessage(ChatColor.GREEN + "Click to take out a loan");
	
	public static LanguageMessage 		LOANS_VIEW_LOANS 							= new LanguageMessage(ChatColor.AQUA + "View loans");
	public static LanguageMessage 		LOANS_VIEW_LOANS_LORE 						= new LanguageMessage(ChatColor.GREEN + "Click to view current loans");
	
	public static LanguageMessage 		LOANS_PAY_BACK_ALL 							= new LanguageMessage(ChatColor.AQUA + "Pay back all loans");
	public static LanguageMessage 		LOANS_PAY_BACK_ALL_LORE 					= new LanguageMessage(ChatColor.GREEN + "Click to pay back all current loans");
	
	public static LanguageMessage 		LOANS_TAKE_OUT_CONFIRM 						= new LanguageMessage(ChatColor.AQUA + "Confirm");
	public static LanguageMessage 		LOANS_TAKE_OUT_CONFIRM_LORE 				= new LanguageMessage(ChatColor.GREEN + "Click to confirm loan");
	/**
	 * Key "Loans.Take_Out_Amount". The lore lines below each take their own <a> or <d> value and
	 * are stored as separate keys, not one list.
	 */
	public static LanguageMessage 		LOANS_TAKE_OUT_AMOUNT 						= new LanguageMessage(ChatColor.AQUA + "Amount: $<a>");
	public static LanguageMessage 		LOANS_TAKE_OUT_AMOUNT_LORE_MAX 				= new LanguageMessage(ChatColor.GREEN + "Max Loan: <a>");
	public static LanguageMessage 		LOANS_TAKE_OUT_AMOUNT_LORE_INTEREST 		= new LanguageMessage(ChatColor.GREEN + "Interest rate: <a>");
	public static LanguageMessage 		LOANS_TAKE_OUT_AMOUNT_LORE_MINIMUM			= new LanguageMessage(ChatColor.GREEN + "Minimum: <a>");
	public static LanguageMessage 		LOANS_TAKE_OUT_AMOUNT_LORE_FEE 				= new LanguageMessage(ChatColor.GREEN + "Fee: <a>");
	public static LanguageMessage 		LOANS_TAKE_OUT_AMOUNT_LORE_PAYBACK 			= new LanguageMessage(ChatColor.GREEN + "Payback: <a>");
	public static LanguageMessage 		LOANS_TAKE_OUT_AMOUNT_LORE_DEADLINE 		= new LanguageMessage(ChatColor.GREEN + "Deadline: <d> days");
	
	public static LanguageMessage 		LOANS_VIEW_LOAN 							= new LanguageMessage(ChatColor.AQUA + "Amount: $<a>");
	/**
	 * A two-line list message among single-line ones, stored under
	 * "Loans.View_Loan_Lore_Admin_Info" with <name> and <uuid> placeholders.
	 */
	public static ListLanguageMessage 	LOANS_VIEW_LOAN_LORE_ADMIN_INFO				= new ListLanguageMessage(ChatColor.GRAY + "Username: <name>", ChatColor.GRAY + "UUID: <uuid>");
	public static LanguageMessage 		LOANS_VIEW_LOAN_LORE_INTEREST 				= new LanguageMessage(ChatColor.GREEN + "Interest rate: <a>");
	public static LanguageMessage 		LOANS_VIEW_LOAN_LORE_ORIGINAL 				= new LanguageMessage(ChatColor.GREEN + "Original: <a>");
	public static LanguageMessage 		LOANS_VIEW_LOAN_LORE_CREATED 				= new LanguageMessage(ChatColor.GREEN + "Created: <d>");
	public static LanguageMessage 		LOANS_VIEW_LOAN_LORE_DEADLINE 				= new LanguageMessage(ChatColor.GREEN + "Deadline: <d> days");
	public static LanguageMessage 		LOANS_VIEW_LOAN_LORE_PAYBACK 				= new LanguageMessage(ChatColor.GREEN + "Payback: <a>");
	public static LanguageMessage 		LOANS_VIEW_LOAN_LORE_CLICK 					= new LanguageMessage(ChatColor.GREEN + "Click to payback/edit");
	
	public static LanguageMessage 		LOANS_VIEW_PAYBACK 							= new LanguageMessage(ChatColor.AQUA + "Payback");
	public static LanguageMessage 		LOANS_VIEW_PAYBACK_LORE 					= new LanguageMessage(ChatColor.GREEN + "Payback part of the loan");
	public static LanguageMessage 		LOANS_PAYBACK_CUSTOM 						= new LanguageMessage(ChatColor.AQUA + "Custom payback");
	public static LanguageMessage 		LOANS_PAYBACK_CUSTOM_LORE 					= new LanguageMessage(ChatColor.GREEN + "Click to set custom payback");
	/**
	 * <sort> is a placeholder left for substitution, in the same way as <a>.
	 */
	public static LanguageMessage 		LOANS_SORT									= new LanguageMessage(ChatColor.AQUA + "Sort: <sort>");
	public static LanguageMessage 		LOANS_SORT_LORE								= new LanguageMessage(ChatColor.GREEN + "Click to change sort");
	
	/*--------------------------------------------
	 * 
	 * Pin Inventories
	 * 
	 ---------------------------------------------*/
	public static LanguageMessage PIN_SET				= new LanguageMessage(ChatColor.AQUA + "Set your pin");
	public static LanguageMessage PIN_SET_LORE			= new LanguageMessage(ChatColor.GREEN + "Click to set your pin");
	
	public static LanguageMessage PIN_REMOVE			= new LanguageMessage(ChatColor.AQUA + "Remove your pin");
	public static LanguageMessage PIN_REMOVE_LORE		= new LanguageMessage(ChatColor.GREEN + "Click to remove your pin");
	
	public static LanguageMessage PIN_RESET				= new LanguageMessage(ChatColor.RED + "Reset");
	
	/**
	 * Key "Pin.Progress". The text after <i> is literal.
	 */
	public static LanguageMessage PIN_PROGRESS			= new LanguageMessage(ChatColor.AQUA + "<i>/4");
	
	public static LanguageMessage PIN_NUMBER			= new LanguageMessage(ChatColor.AQUA + "<i>");
	
	/*--------------------------------------------
	 * 
	 * Balance Inventory
	 * 
	 ---------------------------------------------*/
	public static LanguageMessage BALANCE_BALANCE_LORE 		= new LanguageMessage(ChatColor.GREEN + "Your current amount of $$");
	/**
	 * The "$" is literal text. BALANCE_BALANCE_LORE above it ends in "$$", which passes through
	 * translateDefault and the '&' translation unchanged.
	 */
	public static LanguageMessage BALANCE_WITHDRAW 			= new LanguageMessage(ChatColor.AQUA + "Click to withdraw $");
	public static LanguageMessage BALANCE_WITHDRAW_LORE 	= new LanguageMessage(ChatColor.GREEN + "Enter the amount to withdraw");
	public static LanguageMessage BALANCE_WITHDRAW_ALL 		= new LanguageMessage(ChatColor.AQUA + "Click to withdraw all $");
	public static LanguageMessage BALANCE_WITHDRAW_ALL_LORE	= new LanguageMessage(ChatColor.GREEN + "Withdraws all $");
	
	public static LanguageMessage BALANCE_DEPOSIT 			= new LanguageMessage(ChatColor.AQUA + "Click to deposit $");
	public static LanguageMessage BALANCE_DEPOSIT_LORE 		= new LanguageMessage(ChatColor.GREEN + "Enter the amount to deposit");
	public static LanguageMessage BALANCE_DEPOSIT_ALL 		= new LanguageMessage(ChatColor.AQUA + "Click to deposit all $");
	public static LanguageMessage BALANCE_DEPOSIT_ALL_LORE 	= new LanguageMessage(ChatColor.GREEN + "Deposits all $");
	public static LanguageMessage BALANCE_CHEQUE 			= new LanguageMessage(ChatColor.AQUA + "Cheque book");
	public static LanguageMessage BALANCE_CHEQUE_LORE 		= new LanguageMessage(ChatColor.GREEN + "Click to recieve a cheque book");
	
	public static LanguageMessage BALANCE_SEND_OTHER 		= new LanguageMessage(ChatColor.AQUA + "Send $ to another player");
	public static LanguageMessage BALANCE_SEND_OTHER_LORE 	= new LanguageMessage(ChatColor.GREEN + "Enter the player to send $ to, then the amount");
	
	/**
	 * Two colors in one line: stored as "&b<pos>. <name>: &a$<a>". The three placeholders are left
	 * for substitution.
	 */
	public static LanguageMessage BALANCE_TOP_FORMAT		= new LanguageMessage(ChatColor.AQUA + "<pos>. <name>: " + ChatColor.GREEN + "$<a>");
	
	/**
	 * Key "Balance.Top_Blacklist_Add". The remove text uses the same <name> and <uuid>
	 * placeholders.
	 */
	public static LanguageMessage BALANCE_TOP_BLACKLIST_ADD			= new LanguageMessage(ChatColor.GREEN + "<name> / <uuid> added to blacklisted");
	public static LanguageMessage BALANCE_TOP_BLACKLIST_REMOVE		= new LanguageMessage(ChatColor.GREEN + "<name> / <uuid> removed from blacklist");
	
	/*--------------------------------------------
	 * 
	 * Bank Inventories
	 * 
	 ---------------------------------------------*/
	public static LanguageMessage BANK_TAB					= new LanguageMessage(ChatColor.AQUA + "Tab <i>");
	/**
	 * BANK_ fields resolve under "Bank", e.g. "Bank.Tab_Change", so they sit beside "Message" and
	 * the other sections in one file.
	 */
	public static LanguageMessage BANK_TAB_CHANGE			= new LanguageMessage(ChatColor.BLUE + "Right click to change item");
	public static LanguageMessage BANK_TAB_CURRENT			= new LanguageMessage(ChatColor.GREEN + "Current");
	public static LanguageMessage BANK_TAB_ITEMS			= new LanguageMessage(ChatColor.BLUE + "<i> Items");
	public static LanguageMessage BANK_TAB_DISABLED			= new LanguageMessage(ChatColor.RED + "Disabled");
	public static LanguageMessage BANK_TAB_LOCKED			= new LanguageMessage(ChatColor.RED + "Locked");
	public static LanguageMessage BANK_TABS					= new LanguageMessage(ChatColor.AQUA + "Tabs");
	public static LanguageMessage BANK_AVAILABLE_TABS		= new LanguageMessage(ChatColor.GREEN + "Available Tabs: <i>");
	public static LanguageMessage BANK_BUY_TABS				= new LanguageMessage(ChatColor.GREEN + "Click to buy more tabs");
	public static LanguageMessage BANK_SLOTS				= new LanguageMessage(ChatColor.AQUA + "Slots");
	public static LanguageMessage BANK_USED_SLOTS			= new LanguageMessage(ChatColor.GREEN + "Used Slots: <i>");
	public static LanguageMessage BANK_AVAILABLE_SLOTS		= new LanguageMessage(ChatColor.GREEN + "Available Slots: <i>");
	public static LanguageMessage BANK_TOTAL_SLOTS			= new LanguageMessage(ChatColor.GREEN + "Total Slots: <i>");
	public static LanguageMessage BANK_CLICK_TO_BUY			= new LanguageMessage(ChatColor.GREEN + "Click to buy more slots");
	public static LanguageMessage BANK_SCROLL_UP			= new LanguageMessage(ChatColor.AQUA + "Scroll Up");
	public static LanguageMessage BANK_SCROLL_UP_LORE		= new LanguageMessage(ChatColor.GREEN + "Scrolls up the tab");
	public static LanguageMessage BANK_SCROLL_DOWN			= new LanguageMessage(ChatColor.AQUA + "Scroll Down");
	public static LanguageMessage BANK_SCROLL_DOWN_LORE		= new LanguageMessage(ChatColor.GREEN + "Scrolls down the tab");
	public static LanguageMessage BANK_SORT					= new LanguageMessage(ChatColor.AQUA + "Sort this tab");
	public static LanguageMessage BANK_SORT_LORE			= new LanguageMessage(ChatColor.GREEN + "Sort options");
	public static LanguageMessage BANK_REMOVE_ITEMS			= new LanguageMessage(ChatColor.AQUA + "Remove from this tab");
	public static LanguageMessage BANK_REMOVE_ITEMS_LORE	= new LanguageMessage(ChatColor.GREEN + "Remove item options");
	public static LanguageMessage BANK_ADD_ITEMS			= new LanguageMessage(ChatColor.AQUA + "Add to this tab");
	public static LanguageMessage BANK_ADD_ITEMS_LORE		= new LanguageMessage(ChatColor.GREEN + "Add item options");
	public static LanguageMessage BANK_TRASHCAN				= new LanguageMessage(ChatColor.RED + "Trashcan");
	public static LanguageMessage BANK_TRASHCAN_LORE		= new LanguageMessage(ChatColor.RED + "Items are destroyed");
	
	/*--------------------------------------------
	 * 
	 * TabItem Picker Inventory
	 * 
	 ---------------------------------------------*/
	public static LanguageMessage TABITEMPICKER_SCROLL_UP 			= new LanguageMessage(ChatColor.AQUA + "Scroll Up");
	/**
	 * The section becomes "Tabitempicker", since only the first letter of each
	 * underscore-separated word is capitalised after lower-casing.
	 */
	public static LanguageMessage TABITEMPICKER_SCROLL_UP_LORE 		= new LanguageMessage(ChatColor.AQUA + "Scrolls up");
	public static LanguageMessage TABITEMPICKER_SCROLL_DOWN 		= new LanguageMessage(ChatColor.AQUA + "Scroll Down");
	public static LanguageMessage TABITEMPICKER_SCROLL_DOWN_LORE 	= new LanguageMessage(ChatColor.AQUA + "Scrolls down");
	public static LanguageMessage TABITEMPICKER_RESET 				= new LanguageMessage(ChatColor.RED + "Reset");
	public static LanguageMessage TABITEMPICKER_RESET_LORE 			= new LanguageMessage(ChatColor.RED + "Reset tab item");
	
	/*--------------------------------------------
	 * 
	 * Slots Inventory
	 * 
	 ---------------------------------------------*/
	public static LanguageMessage SLOTS_BUY 			= new LanguageMessage(ChatColor.AQUA + "Buy <i> for $<p>");
	/**
	 * Listed under the slots banner, but its name puts it in its own "Tabs" section as "Tabs.Buy",
	 * apart from "Slots.Buy".
	 */
	public static LanguageMessage TABS_BUY 				= new LanguageMessage(ChatColor.AQUA + "Buy <i> for $<p>");

	/*--------------------------------------------
	 * 
	 * Sort Inventory
	 * 
	 ---------------------------------------------*/
	public static LanguageMessage SORT_ALPHABETICALLY_MATERIAL 		= new LanguageMessage(ChatColor.AQUA + "Sort Alphabetically By Material");
	/**
	 * SORT_ fields go under "Sort", e.g. "Sort.Alphabetically_Material_Lore", with every later
	 * word capitalised.
	 */
	public static LanguageMessage SORT_ALPHABETICALLY_MATERIAL_LORE = new LanguageMessage(ChatColor.GREEN + "Sorts tab by the material of the items");
	public static LanguageMessage SORT_ALPHABETICALLY_NAME 			= new LanguageMessage(ChatColor.AQUA + "Sort Alphabetically By Item Name");
	public static LanguageMessage SORT_ALPHABETICALLY_NAME_LORE 	= new LanguageMessage(ChatColor.GREEN + "Sorts tab by item names");
	public static LanguageMessage SORT_AMOUNT 						= new LanguageMessage(ChatColor.AQUA + "Sort By Item Amount");
	public static LanguageMessage SORT_AMOUNT_LORE 					= new LanguageMessage(ChatColor.GREEN + "Sorts tab by item amounts");
	
	/**
	 * The name, not the banner, sets the section, so this lands in "Add" as "Add.Inventory" and
	 * the REMOVE_ fields below in "Remove".
	 */
	public static LanguageMessage ADD_INVENTORY		 	= new LanguageMessage(ChatColor.AQUA + "Add Inventory");
	public static LanguageMessage ADD_INVENTORY_LORE 	= new LanguageMessage(ChatColor.GREEN + "Adds all items in your inventory");
	public static LanguageMessage ADD_HOTBAR		 	= new LanguageMessage(ChatColor.AQUA + "Add Hotbar");
	public static LanguageMessage ADD_HOTBAR_LORE 		= new LanguageMessage(ChatColor.GREEN + "Adds all items in your hotbar");
	public static LanguageMessage ADD_ALL		 		= new LanguageMessage(ChatColor.AQUA + "Add All");
	public static LanguageMessage ADD_ALL_LORE 			= new LanguageMessage(ChatColor.GREEN + "Adds all items in your whole inventory");
	
	/**
	 * Key "Remove.Hotbar". Its legacy key, "REMOVE.HOTBAR", would be moved like any other on load.
	 */
	public static LanguageMessage REMOVE_HOTBAR			= new LanguageMessage(ChatColor.AQUA + "Remove to Hotbar");
	public static LanguageMessage REMOVE_HOTBAR_LORE	= new LanguageMessage(ChatColor.GREEN + "Removes items to your Hotbar");
	public static LanguageMessage REMOVE_INVENTORY		= new LanguageMessage(ChatColor.AQUA + "Remove to Inventory");
	public static LanguageMessage REMOVE_INVENTORY_LORE	= new LanguageMessage(ChatColor.GREEN + "Removes items to your Inventory");
	public static LanguageMessage REMOVE_ALL			= new LanguageMessage(ChatColor.AQUA + "Remove All");
	public static LanguageMessage REMOVE_ALL_LORE		= new LanguageMessage(ChatColor.GREEN + "Removes items to your whole Inventory");
	
	/*--------------------------------------------
	 * 
	 * Exp Inventory
	 * 
	 ---------------------------------------------*/
	public static LanguageMessage EXP_EXP_LORE 			= new LanguageMessage(ChatColor.GREEN + "Click to withdraw/deposit");
	/**
	 * EXP_ fields resolve under "Exp", e.g. "Exp.Exp_Lore". They mirror the BALANCE_ texts but are
	 * stored separately.
	 */
	public static LanguageMessage EXP_WITHDRAW 			= new LanguageMessage(ChatColor.AQUA + "Click to withdraw exp");
	public static LanguageMessage EXP_WITHDRAW_LORE 	= new LanguageMessage(ChatColor.GREEN + "Enter the amount to withdraw");
	public static LanguageMessage EXP_WITHDRAW_ALL 		= new LanguageMessage(ChatColor.AQUA + "Click to withdraw all exp");
	public static LanguageMessage EXP_WITHDRAW_ALL_LORE	= new LanguageMessage(ChatColor.GREEN + "Withdraws all exp");
	public static LanguageMessage EXP_DEPOSIT 			= new LanguageMessage(ChatColor.AQUA + "Click to deposit exp");
	public static LanguageMessage EXP_DEPOSIT_LORE 		= new LanguageMessage(ChatColor.GREEN + "Enter the amount to deposit");
	public static LanguageMessage EXP_DEPOSIT_ALL 		= new LanguageMessage(ChatColor.AQUA + "Click to deposit all exp");
	public static LanguageMessage EXP_DEPOSIT_ALL_LORE 	= new LanguageMessage(ChatColor.GREEN + "Deposits all exp");
	public static LanguageMessage EXP_SEND_OTHER 		= new LanguageMessage(ChatColor.AQUA + "Send exp to another player");
	public static LanguageMessage EXP_SEND_OTHER_LORE 	= new LanguageMessage(ChatColor.GREEN + "Enter the player to send exp to, then the amount");
	
	/*--------------------------------------------
	 * 
	 * Command
	 * 
	 ---------------------------------------------*/
	public static LanguageMessage COMMAND_TITLE_FORMAT			= new LanguageMessage(ChatColor.GRAY + "[" + ChatColor.GREEN + "<base>" + ChatColor.AQUA + "<args>" + ChatColor.GRAY + "]");
	/**
	 * Stored as "&f/&7<base>&b<args>". <base> and <args> are left for substitution.
	 */
	public static LanguageMessage COMMAND_COMMANDS_FORMAT		= new LanguageMessage(ChatColor.WHITE + "/" + ChatColor.GRAY + "<base>" + ChatColor.AQUA + "<args>");
	/**
	 * <message> is the slot for other text. This key is "Command.Message_Format".
	 */
	public static LanguageMessage COMMAND_MESSAGE_FORMAT		= new LanguageMessage(ChatColor.GRAY + "[" + ChatColor.GREEN + "Bank" + ChatColor.GRAY + "] <message>");
	/**
	 * <base> and <args> sit next to each other with no space in the default.
	 */
	public static LanguageMessage COMMAND_UNKNOWN_FORMAT		= new LanguageMessage(ChatColor.RED + "Unknown command /<base><args>");
	public static LanguageMessage COMMAND_UNKNOWN_PLAYER		= new LanguageMessage(ChatColor.RED + "Unknown player <name>");
	public static LanguageMessage COMMAND_NO_PERMISSION			= new LanguageMessage(ChatColor.RED + "You do not have the permission to perform this command.");
	public static LanguageMessage COMMAND_ADMIN_REMOVED			= new LanguageMessage(ChatColor.GREEN + "<uuid> removed from database");
	public static LanguageMessage COMMAND_TIME					= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Time]-=-=-=-=-");
	public static LanguageMessage COMMAND_TOP					= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Top]-=-=-=-=-");
	// Headers of the older /bank command's usage lists.
	public static LanguageMessage COMMAND_ADD				= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Add]-=-=-=-=-");
	/**
	 * Key "Command.Base". These headers are plain aqua lines with no placeholders.
	 */
	public static LanguageMessage COMMAND_BASE				= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank]-=-=-=-=-");
	public static LanguageMessage COMMAND_EXP				= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Exp]-=-=-=-=-");
	public static LanguageMessage COMMAND_EXP_DEPOSIT		= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Exp Deposit]-=-=-=-=-");
	public static LanguageMessage COMMAND_EXP_WITHDRAW		= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Exp Withdraw]-=-=-=-=-");
	public static LanguageMessage COMMAND_GIVE				= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Give]-=-=-=-=-");
	public static LanguageMessage COMMAND_LOG				= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Log]-=-=-=-=-");
	public static LanguageMessage COMMAND_LOOKUP				= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Lookup]-=-=-=-=-");
	public static LanguageMessage COMMAND_MONEY				= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Money]-=-=-=-=-");
	public static LanguageMessage COMMAND_MONEY_DEPOSIT		= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Money Deposit]-=-=-=-=-");
	public static LanguageMessage COMMAND_MONEY_WITHDRAW		= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Money Withdraw]-=-=-=-=-");
	public static LanguageMessage COMMAND_PIN				= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Pin]-=-=-=-=-");
	public static LanguageMessage COMMAND_REMOVE				= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Remove]-=-=-=-=-");
	public static LanguageMessage COMMAND_SLOTS				= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Slots]-=-=-=-=-");
	public static LanguageMessage COMMAND_SLOTS_ADD			= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Slots Add]-=-=-=-=-");
	public static LanguageMessage COMMAND_SLOTS_REMOVE		= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Slots Remove]-=-=-=-=-");
	public static LanguageMessage COMMAND_SLOTS_RESET		= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Slots Reset]-=-=-=-=-");
	public static LanguageMessage COMMAND_SLOTS_SET			= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Slots Set]-=-=-=-=-");
	public static LanguageMessage COMMAND_UPDATE				= new LanguageMessage(ChatColor.AQUA + "-=-=-=-=-=[Bank Update]-=-=-=-=-");
	
	/*--------------------------------------------
	 * 
	 * Money
	 * 
	 ---------------------------------------------*/
	public static LanguageMessage MONEY_MILLION			= new LanguageMessage("Million");
	/**
	 * MONEY_ defaults have no color codes, so translateDefault leaves them unchanged. They are
	 * stored under "Money", e.g. "Money.Billion".
	 */
	public static LanguageMessage MONEY_BILLION			= new LanguageMessage("Billion");
	public static LanguageMessage MONEY_TRILLION		= new LanguageMessage("Trillion");
	public static LanguageMessage MONEY_QUADRILLION		= new LanguageMessage("Quadrillion");
	public static LanguageMessage MONEY_QUINTILLION		= new LanguageMessage("Quintillion");
	public static LanguageMessage MONEY_SEXTILLION		= new LanguageMessage("Sextillion");
	public static LanguageMessage MONEY_SEPTILLION		= new LanguageMessage("Septillion");
	public static LanguageMessage MONEY_OCTILLION		= new LanguageMessage("Octillion");
	public static LanguageMessage MONEY_NONILLION		= new LanguageMessage("Nonillion");
	public static LanguageMessage MONEY_DECILLION		= new LanguageMessage("Decillion");
	public static LanguageMessage MONEY_UNDECILLION		= new LanguageMessage("Undecillion");
	public static LanguageMessage MONEY_DUODECILLION	= new LanguageMessage("Duodecillion");
	public static LanguageMessage MONEY_TREDECILLION	= new LanguageMessage("Tredecillion");
	/**
	 * The long name maps straight to "Money.Quattuordecillion", and its legacy key is
	 * "MONEY.QUATTUORDECILLION".
	 */
	public static LanguageMessage MONEY_QUATTUORDECILLION	= new LanguageMessage("Quattuordecillion");
	public static LanguageMessage MONEY_QUINQUADECILLION	= new LanguageMessage("Quinquadecillion");
	public static LanguageMessage MONEY_SEDECILLION		= new LanguageMessage("Sedecillion");
	public static LanguageMessage MONEY_SEPTENDECILLION	= new LanguageMessage("Septendecillion");
	public static LanguageMessage MONEY_OCTODECILLION	= new LanguageMessage("Octodecillion");
	public static LanguageMessage MONEY_NOVENDECILLION	= new LanguageMessage("Novendecillion");
	public static LanguageMessage MONEY_VIGINTILLION 	= new LanguageMessage("Vigintillion");
	public static LanguageMessage MONEY_UNVIGINTILLION 	= new LanguageMessage("Unvigintillion");
	public static LanguageMessage MONEY_DUOVIGINTILLION = new LanguageMessage("Duovigintillion");
	public static LanguageMessage MONEY_TRESVIGINTILLION = new LanguageMessage("Tresvigintillion");
	public static LanguageMessage MONEY_QUATTUORVIGINTILLION = new LanguageMessage("Quattuorvigintillion");
	public static LanguageMessage MONEY_QUINQUAVIGINTILLION = new LanguageMessage("Quinquavigintillion");
	public static LanguageMessage MONEY_SESVIGINTILLION = new LanguageMessage("Sesvigintillion");
	public static LanguageMessage MONEY_SEPTEMVIGINTILLION = new LanguageMessage("Septemvigintillion");
	public static LanguageMessage MONEY_OCTOVIGINTILLION = new LanguageMessage("Octovigintillion");
	public static LanguageMessage MONEY_NOVEMVIGINTILLION = new LanguageMessage("Novemvigintillion");
	public static LanguageMessage MONEY_TRIGINTILLION	= new LanguageMessage("Trigintillion");
	public static LanguageMessage MONEY_UNTRIGINTILLION	= new LanguageMessage("Untrigintillion");
	public static LanguageMessage MONEY_DUOTRIGINTILLION= new LanguageMessage("Duotrigintillion");
	public static LanguageMessage MONEY_TRESTRIGINTILLION= new LanguageMessage("Trestrigintillion");
	public static LanguageMessage MONEY_QUATTUORTRIGINTILLION= new LanguageMessage("Quattuortrigintillion");
	public static LanguageMessage MONEY_QUINQUATRIGINTILLION= new LanguageMessage("Quinquatrigintillion");
	public static LanguageMessage MONEY_SESTRIGINTILLION= new LanguageMessage("Sestrigintillion");
	public static LanguageMessage MONEY_SEPTENTRIGINTILLION= new LanguageMessage("Septentrigintillion");
	public static LanguageMessage MONEY_OCTOTRIGINTILLION= new LanguageMessage("Octotrigintillion");
	public static LanguageMessage MONEY_NOVENTRIGINTILLION= new LanguageMessage("Noventrigintillion");
	/**
	 * Last of the MONEY_ words, stored under "Money.Quadragintillion".
	 */
	public static LanguageMessage MONEY_QUADRAGINTILLION= new LanguageMessage("Quadragintillion");
	
	/*--------------------------------------------
	 * 
	 * Inventory Titles
	 * 
	 ---------------------------------------------*/
	public static LanguageMessage TITLE_BANK 			= new LanguageMessage(ChatColor.AQUA + "Bank");
	/**
	 * TITLE_ fields resolve under "Title", e.g. "Title.Admin".
	 */
	public static LanguageMessage TITLE_ADMIN 			= new LanguageMessage(ChatColor.AQUA + "Bank - Admin");
	public static LanguageMessage TITLE_BLACKLIST		= new LanguageMessage(ChatColor.AQUA + "Bank - Blacklist");
	/**
	 * Several titles share the default "Bank" but keep separate keys, so each screen's title can
	 * be changed on its own.
	 */
	public static LanguageMessage TITLE_CHOOSE 			= new LanguageMessage(ChatColor.AQUA + "Bank");
	public static LanguageMessage TITLE_SORT 			= new LanguageMessage(ChatColor.AQUA + "Bank");
	public static LanguageMessage TITLE_BUY_SLOTS 		= new LanguageMessage(ChatColor.AQUA + "Bank");
	public static LanguageMessage TITLE_BUY_TABS 		= new LanguageMessage(ChatColor.AQUA + "Bank");
	public static LanguageMessage TITLE_ADD_ITEMS 		= new LanguageMessage(ChatColor.AQUA + "Bank");
	public static LanguageMessage TITLE_REMOVE_ITEMS 	= new LanguageMessage(ChatColor.AQUA + "Bank");
	public static LanguageMessage TITLE_BALANCE 		= new LanguageMessage(ChatColor.AQUA + "Bank");
	public static LanguageMessage TITLE_EXP 			= new LanguageMessage(ChatColor.AQUA + "Bank");
	public static LanguageMessage TITLE_PIN 			= new LanguageMessage(ChatColor.AQUA + "Bank");
	public static LanguageMessage TITLE_PIN_SET 		= new LanguageMessage(ChatColor.AQUA + "Bank");
	public static LanguageMessage TITLE_PIN_OPTIONS		= new LanguageMessage(ChatColor.AQUA + "Bank");
	public static LanguageMessage TITLE_TABITEMPICKER	= new LanguageMessage(ChatColor.AQUA + "Bank");
	public static LanguageMessage TITLE_LOANS			= new LanguageMessage(ChatColor.AQUA + "Bank");
	/**
	 * Red like the trashcan button texts, stored as "&cTrashcan" under "Title.Trashcan".
	 */
	public static LanguageMessage TITLE_TRASHCAN		= new LanguageMessage(ChatColor.RED + "Trashcan");
	
	/*--------------------------------------------
	 * 
	 * Sign
	 * 
	 ---------------------------------------------*/
	public static LanguageMessage SIGN_TEXT		= new LanguageMessage(ChatColor.DARK_GREEN + "[Bank]");
	
	/**
	 * A compile-time constant, so its value is inlined into translateDefault. The message fields
	 * above can therefore call that method during class initialisation, even though this field is
	 * declared last.
	 */
	public final static char COLOR_CHAR = '§';
	
}
