package me.taldavan.core.database.mysql;

import me.taldavan.core.configuration.Configuration;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Host, Port, Database, Username and Password read from a file such as mysql.yml; a missing key
 * gets its default written (127.0.0.1, 3306, test, root and an empty password).
 */
public class MySQLConfiguration{
	
	protected String host, port, database, username, password;
	
	public MySQLConfiguration(Configuration config){
		FileConfiguration c = config.getConfig();
		host = get(c, "Host", "127.0.0.1");
		port = get(c, "Port", 3306);
		database = get(c, "Database", "test");
		username = get(c, "Username", "root");
		password = get(c, "Password", "");
		// Saved once, so the defaults written for missing keys are kept in the file.
		config.saveConfig();
	}
	
	private static String get(FileConfiguration c, String path, Object def){
		// Only a missing key gets the default. A key that is set, even to an empty value, is kept.
		if(!c.isSet(path)){
			c.set(path, def);
		}
		return c.getString(path);
	}
	
	public String getHost(){
		return host;
	}
	
	public String getPort(){
		return port;
	}
	
	public String getDatabase(){
		return database;
	}
	
	public String getUsername(){
		return username;
	}
	
	public String getPassword(){
		return password;
	}
	
}
