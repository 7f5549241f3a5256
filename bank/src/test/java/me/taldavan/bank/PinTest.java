/*
 * Covers the pin that guards a player's bank: setting it from pin options, typing it on the number
 * pad, removing and resetting it, and how long an entered pin stays valid. The pad's keys move
 * after every press, so pin() reads the current view before each digit. It finds the slot labelled
 * with that digit through KEY and clicks it. join() adds a further 20-tick wait after the join
 * that run() already waits on.
 */
package me.taldavan.bank;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The player's pin, through the console actions.
 */
public class PinTest extends ServerTest{

	/**
	 * Matches view lines like 40: LIGHT_BLUE_STAINED_GLASS_PANE x1 "0": group 1 is the slot and
	 * group 2 the single-digit label, so a label such as "0/4" never matches.
	 */
	private static final Pattern KEY = Pattern.compile("(\\d+): \\S+ x\\d+ \"(\\d)\"");

	private void join(String player){
		run("join " + player, "wait 20");
	}

	/**
	 * Types the digits on the open pad: the keys are shuffled after each press, so each one is
	 * looked up in the view; returns what was printed meanwhile.
	 */
	private String pin(String player, String digits){
		StringBuilder sb = new StringBuilder();
		for(char digit : digits.toCharArray()){
			String slot = null;
			Matcher m = KEY.matcher(view(player));
			// Scans every key; if a digit shows on several slots, the last one found is clicked.
			while(m.find()){
				if(m.group(2).charAt(0) == digit){
					slot = m.group(1);
				}
			}
			assertTrue(slot != null, "no key " + digit + " on the pad");
			// Collects each press's output so callers can look for "Wrong pin" or the result of a
			// held command.
			sb.append(out("click " + player + " top " + slot)).append('\n');
		}
		return sb.toString();
	}

	/** Sets the pin through the choose menu and the pin options. */
	private String setPin(String player, String digits){
		// Top 2 opens pin options and top 3 starts a new pin, so the pad is open when pin()
		// begins.
		run("cmd " + player + " bank open", "click " + player + " top 2", "click " + player + " top 3");
		return pin(player, digits);
	}

	@Test
	public void pinIsSetAndRemovedInPinOptions(){
		join("Steve");
		assertHas(setPin("Steve", "1024") + view("Steve"), "New pin set", "\"Pin options\"");
		// Removing the pin means the next open after a rejoin goes straight to the choose menu.
		assertHas(out("click Steve top 2", "click Steve top 4"), "Pin removed");
		run("quit Steve");
		join("Steve");
		assertHas(out("cmd Steve bank open", "view Steve"), "\"Pin options\"");
	}

	@Test
	public void pinPadGuardsTheBankAndCommands(){
		join("Steve");
		setPin("Steve", "1024");
		run("quit Steve");
		join("Steve");
		// Slot 9 shows the progress as typed/4, and slot 40 holds the "0" key at this moment.
		assertHas(out("cmd Steve bank open", "view Steve"), "9: RED_STAINED_GLASS_PANE x1 \"0/4\"", "40: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"0\"");
		// The zero key types 0, not 1.
		assertHas(pin("Steve", "1124") + view("Steve"), "Wrong pin", "title: Crafting");
		// A command while locked reopens the pad instead of answering.
		assertHas(out("cmd Steve bank money balance", "view Steve"), "\"0/4\"");
		// The correct pin then runs the held balance command.
		assertHas(pin("Steve", "1024"), "You have $0 in your bank");
		// Entered once, the pin lasts (no timeout by default).
		assertHas(out("cmd Steve bank open", "view Steve"), "\"Pin options\"");
	}

	@Test
	public void pinAlwaysAndTimeout(){
		join("Steve");
		setPin("Steve", "5678");
		// Pin.Always makes every open ask again, even right after a correct entry.
		config("Pin.Always", true);
		join("Steve");
		run("cmd Steve bank open");
		assertHas(pin("Steve", "5678") + view("Steve"), "\"Pin options\"");
		assertHas(out("close Steve", "cmd Steve bank open", "view Steve"), "\"0/4\"");
		config("Pin.Always", false);
		// With a one-second timeout, an immediate reopen needs no pin, but after "wait 50" (about
		// 2.5 s) the pad returns.
		config("Pin.Timeout_Seconds", 1);
		join("Steve");
		run("cmd Steve bank open");
		pin("Steve", "5678");
		assertHas(out("close Steve", "cmd Steve bank open", "view Steve"), "\"Pin options\"");
		assertHas(out("close Steve", "wait 50", "cmd Steve bank open", "view Steve"), "\"0/4\"");
	}

	@Test
	public void pinResetForOnlineAndOfflinePlayers(){
		join("Steve");
		join("Alex");
		setPin("Steve", "1111");
		setPin("Alex", "2222");
		run("quit Alex");
		// Alex is offline, so his reset is written to his stored bank; "wait 20" lets that finish.
		assertHas(out("console bank pin reset Steve", "console bank pin reset Alex", "wait 20"), "Reset pin for Steve", "Reset pin for Alex");
		run("quit Steve");
		join("Steve");
		join("Alex");
		assertHas(out("cmd Steve bank open", "view Steve"), "\"Pin options\"");
		assertHas(out("cmd Alex bank open", "view Alex"), "\"Pin options\"");
	}

	@Test
	public void pinSurvivesRejoinAndRestart(){
		join("Steve");
		setPin("Steve", "9030");
		run("quit Steve");
		join("Steve");
		assertHas(out("cmd Steve bank open", "view Steve"), "\"0/4\"");
		// The pin is read back from storage after the restart, not from memory.
		restart();
		join("Steve");
		run("cmd Steve bank open");
		assertHas(pin("Steve", "9030") + view("Steve"), "\"Pin options\"");
	}
}
