/*
 * Provides the SQLite storage variant as a shared singleton on SQLBaseLoader. It has no row
 * locking: isLocked is always false and setLocked does nothing. Offline interest therefore skips
 * players by excluding the UUIDs currently held by CorePlayerManager. Interest timestamps are not
 * stored, so their getters return 0 and their updaters do nothing. setup removes duplicate
 * usernames so that a unique index can hold, and cleanup compacts the file after the shared
 * cleanup.
 */
package me.taldavan.bank.save;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import me.taldavan.core.players.CorePlayerManager;
import me.taldavan.core.players.CorePlayers;

public class SQLiteLoader extends SQLBaseLoader{
	
	private static SQLiteLoader loader = new SQLiteLoader();
	
	public static SQLiteLoader getInstance(){
		return loader;
	}
	
	private SQLiteLoader(){
	}
	
	@Override
	public boolean isConnected(){
		try{
			// Connectivity is probed by running the inherited list_uuid statement with an empty
			// string; any exception means not connected.
			list_uuid.setString(1, "");
			list_uuid.execute();
		}catch(Exception e){
			return false;
		}
		return true;
	}

	@Override
	public void load(CorePlayers p, boolean safe){
		super.load(p, safe);
	}
	
	@Override
	public boolean isLocked(String uuid){
		return false;
	}
	
	@Override
	public void setLocked(String uuid, boolean locked){
	}
	
	public void setup(Connection con){
		try{
			con.createStatement().execute("CREATE TABLE IF NOT EXISTS `uuids` (`username` VARCHAR(32) NOT NULL, `uuid` VARCHAR(36) NOT NULL, PRIMARY KEY ( `username` ));");
		}catch(Exception e){
			e.printStackTrace();
		}
		super.setup(con);
		try{
			// Keeps only the lowest rowid per username, e.g. rows 4 and 9 for one name leave row
			// 4. Without this the unique index below would fail to build.
			con.createStatement().execute("DELETE FROM uuids WHERE rowid NOT IN (SELECT MIN(rowid) FROM uuids GROUP BY username);");
			con.createStatement().execute("CREATE UNIQUE INDEX IF NOT EXISTS username ON uuids (username);");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void appendColumn(Connection con, String table, String definition, String after){
		try{
			// SQLite's ADD places the new column last in the table; errors are printed and
			// swallowed.
			con.prepareStatement("ALTER TABLE `" + table + "` ADD " + definition + ";").execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected String getAutoIncrement(){
		return "AUTOINCREMENT";
	}
	
	@Override
	public boolean columnExists(Connection con, String table, String name){
		List<String> columns = new ArrayList<String>();
		try{
			// Each table_info row holds the column name in its second field; contains then needs
			// an exact, case-sensitive match.
			ResultSet r = con.prepareStatement("PRAGMA table_info(`" + table + "`);").executeQuery();
			while(r.next()){
				columns.add(r.getString(2));
			}
			r.getStatement().close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return columns.contains(name);
	}
	
	@Override
	public void giveOfflineMoneyInterest(double rate, double min, double max){
		try(Statement statement = con.createStatement()){
			// Online players are excluded by UUID in place of MySQL's locked check. The cap below
			// still applies to every row.
			statement.execute("UPDATE `bankplayers` SET `offline_money` = `offline_money` + (`money` * " + rate + ") WHERE `uuid` NOT IN " + implode(CorePlayerManager.getInstance().getPlayers().keySet().toArray(), "('", "')", "', '") + " AND `money` > " + min + ";");
			statement.execute("UPDATE `bankplayers` SET `offline_money` = " + max + " WHERE `offline_money` > " + max + ";");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void giveOfflineExpInterest(double rate, double min, double max){
		try(Statement statement = con.createStatement()){
			statement.execute("UPDATE `bankplayers` SET `offline_exp` = `offline_exp` + (`exp` * " + rate + ") WHERE `uuid` NOT IN " + implode(CorePlayerManager.getInstance().getPlayers().keySet().toArray(), "('", "')", "', '") + " AND `exp` > " + min + ";");
			statement.execute("UPDATE `bankplayers` SET `offline_exp` = " + max + " WHERE `offline_exp` > " + max + ";");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void giveOfflineLoanInterest(){
		try(Statement statement = con.createStatement()){
			statement.execute("UPDATE `bank_loans` SET `amount` = `amount` + (`amount` * `interest`) WHERE `uuid` NOT IN " + implode(CorePlayerManager.getInstance().getPlayers().keySet().toArray(), "('", "');", "', '") + ";");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public int cleanup(){
		int deleted = super.cleanup();
		try{
			// VACUUM rebuilds the file to reclaim space left by deleted rows; if it fails, the
			// base count is still returned.
			con.createStatement().executeUpdate("VACUUM;");
		}catch(Exception e){
			e.printStackTrace();
		}
		return deleted;
	}
	
	public void close(Connection con){
		super.close(con);
		this.closeStatements();
	}
	
	/**
	 * Without a bank_interests table, each getter reports 0.
	 */
	@Override
	public long getMoneyInterestLast(){
		return 0;
	}
	
	@Override
	public long getExpInterestLast(){
		return 0;
	}
	
	@Override
	public long getLoansInterestLast(){
		return 0;
	}
	
	@Override
	public long getMoneyInterestNext(){
		return 0;
	}
	
	@Override
	public long getExpInterestNext(){
		return 0;
	}
	
	@Override
	public long getLoansInterestNext(){
		return 0;
	}
	
	@Override
	public void updateMoneyLastNext(long next){}
	
	@Override
	public void updateExpLastNext(long next){}
	
	@Override
	public void updateLoansLastNext(long next){}
}
