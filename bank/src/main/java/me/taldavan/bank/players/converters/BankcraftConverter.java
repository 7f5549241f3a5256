/*
 * Moves a player's Bankcraft money and experience into this plugin's MoneyInfo and ExpInfo, either
 * from Bankcraft's MySQL table or from its per-player account files. setup runs first: it turns
 * off the Bankcraft plugin and picks the source, leaving a non-null connection for MySQL or null
 * for files. convert then looks the player up by UUID string and adds the amounts. getConnection
 * reopens a dropped connection and re-prepares the three shared statements that convert uses.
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
import me.taldavan.bank.players.info.ExpInfo;
import me.taldavan.bank.players.info.MoneyInfo;
import me.taldavan.core.configuration.Configuration;
import me.taldavan.core.database.mysql.MySQL;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BankcraftConverter extends Converter{
	/**
	 * Kept so that getConnection can open a new connection with the same settings once the old one
	 * stops being valid.
	 */
	private MySQL		mysql;
	private Connection	connection;
	/**
	 * Prepared by setupConnection on the current connection, so they are replaced each time the
	 * connection is replaced.
	 */
	private PreparedStatement	has;
	private PreparedStatement	get;
	private PreparedStatement	remove;
	
	@Override
	public boolean isEnabled(){
		return BankPluginConfiguration.CONVERTERS_BANKCRAFT_ENABLED.get();
	}
	
	@Override
	public void convert(CorePlayers players){
		BankInfo info = players.getInfo(BankInfo.class);
		// Only the file branch sets this flag; the MySQL branch deletes the row instead, so a
		// later call finds no row and adds nothing.
		if(info.getConfig().getConfig().isSet("Converters.Bankcraft.Converted")){
			return;
		}
		BankLog.info("Converting from Bankcraft for " + players.getUUIDString());
		
		// getConnection may reopen the connection here, and it re-prepares the statements used
		// below for the new connection.
		if(this.getConnection() != null){
			try{
				this.has.setString(1, players.getUUIDString());
				ResultSet result = this.has.executeQuery();
				
				// first() is false when no row matches the UUID, and then nothing is added or
				// deleted.
				if(result.first()){
					this.get.setString(1, players.getUUIDString());
					ResultSet balanceResult = this.get.executeQuery();
					
					if(balanceResult.first()){
						try{
							// Both columns are read as strings and parsed before anything is
							// added. A parse failure is printed and skips the amounts and the
							// delete.
							double balance = Double.valueOf(balanceResult.getString("balance"));
							int exp = Integer.parseInt(balanceResult.getString("balance_xp"));
							players.getInfo(MoneyInfo.class).addMoney(balance);
							
							players.getInfo(ExpInfo.class).addExp(exp);
							this.remove.setString(1, players.getUUIDString());
							this.remove.execute();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					// The balance result is closed only after the delete has run or been skipped.
					balanceResult.close();
				}
				result.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			// The path is <plugins folder>/Bankcraft/Accounts/<uuid>.data, where the plugins
			// folder is taken as the parent of this plugin's data folder. A missing file returns
			// without the flag, so the file is checked again on the next call.
			File file = new File(BankPlugin.getInstance().getDataFolder().getParentFile(), "Bankcraft" + System.getProperty("file.separator") + "Accounts" + System.getProperty("file.separator") + players.getUUIDString() + ".data");
			if(!file.exists()){return;}
			try{
				FileReader fileReader = new FileReader(file);
				BufferedReader bufferedReader = new BufferedReader(fileReader);
				
				String line = bufferedReader.readLine();
				bufferedReader.close();
				fileReader.close();
				
				// Only the first line is read, as exp then money: "120:35.5" gives 120 exp and
				// 35.5 money. Both numbers are parsed before either is added, so a missing line, a
				// missing part or a bad number adds nothing and reaches the catch, which logs and
				// leaves the flag unset.
				String[] split = line.split(":");
				Double money = Double.parseDouble(split[1]);
				int exp = Integer.parseInt(split[0]);
				
				players.getInfo(ExpInfo.class).addExp(exp);
				players.getInfo(MoneyInfo.class).addMoney(money);
				info.getConfig().getConfig().set("Converters.Bankcraft.Converted", true);
				info.getConfig().saveConfig();
			}catch(Exception e){
				BankLog.error("Error converting from bankcraft for " + players.getUUIDString());
				return;
			}
		}
	}
	
	@Override
	public void setup(){
		try{
			Plugin pl = Bukkit.getPluginManager().getPlugin("Bankcraft");
			if(pl != null){
				Bukkit.getPluginManager().disablePlugin(pl);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// A stored SaveType means an earlier setup already chose the source. Any value other than
		// mysql leaves the connection null, so convert reads files.
		if(BankPlugin.getInstance().getConfig().isSet("Converters.Bankcraft.SaveType")){
			if(BankPlugin.getInstance().getConfig().getString("Converters.Bankcraft.SaveType").equalsIgnoreCase("mysql")){
				String host = BankPlugin.getInstance().getConfig().getString("Converters.Bankcraft.MySQL.Host");
				String port = BankPlugin.getInstance().getConfig().getString("Converters.Bankcraft.MySQL.Port");
				String database = BankPlugin.getInstance().getConfig().getString("Converters.Bankcraft.MySQL.Database");
				String user = BankPlugin.getInstance().getConfig().getString("Converters.Bankcraft.MySQL.Username");
				String password = BankPlugin.getInstance().getConfig().getString("Converters.Bankcraft.MySQL.Password");
				try{
					// Any exception here is swallowed; if no connection was opened, the field
					// stays null and convert reads files.
					this.mysql = new MySQL(host, port, database, user, password, "");
					this.connection = this.mysql.openConnection();
					this.setupConnection();
				}catch(Exception e){}
			}
		}else{
			// First run: read Bankcraft's own config and, if it uses MySQL, copy its settings into
			// this plugin's config so that later runs take the branch above.
			Configuration config = new Configuration("plugins/Bankcraft/config.yml");
			if(config.getConfig().isSet("database.typeOfDatabase") && config.getConfig().getString("database.typeOfDatabase").equalsIgnoreCase("mysql")){
				try{
					String host = config.getConfig().getString("database.mysql.host");
					String port = config.getConfig().getString("database.mysql.port");
					String database = config.getConfig().getString("database.mysql.databaseName");
					String user = config.getConfig().getString("database.mysql.user");
					String password = config.getConfig().getString("database.mysql.password");
					this.mysql = new MySQL(host, port, database, user, password, "");
					this.connection = this.mysql.openConnection();
					
					BankPlugin.getInstance().getConfig().set("Converters.Bankcraft.SaveType", "MySQL");
					BankPlugin.getInstance().getConfig().set("Converters.Bankcraft.MySQL.Host", host);
					BankPlugin.getInstance().getConfig().set("Converters.Bankcraft.MySQL.Port", port);
					BankPlugin.getInstance().getConfig().set("Converters.Bankcraft.MySQL.Database", database);
					BankPlugin.getInstance().getConfig().set("Converters.Bankcraft.MySQL.Username", user);
					BankPlugin.getInstance().getConfig().set("Converters.Bankcraft.MySQL.Password", password);
					
					BankPlugin.getInstance().saveConfig();
					this.setupConnection();
					// Returning here skips the line below that records File.
					return;
				}catch(Exception e){}
			}
			// Reached when Bankcraft is not on MySQL or reading its settings threw; recording File
			// means later starts skip this lookup.
			BankPlugin.getInstance().getConfig().set("Converters.Bankcraft.SaveType", "File");
			BankPlugin.getInstance().saveConfig();
		}
		
	}
	
	/**
	 * Binds the three statements to the current connection; convert sets the player's UUID string
	 * as the single parameter of each. A failure is printed and not rethrown.
	 */
	private void setupConnection(){
		try{
			this.has = this.connection.prepareStatement("SELECT `player_name` FROM `bc_accounts` WHERE `player_name` = ?");
			this.get = this.connection.prepareStatement("SELECT `balance`, `balance_xp` FROM `bc_accounts` WHERE `player_name` = ?");
			this.remove = this.connection.prepareStatement("DELETE FROM `bc_accounts` WHERE `player_name` = ?");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when setup opened no connection, or when a reopen gave null. In the second case
	 * the field stays null, so this and later calls send convert to the file branch.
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
			// A timeout of 0 means the JDBC check runs with no time limit; a SQLException counts
			// as disconnected.
			return this.connection.isValid(0);
		}catch(SQLException e){
			return false;
		}
	}
}
