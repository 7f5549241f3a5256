package me.taldavan.core.database;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One JDBC connection and the listeners that set it up. A listener added while the connection
 * is open is set up at once; every later openConnection sets all of them up again.
 */
public abstract class Database{
	
	protected Connection				connection;
	protected List<DatabaseListener>	listeners	= new CopyOnWriteArrayList<DatabaseListener>();
	
	/**
	 * A new connection, or null when it cannot be made.
	 */
	protected abstract Connection connect();
	
	/**
	 * Opens a new connection, closing the old one, and hands it to every listener.
	 */
	public synchronized Connection openConnection(){
		// The old connection is closed first, so at most one is open at a time.
		closeConnection();
		connection = connect();
		// When connect gave null, no listener is called and null is returned.
		if(connection != null){
			for(DatabaseListener listener : listeners){
				listener.setup(connection);
			}
		}
		return connection;
	}
	
	/**
	 * The open connection; a closed one is opened again first.
	 */
	public synchronized Connection getConnection(){
		if(!isConnected()){
			// A null or closed connection is replaced. The result is still null when connecting
			// fails.
			openConnection();
		}
		return connection;
	}
	
	public synchronized boolean isConnected(){
		try{
			return connection != null && !connection.isClosed();
		}catch(SQLException e){
			// A failed check counts as not connected, so getConnection opens a new one.
			return false;
		}
	}
	
	public synchronized void closeConnection(){
		if(connection == null){
			return;
		}
		try{
			connection.close();
		}catch(SQLException e){
			e.printStackTrace();
		}
		// Cleared even when close failed, so the next open starts fresh.
		connection = null;
	}
	
	public synchronized void addListener(DatabaseListener listener){
		listeners.add(listener);
		if(isConnected()){
			// A listener added while closed is set up by the next openConnection instead.
			listener.setup(connection);
		}
	}
	
}
