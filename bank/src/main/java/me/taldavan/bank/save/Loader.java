/*
 * Base for the stores that keep banks, loans, balances and the next interest times; each subclass
 * implements the abstract operations against its own database. The shared helpers find the
 * database by save type on first use, reopen a lost connection, close every prepared statement
 * field by reflection, join values into strings, read a JSON array from a URL and convert the
 * items and tabs columns to and from JSON. Both JSON columns key tabs by their number as a string,
 * and only tabs 1 through 9 are read back. An item that fails to convert is skipped, so the rest
 * of a bank still saves or loads.
 */
package me.taldavan.bank.save;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import me.taldavan.bank.BankCoreHandler;
import me.taldavan.bank.BankLog;
import me.taldavan.bank.players.info.BankItemsInfo;
import me.taldavan.bank.players.loan.Loan;
import me.taldavan.bank.players.loan.LoanSort;
import me.taldavan.core.database.Database;
import me.taldavan.core.database.DatabaseListener;
import me.taldavan.core.json.JSONArray;
import me.taldavan.core.json.JSONObject;
import me.taldavan.core.players.CorePlayers;
import me.taldavan.core.utils.ItemUtils;

import org.bukkit.inventory.ItemStack;

/**
 * Where banks are kept. A loader is a database listener: the database hands it the connection to
 * set up once opened. The JSON forms of the items and tabs columns are built here.
 */
public abstract class Loader implements DatabaseListener{
	
	/**
	 * Cached by getDatabase() and null until its first call.
	 */
	protected Database database;
	
