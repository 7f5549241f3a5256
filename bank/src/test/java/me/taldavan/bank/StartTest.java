/*
 * Basic start checks: the default SQLite save type, the choose menu's buttons, a deposited item
 * stack that survives a rejoin and a restart, and broken entries in items.yml and language.yml
 * that fall back while the rest still loads.
 */
package me.taldavan.bank;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.stub.StubServer;
import org.junit.jupiter.api.Test;

public class StartTest extends ServerTest{

	@Test
	public void playerOpensTheChooseMenu(){
		// output() still holds the startup lines, since nothing has cleared it yet.
		String log = String.join("\n", output());
		assertHas(log, "Using savetype SQLLITE");
		assertHas(out("join Steve", "cmd Steve bank open", "view Steve"), "\"Pin options\"", "\"Balance $0\"", "\"Items\"", "\"0 exp\"", "\"Loans\"");
	}

	@Test
	public void depositedStoneSurvivesRejoinAndRestart(){
		// Top 4 opens the items tab and shift-clicking inventory slot 0 moves the stack into the
		// first storage slot, 9.
		run("join Steve", "give Steve STONE 64", "cmd Steve bank open", "click Steve top 4", "click Steve inv 0 shift");
		assertHas(view("Steve"), "9: STONE x64");
		run("quit Steve", "join Steve", "cmd Steve bank open", "click Steve top 4");
		assertHas(view("Steve"), "9: STONE x64");
		restart();
		run("join Steve", "cmd Steve bank open", "click Steve top 4");
		assertHas(view("Steve"), "9: STONE x64");
	}

	@Test
	public void brokenItemAndLanguageEntriesFallBackAndTheRestStillLoads() throws Exception{
		// Stopping first lets the files be edited before the plugin reads them on start.
		server.stop();
		// An unknown material, an entry without Material, and a message whose escape cannot be read.
		Path items = new File(dir, "plugins/Bank/items.yml").toPath();
		Files.write(items, new String(Files.readAllBytes(items)).replace("BACK:\n    Material: RED_STAINED_GLASS_PANE", "BACK:\n    Material: NO_SUCH_PANE")
				.replace("SLOTS:\n    Material: BLACK_STAINED_GLASS_PANE\n", "SLOTS:\n").getBytes());
		Path language = new File(dir, "plugins/Bank/language.yml").toPath();
		Files.write(language, new String(Files.readAllBytes(language)).replace("'&b[Bank] &aBank is full'", "'\\u00zz'").getBytes());
		server = StubServer.start(dir);
		run("join Steve", "cmd Steve bank open", "click Steve top 4");
		// The unknown and the missing material both fall back to the default panes, and the tab's
		// other buttons still build.
		assertHas(view("Steve"), "0: RED_STAINED_GLASS_PANE x1 \"Back\"", "1: BLACK_STAINED_GLASS_PANE x1 \"Slots\"", "\"Add to this tab\"");
		// The file on disk gets the valid material written back.
		assertHas(new String(Files.readAllBytes(items)), "BACK:\n    Material: RED_STAINED_GLASS_PANE");
	}
}
