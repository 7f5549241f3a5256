/*
 * Stores and restores bank data in a SQL database. setup creates or migrates the bankplayers,
 * bank_logs and bank_loans tables and prepares statements on the shared con, which every other
 * method reuses, so setup must run first. load reads one player's row into the holder's info
 * objects, or inserts a default row, adds any pending offline money and exp, reads the player's
 * loans, and marks the row locked. save writes the info back by insert or update, updates or
 * deletes loans, and can clear the lock. The locked column and BankInfo's locked and loading flags
 * control the pair, while the rest of the class serves username lookups, logs, loans, leaderboards
 * and bulk conversion.
 */
package me.taldavan.bank.save;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import me.taldavan.bank.BankLog;
import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.players.PlayerManager;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.BankItemsInfo;
import me.taldavan.bank.players.info.ExpInfo;
import me.taldavan.bank.players.info.LoansInfo;
import me.taldavan.bank.players.info.MoneyInfo;
import me.taldavan.bank.players.info.PinInfo;
import me.taldavan.bank.players.interest.ExpInterestManager;
import me.taldavan.bank.players.interest.MoneyInterestManager;
import me.taldavan.bank.players.loan.Loan;
import me.taldavan.bank.players.loan.LoanSort;
import me.taldavan.core.json.JSONArray;
import me.taldavan.core.json.JSONObject;
import me.taldavan.core.players.CorePlayerManager;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Subclasses supply columnExists for their database and may override tableExists and
 * getAutoIncrement; everything else is shared.
 */
public abstract class SQLBaseLoader extends Loader{
	/**
	 * Prepared once in setup on con and reused by each call with fresh parameter bindings; they
	 * stay null until setup has reached them.
	 */
	protected PreparedStatement		setplayers, getplayers, removeplayers, updateplayers, get, islocked, setlocked, total;
	protected PreparedStatement		list_uuid, list_name, delete_uuid, delete_name, savename;
	protected PreparedStatement		setofflinemoney, setofflineexp, getofflinemoney, getofflineexp, setlastonline, expire;
	protected PreparedStatement		add_log, get_logs, get_player_logs;
	protected PreparedStatement		add_loan, get_loan_by_time, get_player_loans, update_loan, remove_loan, remove_loans, clear_loan;
	/**
	 * Connection given to setup; the table checks, cleanup, leaderboard queries and resetDeadlines
	 * also prepare statements directly on it.
	 */
	protected Connection			con;
	
