/*
 * Opens MySQL connections from a MySQLConfiguration's host, port, database and login.
 */
package me.taldavan.core.database.mysql;

import java.sql.Connection;

import me.taldavan.core.database.Database;

/**
 * The MySQL database described by a MySQLConfiguration.
 */
public class MySQLDatabase extends Database{
	
	protected MySQLConfiguration info;
	
	public MySQLDatabase(MySQLConfiguration info){
		this.info = info;
	}
	
	@Override
	protected Connection connect(){
		// The options are empty, so the URL carries no query string.
		return new MySQL(info.getHost(), info.getPort(), info.getDatabase(), info.getUsername(), info.getPassword(), "").openConnection();
	}
	
	public MySQLConfiguration getInfo(){
		return info;
	}
	
}
