/*
 * Drives the plugin's admin commands and menus end to end with scripted server steps: players
 * join, run commands, click menu slots and quit. Each test then checks the chat output, the
 * rendered view of the open menu, or the files the plugin writes. join and the wait steps leave
 * time for banks to load and save between actions. Several tests start the stub server again on
 * the same folder to show that changes outlast a restart.
 */
package me.taldavan.bank;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.stub.StubServer;
import org.junit.jupiter.api.Test;

/**
 * The admin jobs, run as an admin acting on another player (Steve, uuid below).
 */
public class AdminTest extends ServerTest{

	/**
	 * The uuid the plugin uses for the player named Steve. It is checked against openu, save
	 * messages, log file names and lookup output.
	 */
	private static final String STEVE = "5627dd98-e6be-3c21-b8a8-e92344183641";

	/**
	 * Joins the players and lets their banks load.
	 */
	private void join(String... names){
		// Every name joins before a single shared wait, so several banks load during the same 20
		// ticks.
		for(String name : names){
			run("join " + name);
		}
		run("wait 20");
	}

	private void give(String name, int count){
		for(int i = 1; i <= count; i++){
			// Each gift gets its own name, s1, s2 and so on, so items do not stack together and a
			// view line shows which gift sits in which slot.
			run("console bank give " + name + " {\"material\":\"STONE\",\"name\":\"s" + i + "\"}");
		}
	}

	@Test
	public void adminOpensAnOfflineBankAndChangesLandInIt(){
		join("Steve");
		// The target deposits 100 and then quits, so the admin opens an offline bank.
		run("money Steve 500", "cmd Steve bank money deposit 100", "quit Steve", "wait 20");
		join("Admin");
		// The admin's five dirt sit in inventory slot 0, ready for the shift click below.
		run("perm Admin bank.admin", "give Admin DIRT 5", "cmd Admin bank admin open Steve", "wait 20");
		// The menu shows the target's bank once it is loaded, not the admin's.
		assertHas(view("Admin"), "Bank - Admin", "\"Balance $100\"");
		// Slot 4 opens the items view, and the shift click moves the admin's dirt into the
		// target's bank. Closing the menu and waiting lets that bank be saved.
		run("click Admin top 4", "click Admin inv 0 shift", "close Admin", "wait 20");
		join("Steve");
		run("cmd Steve bank open", "click Steve top 4");
		// Stored items start at slot 9, so the dirt is the first entry the target sees.
		assertHas(view("Steve"), "9: DIRT x5");
		// Opening by uuid reaches the same stored bank as opening by name.
		assertHas(out("cmd Admin bank admin openu " + STEVE, "wait 20", "view Admin"), "\"Balance $100\"");
	}

	@Test
	public void adminScrollsAndFillsAnotherTabOfTheTarget(){
		join("Steve", "Admin");
		give("Steve", 46);
		// The admin's 3 dirt go to the target's bank, whose 46 gifts already fill tab 1.
		run("op Admin", "give Admin DIRT 3", "cmd Admin bank admin open Steve", "wait 5", "click Admin top 4");
		// The admin's own bank is empty: the target's 46 items still scroll.
		run("click Admin top 8");
		// Before scrolling, s1 is shown at slot 9. One click on slot 8 shifts the list by a row of
		// nine, so s10 moves to slot 9.
		assertHas(view("Admin"), "9: STONE x1 \"s10\"", "Available Tabs: 9");
		// Tab 1 of the target is full, tab 2 still has room.
		run("click Admin top 46", "click Admin inv 0 shift");
		String view = view("Admin");
		assertHas(view, "9: DIRT x3", "\"Current\" [1 Items]");
		assertHasNot(view, "Bank is full");
	}

