/*
 * Opens JDBC connections to one SQLite file in the plugin's data folder, making a new connection
 * on each connect call.
 */
package me.taldavan.core.database.sqlite;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import me.taldavan.core.database.Database;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * An SQLite file in the plugin's data folder.
 */
public class SQLiteDatabase extends Database{
	
	protected File file;
	
	public SQLiteDatabase(JavaPlugin plugin, String fileName){
		this.file = new File(plugin.getDataFolder(), fileName);
	}
	
	@Override
	protected Connection connect(){
		try{
			// SQLite creates a missing file but not its folders, so a name holding sub-folders
			// needs them made first.
			file.getParentFile().mkdirs();
			Class.forName("org.sqlite.JDBC");
			return DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
		}catch(Exception e){
			e.printStackTrace();
		}
		// Any failure, including a missing driver class, ends here, and openConnection treats null
		// as no connection.
		return null;
	}
	
}