	public void setup(Connection con){
		try{
			this.con = con;
			// Creates the table with the full current column set; on an existing table this does
			// nothing, so the checks below add the columns older tables lack.
			con.createStatement()
					.execute("CREATE TABLE IF NOT EXISTS `bankplayers` (`uuid` VARCHAR(36) NOT NULL, `bought_slots_map` TEXT NULL, `command_slots` INT NOT NULL DEFAULT '0', `permission_slots` INT NOT NULL DEFAULT '0', `items` MEDIUMTEXT, `money` DOUBLE NOT NULL DEFAULT '0.0', `offline_money` DOUBLE NOT NULL DEFAULT '0.0', `pin` VARCHAR(4) NULL, `exp` DOUBLE NOT NULL DEFAULT '0.0', `offline_exp` DOUBLE NOT NULL DEFAULT '0.0', `tabs` TEXT, `last_online` TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP, `locked` BOOLEAN NOT NULL DEFAULT FALSE, PRIMARY KEY (`uuid`));");
			// Each added column goes after an earlier one, so the order of these checks matters:
			// last_online is placed after offline_exp, which must already exist, and locked after
			// last_online.
			if(!columnExists(con, "bankplayers", "offline_money")){
				appendColumn(con, "bankplayers", "`offline_money` DOUBLE NOT NULL DEFAULT '0.0'", "money");
			}
			if(!columnExists(con, "bankplayers", "offline_exp")){
				appendColumn(con, "bankplayers", "`offline_exp` DOUBLE NOT NULL DEFAULT '0.0'", "exp");
			}
			
			if(!columnExists(con, "bankplayers", "last_online")){
				appendColumn(con, "bankplayers", "`last_online` TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP", "offline_exp");
			}
			
			if(!columnExists(con, "bankplayers", "locked")){
				appendColumn(con, "bankplayers", "`locked` BOOLEAN NOT NULL DEFAULT FALSE", "last_online");
			}
			
			// Parameter order is uuid, bought_slots_map, command_slots, permission_slots, items,
			// money, pin, exp, tabs; load and save bind by these indexes. Unlisted columns such as
			// offline_money, last_online and locked take their defaults.
			setplayers = con.prepareStatement(
					"INSERT INTO `bankplayers` (`uuid`, `bought_slots_map`, `command_slots`, `permission_slots`, `items`, `money`, `pin`, `exp`, `tabs`) VALUES (?,?,?,?,?,?,?,?,?);");
			// The eight data columns come in the same order as in setplayers without uuid, and
			// uuid is the ninth parameter.
			updateplayers = con.prepareStatement(
					"UPDATE `bankplayers` set `bought_slots_map` = ?, `command_slots` = ?, `permission_slots` = ?, `items` = ?, `money` = ?, `pin` = ?, `exp` = ?, `tabs` = ? WHERE `uuid` = ?;");
			removeplayers = con.prepareStatement("DELETE FROM `bankplayers` WHERE `uuid` = ?;");
			getplayers = con.prepareStatement("SELECT * FROM `bankplayers` WHERE `uuid` = ?;");
			
			islocked = con.prepareStatement("SELECT `locked` FROM `bankplayers` WHERE `uuid` = ?;");
			setlocked = con.prepareStatement("UPDATE `bankplayers` set `locked` = ? WHERE `uuid` = ?;");
			
			// Reads one uuid at a time by row offset; convert and fixUsernames bind the loop index
			// here and loop up to getTotal.
			get = con.prepareStatement("SELECT `uuid` FROM `bankplayers` LIMIT 1 OFFSET ?;");
			total = con.prepareStatement("SELECT COUNT(*) AS `total` FROM `bankplayers`;");
			
			setofflinemoney = con.prepareStatement("UPDATE `bankplayers` SET `offline_money` = ? WHERE `uuid` = ?;");
			setofflineexp = con.prepareStatement("UPDATE `bankplayers` SET `offline_exp` = ? WHERE `uuid` = ?;");
			
			getofflinemoney = con.prepareStatement("SELECT `offline_money` FROM `bankplayers` WHERE `uuid` = ?;");
			getofflineexp = con.prepareStatement("SELECT `offline_exp` FROM `bankplayers` WHERE `uuid` = ?;");
			
			setlastonline = con.prepareStatement("UPDATE `bankplayers` SET `last_online` = ? WHERE `uuid` = ?;");
			
			expire = con.prepareStatement("DELETE FROM `bankplayers` WHERE `last_online` < ?;");
			
			// Lookups in the uuids table in both directions; setUsername replaces the rows for a
			// pair before inserting it.
			list_uuid = con.prepareStatement("SELECT * FROM `uuids` WHERE `username` = ?;");
			list_name = con.prepareStatement("SELECT * FROM `uuids` WHERE `uuid` = ?;");
			delete_uuid = con.prepareStatement("DELETE FROM `uuids` WHERE `uuid` = ?;");
			delete_name = con.prepareStatement("DELETE FROM `uuids` WHERE `username` = ?;");
			savename = con.prepareStatement("INSERT INTO `uuids`(`username`, `uuid`) VALUES (?,?);");
			
			con.createStatement()
					.execute(
							"CREATE TABLE IF NOT EXISTS `bank_logs` (`uuid` VARCHAR(36) NOT NULL, `message` TEXT, `time` TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP);");
			
			// time is left out so the column default records when the message was added.
			add_log = con.prepareStatement("INSERT INTO `bank_logs`(`uuid`, `message`) VALUES (?,?);");
			get_logs = con.prepareStatement("SELECT * FROM `bank_logs`;");
			get_player_logs = con.prepareStatement("SELECT * FROM `bank_logs` WHERE `uuid` = ?;");
			// A new bank_loans table first tries DATETIME(6) for fractional seconds and, if the
			// database rejects that type, is created again with plain DATETIME. Precision matters
			// because takeOutLoan finds a new row by its exact time.
			if(!tableExists(con, "bank_loans")){
				try{
					con.createStatement()
							.execute("CREATE TABLE IF NOT EXISTS `bank_loans` (`id` INTEGER PRIMARY KEY " + getAutoIncrement()
									+ ", `uuid` VARCHAR(36), `amount` DOUBLE NOT NULL, `interest` DOUBLE NOT NULL, `original` DOUBLE NOT NULL, `time` DATETIME(6),`deadline` DATETIME(6), `payback` DOUBLE DEFAULT 0.0, `payback_failed` INTEGER DEFAULT 0);");
					
				}catch(Exception e){
					con.createStatement()
							.execute("CREATE TABLE IF NOT EXISTS `bank_loans` (`id` INTEGER PRIMARY KEY " + getAutoIncrement()
									+ ", `uuid` VARCHAR(36), `amount` DOUBLE NOT NULL, `interest` DOUBLE NOT NULL, `original` DOUBLE NOT NULL, `time` DATETIME, `deadline` DATETIME, `payback` DOUBLE DEFAULT 0.0, `payback_failed` INTEGER DEFAULT 0);");
				}
			}
			// payback and payback_failed are added together, so a table lacking payback gets both.
			if(!columnExists(con, "bank_loans", "payback")){
				con.createStatement().execute("ALTER TABLE `bank_loans` ADD `payback` DOUBLE DEFAULT 0.0;");
				con.createStatement().execute("ALTER TABLE `bank_loans` ADD `payback_failed` INTEGER DEFAULT 0;");
				
			}
			// Rows that predate the deadline column get a fixed non-null value, because load and
			// getLoansList call getTime() on the deadline timestamp.
			if(!columnExists(con, "bank_loans", "deadline")){
				con.createStatement().execute("ALTER TABLE `bank_loans` ADD `deadline` TIMESTAMP AFTER `time`;");
				PreparedStatement statement = con.prepareStatement("UPDATE `bank_loans` SET `deadline` = ? WHERE `deadline` IS NULL;");
				statement.setTimestamp(1, new Timestamp(1));
				statement.execute();
				statement.close();
			}
			get_player_loans = con.prepareStatement("SELECT * FROM `bank_loans` WHERE `uuid` = ?;");
			add_loan = con.prepareStatement(
					"INSERT INTO `bank_loans` (`uuid`, `amount`, `interest`, `original`, `time`, `deadline`, `payback`) VALUES (?,?,?,?,?,?,?);");
			// original and payback_failed are not written by this statement, and deadline is
			// changed only by resetDeadlines and the migration above.
			update_loan = con.prepareStatement("UPDATE `bank_loans` SET `amount` = ?, `interest` = ?, `time` = ?, `payback` = ? WHERE `id` = ?;");
			get_loan_by_time = con.prepareStatement("SELECT * FROM `bank_loans` WHERE `uuid` = ? AND `time` = ?;");
			remove_loan = con.prepareStatement("DELETE FROM `bank_loans` WHERE `id` = ?;");
			remove_loans = con.prepareStatement("DELETE FROM `bank_loans` WHERE `uuid` = ?;");
			clear_loan = con.prepareStatement("DELETE FROM `bank_loans` WHERE `uuid` = ?;");
			
			// Prepares the static API statements last, on the same connection.
			enableAPI();
		}catch(Exception e){
			// Any failure stops setup at that point and is only printed, leaving the statement
			// fields after it null.
			e.printStackTrace();
		}
	}
	