	@Test
	public void adminMenusActOnTheTargetsBank(){
		join("Steve", "Admin");
		// The wallets start at 300 for the admin and 1100 for the target, and the admin holds 100
		// exp.
		run("perm Admin bank.admin", "money Admin 300", "money Steve 1100", "exp Admin 100", "give Admin APPLE 9", "give Admin DIRT 5");
		run("cmd Admin bank admin open Steve", "wait 5");
		// Money: deposit 120 from the admin's wallet through the anvil, withdraw 20 to it.
		run("click Admin top 3", "click Admin top 5", "anvil Admin 120", "click Admin top 2", "click Admin top 3", "anvil Admin 20", "click Admin top 2");
		// Exp: deposit all of the admin's exp.
		run("click Admin top 0", "click Admin top 5", "click Admin top 6", "click Admin top 0");
		// The balance of $100 is 120 deposited minus 20 withdrawn. The admin's wallet goes 300 -
		// 120 + 20 = 200, and all 100 exp move into the bank, leaving 0.
		assertHas(view("Admin"), "\"Balance $100\"", "\"100 exp\"");
		assertHas(out("inv Admin"), "money: 200.0", "exp: 0");
		// Items: add all, sort by material, remove to the hotbar, buy a slot and a tab with Steve's money.
		run("click Admin top 4", "click Admin top 4", "click Admin top 3", "click Admin top 6", "click Admin top 3");
		// Sorting by material puts APPLE before DIRT in slots 9 and 10.
		assertHas(view("Admin"), "9: APPLE x9", "10: DIRT x5");
		run("click Admin top 5", "click Admin top 5", "click Admin top 1", "click Admin top 5");
		// The purchase is paid from the target's wallet, and the bank grows from 36 to 37 slots.
		assertHas(out("click Admin top 4"), "Bought 1 for $100");
		assertHas(view("Admin"), "Total Slots: 37");
		assertHas(out("inv Admin"), "APPLE x9");
		run("click Admin top 2", "click Admin top 5");
		// The target's wallet goes 1100 - 100 - 1000 = 0, as the next lines check.
		assertHas(out("click Admin top 4"), "Bought 1 for $1,000");
		assertHas(view("Admin"), "Available Tabs: 2");
		assertHas(out("inv Steve"), "money: 0.0");
		// Loans: the admin loans menu opens.
		assertHas(out("click Admin top 0", "click Admin top 6", "view Admin"), "\"Take out loan\"");
		// A feature turned off leaves its slot blank, and a click on it opens nothing.
		config("Exp.Enabled", false);
		join("Steve", "Admin");
		run("perm Admin bank.admin", "cmd Admin bank admin open Steve", "wait 5", "click Admin top 5");
		// After a click on slot 5, where the exp button sits, the view is still the nine-slot main
		// menu with the Items pane at slot 4.
		assertHas(view("Admin"), "title: Bank - Admin (size 9)", "4: CYAN_STAINED_GLASS_PANE x1 \"Items\"");
	}

	@Test
	public void adminRemovesAnOfflineTargetsPin(){
		join("Steve", "Admin");
		// Steve sets a pin of four times the digit on slot 12.
		run("perm Admin bank.admin", "cmd Steve bank open", "click Steve top 2", "click Steve top 3", "click Steve top 12", "click Steve top 12", "click Steve top 12", "click Steve top 12");
		// The admin opens the bank after the owner has left. Slot 2 opens the pin menu and slot 4
		// removes the pin.
		run("quit Steve", "wait 20", "cmd Admin bank admin open Steve", "wait 20", "click Admin top 2");
		assertHas(out("click Admin top 4"), "[Admin] [Bank] Pin removed");
		run("close Admin", "wait 20");
		join("Steve");
		// With no pin, the owner's bank opens straight to the main menu.
		assertHas(out("cmd Steve bank open", "view Steve"), "\"Items\"");
	}

