/*
 * A single shared instance builds the SQLite and MySQL databases. Each create method only
 * constructs the Database and, when asked, calls openConnection, whose listeners run only if a
 * connection was made.
 */
package me.taldavan.core.database;

import me.taldavan.core.database.mysql.MySQLConfiguration;
import me.taldavan.core.database.mysql.MySQLDatabase;
import me.taldavan.core.database.sqlite.SQLiteDatabase;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Makes the databases. With open true the connection is opened at once.
 */
public class DatabaseManager{
	
	private static DatabaseManager manager = new DatabaseManager();
	
	public static DatabaseManager getInstance(){
		return manager;
	}
	
	private DatabaseManager(){}
	
	public SQLiteDatabase createSQLiteDatabase(JavaPlugin plugin, String fileName, boolean open){
		SQLiteDatabase database = new SQLiteDatabase(plugin, fileName);
		// A failed connect leaves the connection null without an error here; a later getConnection
		// tries to open it again.
		if(open){
			database.openConnection();
		}
		return database;
	}
	
	public MySQLDatabase createMySQLDatabase(MySQLConfiguration info, boolean open){
		MySQLDatabase database = new MySQLDatabase(info);
		if(open){
			database.openConnection();
		}
		return database;
	}
	
}
