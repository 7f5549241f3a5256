/*
 * Manages MySQL-backed bank storage as a single shared instance built on SQLBaseLoader. setup runs
 * first: it creates the uuids table, calls the shared setup, and optionally switches to utf8mb4.
 * It then moves the old integer bought_slots values into a JSON column and prepares the two static
 * statements used for interest timestamps. The offline-interest methods run bulk UPDATEs on the
 * inherited connection. The interest getters and updaters read and write one bank_interests row
 * per name (money_interest, exp_interest, loans_interest), so they depend on setup having run.
 */
package me.taldavan.bank.save;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.taldavan.bank.BankCoreHandler;
import me.taldavan.bank.BankLog;
import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.core.json.JSONObject;
import me.taldavan.core.players.CorePlayers;

public class MySQLLoader extends SQLBaseLoader{
	
	/**
	 * Eager singleton; the private constructor leaves getInstance as the only way to reach it.
	 */
	private static MySQLLoader loader = new MySQLLoader();
	
	public static MySQLLoader getInstance(){
		return loader;
	}
	
	private MySQLLoader(){
	}
	
	@Override
	public boolean isConnected(){
		return database.isConnected();
	}
	
	/**
	 * Most steps that can fail are wrapped on their own, so a failure in one optional step still lets
	 * the later setup run. The bought_slots migration shares one try with the bank_interests setup,
	 * so a failure in the migration skips preparing insert_interests and get_interests.
	 */
	public void setup(Connection con){
		
		try {
			con.prepareStatement("CREATE TABLE IF NOT EXISTS `uuids` (`username` VARCHAR(32) NOT NULL, `uuid` VARCHAR(36) NOT NULL, PRIMARY KEY ( `username` ));").execute();
			// Adds the primary key to a uuids table that lacks one; any exception from either
			// statement is ignored, so an existing key does not stop setup.
			con.prepareStatement("ALTER IGNORE TABLE `uuids` ADD PRIMARY KEY(`username`);").execute();
		} catch (Exception e) {
		}
		super.setup(con);
		try{
			try{
				if(BankPluginConfiguration.UTF8MB4_FORCED.get()){
					con.prepareStatement("SET NAMES 'utf8mb4';").execute();
					con.prepareStatement("SET CHARACTER SET utf8mb4;").execute();
					con.prepareStatement("ALTER DATABASE " + BankCoreHandler.getInstance().getMySQLDatabase().getInfo().getDatabase() + " CHARACTER SET = utf8mb4 COLLATE = utf8mb4_unicode_ci;").execute();
				}
			}catch(Exception e){
				// Any failing charset statement turns the setting off, which also skips the
				// bankplayers conversion below.
				BankPluginConfiguration.UTF8MB4_FORCED.set(false);
			}
			if(BankPluginConfiguration.UTF8MB4_FORCED.get()){
				try{
					con.prepareStatement("ALTER TABLE `bankplayers` Engine=InnoDB checksum=1 comment='' delay_key_write=1 row_format=dynamic charset=utf8mb4 collate=utf8mb4_unicode_ci").execute();
				}catch(Exception e){}
			}
			// Migrate the old integer bought_slots column into the JSON bought_slots_map column
			if(!columnExists(con, "bankplayers", "bought_slots_map")){
				BankLog.print("Converting database for new bought slots, please wait");
				// The new column is nullable, so rows read NULL until the loop below fills them.
				con.prepareStatement("ALTER TABLE `bankplayers` ADD `bought_slots_map` TEXT NULL AFTER `bought_slots`;").execute();
				// All rows are read into a map before any UPDATE runs; a uuid seen twice keeps its
				// last value.
				ResultSet r = con.prepareStatement("SELECT `uuid`, `bought_slots` FROM `bankplayers`;").executeQuery();
				Map<String, Integer> updates = new HashMap<String, Integer>();
				while(r.next()){
					updates.put(r.getString("uuid"), r.getInt("bought_slots"));
				}
				int size = updates.size();
				BankLog.print("Found " + size + " to convert");
				PreparedStatement ps = con.prepareStatement("UPDATE `bankplayers` SET `bought_slots_map` = ? WHERE `uuid` = ?;");
				int count = 0;
				for(Map.Entry<String, Integer> entry : updates.entrySet()){
					try{
						JSONObject object = new JSONObject();
						// All previously bought slots are filed under key "1", e.g. bought_slots 3
						// becomes {"1":3}.
						object.put("1", entry.getValue());
						ps.setString(1, object.toString());
						ps.setString(2, entry.getKey());
						ps.execute();
						count++;
						BankLog.print("Converting " + count + "/" + size);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// The old column is dropped once the loop ends, whatever each row's outcome.
				con.prepareStatement("ALTER TABLE `bankplayers` DROP COLUMN `bought_slots`;").execute();
				BankLog.print("Finished converting database for new bought slots");
				r.close();
			}
			if(!tableExists(con, "bank_interests")){
				try {
					// DATETIME(3) keeps milliseconds; if the server rejects it, plain DATETIME is
					// used, and stored times then lose sub-second precision.
					con.prepareStatement("CREATE TABLE IF NOT EXISTS `bank_interests` (`name` VARCHAR(20) NOT NULL, `last_update` DATETIME(3), `next_update` DATETIME(3), PRIMARY KEY(`name`));").execute();
				}catch(Exception e) {
					con.prepareStatement("CREATE TABLE IF NOT EXISTS `bank_interests` (`name` VARCHAR(20) NOT NULL, `last_update` DATETIME, `next_update` DATETIME, PRIMARY KEY(`name`));").execute();
				}
			}
			// Upsert keyed on name: parameters 1 to 3 fill the insert, and 4 and 5 repeat the same
			// last and next times for the update.
			insert_interests = con.prepareStatement("INSERT INTO `bank_interests` (`name`, `last_update`, `next_update`) VALUES (?,?,?) ON DUPLICATE KEY UPDATE `last_update` = ?, `next_update` = ?;");
			get_interests = con.prepareStatement("SELECT * FROM `bank_interests` WHERE `name` = ?;");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void load(CorePlayers p, boolean safe){
		super.load(p, safe);
	}
	
	@Override
	public boolean columnExists(Connection con, String table, String name){
		boolean exists = false;
		try{
			// LIKE matches the name as a pattern, and a single returned row means the column
			// exists. Closing the statement also closes r. Any error yields false.
			ResultSet r = con.prepareStatement("SHOW COLUMNS FROM `" + table + "` LIKE '" + name + "';").executeQuery();
			if(r.first()){
				exists = true;
			}
			r.getStatement().close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return exists;
	}
	
	@Override
	public void giveOfflineMoneyInterest(double rate, double min, double max){
		try(Statement statement = con.createStatement()){
			// Example: rate 0.05, money 1000 and offline_money 0 give 50, but only for unlocked
			// rows whose money is strictly above min.
			statement.execute("UPDATE `bankplayers` SET `offline_money` = `offline_money` + (`money` * " + rate + ") WHERE `locked` = 0 AND `money` > " + min + ";");
			// The cap runs on every row, locked or not. With max 40 the 50 above becomes 40.
			statement.execute("UPDATE `bankplayers` SET `offline_money` = " + max + " WHERE `offline_money` > " + max + ";");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void giveOfflineExpInterest(double rate, double min, double max){
		try(Statement statement = con.createStatement()){
			// Same rule as money: rate times exp added only where unlocked and exp is above min,
			// then capped at max.
			statement.execute("UPDATE `bankplayers` SET `offline_exp` = `offline_exp` + (`exp` * " + rate + ") WHERE `locked` = 0 AND `exp` > " + min + ";");
			statement.execute("UPDATE `bankplayers` SET `offline_exp` = " + max + " WHERE `offline_exp` > " + max + ";");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void giveOfflineLoanInterest(){
		try(Statement statement = con.createStatement()){
			// Compounds each loan of an unlocked player, e.g. amount 100 with interest 0.1 becomes
			// 110; no cap applies.
			statement.execute("UPDATE `bank_loans` INNER JOIN `bankplayers` ON `bank_loans`.`uuid` = `bankplayers`.`uuid` SET `bank_loans`.`amount` = `bank_loans`.`amount` + (`bank_loans`.`amount` * `bank_loans`.`interest`) WHERE `bankplayers`.`locked` = 0;");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Static and shared; null until setup prepares them, so the interest getters and updaters need
	 * setup first.
	 */
	protected static PreparedStatement insert_interests, get_interests;
	
	@Override
	public long getMoneyInterestLast(){
		return getInterestLast("money_interest");
	}
	
	@Override
	public long getExpInterestLast(){
		return getInterestLast("exp_interest");
	}
	
	@Override
	public long getLoansInterestLast(){
		return getInterestLast("loans_interest");
	}
	
	@Override
	public long getMoneyInterestNext(){
		return getInterestNext("money_interest");
	}
	
	@Override
	public long getExpInterestNext(){
		return getInterestNext("exp_interest");
	}
	
	@Override
	public long getLoansInterestNext(){
		return getInterestNext("loans_interest");
	}
	
	protected long getInterestNext(String interestName){
		return getInterest(interestName, "next_update");
	}
	
	protected long getInterestLast(String interestName){
		return getInterest(interestName, "last_update");
	}
	
	/**
	 * Synchronized because the shared get_interests statement carries parameters between calls. A
	 * missing row or any exception returns 0.
	 */
	protected synchronized long getInterest(String interestName, String column){
		long time = 0;
		try{
			ensureConnection();
			get_interests.setString(1, interestName);
			ResultSet rs = get_interests.executeQuery();
			if(rs.first()){
				time = rs.getTimestamp(column).getTime();
			}
			rs.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return time;
	}
	
	@Override
	public void updateMoneyLastNext(long next){
		updateInterestsLastNext("money_interest", next);
	}
	
	@Override
	public void updateExpLastNext(long next){
		updateInterestsLastNext("exp_interest", next);
	}
	
	@Override
	public void updateLoansLastNext(long next){
		updateInterestsLastNext("loans_interest", next);
	}
	
	/**
	 * last_update is set to the current time and next_update to the given epoch milliseconds. The
	 * same pair is bound for insert and update so both paths store identical values.
	 */
	protected void updateInterestsLastNext(String interestName, long next){
		try{
			ensureConnection();
			Timestamp ts1 = new Timestamp(new Date().getTime());
			Timestamp ts2 = new Timestamp(next);
			insert_interests.setString(1, interestName);
			insert_interests.setTimestamp(2, ts1);
			insert_interests.setTimestamp(3, ts2);
			insert_interests.setTimestamp(4, ts1);
			insert_interests.setTimestamp(5, ts2);
			insert_interests.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void close(Connection con){
		// The base connection close runs first, then this loader's prepared statements are closed.
		super.close(con);
		this.closeStatements();
	}
	
}