	@Test
	public void onlineTargetIsDisabledAndNotSavedWhileAnAdminHasItOpen(){
		join("Steve", "Admin");
		// The disable flag locks the owner out only while the admin's menu stays open.
		run("op Admin", "cmd Admin bank abank open Steve disable", "wait 5");
		assertHas(out("cmd Steve bank open"), "[Steve] [Bank] Your bank has been disabled by an admin");
		run("close Admin", "wait 5");
		assertHas(out("cmd Steve bank open", "view Steve"), "\"Items\"");
		run("close Steve", "cmd Admin bank admin open Steve", "wait 5");
		// While an admin holds the bank open, the owner's quit does not save it. The save runs
		// once the admin closes the menu.
		assertHas(out("quit Steve", "wait 10"), "Unable to save " + STEVE + ", an Admin has their Bank open");
		assertHas(out("close Admin", "wait 20"), "Saving Bank for " + STEVE);
		// An admin who has left does not hide another who still has the bank open.
		join("Steve", "Bob");
		run("op Bob", "cmd Admin bank admin open Steve", "cmd Bob bank admin open Steve", "wait 5");
		// One admin quitting while another still has the bank open does not let the owner's quit
		// save it.
		assertHas(out("quit Admin", "quit Steve", "wait 10"), "Unable to save " + STEVE + ", an Admin has their Bank open");
	}

	@Test
	public void twoAdminsShareOneOfflineBank(){
		join("Steve");
		run("quit Steve", "wait 20");
		join("Admin", "Bob");
		run("perm Admin bank.admin", "perm Bob bank.admin", "give Admin DIRT 5", "give Bob STONE 5");
		// The two admins open the same offline bank, one by name and one by uuid.
		run("cmd Admin bank admin open Steve", "cmd Bob bank admin openu " + STEVE, "wait 20");
		run("click Admin top 4", "click Admin inv 0 shift", "click Bob top 4", "click Bob inv 0 shift");
		run("close Admin", "wait 5", "close Bob", "wait 20");
		join("Steve");
		run("cmd Steve bank open", "click Steve top 4");
		// Both admins' changes survive, with dirt at slot 9 and stone at slot 10.
		assertHas(view("Steve"), "9: DIRT x5", "10: STONE x5");
	}

	@Test
	public void blacklistMenuAddsTogglesRemovesAndSaves() throws Exception{
		join("Admin");
		run("op Admin", "give Admin DIAMOND 3", "give Admin STONE 3", "cmd Admin bank blacklist");
		run("click Admin inv 0");
		// A click in the admin's inventory adds one diamond with both match flags off.
		assertHas(view("Admin"), "10: DIAMOND x1 [Match data: false | Match nbt: false]");
		run("click Admin top 13", "click Admin top 0", "click Admin inv 1", "click Admin top 0");
		assertHas(view("Admin"), "9: DIAMOND x1 [Match data: true", "10: STONE x1 [Match data: false");
		// Adding an item that is already listed is rejected.
		assertHas(out("click Admin inv 0"), "Item already blacklisted.");
		// The right click on slot 10 removes the stone entry, and closing the menu writes
		// blacklist.yml.
		run("click Admin top 10 right", "close Admin");
		String yml = new String(Files.readAllBytes(new File(dir, "plugins/Bank/blacklist.yml").toPath()));
		assertHas(yml, "DIAMOND", "MatchData: true");
		assertHasNot(yml, "STONE");
		restart();
		join("Admin");
		run("op Admin", "cmd Admin bank blacklist");
		assertHas(view("Admin"), "9: DIAMOND x1 [Match data: true");
		// 42 entries: scrolling down shows the 37th to the 42nd, and a right click removes one.
		server.stop();
		StringBuilder entries = new StringBuilder("Blacklist:\n");
		for(int i = 1; i <= 42; i++){
			entries.append("  '" + i + "':\n    Item: '{\"material\":\"STONE\",\"name\":\"b" + i + "\"}'\n");
		}
		Files.write(new File(dir, "plugins/Bank/blacklist.yml").toPath(), entries.toString().getBytes());
		server = StubServer.start(dir);
		join("Admin");
		run("op Admin", "cmd Admin bank blacklist", "click Admin top 8");
		// One scroll shifts the list by nine, so b10 moves to slot 9 and b37 to slot 36. The last
		// entry, b42, lands on slot 41.
		assertHas(view("Admin"), "36: STONE x1 \"b37\"", "41: STONE x1 \"b42\"");
		run("click Admin top 41 right", "close Admin");
		assertHasNot(new String(Files.readAllBytes(new File(dir, "plugins/Bank/blacklist.yml").toPath())), "b42");
	}

