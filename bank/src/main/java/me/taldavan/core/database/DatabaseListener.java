package me.taldavan.core.database;

import java.sql.Connection;

/**
 * Given the connection each time a Database opens it, e.g. to create tables and prepare
 * statements.
 */
public interface DatabaseListener{
	
	/**
	 * Called again on every reconnect; statements from an earlier call belong to a closed
	 * connection.
	 */
	void setup(Connection con);
	
}
