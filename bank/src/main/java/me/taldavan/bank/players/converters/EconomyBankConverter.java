/*
 * Moves a player's EconomyBank money into MoneyInfo, either from a MySQL table whose name comes
 * from config or from per-player account files. setup disables the MysqlEconomyBank plugin and
 * picks the source: a non-null connection means MySQL and null means files. convert looks the
 * player up by UUID string, adds the money, deletes the row or flags the file import, and marks
 * the player converted. getConnection reopens a dropped connection and re-prepares the three
 * shared statements, which also need the table name to be set first.
 */
package me.taldavan.bank.players.converters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import me.taldavan.bank.BankLog;
import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.bank.players.info.MoneyInfo;
import me.taldavan.core.configuration.Configuration;
import me.taldavan.core.database.mysql.MySQL;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class EconomyBankConverter extends Converter{
	/**
	 * Kept so that getConnection can open a new connection with the same settings after the old
	 * one becomes invalid.
	 */
	private MySQL		mysql;
	private Connection	connection;
	/**
	 * Table names cannot be bound as JDBC parameters, so setupConnection places this value
	 * directly into the SQL text; it must be set before setupConnection runs.
	 */
	private String		table;
	/**
	 * Prepared on the current connection by setupConnection and replaced whenever the connection
	 * is replaced.
	 */
	private PreparedStatement	has;
	private PreparedStatement	get;
	private PreparedStatement	remove;
	
	public EconomyBankConverter(){}
	
	@Override
	public boolean isEnabled(){
		return BankPluginConfiguration.CONVERTERS_ECONOMYBANK_ENABLED.get();
	}
	
	@Override
	public void convert(CorePlayers players){
		BankInfo info = players.getInfo(BankInfo.class);
		// The MySQL branch sets this once its queries succeed, and the file branch sets it after a
		// successful read; a missing file or a failure sets nothing.
		if(info.getConfig().getConfig().isSet("Converters.EconomyBank.Converted")){
			return;
		}
		BankLog.info("Converting from EconomyBank for " + players.getUUIDString());
		// getConnection may reopen the connection and re-prepare the statements before they are
		// used below.
		if(this.getConnection() != null){
			
			try{
				this.has.setString(1, players.getUUIDString());
				ResultSet result = this.has.executeQuery();
				
				// first() is false when no row has this UUID; the flag below is still set in that
				// case.
				if(result.first()){
					this.get.setString(1, players.getUUIDString());
					ResultSet balanceResult = this.get.executeQuery();
					
					if(balanceResult.first()){
						try{
							// A bad money value skips the delete and, through the catch below, the
							// flag, leaving the row in the table for the next load.
							double balance = Double.valueOf(balanceResult.getString("money"));
							players.getInfo(MoneyInfo.class).addMoney(balance);
							this.remove.setString(1, players.getUUIDString());
							this.remove.execute();
						}catch(Exception e){
							// Rethrown so that the outer catch skips the flag as well as the
							// delete.
							throw e;
						}
					}
					balanceResult.close();
				}
				result.close();
				// Flagged once the queries ran, whether or not a row existed. A SQL error or a bad
				// money value skips the flag, so the next load tries again.
				info.getConfig().getConfig().set("Converters.EconomyBank.Converted", true);
				info.getConfig().saveConfig();
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			// The path is <plugins folder>/MysqlEconomyBank/Accounts/<uuid>.yml, with the plugins
			// folder taken as the parent of this plugin's data folder. A missing file returns
			// without the flag, so it is checked again on the next call.
			File file = new File(BankPlugin.getInstance().getDataFolder().getParentFile(), "MysqlEconomyBank" + System.getProperty("file.separator") + "Accounts" + System.getProperty("file.separator") + players.getUUIDString() + ".yml");
			if(!file.exists()){return;}
			try{
				FileReader fileReader = new FileReader(file);
				BufferedReader bufferedReader = new BufferedReader(fileReader);
				
				String line = bufferedReader.readLine();
				bufferedReader.close();
				fileReader.close();
				
				// Only the second part of the first line is used: a first line of "a:250.0" adds
				// 250.0. A missing line, a missing part or a bad number goes to the catch before
				// anything is added.
				String[] split = line.split(":");
				Double money = Double.parseDouble(split[1]);
				
				players.getInfo(MoneyInfo.class).addMoney(money);
				info.getConfig().getConfig().set("Converters.EconomyBank.Converted", true);
				info.getConfig().saveConfig();
			}catch(Exception e){
				// Logs and leaves the flag unset, so the file import is tried again on the next
				// call.
				BankLog.error("Error converting from EconomyBank for " + players.getUUIDString());
				return;
			}
		}
	}
	
	@Override
	public void setup(){
		try{
			Plugin pl = Bukkit.getPluginManager().getPlugin("MysqlEconomyBank");
			if(pl != null){
				Bukkit.getPluginManager().disablePlugin(pl);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// A stored SaveType means an earlier setup already chose the source; any value other than
		// mysql leaves the connection null and convert reads files.
		if(BankPlugin.getInstance().getConfig().isSet("Converters.EconomyBank.SaveType")){
			if(BankPlugin.getInstance().getConfig().getString("Converters.EconomyBank.SaveType").equalsIgnoreCase("mysql")){
				String host = BankPlugin.getInstance().getConfig().getString("Converters.EconomyBank.MySQL.Host");
				String port = BankPlugin.getInstance().getConfig().getString("Converters.EconomyBank.MySQL.Port");
				String database = BankPlugin.getInstance().getConfig().getString("Converters.EconomyBank.MySQL.Database");
				String user = BankPlugin.getInstance().getConfig().getString("Converters.EconomyBank.MySQL.Username");
				String password = BankPlugin.getInstance().getConfig().getString("Converters.EconomyBank.MySQL.Password");
				// The table is read before setupConnection, which needs it to build the SQL.
				this.table = BankPlugin.getInstance().getConfig().getString("Converters.EconomyBank.MySQL.Table");
				try{
					this.mysql = new MySQL(host, port, database, user, password, "");
					this.connection = this.mysql.openConnection();
					this.setupConnection();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}else{
			// First run: read MysqlEconomyBank's own config and, if it uses MySQL, copy its
			// settings, including the table name, into this plugin's config so later runs use the
			// branch above.
			Configuration config = new Configuration("plugins/MysqlEconomyBank/config.yml");
			if(config.getConfig().isSet("database.typeOfDatabase") && config.getConfig().getString("database.typeOfDatabase").equalsIgnoreCase("mysql")){
				try{
					String host = config.getConfig().getString("database.mysql.host");
					String port = config.getConfig().getString("database.mysql.port");
					String database = config.getConfig().getString("database.mysql.databaseName");
					this.table = config.getConfig().getString("database.mysql.tableName");
					String user = config.getConfig().getString("database.mysql.user");
					String password = config.getConfig().getString("database.mysql.password");
					this.mysql = new MySQL(host, port, database, user, password, "");
					this.connection = this.mysql.openConnection();
					
					BankPlugin.getInstance().getConfig().set("Converters.EconomyBank.SaveType", "MySQL");
					BankPlugin.getInstance().getConfig().set("Converters.EconomyBank.MySQL.Host", host);
					BankPlugin.getInstance().getConfig().set("Converters.EconomyBank.MySQL.Port", port);
					BankPlugin.getInstance().getConfig().set("Converters.EconomyBank.MySQL.Database", database);
					BankPlugin.getInstance().getConfig().set("Converters.EconomyBank.MySQL.Table", this.table);
					BankPlugin.getInstance().getConfig().set("Converters.EconomyBank.MySQL.Username", user);
					BankPlugin.getInstance().getConfig().set("Converters.EconomyBank.MySQL.Password", password);
					
					BankPlugin.getInstance().saveConfig();
					this.setupConnection();
					// Returning skips the line below that records File.
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// Reached when MysqlEconomyBank is not on MySQL or reading its settings threw;
			// recording File means later starts skip this lookup.
			BankPlugin.getInstance().getConfig().set("Converters.EconomyBank.SaveType", "File");
			BankPlugin.getInstance().saveConfig();
		}
	}
	
	/**
	 * Builds the three statements on the current connection, with this.table placed in the SQL
	 * text and the UUID as the only bound parameter. A failure is printed and not rethrown.
	 */
	private void setupConnection(){
		try{
			this.has = this.connection.prepareStatement("SELECT `player_uuid` FROM `" + this.table + "` WHERE `player_uuid` = ?");
			this.get = this.connection.prepareStatement("SELECT `money` FROM `" + this.table + "` WHERE `player_uuid` = ?");
			this.remove = this.connection.prepareStatement("DELETE FROM `" + this.table + "` WHERE `player_uuid` = ?");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when setup opened no connection or a reopen gave null. After a null reopen the
	 * field stays null, so later calls also use the file branch.
	 */
	private Connection getConnection(){
		if(this.connection != null){
			if(!this.isConnected()){
				try{
					this.connection.close();
				}catch(SQLException e){}
				this.connection = this.mysql.openConnection();
				if(this.connection != null){
					this.setupConnection();
				}
			}
			return this.connection;
		}
		return null;
	}
	
	private boolean isConnected(){
		try{
			// A timeout of 0 means the JDBC check has no time limit; a SQLException is treated as
			// disconnected.
			return this.connection.isValid(0);
		}catch(SQLException e){
			return false;
		}
	}
}