	@Test
	public void lockSetsTheStoredLock(){
		// Locks are checked only with the MYSQL save type.
		config("Save.Type", "MYSQL");
		// A run that failed half way may have left the row locked.
		run("console bank lock AdminLockTester false");
		join("AdminLockTester");
		run("quit AdminLockTester", "wait 20");
		assertHas(out("console bank lock AdminLockTester true"), "Set lock of AdminLockTester to true");
		run("join AdminLockTester", "wait 20");
		// While the stored lock is set, a join cannot finish loading the bank.
		assertHas(out("cmd AdminLockTester bank open"), "Your bank is still loading");
		// After unlocking, the first open starts the load and the second open, after a wait, shows
		// the menu.
		assertHas(out("console bank lock AdminLockTester false", "cmd AdminLockTester bank open", "wait 20", "cmd AdminLockTester bank open", "view AdminLockTester"), "\"Items\"");
		assertHas(out("console bank lock Nobody true", "console bank lock AdminLockTester"), "Unknown player Nobody", "/bank lock <name> <true/false>");
		// An offline /bank log hands the bank back, so the next join opens it at once.
		String uuid = UUID.nameUUIDFromBytes("OfflinePlayer:AdminLockTester".getBytes(StandardCharsets.UTF_8)).toString();
		// The uuid is the name-based one built just above, so the log command can act on the bank
		// while the player is offline.
		run("close AdminLockTester", "quit AdminLockTester", "wait 20", "console bank log " + uuid, "wait 20", "join AdminLockTester", "wait 20");
		assertHas(out("cmd AdminLockTester bank open", "view AdminLockTester"), "\"Items\"");
	}

	@Test
	public void topListsTheRichestAndKeepsBlacklistedOut(){
		join("Steve", "Alex", "Admin");
		// The deposits are 300 and 120.5, so the list shows them with two decimals, as $300 and
		// $120.50.
		run("money Steve 500", "money Alex 500", "cmd Steve bank money deposit 300", "cmd Alex bank money deposit 120.5", "wait 20", "op Admin");
		assertHas(out("cmd Admin bank top"), "[Bank Top]", "1. Steve: $300", "2. Alex: $120.50");
		assertHas(out("cmd Admin bank top blacklist add Steve"), "Steve / " + STEVE + " added to blacklisted");
		String top = out("cmd Admin bank top");
		assertHas(top, "1. Alex: $120.50");
		assertHasNot(top, "Steve");
		// The restart shows that the top blacklist is kept.
		restart();
		join("Admin");
		run("op Admin");
		assertHasNot(out("cmd Admin bank top"), "Steve");
		assertHas(out("cmd Admin bank top blacklist remove Steve", "cmd Admin bank top"), "removed from blacklist", "1. Steve: $300");
		assertHas(out("cmd Admin bank top blacklist add Nobody"), "Unknown player Nobody");
	}

	@Test
	public void slotsAndUpdateChangeTheTargetsSlots(){
		join("Steve", "Alex");
		// The target's slots go 0 + 5 = 5, then 5 - 2 = 3.
		assertHas(out("console bank slots add Steve 5", "console bank slots remove Steve 2"), "Given 5 slots to Steve, new amount 5", "Removed 2 slots from Steve, new amount 3");
		// A negative count is stored as 0, and text that is not a number is refused.
		assertHas(out("console bank slots set Steve -4", "console bank slots set Steve 7", "console bank slots add Steve x"), "bank slots to 0", "bank slots to 7", "Cannot parse integer x");
		run("cmd Steve bank open", "click Steve top 4");
		// 36 base slots plus 7 extra make 43.
		assertHas(view("Steve"), "Total Slots: 43");
		assertHas(out("console bank update Steve", "console bank update Nobody"), "Updated player Steve", "Unknown player Nobody");
		// An offline player's slots are reset in the stored bank.
		run("console bank slots set Alex 3", "quit Alex", "wait 20");
		// The reset reaches the stored bank while the player is offline, bringing the total back
		// to the base of 36.
		assertHas(out("console bank slots reset Alex", "wait 20"), "Reset slots for Alex");
		join("Alex");
		run("cmd Alex bank open", "click Alex top 4");
		assertHas(view("Alex"), "Total Slots: 36");
		run("close Steve", "console bank slots resetall", "cmd Steve bank open", "click Steve top 4");
		assertHas(view("Steve"), "Total Slots: 36");
	}

