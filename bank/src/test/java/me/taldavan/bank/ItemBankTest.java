/*
 * Drives a player's item bank end to end by sending console actions (join, give, click, view,
 * quit, restart) to the server that ServerTest provides, then checking the text those actions
 * print. Most tests change config or permissions, join Steve, open the item menu through slot 4 of
 * the choose menu, and click top-menu or inventory slots by number. The slot numbers in the
 * asserted strings are therefore the menus' layout. State carries across quits and restarts within
 * a test, which is how the tests check that items, icons and bought slots persist.
 */
package me.taldavan.bank;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The item jobs of a player's bank, through the console actions.
 */
public class ItemBankTest extends ServerTest{

	/** Joins and lets the bank load. */
	private void join(String player){
		// The wait of 20 lets the bank's load finish before any later action, since
		// chooseMenuIsRefusedOrSkipped shows that an open during the load is refused.
		run("join " + player, "wait 20");
	}

	/** Opens the bank menu through the choose menu. */
	private void openBank(String player){
		// Slot 4 of the choose menu leads to the item bank; chooseMenuLeadsToEachMenu pairs slots
		// 2 to 6 with the pin, money, items, exp and loans menus.
		run("cmd " + player + " bank open", "click " + player + " top 4");
	}

	@Test
	public void chooseMenuLeadsToEachMenu(){
		join("Steve");
		assertHas(out("cmd Steve bank open", "click Steve top 2", "view Steve"), "\"Set your pin\"");
		// Slot 0 of each submenu returns to the choose menu, so each further choice is preceded by
		// a click on 0.
		assertHas(out("click Steve top 0", "click Steve top 3", "view Steve"), "\"Click to deposit $\"");
		assertHas(out("click Steve top 0", "click Steve top 4", "view Steve"), "\"Add to this tab\"");
		assertHas(out("click Steve top 0", "click Steve top 5", "view Steve"), "\"Click to deposit exp\"");
		assertHas(out("close Steve", "cmd Steve bank open", "click Steve top 6", "view Steve"), "\"Take out loan\"");
	}

	@Test
	public void chooseMenuIsRefusedOrSkipped(){
		join("Steve");
		String out = out("gamemode Steve creative", "cmd Steve bank open", "view Steve");
		// In creative mode the open is refused and the player stays in their own inventory, whose
		// view title is Crafting.
		assertHas(out, "You may not open your bank in creative mode", "title: Crafting");
		// While the bank is still loading (the load is queued behind the save of the quit).
		run("gamemode Steve survival", "quit Steve");
		// Output is cleared and server.run is called directly, without the wait in join, so the
		// open arrives before the load and output() holds only what follows.
		server.clearOutput();
		server.run("join Steve");
		server.run("cmd Steve bank open");
		run("wait 20", "view Steve");
		assertHas(String.join("\n", output()), "Your bank is still loading", "title: Crafting");
		config("Worlds.Disabled", Arrays.asList("world"));
		join("Steve");
		out = out("cmd Steve bank open", "view Steve");
		assertHas(out, "title: Crafting");
		// With the world disabled the open is skipped silently: no message addressed to Steve
		// appears.
		assertHasNot(out, "[Steve]");
		config("Worlds.Disabled", Arrays.asList());
		config("Only.Items", true);
		join("Steve");
		// With only items banked, the items menu opens directly and slot 0 holds blank filler
		// instead of a way back.
		assertHas(out("cmd Steve bank open", "view Steve"), "0: BLACK_STAINED_GLASS_PANE x1 \" \"", "\"Add to this tab\"");
		config("Only.Items", false);
		config("Only.Money", true);
		join("Steve");
		assertHas(out("cmd Steve bank open", "view Steve"), "\"Click to deposit $\"");
		config("Only.Money", false);
		config("Only.Exp", true);
		join("Steve");
		assertHas(out("cmd Steve bank open", "view Steve"), "\"Click to deposit exp\"");
	}