	public abstract boolean columnExists(Connection c, String table, String name);
	
	/**
	 * Any error, like an empty result, reports the table as absent, which makes setup attempt the
	 * create.
	 */
	public boolean tableExists(Connection c, String table){
		boolean exists = false;
		try{
			ResultSet r = c.createStatement().executeQuery("SHOW TABLES LIKE '" + table + "';");
			if(r.next()){
				exists = true;
			}
			r.close();
		}catch(Exception e){}
		return exists;
	}
	
	/**
	 * Failures are printed and setup carries on with its next check.
	 */
	public void appendColumn(Connection c, String table, String definition, String after){
		try{
			c.prepareStatement("ALTER TABLE `" + table + "` ADD " + definition + " AFTER `" + after + "`;").execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Keyword appended to the bank_loans id column definition; a subclass returns its own
	 * database's keyword.
	 */
	protected String getAutoIncrement(){
		return "AUTO_INCREMENT";
	}
	
	@Override
	public int getTotal(){
		// Stays 0 when the query fails or returns no row.
		int count = 0;
		try{
			ensureConnection();
			ResultSet r = total.executeQuery();
			if(r.next()){
				count = r.getInt("total");
			}
			r.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * No row or any error counts as unlocked, so a uuid with no saved bank passes the lock check
	 * in load.
	 */
	public boolean checkLocked(String uuid){
		boolean locked = false;
		try{
			ensureConnection();
			islocked.setString(1, uuid);
			ResultSet r = islocked.executeQuery();
			if(r.next()){
				locked = r.getBoolean("locked");
			}
			r.close();
		}catch(Exception e){}
		return locked;
	}
	
	@Override
	public boolean isLocked(String uuid){
		return checkLocked(uuid);
	}
	
	@Override
	public void setLocked(String uuid, boolean locked){
		// Updates nothing when the uuid has no row.
		try{
			ensureConnection();
			setlocked.setBoolean(1, locked);
			setlocked.setString(2, uuid);
			setlocked.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void delete(String uuid){
		ensureConnection();
		BankLog.info("Deleting user " + uuid);
		try{
			
			removeplayers.setString(1, uuid);
			removeplayers.execute();
			
			remove_loans.setString(1, uuid);
			remove_loans.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void forceLoad(CorePlayers holder){
		load(holder, false);
	}
	
	/**
	 * With lock true, a row already marked locked is not read: BankInfo is flagged locked, which
	 * makes save refuse this holder, and the method returns. Otherwise the row is read or a
	 * default row inserted, loans are added, and on success the row is locked and the loading flag
	 * cleared.
	 */
	public void load(CorePlayers holder, boolean lock){
		ensureConnection();
		if(BankPluginConfiguration.LOGS_ENABLED.get() && BankPluginConfiguration.LOGS_LOAD.get()){
			log(holder, "Attempting to load");
		}
		BankInfo bi = holder.getInfo(BankInfo.class);
		if(lock && checkLocked(holder.getUUIDString())){
			bi.setLocked(true);
			BankLog.info("Unable to load " + holder.getUUIDString() + " with " + getClass().getSimpleName() + ", locked");
			if(BankPluginConfiguration.LOGS_ENABLED.get() && BankPluginConfiguration.LOGS_LOAD.get()){
				log(holder, "Unable to load, locked");
			}
			return;
		}
		if(BankPluginConfiguration.LOGS_ENABLED.get() && BankPluginConfiguration.LOGS_LOAD.get()){
			log(holder, "Loading");
		}
		// Start time for the elapsed milliseconds logged at the end.
		long current = System.currentTimeMillis();
		BankLog.info("Loading Bank for " + holder.getUUIDString() + " with " + getClass().getSimpleName());
		bi.setLocked(false);
		try{
			getplayers.setString(1, holder.getUUIDString());
			ResultSet r = getplayers.executeQuery();
			
			BankItemsInfo bii = holder.getInfo(BankItemsInfo.class);
			ExpInfo exi = holder.getInfo(ExpInfo.class);
			PinInfo pii = holder.getInfo(PinInfo.class);
			MoneyInfo mi = holder.getInfo(MoneyInfo.class);
			LoansInfo li = holder.getInfo(LoansInfo.class);
			
			// Stamped before the row is checked; for a new player this updates nothing and the
			// inserted row takes last_online from the column default.
			setLastOnline(holder.getUUIDString());
			
			if(r.next()){
				
				bii.setBankCommandSlots(r.getInt("command_slots"));
				// An online player's permission slots come from his permissions (BankInfo.update),
				// which may already have run; the stored value stands in only for offline banks.
				if(holder.getPlayer() == null){
					bii.setBankPermissionSlots(r.getInt("permission_slots"));
				}
				
				mi.setMoney(r.getDouble("money"));
				
				pii.setPin(r.getString("pin"));
				
				exi.setExp(r.getDouble("exp"));
				
				// Tabs and items are merged into the maps BankItemsInfo already holds rather than
				// replacing them.
				bii.getBankTabs().putAll(convertJSONToTabs(bii, r.getString("tabs")));
				
				bii.getItems().putAll(convertJSONToItems(holder, r.getString("items")));
				
				String json = r.getString("bought_slots_map");
				// The default row inserted below stores the number 0 in this text column, so "0"
				// as well as null means no bought slots.
				if(json != null && !json.equals("0")){
					bii.loadBankBoughtSlotsFromJSON(new JSONObject(json));
				}
				
				// Offline money is moved into the balance and the column reset to 0, so it is
				// credited once. Example: money 100 and offline_money 5 load as 105 in MoneyInfo,
				// while the money column holds 100 until the next save.
				double offline = r.getDouble("offline_money");
				if(offline > 0){
					mi.addMoney(offline);
					setOfflineMoney(holder.getUUIDString(), 0);
					if(MoneyInterestManager.getInstance() != null && BankPluginConfiguration.MONEY_INTEREST_MESSAGE_ENABLED.get()){
						// The message is sent one tick later through the server scheduler, and
						// only if the player is online by then.
						Bukkit.getScheduler().scheduleSyncDelayedTask(BankPlugin.getInstance(), () -> {
							Player player = holder.getPlayer();
							if(player != null){
								player.sendMessage(LanguageConfiguration.MESSAGE_INTEREST_GAINED_OFFLINE.getMessage().replace("<a>", Format.formatMoney(offline)));
							}
						}, 1L);
					}
				}
				
				// Offline exp follows the same steps: added to ExpInfo, column zeroed, message one
				// tick later.
				double offlineExp = r.getDouble("offline_exp");
				if(offlineExp > 0){
					exi.addExp(offlineExp);
					setOfflineExp(holder.getUUIDString(), 0);
					if(ExpInterestManager.getInstance() != null && BankPluginConfiguration.EXP_INTEREST_MESSAGE_ENABLED.get()){
						Bukkit.getScheduler().scheduleSyncDelayedTask(BankPlugin.getInstance(), () -> {
							Player player = holder.getPlayer();
							if(player != null){
								player.sendMessage(
										LanguageConfiguration.MESSAGE_EXP_INTEREST_GAINED_OFFLINE.getMessage().replace("<a>", Format.formatMoney(offlineExp)));
							}
						}, 1L);
					}
					
				}
				
			}else{
				/*
				 * Set Defaults
				 */
				
				setplayers.setString(1, holder.getUUIDString());
				// Defaults for a bank with no row: no bought or other slots, no items, pin or
				// tabs, zero exp, and the configured starting money, which is also put into
				// MoneyInfo below. bought_slots_map gets 0, which the check above treats as empty.
				setplayers.setInt(2, 0);
				setplayers.setInt(3, 0);
				setplayers.setInt(4, 0);
				setplayers.setString(5, null);
				setplayers.setDouble(6, BankPluginConfiguration.MONEY_DEFAULT.get());
				setplayers.setString(7, null);
				setplayers.setDouble(8, 0D);
				setplayers.setString(9, null);
				setplayers.execute();
				
				mi.setMoney(BankPluginConfiguration.MONEY_DEFAULT.get());
				
			}
			r.close();
			
			if(BankPluginConfiguration.LOGS_ENABLED.get() && BankPluginConfiguration.LOGS_LOAD.get()){
				if(BankPluginConfiguration.LOGS_MONEY.get()){
					log(holder, "Loaded money " + mi.format(mi.getMoney()));
				}
				if(BankPluginConfiguration.LOGS_EXP.get()){
					log(holder, "Loaded exp " + exi.getExp());
				}
			}
			
			// The username mapping is refreshed only when an online player is attached to the
			// holder.
			if(holder.getPlayer() != null){
				setUsername(holder.getUUIDString(), holder.getName());
			}
			
			// Loans are read even for a new bank; each Loan gets the holder's name and the stored
			// time and deadline as epoch milliseconds.
			get_player_loans.setString(1, holder.getUUIDString());
			
			ResultSet loansResult = get_player_loans.executeQuery();
			while(loansResult.next()){
				
				Loan loan = new Loan(loansResult.getInt("id"), loansResult.getString("uuid"), holder.getName(), loansResult.getDouble("original"),
						loansResult.getDouble("amount"), loansResult.getDouble("interest"), loansResult.getTimestamp("time").getTime(),
						loansResult.getDouble("payback"), loansResult.getInt("payback_failed"), loansResult.getTimestamp("deadline").getTime());
				li.getLoans().add(loan);
			}
			
			loansResult.close();
		}catch(Exception e){
			e.printStackTrace();
			if(BankPluginConfiguration.DEBUG.get()){
				BankPlugin.getInstance()
						.getLogger()
						.log(Level.SEVERE,
								"Something went wrong whilst loading " + getClass().getSimpleName() + " for " + holder.getUUIDString());
			}
			return;
		}
		if(BankPluginConfiguration.LOGS_ENABLED.get() && BankPluginConfiguration.LOGS_LOAD.get()){
			log(holder, "Loaded");
		}
		BankLog.info(
				"Loaded Bank for " + holder.getUUIDString() + " with " + getClass().getSimpleName() + ", took " + (System.currentTimeMillis() - current)
						+ " ms");
		// Marks the row locked, so a later load with lock true is refused until save with unlock
		// set clears it.
		setLocked(holder.getUUIDString(), true);
		bi.setLoading(false);
	}
	
	@Override
	public void load(CorePlayers holder){
		load(holder, true);
	}
	
	@Override
	public void save(CorePlayers holder, boolean unlock){
		if(BankPluginConfiguration.LOGS_ENABLED.get() && BankPluginConfiguration.LOGS_SAVE.get()){
			log(holder, "Attempting to save");
		}
		BankInfo info = holder.getInfo(BankInfo.class);
		if(info.getLocked() || info.getLoading()){
			BankLog.info("Unable to save " + holder.getUUIDString() + " with " + getClass().getSimpleName() + ", locked/loading");
			if(BankPluginConfiguration.LOGS_ENABLED.get() && BankPluginConfiguration.LOGS_SAVE.get()){
				log(holder, "Unable to save, locked/loading");
			}
			return;
		}
		long current = System.currentTimeMillis();
		BankLog.info("Saving Bank for " + holder.getUUIDString() + " with " + getClass().getSimpleName());
		if(BankPluginConfiguration.LOGS_ENABLED.get() && BankPluginConfiguration.LOGS_SAVE.get()){
			log(holder, "Saving");
		}
		try{
			ensureConnection();
			// Whether a row already exists decides between insert and update.
			getplayers.setString(1, holder.getUUIDString());
			ResultSet r = getplayers.executeQuery();
			
			BankItemsInfo bii = holder.getInfo(BankItemsInfo.class);
			ExpInfo exi = holder.getInfo(ExpInfo.class);
			PinInfo pii = holder.getInfo(PinInfo.class);
			MoneyInfo mi = holder.getInfo(MoneyInfo.class);
			LoansInfo li = holder.getInfo(LoansInfo.class);
			
			setLastOnline(holder.getUUIDString());
			
			if(!r.next()){
				/*
				 * Set new info
				 */
				
				setplayers.setString(1, holder.getUUIDString());
				// Same column order as the default insert in load, but filled from the holder's
				// current info.
				setplayers.setString(2, bii.getBoughtSlotsJSON().toString());
				setplayers.setInt(3, bii.getCommandSlots());
				setplayers.setInt(4, bii.getPermissionSlots());
				setplayers.setString(5, convertItemsToJSON(bii.getItems()));
				setplayers.setDouble(6, mi.getMoney());
				setplayers.setString(7, pii.getPin());
				setplayers.setDouble(8, exi.getExp());
				setplayers.setString(9, convertTabsToJSON(bii));
				setplayers.execute();
				
			}else{
				/*
				 * Update info
				 */
				
				updateplayers.setString(1, bii.getBoughtSlotsJSON().toString());
				updateplayers.setInt(2, bii.getCommandSlots());
				updateplayers.setInt(3, bii.getPermissionSlots());
				updateplayers.setString(4, convertItemsToJSON(bii.getItems()));
				updateplayers.setDouble(5, mi.getMoney());
				updateplayers.setString(6, pii.getPin());
				updateplayers.setDouble(7, exi.getExp());
				updateplayers.setString(8, convertTabsToJSON(bii));
				updateplayers.setString(9, holder.getUUIDString());
				updateplayers.execute();
				
			}
			// update_loan only changes existing rows by id, so new loans rely on the row
			// takeOutLoan inserted; paid loans are deleted by id.
			for(Loan loan : li.getLoans()){
				update_loan.setDouble(1, loan.getAmount());
				update_loan.setDouble(2, loan.getInterest());
				update_loan.setTimestamp(3, new Timestamp(loan.getTime()));
				update_loan.setDouble(4, loan.getPayback());
				update_loan.setInt(5, loan.getID());
				update_loan.execute();
			}
			for(Loan loan : li.getPayedLoans()){
				remove_loan.setInt(1, loan.getID());
				remove_loan.execute();
			}
			
			r.close();
			
			if(BankPluginConfiguration.LOGS_ENABLED.get() && BankPluginConfiguration.LOGS_SAVE.get()){
				if(BankPluginConfiguration.LOGS_MONEY.get()){
					log(holder, "Saved money " + mi.format(mi.getMoney()));
				}
				if(BankPluginConfiguration.LOGS_EXP.get()){
					log(holder, "Saved exp " + exi.getExp());
				}
			}
			
			if(holder.getPlayer() != null){
				setUsername(holder.getUUIDString(), holder.getName());
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		// Unlocking runs even when the write above failed, because that exception is caught first.
		if(unlock){
			setLocked(holder.getUUIDString(), false);
		}
		if(BankPluginConfiguration.LOGS_ENABLED.get() && BankPluginConfiguration.LOGS_SAVE.get()){
			log(holder, "Saved");
		}
		BankLog.info(
				"Saved Bank for " + holder.getUUIDString() + " with " + getClass().getSimpleName() + ", took " + (System.currentTimeMillis() - current)
						+ " ms");
	}
	
	@Override
	public String getUUID(String username){
		String uuid = null;
		try{
			ensureConnection();
			list_uuid.setString(1, username);
			ResultSet r = list_uuid.executeQuery();
			if(r.next()){
				uuid = r.getString("uuid");
			}
			r.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return uuid;
	}
	
	@Override
	public String getUsername(String uuid){
		String username = null;
		try{
			ensureConnection();
			list_name.setString(1, uuid);
			ResultSet r = list_name.executeQuery();
			if(r.next()){
				username = r.getString("username");
			}
			r.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return username;
	}
	
	@Override
	public void setUsername(String uuid, String username){
		try{
			delete_uuid.setString(1, uuid);
			delete_uuid.execute();
			delete_name.setString(1, username);
			delete_name.execute();
			savename.setString(1, username);
			savename.setString(2, uuid);
			savename.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean exists(String uuid){
		boolean found = false;
		try{
			ensureConnection();
			getplayers.setString(1, uuid);
			ResultSet r = getplayers.executeQuery();
			if(r.next()){
				found = true;
			}
			r.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return found;
	}
	
	@Override
	public void log(CorePlayers holder, String message){
		try{
			ensureConnection();
			add_log.setString(1, holder.getUUIDString());
			add_log.setString(2, "[" + BankPluginConfiguration.LOGS_SERVER.get() + "] " + message);
			add_log.execute();
		}catch(Exception e){}
	}
	
	@Override
	public void convert(SaveType save){
		cleanup();
		int total = getTotal();
		BankLog.print("Converting " + total + " banks");
		for(int i = 0; i < total; i++){
			try{
				get.setInt(1, i);
				ResultSet r = get.executeQuery();
				if(r.next()){
					String uuid = r.getString("uuid");
					BankLog.print("Unlocking: " + uuid);
					setLocked(uuid, false);
					CorePlayers holder = PlayerManager.getInstance().loadOfflinePlayers(uuid);
					// Waits until the loader thread has run the queued load. A load that failed
					// leaves the loading flag set, and save() then refuses the holder.
					LoaderThread.getInstance().stop();
					save.save(holder, true);
					r.close();
					BankLog.print("Converted " + (i + 1) + "/" + total);
					Thread.sleep(1L);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void fixUsernames(){
		int total = getTotal();
		ensureConnection();
		BankLog.print("Finding " + total + " usernames");
		for(int i = 0; i < total; i++){
			try{
				get.setInt(1, i);
				ResultSet r = get.executeQuery();
				if(r.next()){
					String uuid = r.getString("uuid");
					String name = getUsername(uuid);
					if(name != null){
						BankLog.print("Found " + (i + 1) + "/" + total);
					}else{
						JSONArray json = readJsonArrayFromUrl("https://api.mojang.com/user/profiles/" + uuid.replaceAll("-", "") + "/names");
						if(json.length() != 0 && json.getJSONObject(0).has("name")){
							setUsername(uuid, json.getJSONObject(0).getString("name"));
							BankLog.print("Found " + (i + 1) + "/" + total);
						}else{
							BankLog.error("Unable to find username for " + uuid);
						}
					}
				}
			}catch(IOException e){
				BankLog.print("Mojang limit hit, please try again in 10 minutes");
				return;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		BankLog.print("Finished fixing usernames");
	}
	
	/**
	 * Sets last_online to the current time; expire deletes by this column.
	 */
	public void setLastOnline(String uuid){
		try{
			setlastonline.setTimestamp(1, new Timestamp(new Date().getTime()));
			setlastonline.setString(2, uuid);
			setlastonline.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public int expire(long time){
		try{
			expire.setTimestamp(1, new Timestamp(time));
			return expire.executeUpdate();
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}
	
	@Override
	public Loan takeOutLoan(String uuid, String username, double amount, double interest, double payback, long deadline){
		Loan loan = null;
		try{
			ensureConnection();
			add_loan.setString(1, uuid);
			add_loan.setDouble(2, amount);
			add_loan.setDouble(3, interest);
			add_loan.setDouble(4, amount);
			long millis = System.currentTimeMillis();
			Timestamp ts = new Timestamp(millis);
			add_loan.setTimestamp(5, ts);
			add_loan.setTimestamp(6, new Timestamp(deadline));
			add_loan.setDouble(7, payback);
			add_loan.execute();
			get_loan_by_time.setString(1, uuid);
			get_loan_by_time.setTimestamp(2, ts);
			ResultSet r = get_loan_by_time.executeQuery();
			if(r.next()){
				loan = new Loan(r.getInt("id"), uuid, username, amount, amount, interest, millis, payback, 0, deadline);
			}
			r.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return loan;
	}
	
	@Override
	public List<Loan> getLoansList(LoanSort sort, int offset){
		List<Loan> loans = new ArrayList<>();
		try{
			PreparedStatement ps = getDatabase().getConnection()
					.prepareStatement("SELECT * FROM `bank_loans` ORDER BY `" + sort.getColumn() + "` " + sort.getOrder() + " LIMIT 45 OFFSET " + offset + ";");
			ResultSet r = ps.executeQuery();
			while(r.next()){
				String uuid = r.getString("uuid");
				loans.add(new Loan(r.getInt("id"), uuid, getUsername(uuid), r.getDouble("original"), r.getDouble("amount"), r.getDouble("interest"),
						r.getTimestamp("time").getTime(), r.getDouble("payback"), r.getInt("payback_failed"), r.getTimestamp("deadline").getTime()));
			}
			r.close();
			ps.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return loans;
	}
	
	@Override
	public void removeLoan(int id){
		try{
			ensureConnection();
			remove_loan.setInt(1, id);
			remove_loan.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void clearLoans(String uuid){
		try{
			ensureConnection();
			clear_loan.setString(1, uuid);
			clear_loan.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void resetDeadlines(){
		try{
			long current = System.currentTimeMillis();
			// The L suffixes keep the product in long arithmetic: 7 days gives 7 × 86,400,000 =
			// 604,800,000 ms.
			long newDeadline = current + (BankPluginConfiguration.LOANS_DEADLINE_DAYS.get() * 24L * 60L * 60L * 1000L);
			Timestamp now = new Timestamp(current);
			Timestamp ts = new Timestamp(newDeadline);
			PreparedStatement ps = con.prepareStatement("UPDATE `bank_loans` SET `deadline` = ? WHERE `deadline` < ?;");
			ps.setTimestamp(1, ts);
			ps.setTimestamp(2, now);
			ps.execute();
			ps.close();
			// Loaded loans are changed in memory too, since save writes loans through update_loan,
			// which has no deadline column.
			for(LoansInfo info : CorePlayerManager.getInstance().getInfo(LoansInfo.class)){
				for(Loan loan : info.getLoans()){
					if(loan.getDeadLine() < current){
						loan.setDeadline(ts.getTime());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public double getOfflineMoney(String uuid){
		double d = 0;
		try{
			getofflinemoney.setString(1, uuid);
			ResultSet r = getofflinemoney.executeQuery();
			if(r.next()){
				d = r.getDouble("offline_money");
			}
			r.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return d;
	}
	
	@Override
	public double getOfflineExp(String uuid){
		double d = 0;
		try{
			getofflineexp.setString(1, uuid);
			ResultSet r = getofflineexp.executeQuery();
			if(r.next()){
				d = r.getDouble("offline_exp");
			}
			r.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return d;
	}
	
	@Override
	public void setOfflineMoney(String uuid, double money){
		try{
			setofflinemoney.setDouble(1, money);
			setofflinemoney.setString(2, uuid);
			setofflinemoney.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void setOfflineExp(String uuid, double exp){
		try{
			setofflineexp.setDouble(1, exp);
			setofflineexp.setString(2, uuid);
			setofflineexp.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public int cleanup(){
		int deleted = 0;
		try{
			deleted = con.prepareStatement(
					"DELETE FROM `bankplayers` WHERE `bought_slots_map` = '{}' AND `command_slots` = 0 AND `permission_slots` = 0 AND `items` IS NULL AND `money` = 0.0 AND `pin` IS NULL AND `exp` = 0.0 AND `tabs` = '{\"bought\":0}';")
					.executeUpdate();
			con.prepareStatement("DELETE FROM `bank_logs` WHERE `uuid` NOT IN (SELECT `uuid` FROM `bankplayers`);").execute();
		}catch(Exception e){
			e.printStackTrace();
		}
		return deleted;
	}
	
	/**
	 * Static, so all instances share them and each setup replaces them with statements on its own
	 * connection.
	 */
	protected static PreparedStatement	getslots, getexp, getmoney;
	protected static PreparedStatement	setexp, setmoney;
	
	/**
	 * Preparation failures are rethrown unchanged to the caller instead of being printed.
	 */
	protected void enableAPI(){
		try{
			getslots = con.prepareStatement(
					"SELECT (`command_slots`+`permission_slots`) AS `slots` FROM `bankplayers` WHERE `uuid` = ?;");
			getexp = con.prepareStatement("SELECT `exp` FROM `bankplayers` WHERE `uuid` = ?");
			getmoney = con.prepareStatement("SELECT `money` FROM `bankplayers` WHERE `uuid` = ?");
			setexp = con.prepareStatement("UPDATE `bankplayers` SET `exp` = ? WHERE `uuid` = ?;");
			setmoney = con.prepareStatement("UPDATE `bankplayers` SET `money` = ? WHERE `uuid` = ?;");
		}catch(Throwable err){
			throw rethrow(err);
		}
	}
	
	@Override
	public int getSlots(String uuid){
		int slots = 0;
		try{
			getslots.setString(1, uuid);
			ResultSet r = getslots.executeQuery();
			if(r.next()){
				slots = r.getInt("slots");
			}
			r.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return slots;
	}
	
	@Override
	public double getExp(String uuid){
		double exp = 0D;
		try{
			getexp.setString(1, uuid);
			ResultSet r = getexp.executeQuery();
			if(r.next()){
				exp = r.getDouble("exp");
			}
			r.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return exp;
	}
	
	@Override
	public void setExp(String uuid, double exp){
		try{
			setexp.setDouble(1, exp);
			setexp.setString(2, uuid);
			setexp.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public double getMoney(String uuid){
		double money = 0D;
		try{
			getmoney.setString(1, uuid);
			ResultSet r = getmoney.executeQuery();
			if(r.next()){
				money = r.getDouble("money");
			}
			r.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return money;
	}
	
	@Override
	public void setMoney(String uuid, double money){
		try{
			setmoney.setDouble(1, money);
			setmoney.setString(2, uuid);
			setmoney.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public Map<String, Double> getExp(int start, int number){
		// LinkedHashMap keeps the ORDER BY exp DESC ranking when the caller iterates.
		Map<String, Double> map = new LinkedHashMap<>();
		try{
			ResultSet r = con.prepareStatement(
					"SELECT `uuid`, `exp` FROM `bankplayers` ORDER BY `exp` DESC LIMIT " + number + " OFFSET " + start)
					.executeQuery();
			while(r.next()){
				map.put(r.getString("uuid"), r.getDouble("exp"));
			}
			r.getStatement().close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return map;
	}
	
	@Override
	public Map<String, Double> getMoney(int start, int number){
		Map<String, Double> map = new LinkedHashMap<>();
		try{
			ResultSet r = con.prepareStatement(
					"SELECT `uuid`, `money` FROM `bankplayers` ORDER BY `money` DESC LIMIT " + number + " OFFSET " + start)
					.executeQuery();
			while(r.next()){
				map.put(r.getString("uuid"), r.getDouble("money"));
			}
			r.getStatement().close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return map;
	}
	
	@Override
	public Map<String, Double> getMoney(int start, int number, List<String> exclude){
		Map<String, Double> map = new LinkedHashMap<>();
		try{
			// One placeholder per excluded uuid, or an empty literal when nothing is excluded
			String in = exclude.isEmpty() ? "''" : implode(Collections.nCopies(exclude.size(), "?"), "", "", ", ");
			// Example: exclude [a, b] builds NOT IN (?, ?) and binds a and b as parameters 1 and
			// 2; an empty list gives NOT IN (''), since NOT IN () is not valid SQL.
			PreparedStatement ps = con.prepareStatement(
					"SELECT `uuid`, `money` FROM `bankplayers` WHERE `uuid` NOT IN (" + in
							+ ") ORDER BY `money` DESC LIMIT " + number + " OFFSET " + start);
			for(int i = 0; i < exclude.size(); i++){
				ps.setString(i + 1, String.valueOf(exclude.get(i)));
			}
			ResultSet r = ps.executeQuery();
			while(r.next()){
				map.put(r.getString("uuid"), r.getDouble("money"));
			}
			r.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Joins the items with delimiter between them and wraps the result in start and end. Example:
	 * [x, y, z] with "(", ")" and ", " gives "(x, y, z)"; an empty list gives start + end.
	 */
	protected String implode(List<?> list, String start, String end, String delimiter){
		if(list.size() == 0){
			return start + end;
		}
		StringBuilder builder = new StringBuilder(start + list.get(0));
		for(int i = 1; i < list.size(); i++){
			builder.append(delimiter + list.get(i));
		}
		builder.append(end);
		return builder.toString();
	}
	
	@Override
	public void downloadLogs(CorePlayers p, boolean timestamp){
		try{
			get_player_logs.setString(1, p.getUUIDString());
			ResultSet r = get_player_logs.executeQuery();
			File file = p.getInfo(BankInfo.class).getLogs();
			if(!file.exists()){
				File directory = file.getParentFile();
				if(!directory.exists()){
					directory.mkdirs();
				}
				try{
					file.createNewFile();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// The writers close through try-with-resources, and the PrintWriter flushes on each
			// println.
			try(FileWriter fw = new FileWriter(file, true);BufferedWriter bw = new BufferedWriter(fw);PrintWriter writer = new PrintWriter(bw, true)){
				while(r.next()){
					String message = r.getString("message");
					if(timestamp){
						message = sdf.format(new Date(r.getTimestamp("time").getTime())) + message;
					}
					writer.println(message);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			r.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the prepared statements through closeStatements; the connection passed in is not
	 * closed here.
	 */
	public void close(Connection con){
		closeStatements();
	}
	
	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T{
		throw (T) thrown;
	}
	
}