	@Test
	public void giveAndJson(){
		join("Steve", "Admin");
		// The item is given in the JSON form that ItemUtils reads.
		run("op Admin", "cmd Admin bank give Steve {\"material\":\"DIAMOND_SWORD\",\"name\":\"Blade\",\"lore\":[\"sharp one\"]}");
		run("cmd Steve bank open", "click Steve top 4");
		assertHas(view("Steve"), "9: DIAMOND_SWORD x1 \"Blade\" [sharp one]");
		// An unknown material makes the give fail, and an unknown name is reported.
		assertHas(out("cmd Admin bank give Steve {\"material\":\"NOPE\"}", "cmd Admin bank give Nobody {}"), "Failed to give Steve", "Unknown player Nobody");
		assertHas(out("cmd Admin bank json"), "Please hold an item in your hand.");
		run("give Admin GOLD_INGOT 7 Shiny");
		// The hover text has its line breaks shown as " / ", followed by the url marker that
		// JSONFormatter writes after the text.
		assertHas(out("cmd Admin bank json"), "Item: GOLD_INGOT [hover: Click to copy / {\"amount\":7,\"material\":\"GOLD_INGOT\"", "\"name\":\"Shiny\"}] [url: http://paste.example/paste.php?paste=%7B%22amount%22%3A7");
	}

	@Test
	public void lookupAndLog() throws Exception{
		join("Steve", "Admin");
		run("op Admin", "money Steve 100", "cmd Steve bank money deposit 50", "quit Steve", "wait 20");
		// A player gets the hover and suggest markers, while the console gets the plain line.
		assertHas(out("cmd Admin bank lookup Steve", "console bank lookup Steve", "console bank lookup Nobody"), "[Admin] [Bank] UUID for: Steve is " + STEVE + " [hover: Click to copy] [suggest: " + STEVE + "]", "[console] [Bank] UUID for: Steve is " + STEVE, "Unknown player Nobody");
		assertHas(out("cmd Admin bank log " + STEVE + " false", "wait 20"), "Downloaded logs successfully.", "players/logs/" + STEVE + ".log");
		String log = new String(Files.readAllBytes(new File(dir, "plugins/Bank/players/logs/" + STEVE + ".log").toPath()));
		// The deposit made earlier appears in the log file that was downloaded.
		assertHas(log, "[server] Steve deposited: 50.00, new amount: 50.00");
		assertHas(out("console bank log 00000000-0000-0000-0000-000000000000", "wait 10"), "Unknown uuid 00000000-0000-0000-0000-000000000000");
	}