	/**
	 * Put in front of each downloaded log line, e.g. "[2024-01-31 12:00:00] ".
	 */
	protected SimpleDateFormat sdf = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss] ");
	
	/**
	 * The database of this loader's save type, taken from BankCoreHandler on first use.
	 */
	public Database getDatabase(){
		if(database == null){
			// Any loader that is not a MySQLLoader uses the SQLite database.
			database = this instanceof MySQLLoader ? BankCoreHandler.getInstance().getMySQLDatabase() : BankCoreHandler.getInstance().getSQLiteDatabase();
		}
		return database;
	}
	
	/**
	 * Opens the connection again when it was lost; the database then sets this loader up again.
	 */
	public void ensureConnection(){
		Database db = getDatabase();
		// Nothing is done when no database is returned or the connection is still up.
		if(db != null && !isConnected()){
			db.openConnection();
		}
	}
	
	/**
	 * Closes every prepared statement field of this loader, static ones included.
	 */
	protected void closeStatements(){
		// Walks from the concrete class up to, but not including, Object, so statement fields
		// declared in subclasses and in this class are all found.
		for(Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()){
			for(Field field : c.getDeclaredFields()){
				// Only fields whose declared type is PreparedStatement or a subtype of it are
				// closed.
				if(!PreparedStatement.class.isAssignableFrom(field.getType())){
					continue;
				}
				// A failure on one field is swallowed, so the remaining statements still get
				// closed.
				try{
					// Lets private fields be read.
					field.setAccessible(true);
					// For a static field Field.get ignores the instance argument, which is how
					// static statements are reached too.
					PreparedStatement ps = (PreparedStatement) field.get(this);
					if(ps != null){
						ps.close();
					}
				}catch(Exception e){}
			}
		}
	}
	
	/**
	 * Joins the values between start and end. For example, ["a","b"] with "('", "')" and "', '"
	 * gives "('a', 'b')"; an empty array gives start + end.
	 */
	protected String implode(Object[] array, String start, String end, String delimiter){
		StringBuilder builder = new StringBuilder(start);
		for(int i = 0; i < array.length; i++){
			// The delimiter goes only before the second and later values, so none leads or trails.
			if(i > 0){
				builder.append(delimiter);
			}
			// StringBuilder.append(Object) writes a null value as "null".
			builder.append(array[i]);
		}
		return builder.append(end).toString();
	}
	
	protected JSONArray readJsonArrayFromUrl(String url) throws IOException{
		// try-with-resources closes the reader, and with it the URL stream, even when reading or
		// parsing throws.
		try(BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))){
			StringBuilder builder = new StringBuilder();
			String line;
			// readLine drops the line breaks, so the lines are joined with nothing between them.
			while((line = reader.readLine()) != null){
				builder.append(line);
			}
			return new JSONArray(builder.toString());
		}
	}
	
	/**
	 * {"1":[item, ...], "2":[...]} with one key per tab that holds items; null when every tab is
	 * empty, so an empty bank keeps a NULL items column.
	 */
	protected String convertItemsToJSON(Map<Integer, List<ItemStack>> items){
		JSONObject jo = new JSONObject();
		for(Entry<Integer, List<ItemStack>> e : items.entrySet()){
			// Empty tabs get no key: with tab 2 empty and tab 1 holding items, the result has only
			// a "1" key.
			if(e.getValue().isEmpty()){
				continue;
			}
			JSONArray ja = new JSONArray();
			for(ItemStack is : new ArrayList<ItemStack>(e.getValue())){
				try{
					// An item that fails to convert is left out with its stack trace printed, and
					// the rest of the tab is still written.
					ja.put(ItemUtils.getInstance().convertItemStackToJSON(is));
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			jo.put(e.getKey() + "", ja);
		}
		return jo.length() == 0 ? null : jo.toString();
	}
	
	protected Map<Integer, List<ItemStack>> convertJSONToItems(CorePlayers holder, String json){
		Map<Integer, List<ItemStack>> items = new HashMap<Integer, List<ItemStack>>();
		// A null or empty column gives a map with no tabs, whereas stored JSON gives all nine tab
		// keys.
		if(json == null || json.isEmpty()){
			return items;
		}
		JSONObject jo = new JSONObject(json);
		// Keys outside 1 to 9 are ignored, and every one of the nine tabs gets a list, empty when
		// its key is absent.
		for(int tab = 1; tab <= 9; tab++){
			List<ItemStack> list = new ArrayList<ItemStack>();
			if(jo.has(tab + "")){
				JSONArray ja = jo.getJSONArray(tab + "");
				for(int i = 0; i < ja.length(); i++){
					try{
						list.add(ItemUtils.getInstance().convertJSONToItemStack(new JSONObject(ja.getJSONObject(i).toString())));
					}catch(Exception e){
						// A bad item is logged with the holder's uuid and skipped, so the other
						// items of the tab still load.
						BankLog.error("Unable to load an item in tab " + tab + " for " + holder.getUUIDString());
					}
				}
			}
			items.put(tab, list);
		}
		return items;
	}
	
	/**
	 * {"bought":N} plus one key per tab that has a chosen item, e.g. {"bought":0} when nothing
	 * was changed.
	 */
	protected String convertTabsToJSON(BankItemsInfo bii){
		JSONObject jo = new JSONObject();
		// Always written, even when no tab has a chosen item.
		jo.put("bought", bii.getBoughtTabs());
		for(Entry<Integer, ItemStack> e : bii.getBankTabs().entrySet()){
			// Tabs with no chosen item are left out of the JSON.
			if(e.getValue() == null){
				continue;
			}
			try{
				jo.put(e.getKey() + "", ItemUtils.getInstance().convertItemStackToJSON(e.getValue()));
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return jo.toString();
	}
	
	/**
	 * Sets the bought tabs on bii and returns the chosen tab items.
	 */
	protected Map<Integer, ItemStack> convertJSONToTabs(BankItemsInfo bii, String json){
		Map<Integer, ItemStack> tabs = new HashMap<Integer, ItemStack>();
		// A null or empty column leaves bii's bought count as it was and returns no tab items.
		if(json == null || json.isEmpty()){
			return tabs;
		}
		JSONObject jo = new JSONObject(json);
		// Without a "bought" key, bii's bought count is left unchanged.
		if(jo.has("bought")){
			bii.setBankBoughtTabs(jo.getInt("bought"));
		}
		// Only tabs 1 through 9 are looked up; other keys are ignored.
		for(int tab = 1; tab <= 9; tab++){
			if(jo.has(tab + "")){
				try{
					tabs.put(tab, ItemUtils.getInstance().convertJSONToItemStack(new JSONObject(jo.getJSONObject(tab + "").toString())));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return tabs;
	}
	
	/**
	 * ensureConnection reopens the database when this returns false.
	 */
	public abstract boolean isConnected();
	
	public abstract int getTotal();
	
	public abstract boolean isLocked(String uuid);
	
	public abstract void setLocked(String uuid, boolean locked);
	
	public abstract void delete(String uuid);
	
	public abstract void load(CorePlayers holder);
	
	public abstract void forceLoad(CorePlayers holder);
	
	public abstract void save(CorePlayers holder, boolean unlock);
	
	public abstract String getUUID(String username);
	
	public abstract String getUsername(String uuid);
	
	public abstract void setUsername(String uuid, String username);
	
	public abstract boolean exists(String uuid);
	
	public abstract void log(CorePlayers holder, String message);
	
	public abstract void downloadLogs(CorePlayers holder, boolean timestamp);
	
	public abstract void convert(SaveType save);
	
	public abstract void fixUsernames();
	
	public abstract int expire(long time);
	
	public abstract int cleanup();
	
	public abstract Loan takeOutLoan(String uuid, String username, double amount, double interest, double payback, long deadline);
	
	public abstract List<Loan> getLoansList(LoanSort sort, int offset);
	
	public abstract void removeLoan(int id);
	
	public abstract void clearLoans(String uuid);
	
	public abstract void resetDeadlines();
	
	public abstract double getOfflineMoney(String uuid);
	
	public abstract double getOfflineExp(String uuid);
	
	public abstract void setOfflineMoney(String uuid, double money);
	
	public abstract void setOfflineExp(String uuid, double exp);
	
	public abstract int getSlots(String uuid);
	
	public abstract double getExp(String uuid);
	
	public abstract void setExp(String uuid, double exp);
	
	public abstract double getMoney(String uuid);
	
	public abstract void setMoney(String uuid, double money);
	
	public abstract Map<String, Double> getExp(int start, int number);
	
	public abstract Map<String, Double> getMoney(int start, int number);
	
	public abstract Map<String, Double> getMoney(int start, int number, List<String> exclude);
	
	public abstract void giveOfflineMoneyInterest(double rate, double min, double max);
	
	public abstract void giveOfflineExpInterest(double rate, double min, double max);
	
	/**
	 * LoanManager calls this only on a run it finds due, after storing the next run time.
	 */
	public abstract void giveOfflineLoanInterest();
	
	public abstract long getMoneyInterestLast();
	
	public abstract long getExpInterestLast();
	
	public abstract long getLoansInterestLast();
	
	public abstract long getMoneyInterestNext();
	
	public abstract long getExpInterestNext();
	
	/**
	 * LoanManager reads this as epoch milliseconds and treats a value at or before now as no
	 * scheduled run.
	 */
	public abstract long getLoansInterestNext();
	
	public abstract void updateMoneyLastNext(long next);
	
	public abstract void updateExpLastNext(long next);
	
	/**
	 * Given the epoch milliseconds of the next loan interest run by LoanManager.
	 */
	public abstract void updateLoansLastNext(long next);
	
}
