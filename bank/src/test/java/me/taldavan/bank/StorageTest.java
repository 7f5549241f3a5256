/*
 * Tests storage back ends and background jobs against a live MariaDB over JDBC and against files
 * written into the server directory. db opens a connection to a named database, query returns the
 * first column of the first row or null, sql runs statements in order, and write creates parent
 * folders first. useMySQL recreates the test database before the restart that switches to MYSQL,
 * so the plugin creates its tables; rows are seeded after that. Startup messages stay in output()
 * after config(), which lets several tests assert on them directly.
 */
package me.taldavan.bank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Storage and background jobs: MySQL, the cross-server lock, converting, autosave, expiry,
 * converters and cleanup. MySQL tests use their own database on the MariaDB at 127.0.0.1:3306.
 */
public class StorageTest extends ServerTest{

	/**
	 * Each MySQL test drops and recreates this database, so no rows carry over between tests.
	 */
	private static final String	DB		= "bank_storage_test";
	private static final String	STEVE	= uuid("Steve");

	private static String uuid(String name){
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
	}

	private static Connection db(String database) throws SQLException{
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + database, "root", "");
	}

	private static String query(String sql) throws SQLException{
		try(Connection c = db(DB); ResultSet r = c.createStatement().executeQuery(sql)){
			// Returns null when the query yields no rows.
			return r.next() ? r.getString(1) : null;
		}
	}

	private static void sql(String... statements) throws SQLException{
		try(Connection c = db(DB); Statement s = c.createStatement()){
			for(String statement : statements){
				s.execute(statement);
			}
		}
	}

	private void write(String path, String text) throws Exception{
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A fresh database of the test's own, pointed at by mysql.yml; then restarts with the MYSQL save
	 * type.
	 */
	private void useMySQL() throws Exception{
		// Connects to another database because DB may not exist yet.
		try(Connection c = db("test"); Statement s = c.createStatement()){
			s.execute("DROP DATABASE IF EXISTS " + DB);
			s.execute("CREATE DATABASE " + DB);
		}
		// mysql.yml is written before config() so the restart reads it.
		write("plugins/Bank/mysql.yml", "Host: 127.0.0.1\nPort: 3306\nDatabase: " + DB + "\nUsername: root\nPassword: ''\n");
		config("Save.Type", "MYSQL");
	}

	/** config.yml lines that turn every converter on. */
	private static String converters(){
		StringBuilder s = new StringBuilder();
		// Each name becomes an indented "Enabled: true" block, meant to sit under a "Converters:"
		// line the caller writes.
		for(String name : new String[]{"Bankcraft", "ChestBank", "EconomyBank", "TimeIsMoney"}){
			s.append("  ").append(name).append(":\n    Enabled: true\n");
		}
		return s.toString();
	}

	/** Clicks the digits on the pin pad, which is shuffled again after each click. */
	private void enterPin(String player, String pin){
		for(char digit : pin.toCharArray()){
			// Multiline mode anchors each view line; the first slot showing the digit is clicked.
			Matcher m = Pattern.compile("(?m)^\\s+(\\d+): \\w+ x\\d+ \"" + digit + "\"$").matcher(view(player));
			assertTrue(m.find(), "no key " + digit);
			run("click " + player + " top " + m.group(1));
		}
	}

	@Test
	public void mysqlStoresAndLoadsBanks() throws Exception{
		useMySQL();
		assertHas(String.join("\n", output()), "Using savetype MYSQL");
		// A loan of 100 and one bought tab are seeded before Steve's first join, so his load reads
		// them.
		sql("INSERT INTO `bank_loans` (`uuid`, `amount`, `interest`, `original`, `time`, `deadline`, `payback`) VALUES ('" + STEVE
				+ "', 100, 0.05, 100, NOW(), NOW() + INTERVAL 30 DAY, 20)", "INSERT INTO `bankplayers` (`uuid`, `tabs`) VALUES ('" + STEVE + "', '{\"bought\":1}')");
		config("Logs.Enabled", true);
		run("join Steve", "wait 5", "give Steve STONE 64", "money Steve 100", "exp Steve 100", "cmd Steve bank open", "click Steve top 4", "click Steve inv 0 shift", "close Steve");
		// Top 2 then top 3 starts a new pin, typed as 2345 below.
		run("cmd Steve bank money deposit 40", "cmd Steve bank exp deposit 50", "console bank slots add Steve 5", "cmd Steve bank open", "click Steve top 2", "click Steve top 3");
		enterPin("Steve", "2345");
		assertEquals("1", query("SELECT `locked` FROM `bankplayers` WHERE `uuid` = '" + STEVE + "'"));
		run("quit Steve", "wait 5");
		// The lock is set while Steve is online and released when he quits.
		assertEquals("0", query("SELECT `locked` FROM `bankplayers` WHERE `uuid` = '" + STEVE + "'"));
		assertEquals("2345", query("SELECT `pin` FROM `bankplayers` WHERE `uuid` = '" + STEVE + "'"));
		assertEquals("{\"bought\":1}", query("SELECT `tabs` FROM `bankplayers` WHERE `uuid` = '" + STEVE + "'"));
		assertEquals("Steve", query("SELECT `username` FROM `uuids` WHERE `uuid` = '" + STEVE + "'"));
		assertTrue(Integer.parseInt(query("SELECT COUNT(*) FROM `bank_logs` WHERE `message` LIKE '%deposited%'")) > 0);
		restart();
		run("join Steve", "wait 5", "cmd Steve bank open");
		enterPin("Steve", "2345");
		assertHas(view("Steve"), "\"Balance $40\"", "\"50 exp\"");
		run("click Steve top 4");
		assertHas(view("Steve"), "9: STONE x64", "Total Slots: 41", "Available Tabs: 2");
		run("click Steve top 0", "click Steve top 6");
		// Top 0 goes back and top 6 opens loans, where the seeded loan's amount of 100 shows.
		assertHas(view("Steve"), "\"Amount: $100\"");
	}

	@Test
	public void bankLockedElsewhereIsRefusedUntilTheLockClears() throws Exception{
		useMySQL();
		// Locking after the quit acts as if another server held Steve's bank.
		run("join Steve", "quit Steve", "wait 5", "console bank lock Steve true");
		// Not run(): a locked bank never prints the "Loaded Bank" line that run() waits for.
		server.clearOutput();
		server.run("join Steve");
		run("wait 10", "cmd Steve bank open");
		assertHas(String.join("\n", output()), "Unable to load " + STEVE + " with MySQLLoader, locked", "Your bank is still loading");
		assertHas(view("Steve"), "title: Crafting");
		// The lock clears on the other server: the next open loads the bank, the one after opens it.
		assertHas(out("console bank lock Steve false", "cmd Steve bank open", "wait 10"), "Your bank is still loading", "Loaded Bank for " + STEVE);
		run("cmd Steve bank open");
		assertHas(view("Steve"), "\"Items\"");
	}

	@Test
	public void loginsAreRefusedWhileConverting() throws Exception{
		useMySQL();
		for(int i = 0; i < 20; i++){
			// Twenty locked banks plus Steve's make the 21 that the conversion reports.
			sql("INSERT INTO `bankplayers` (`uuid`, `bought_slots_map`, `money`, `tabs`, `locked`) VALUES (UUID(), '{}', " + (i + 1) + ", '{\"bought\":0}', 1)");
		}
		// A loan without a time makes one bank's load fail; the conversion goes on past it.
		sql("INSERT INTO `bank_loans` (`uuid`, `amount`, `interest`, `original`) SELECT `uuid`, 1, 0, 1 FROM `bankplayers` LIMIT 1");
		run("join Steve", "wait 5", "give Steve STONE 64", "cmd Steve bank open", "click Steve top 4", "click Steve inv 0 shift", "quit Steve", "wait 5");
		server.clearOutput();
		// The items conversion command starts converting, so Alex's join is refused while it runs.
		server.run("console bank fix items confirm");
		server.run("join Alex");
		assertHas(String.join("\n", output()), "[Alex] kicked: Bank converting");
		// The server shuts down once every bank is converted.
		for(int i = 0; i < 600 && server.isRunning(); i++){
			Thread.sleep(100);
		}
		assertFalse(server.isRunning());
		assertHas(String.join("\n", output()), "Converting 21 banks", "Converted 21/21");
		// Every lock, including the twenty seeded as 1, is released by conversion.
		assertEquals("0", query("SELECT SUM(`locked`) FROM `bankplayers`"));
		restart();
		run("join Steve", "wait 5", "cmd Steve bank open", "click Steve top 4");
		assertHas(view("Steve"), "9: STONE x64");
	}

	@Test
	public void autosaveSavesOnlineBanks(){
		// With a one-second autosave, "wait 30" (about 1.5 s) is enough for a save.
		config("Save.Autosave_Seconds", 1);
		run("join Steve");
		assertHas(out("wait 30"), "Saving Bank for " + STEVE, "Saved Bank for " + STEVE);
	}

	@Test
	public void expiryDeletesBanksOfflineTooLong() throws Exception{
		useMySQL();
		assertHasNot(String.join("\n", output()), "Expire Enabled");
		// Rows a, b and c are offline 40, 31 and 20 days; with the days left unset, a and b are
		// removed and c stays.
		sql("INSERT INTO `bankplayers` (`uuid`, `money`, `last_online`) VALUES ('a', 1, NOW() - INTERVAL 40 DAY), ('b', 2, NOW() - INTERVAL 31 DAY), ('c', 3, NOW() - INTERVAL 20 DAY)");
		config("Expire.Enabled", true);
		assertHas(String.join("\n", output()), "Expire Enabled", "ExpireManager: Removed 2 banks", "ExpireManager: Checking next at");
		assertEquals("c", query("SELECT GROUP_CONCAT(`uuid`) FROM `bankplayers`"));
		// Lowering the days to 10 makes the remaining c expire too.
		config("Expire.Days", 10);
		assertHas(String.join("\n", output()), "ExpireManager: Removed 1 banks");
	}

	@Test
	public void convertersImportFilesOnce() throws Exception{
		// The sources give 45.5 from Bankcraft, 250 from EconomyBank and 30 from TimeIsMoney: 45.5
		// + 250 + 30 = 325.5. Bankcraft also gives 120 exp, and ChestBank gives 5 diamonds.
		write("plugins/Bankcraft/Accounts/" + STEVE + ".data", "120:45.5\n");
		write("plugins/MysqlEconomyBank/Accounts/" + STEVE + ".yml", "money: 250.0\n");
		write("plugins/TimeIsMoney/data.dat", "Steve_TimBANK: 30.0\nAlex_TimBANK: 7.0\n");
		write("plugins/ChestBank/chests.yml", "accounts:\n  Steve:\n    '0':\n      ==: org.bukkit.inventory.ItemStack\n      type: DIAMOND\n      amount: 5\n"
				+ "  Alex:\n    '0':\n      ==: org.bukkit.inventory.ItemStack\n      type: DIRT\n");
		server.stop();
		// config.yml holds only the converter section; every other setting keeps its default.
		write("plugins/Bank/config.yml", "Converters:\n" + converters());
		restart();
		run("join Steve", "wait 5", "cmd Steve bank open");
		assertHas(view("Steve"), "\"Balance $325.50\"", "\"120 exp\"");
		run("click Steve top 4");
		assertHas(view("Steve"), "9: DIAMOND x5");
		// The same balance after a rejoin shows that nothing is imported twice.
		run("quit Steve", "join Steve", "wait 5", "cmd Steve bank open");
		assertHas(view("Steve"), "\"Balance $325.50\"", "\"120 exp\"");
		String chests = new String(Files.readAllBytes(new File(dir, "plugins/ChestBank/chests.yml").toPath()), StandardCharsets.UTF_8);
		// Imported entries are removed from the source files, while Alex's, not yet imported,
		// stay.
		assertFalse(chests.contains("Steve"), chests);
		assertHas(chests, "Alex", "DIRT");
		String data = new String(Files.readAllBytes(new File(dir, "plugins/TimeIsMoney/data.dat").toPath()), StandardCharsets.UTF_8);
		assertEquals("Alex_TimBANK: 7.0", data.trim());
	}

	@Test
	public void convertersImportMySQLTablesOnce() throws Exception{
		// The save type stays SQLite; this database only holds the tables the converters read.
		try(Connection c = db("test"); Statement s = c.createStatement()){
			s.execute("DROP DATABASE IF EXISTS " + DB);
			s.execute("CREATE DATABASE " + DB);
		}
		// With no TimeIsMoney file this time, Steve gets 45.5 + 250 = 295.5.
		sql("CREATE TABLE `bc_accounts` (`player_name` VARCHAR(36), `balance` VARCHAR(20), `balance_xp` VARCHAR(20))",
				"INSERT INTO `bc_accounts` VALUES ('" + STEVE + "', '45.5', '120'), ('other', '1', '1')",
				"CREATE TABLE `economy_bank` (`player_uuid` VARCHAR(36), `money` VARCHAR(20))",
				"INSERT INTO `economy_bank` VALUES ('" + STEVE + "', '250')");
		String mysql = "database:\n  typeOfDatabase: mysql\n  mysql:\n    host: 127.0.0.1\n    port: 3306\n    databaseName: " + DB
				+ "\n    tableName: economy_bank\n    user: root\n    password: ''\n";
		write("plugins/Bankcraft/config.yml", mysql);
		write("plugins/MysqlEconomyBank/config.yml", mysql);
		server.stop();
		write("plugins/Bank/config.yml", "Converters:\n" + converters());
		restart();
		run("join Steve", "wait 5", "cmd Steve bank open");
		assertHas(view("Steve"), "\"Balance $295.50\"", "\"120 exp\"");
		// Imported rows are deleted and the unrelated row stays.
		assertEquals("other", query("SELECT GROUP_CONCAT(`player_name`) FROM `bc_accounts`"));
		assertEquals("0", query("SELECT COUNT(*) FROM `economy_bank`"));
		run("quit Steve", "join Steve", "wait 5", "cmd Steve bank open");
		assertHas(view("Steve"), "\"Balance $295.50\"");
		// A row whose exp does not parse adds nothing and stays, so no load adds its balance again.
		sql("INSERT INTO `bc_accounts` VALUES ('" + uuid("Alex") + "', '30', '')");
		run("join Alex", "wait 5", "quit Alex", "join Alex", "wait 5", "cmd Alex bank open");
		assertHas(view("Alex"), "\"Balance $0\"");
	}

	@Test
	public void unknownSaveTypeFallsBackAndCleanupRemovesEmptyBanks(){
		// An unknown save type falls back to SQLite.
		config("Save.Type", "FLATFILE");
		assertHas(String.join("\n", output()), "Unknown save type in config, switching to SQLLITE", "Using savetype SQLLITE");
		// Alex's bank is left empty and Steve's holds stone, so cleanup should remove only Alex's.
		run("join Alex", "quit Alex", "join Steve", "wait 5", "give Steve STONE 64", "cmd Steve bank open", "click Steve top 4", "click Steve inv 0 shift", "quit Steve", "wait 5");
		// Cleanup runs once per server process; the tests start many servers in one.
		System.clearProperty("BANK_ENABLED");
		config("Save.Cleanup", true);
		assertHas(String.join("\n", output()), "Cleaned up 1 banks");
		restart();
		// BANK_ENABLED is set again by the previous start, so this restart skips cleanup.
		assertHasNot(String.join("\n", output()), "Cleaned up");
		run("join Steve", "wait 5", "cmd Steve bank open", "click Steve top 4");
		assertHas(view("Steve"), "9: STONE x64");
		// Cleared again so later tests in this process can run cleanup.
		System.clearProperty("BANK_ENABLED");
	}
}