	@Test
	public void reloadRereadsTheFilesAndCleanupCountsEmptyBanks() throws Exception{
		join("Steve", "Alex", "Admin");
		run("op Admin", "money Steve 100", "cmd Steve bank money deposit 50", "quit Alex", "quit Steve", "wait 20");
		File language = new File(dir, "plugins/Bank/language.yml");
		// Three files are edited on disk: a language string, a command alias and an item's
		// material.
		Files.write(language.toPath(), new String(Files.readAllBytes(language.toPath())).replace("'&cTrashcan'", "'&cBin'").getBytes());
		File commands = new File(dir, "plugins/Bank/commands.yml");
		Files.write(commands.toPath(), new String(Files.readAllBytes(commands.toPath())).replace("BANK_TOP:\n  Name: top\n  Aliases: []", "BANK_TOP:\n  Name: top\n  Aliases: [richest]").getBytes());
		File items = new File(dir, "plugins/Bank/items.yml");
		Files.write(items.toPath(), new String(Files.readAllBytes(items.toPath())).replace("TRASHCAN:\n    Material: BLACK_STAINED_GLASS_PANE", "TRASHCAN:\n    Material: CHEST").getBytes());
		// A single reload applies all three edits: the richest alias works and the trash slot
		// shows CHEST with the new name.
		assertHas(out("cmd Admin bank reload", "cmd Admin bank richest", "cmd Admin bank open", "click Admin top 4", "view Admin"), "Bank reloaded", "[Bank Top]", "3: CHEST x1 \"Bin\"");
		// Alex's bank is empty, Steve's holds money.
		assertHas(out("cmd Admin bank cleanup", "wait 20"), "Cleaned up 1 banks");
		// The cleanup removed the empty bank, so the top list keeps only the bank that holds
		// money.
		String top = out("cmd Admin bank top");
		assertHas(top, "1. Steve: $50");
		assertHasNot(top, "Alex");
	}

	@Test
	public void fixUuidsAndFixItems() throws Exception{
		join("Steve", "Admin");
		run("op Admin", "money Steve 100", "cmd Steve bank money deposit 50", "quit Steve", "wait 20");
		// Both fix commands do nothing until they are repeated with confirm.
		assertHas(out("cmd Admin bank fix uuids"), "Do \"/bank fix uuids confirm\" to proceed.");
		// Two usernames are looked up, one for each player who has joined.
		assertHas(out("cmd Admin bank fix uuids confirm", "wait 20"), "Finding 2 usernames", "Finished fixing usernames");
		assertHas(out("cmd Admin bank fix items"), "Do \"/bank fix items confirm\" to proceed.");
		run("cmd Admin bank fix items confirm");
		// Fixing items kicks the players and stops the server, so the test waits for the stop and
		// then starts the server again on the same folder.
		server.awaitStop();
		assertHas(String.join("\n", output()), "[Admin] kicked: Bank Converting.", "Converting 2 banks", "Converted 2/2", "Disabling Bank");
		server = StubServer.start(dir);
		join("Steve");
		// The balance is the same after the conversion.
		assertHas(out("cmd Steve bank money balance"), "$50");
	}

	@Test
	public void permissionsGroupsAndUnknownPlayers(){
		join("Steve", "Admin");
		String denied = out("cmd Steve bank admin open Admin", "cmd Steve bank blacklist", "cmd Steve bank lock Admin true", "cmd Steve bank top blacklist add Admin", "cmd Steve bank slots", "cmd Steve bank give Admin {}", "cmd Steve bank lookup Admin", "cmd Steve bank log " + STEVE, "cmd Steve bank reload", "cmd Steve bank cleanup", "cmd Steve bank fix", "cmd Steve bank update Admin", "cmd Steve bank json");
		// Once every denial line is removed, nothing may be left, so each listed command was
		// refused.
		assertFalse(denied.replace("[Steve] You do not have the permission to perform this command.", "").trim().length() > 0, denied);
		run("op Admin");
		assertHas(out("cmd Admin bank admin"), "[Bank Admin]", "/bank admin loans", "/bank admin open <name> [disable]", "/bank admin openu <uuid> [disable]");
		assertHas(out("cmd Admin bank admin open"), "[Bank Admin Open]");
		assertHas(out("cmd Admin bank admin open Nobody", "cmd Admin bank admin openu 00000000-0000-0000-0000-000000000000"), "[Admin] [Bank] Unknown player Nobody", "Unknown uuid 00000000-0000-0000-0000-000000000000");
		// Admin open needs a player to show the menu to, so the console is refused.
		assertHas(out("console bank admin open Steve"), "Command can only be run by players");
	}
}