	@Test
	public void bankMenuDepositsAndTakesBack(){
		join("Steve");
		run("give Steve STONE 40");
		openBank("Steve");
		// Shift-click from the inventory, then a stack from the cursor merges into the like stack.
		run("click Steve inv 0 shift", "give Steve STONE 30", "click Steve inv 0", "click Steve top 30");
		String out = view("Steve");
		// 40 shift-clicked plus 30 from the cursor make 70, which fills slot 9 to 64 and puts the
		// other 6 in slot 10, using 2 of the default 36 slots.
		assertHas(out, "9: STONE x64", "10: STONE x6", "Used Slots: 2 | Available Slots: 34 | Total Slots: 36");
		// Left click takes the stack back, right click half of it.
		run("click Steve top 10", "click Steve top 9 right");
		// Taking the 6 from slot 10 and half of the 64 from slot 9 leaves 32 banked, and the
		// inventory gets 6 + 32 = 38.
		assertHas(view("Steve"), "9: STONE x32", "[1 Items");
		assertHas(out("inv Steve"), "0: STONE x38");
		// A click on an empty slot or on filler does nothing.
		run("click Steve top 30", "click Steve top 7");
		assertHas(view("Steve"), "9: STONE x32", "\"Add to this tab\"");
	}

	@Test
	public void bankMenuSlotsFullAndScrolling(){
		// Two default slots let the third stack run into the full limit.
		config("Slots.Default", 2);
		join("Steve");
		run("give Steve DIRT 1", "give Steve SAND 5", "give Steve STONE 5");
		openBank("Steve");
		run("click Steve inv 0 shift", "click Steve inv 1 shift", "click Steve inv 2");
		String out = out("click Steve top 30", "view Steve");
		// The refused STONE stays on the cursor rather than being lost.
		assertHas(out, "Bank is full", "cursor: STONE x5", "Used Slots: 2 | Available Slots: 0 | Total Slots: 2");
		// Half of a single item leaves nothing behind, so its slot is free again.
		out = out("click Steve inv 2", "click Steve top 9 right", "view Steve");
		// The cursor STONE goes back to inventory slot 2 first; once the DIRT is taken, the SAND
		// shows in slot 9.
		assertHas(out, "9: SAND x5", "Used Slots: 1 | Available Slots: 1");
		// Permission slots: the highest bank.slots.N, or all of them summed when combined.
		run("close Steve", "perm Steve bank.slots.40", "perm Steve bank.slots.3", "quit Steve");
		join("Steve");
		openBank("Steve");
		// Only the highest node counts, plus the 2 default slots: 40 + 2 = 42.
		assertHas(view("Steve"), "Total Slots: 42");
		config("Slots.Combine_Permission", true);
		join("Steve");
		run("perm Steve bank.slots.40", "perm Steve bank.slots.3", "quit Steve");
		join("Steve");
		openBank("Steve");
		// Combined, the nodes are summed with the default: 40 + 3 + 2 = 45.
		assertHas(view("Steve"), "Total Slots: 45");
		// More than 36 items scroll a row at a time.
		for(int i = 1; i <= 40; i++){
			// Each stone gets a distinct name so that none of them merge, which gives 41 used
			// slots with the SAND.
			run("give Steve STONE 1 n" + i);
			run("click Steve inv 0 shift");
		}
		out = view("Steve");
		// Slots 9 to 44 show 36 entries: SAND and n1 to n35.
		assertHas(out, "9: SAND x5", "44: STONE x1 \"n35\"", "Used Slots: 41");
		assertHasNot(out, "\"n36\"");
		// Slot 8 scrolls down one row of 9, so n9 comes first and n40 lands at slot 9 + 31 = 40;
		// slot 7 scrolls back.
		assertHas(out("click Steve top 8", "view Steve"), "9: STONE x1 \"n9\"", "40: STONE x1 \"n40\"");
		assertHas(out("click Steve top 7", "view Steve"), "9: SAND x5");
	}

	@Test
	public void tabsSwitchAndTakeIcons(){
		join("Steve");
		// Tabs sit from slot 45 onward, and each tab pane's count is its tab number; the current
		// tab is green.
		run("perm Steve bank.tabs.3", "give Steve OAK_LOG 3");
		openBank("Steve");
		// Clicking 46 switches to tab 2 before the deposit, so the logs belong to tab 2.
		String out = out("click Steve top 46", "click Steve inv 0 shift", "view Steve");
		assertHas(out, "Available Tabs: 3", "9: OAK_LOG x3", "46: GREEN_STAINED_GLASS_PANE x2 \"Current\" [1 Items");
		// A right click on a tab opens the picker; the picked item becomes the tab's icon.
		assertHas(out("click Steve top 47 right", "view Steve"), "12: DIRT x1", "1: BLACK_STAINED_GLASS_PANE x1 \"Reset\"");
		// Picking DIRT at picker slot 12 sets tab 3's icon, and switching to tab 1 at 45 hides tab
		// 2's logs.
		out = out("click Steve top 12", "click Steve top 45", "view Steve");
		assertHas(out, "47: DIRT x3 \"Tab 3\"", "45: GREEN_STAINED_GLASS_PANE x1 \"Current\"");
		assertHasNot(out, "OAK_LOG");
		// The icon is kept over a restart; reset clears it.
		restart();
		join("Steve");
		openBank("Steve");
		assertHas(view("Steve"), "47: DIRT x3 \"Tab 3\"", "46: LIGHT_BLUE_STAINED_GLASS_PANE x2 \"Tab 2\" [1 Items");
		// Slot 1 of the picker puts back the default light blue pane.
		assertHas(out("click Steve top 47 right", "click Steve top 1", "view Steve"), "47: LIGHT_BLUE_STAINED_GLASS_PANE x3 \"Tab 3\"");
	}

