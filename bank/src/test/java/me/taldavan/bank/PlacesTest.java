/*
 * Checks the ways into a bank other than /bank open: a right-clicked bank sign, a chest registered
 * by punching it, and a Citizens NPC registered by clicking it. Each test sets up blocks or NPCs
 * with console actions and reads the player's view. A bank menu shows as "Items" or "Loans",
 * otherwise the view is a plain crafting or chest view. Chest and NPC registrations are checked
 * across restart(), which keeps the data directory.
 */
package me.taldavan.bank;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Bukkit;
import org.bukkit.block.Sign;
import org.junit.jupiter.api.Test;

/**
 * The ways into a bank other than /bank open: signs, chests and Citizens NPCs.
 */
public class PlacesTest extends ServerTest{

	/**
	 * Reads the first line of the sign at the given spot in "world"; the cast fails if the block
	 * there is not a sign.
	 */
	private String signLine(int x, int y, int z){
		return ((Sign)Bukkit.getWorld("world").getBlockAt(x, y, z).getState()).getLine(0);
	}

	@Test
	public void bankSignOpensTheBank(){
		run("join Steve", "sign Steve 1 64 1 [bank]|||", "rightclick Steve 1 64 1");
		// Without bank.signs.place the sign text stays as typed and clicking it opens nothing.
		assertEquals("[bank]", signLine(1, 64, 1));
		assertHas(view("Steve"), "title: Crafting");
		run("perm Steve bank.signs.place", "sign Steve 2 64 1 [Bank]|||");
		// With the permission the sign is taken as a bank sign and its first line is rewritten
		// with a colour code.
		assertEquals("§2[Bank]", signLine(2, 64, 1));
		run("rightclick Steve 2 64 1");
		assertHas(view("Steve"), "\"Items\"", "\"Loans\"");
		// Removing bank.open.sign stops the sign from opening the bank.
		run("close Steve", "perm Steve bank.open.sign false", "rightclick Steve 2 64 1");
		assertHas(view("Steve"), "title: Crafting");
	}

	@Test
	public void bankChestOpensTheBankAndSurvivesARestart(){
		run("join Steve", "wait 5", "perm Steve bank.add", "perm Steve bank.remove", "chest 2 64 2", "chest 3 64 2");
		// The first punch hits a spot where no chest was placed; only the chest at 2 64 2 is
		// added.
		assertHas(out("cmd Steve bank add chest", "leftclick Steve 3 64 3", "leftclick Steve 2 64 2"), "Punch a chest to set it as a Bank", "Chest added");
		run("rightclick Steve 2 64 2");
		assertHas(view("Steve"), "\"Items\"");
		run("close Steve", "rightclick Steve 3 64 2");
		// The unregistered chest opens as an ordinary chest.
		assertHas(view("Steve"), "title: Chest");
		restart();
		// The chest block is placed again after the restart, while its registration is read back
		// from the plugin's data.
		run("join Steve", "wait 5", "perm Steve bank.remove", "chest 2 64 2", "rightclick Steve 2 64 2");
		assertHas(view("Steve"), "\"Items\"");
		assertHas(out("close Steve", "cmd Steve bank remove chest", "leftclick Steve 2 64 2"), "Chest removed");
		run("rightclick Steve 2 64 2");
		assertHas(view("Steve"), "title: Chest");
	}

	@Test
	public void citizenBankOpensTheBankAndSurvivesARestart(){
		run("join Steve", "wait 5", "perm Steve bank.add", "perm Steve bank.remove", "npc create Bob", "npc create Tom");
		// After add citizen, left-clicking NPC 0 registers it, so right-clicking NPC 1 opens
		// nothing.
		run("cmd Steve bank add citizen", "npc left Steve 0", "npc right Steve 1");
		assertHas(view("Steve"), "title: Crafting");
		run("npc right Steve 0");
		assertHas(view("Steve"), "\"Items\"");
		assertHas(out("close Steve", "cmd Steve bank add citizen Banker Dragon"), "Invalid type", "Types: PLAYER VILLAGER");
		// Naming a type creates a new NPC, id 2, that opens the bank.
		run("cmd Steve bank add citizen Banker VILLAGER", "npc left Steve 2");
		assertHas(view("Steve"), "\"Items\"");
		restart();
		// Citizens keeps its NPCs and their ids across a restart; the stand-in numbers them anew.
		run("join Steve", "wait 5", "perm Steve bank.remove", "npc create Bob", "npc left Steve 0");
		assertHas(view("Steve"), "\"Items\"");
		assertHas(out("close Steve", "cmd Steve bank remove citizen", "npc left Steve 0"), "Citizen removed");
		restart();
		run("join Steve", "wait 5", "npc create Bob", "npc right Steve 0");
		assertHas(view("Steve"), "title: Crafting");
		// NPC 0 was removed before this restart, so only the Banker, created third as id 2, opens
		// the bank.
		run("npc create Tom", "npc create Banker", "npc right Steve 2");
		assertHas(view("Steve"), "\"Items\"");
	}

	@Test
	public void citizenCommandsNeedCitizens(){
		// The property is read when the server starts, so it is set before restart() and cleared
		// in finally, letting later tests start with Citizens again.
		System.setProperty("stub.noCitizens", "true");
		try{
			restart();
			run("join Steve", "op Steve");
			assertHas(out("cmd Steve bank add citizen", "cmd Steve bank remove citizen"), "That command requires Citizens installed to work");
		}finally{
			System.clearProperty("stub.noCitizens");
		}
	}
}
