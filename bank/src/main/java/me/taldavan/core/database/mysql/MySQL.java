package me.taldavan.core.database.mysql;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Connection details of a MySQL or MariaDB server. options, when not empty, is added to the URL
 * after "?", e.g. "useSSL=false".
 */
public class MySQL{
	
	protected String host, port, database, username, password, options;
	
	public MySQL(String host, String port, String database, String username, String password, String options){
		this.host = host;
		this.port = port;
		this.database = database;
		this.username = username;
		this.password = password;
		this.options = options;
	}
	
	/**
	 * A new connection each call, or null when it cannot be made.
	 */
	public Connection openConnection(){
		try{
			// Loads the MariaDB driver so DriverManager can serve the jdbc:mariadb URL.
			Class.forName("org.mariadb.jdbc.Driver");
			String url = "jdbc:mariadb://" + host + ":" + port + "/" + database;
			if(options != null && !options.isEmpty()){
				url += "?" + options;
			}
			return DriverManager.getConnection(url, username, password);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
}