	@Test
	public void addItemsMenu(){
		join("Steve");
		run("give Steve STONE 5", "give Steve DIRT 6", "click Steve inv 1", "click Steve inv 20", "give Steve SAND 7");
		openBank("Steve");
		// The hotbar is slots 0-8, the inventory 9-35, and all is both.
		String out = out("click Steve top 4", "click Steve top 5", "view Steve");
		assertHas(out, "9: STONE x5", "10: SAND x7");
		assertHasNot(out, "DIRT");
		run("give Steve COBBLESTONE 4");
		// 4 adds slots 9-35 only, so the DIRT goes in and the COBBLESTONE given into the hotbar
		// stays.
		out = out("click Steve top 4", "click Steve top 4", "view Steve");
		assertHas(out, "11: DIRT x6");
		assertHasNot(out, "COBBLESTONE");
		run("give Steve GRAVEL 2", "click Steve inv 1", "click Steve inv 25");
		// 3 adds both parts: the COBBLESTONE from the hotbar and the GRAVEL moved to slot 25.
		assertHas(out("click Steve top 4", "click Steve top 3", "view Steve"), "12: COBBLESTONE x4", "13: GRAVEL x2");
	}

	@Test
	public void removeItemsMenu(){
		join("Steve");
		run("give Steve STONE 5");
		openBank("Steve");
		run("click Steve inv 0 shift");
		// Bank slot 5 opens the remove menu: 5 returns items to the hotbar, 4 to slots 9-35, and 3
		// to all, starting at slot 0.
		assertHas(out("click Steve top 5", "click Steve top 5", "inv Steve"), "0: STONE x5");
		run("click Steve inv 0 shift");
		assertHas(out("click Steve top 5", "click Steve top 4", "inv Steve"), "9: STONE x5");
		run("click Steve inv 9 shift");
		assertHas(out("click Steve top 5", "click Steve top 3", "inv Steve"), "0: STONE x5");
	}

	@Test
	public void sortMenu(){
		join("Steve");
		run("give Steve STONE 10", "give Steve DIAMOND 3 Zed", "give Steve OAK_LOG 64", "give Steve SAND 30 Beta");
		openBank("Steve");
		// Adds the whole inventory first so there are four stacks to sort.
		run("click Steve top 4", "click Steve top 3");
		// Sort option 3 orders by material name, 4 by displayed name (Beta, Oak Log, Stone, Zed),
		// and 5 by amount descending: 64, 30, 10, 3.
		assertHas(out("click Steve top 6", "click Steve top 3", "view Steve"), "9: DIAMOND", "10: OAK_LOG", "11: SAND", "12: STONE");
		assertHas(out("click Steve top 6", "click Steve top 4", "view Steve"), "9: SAND", "10: OAK_LOG", "11: STONE", "12: DIAMOND");
		assertHas(out("click Steve top 6", "click Steve top 5", "view Steve"), "9: OAK_LOG x64", "10: SAND x30", "11: STONE x10", "12: DIAMOND x3");
	}

	@Test
	public void trashcanDestroysItems(){
		join("Steve");
		run("give Steve STONE 3");
		openBank("Steve");
		// Bank slot 3 opens the trashcan, and a shift-clicked stack lands in its slot 1.
		assertHas(out("click Steve top 3", "click Steve inv 0 shift", "view Steve"), "1: STONE x");
		String out = out("wait 5", "view Steve", "click Steve top 0", "view Steve", "inv Steve");
		// After slot 0 leaves the trashcan, STONE is in neither the menu nor the inventory.
		assertHasNot(out, "STONE");
	}

	@Test
	public void buySlotsAndTabs(){
		join("Steve");
		run("money Steve 250");
		openBank("Steve");
		// Slot 1 opens the shop, and three clicks on 5 raise the count to 3 at $100 each.
		assertHas(out("click Steve top 1", "click Steve top 5", "click Steve top 5", "click Steve top 5", "view Steve"), "\"Buy 3 for $300\"");
		// Slot 4 buys, and $250 does not cover $300.
		assertHas(out("click Steve top 4"), "You do not have enough money to buy that");
		// Slot 3 lowers the count to 2, giving 36 + 2 = 38 slots and leaving $50.
		assertHas(out("click Steve top 3", "click Steve top 4", "view Steve"), "Bought 2 for $200", "Total Slots: 38");
		assertHas(out("inv Steve"), "money: 50.0");
		// Slot 2 switches to buying tabs, which cost $1,000 each.
		assertHas(out("click Steve top 2", "click Steve top 5", "click Steve top 4"), "You do not have enough money to buy that");
		assertHas(out("money Steve 1000", "click Steve top 4", "view Steve"), "Bought 1 for $1,000", "Available Tabs: 2");
		// Bought slots and tabs are kept.
		run("quit Steve");
		join("Steve");
		openBank("Steve");
		assertHas(view("Steve"), "Total Slots: 38", "Available Tabs: 2");
		restart();
		join("Steve");
		openBank("Steve");
		assertHas(view("Steve"), "Total Slots: 38", "Available Tabs: 2");
		// Bought without per-tab buying, slots count for every tab, whichever tab they were bought on.
		config("Slots.Buy_Per_Tab", false);
		join("Steve");
		run("money Steve 100");
		openBank("Steve");
		// Bought on tab 2, the one slot adds to 38 for 39 on both tabs.
		assertHas(out("click Steve top 46", "click Steve top 1", "click Steve top 5", "click Steve top 4", "view Steve"), "Bought 1 for $100", "Total Slots: 39");
		assertHas(out("click Steve top 45", "view Steve"), "Total Slots: 39");
	}

	@Test
	public void blacklistedItemIsRefused() throws Exception{
		// The server is stopped before blacklist.yml is written, so the restart reads the TNT
		// entry.
		server.stop();
		Files.writeString(new File(dir, "plugins/Bank/blacklist.yml").toPath(),
				"Blacklist:\n  '1':\n    Item: '{\"material\":\"TNT\",\"amount\":1,\"durability\":0}'\n    MatchData: false\n    MatchNBT: false\n");
		restart();
		join("Steve");
		run("give Steve TNT 5", "give Steve STONE 5");
		openBank("Steve");
		assertHas(out("click Steve inv 0 shift", "view Steve"), "Item is blacklisted", "Used Slots: 0");
		// A blacklisted stack placed from the cursor is refused too, and it stays on the cursor.
		assertHas(out("click Steve inv 0", "click Steve top 20", "view Steve"), "Item is blacklisted", "cursor: TNT x5");
		// Adding the whole inventory passes over the blacklisted stack.
		run("click Steve inv 0");
		String out = out("click Steve top 4", "click Steve top 3", "view Steve");
		assertHas(out, "Item is blacklisted", "9: STONE x5");
		assertHasNot(out, "TNT");
		assertHas(out("inv Steve"), "0: TNT x5");
	}

	@Test
	public void deathClearsTheItems(){
		config("Death.Lose_Items", true);
		join("Steve");
		run("give Steve STONE 5");
		openBank("Steve");
		run("click Steve inv 0 shift", "close Steve", "die Steve");
		openBank("Steve");
		// With Death.Lose_Items on, a death empties the bank.
		assertHas(view("Steve"), "Used Slots: 0");
	}

	@Test
	public void itemsSurviveRejoinAndRestart(){
		join("Steve");
		run("perm Steve bank.tabs.2", "give Steve STONE 5", "give Steve DIAMOND 2 Gem");
		openBank("Steve");
		run("click Steve inv 0 shift", "click Steve top 46", "click Steve inv 1 shift");
		run("quit Steve");
		join("Steve");
		openBank("Steve");
		assertHas(view("Steve"), "9: STONE x5", "46: LIGHT_BLUE_STAINED_GLASS_PANE x2 \"Tab 2\" [1 Items");
		restart();
		join("Steve");
		run("perm Steve bank.tabs.2");
		openBank("Steve");
		// Tab 2's named DIAMOND comes back after the restart with its name and amount intact.
		assertHas(out("click Steve top 46", "view Steve"), "9: DIAMOND x2 \"Gem\"");
	}
}
