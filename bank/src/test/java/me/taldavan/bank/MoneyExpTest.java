/*
 * Drives money and experience banking end to end through console actions: players join, receive
 * money or exp, click menu slots, type amounts into chat or an anvil, or issue /bank commands.
 * Each test then checks the printed text and views. run() is used where output does not matter and
 * out() where it is captured. Each config() call restarts the server with a changed config.yml, so
 * players join again after it. Expected amounts follow from the bank's parsing, per-bank maximums,
 * interest, death settings and logging.
 */
package me.taldavan.bank;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Money and experience banking through the stand-in server with the Vault stand-in wallet.
 */
public class MoneyExpTest extends ServerTest{

	/**
	 * Steve's offline-mode UUID, which names his per-player log file in the last test.
	 */
	private static final String STEVE = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8)).toString();

	@Test
	public void balanceMenuMovesMoneyThroughChat(){
		// On the choose menu top 3 opens the money menu, where top 5 is deposit: 1000 - 250.75
		// leaves 749.25 in hand.
		run("join Steve", "wait 15", "money Steve 1000", "cmd Steve bank open", "click Steve top 3", "click Steve top 5", "chat Steve 250.75", "wait 5");
		assertHas(out("view Steve", "inv Steve"), "\"Balance $250.75\"", "money: 749.25");
		// Withdraw "abc" fails to parse; withdraw 50 leaves 200.75 banked and 799.25 in hand; 9999
		// exceeds the bank; deposit 5000 exceeds the hand.
		String out = out("click Steve top 3", "chat Steve abc", "wait 5", "click Steve top 3", "chat Steve 50", "wait 5", "click Steve top 3", "chat Steve 9999", "wait 5",
				"click Steve top 5", "chat Steve 5000", "wait 5");
		assertHas(out, "Enter into chat the amount you wish to withdraw:", "Cannot parse amount", "You have withdrawn $50 from your bank",
				"You do not have enough money in your bank to do that", "You do not have enough money to do that");
		// Top 6 deposits everything in hand (799.25, making the bank 1000) and top 2 withdraws it
		// all; whole sums print without cents but with grouping, as "$1,000".
		out = out("click Steve top 6", "inv Steve", "click Steve top 2", "inv Steve");
		assertHas(out, "You have deposited $799.25 into your bank", "money: 0.0", "You have withdrawn $1,000 from your bank", "money: 1000.0");
	}

	@Test
	public void anvilAmountsAreCutToWholeUnitsAndCappedAtTheMaximum(){
		// Each of these four config calls restarts the server, which is why Steve joins
		// afterwards.
		config("AnvilGUI.Enabled", true);
		config("Money.Max", 500.0);
		config("Money.Full_Dollars", true);
		config("Exp.Max", 300.0);
		run("join Steve", "wait 15", "money Steve 1000.5", "exp Steve 1000", "cmd Steve bank open", "click Steve top 3");
		// Top 2 takes the anvil's result slot. Deposits: 120.9 cuts to 120; 900 is capped to 500 -
		// 120 = 380. Withdrawals: "1.2.3" fails to parse; "$99.99" is accepted and cut to 99. That
		// leaves 1000.5 - 120 - 380 + 99 = 599.5 in hand.
		String out = out("click Steve top 5", "anvil Steve 120.9", "click Steve top 2", "click Steve top 5", "anvil Steve 900", "click Steve top 2",
				"click Steve top 3", "anvil Steve 1.2.3", "click Steve top 2", "click Steve top 3", "anvil Steve $99.99", "click Steve top 2", "inv Steve");
		assertHas(out, "deposited $120 into", "deposited $380 into", "Cannot parse amount", "withdrawn $99 from", "money: 599.5");
		assertHas(view("Steve"), "\"Balance $401\"");
		// Top 0 returns to the choose menu and top 5 opens the exp menu; the second 200 is capped
		// to 300 - 200 = 100, leaving 1000 - 300 = 700.
		out = out("click Steve top 0", "click Steve top 5", "click Steve top 5", "anvil Steve 200", "click Steve top 2", "click Steve top 5", "anvil Steve 200",
				"click Steve top 2", "inv Steve");
		assertHas(out, "deposited 200 exp", "deposited 100 exp", "exp: 700");
		// A typed deposit keeps to the same maximum.
		assertHas(out("close Steve", "cmd Steve bank exp deposit 50", "cmd Steve bank exp view"), "deposited 0 exp", "You have 300 exp in your bank");
	}

	@Test
	public void moneyCommands(){
		run("join Steve", "wait 15", "money Steve 1000");
		// A bare "bank money" prints usage; "all" deposits the remaining 900; cents appear only
		// when present ("$20.50" but "$100"); the console is refused because the command needs a
		// player.
		String out = out("cmd Steve bank money", "cmd Steve bank money deposit 100", "cmd Steve bank money deposit all", "cmd Steve bank money withdraw 20.5",
				"cmd Steve bank money withdraw xyz", "cmd Steve bank money withdraw 5000", "cmd Steve bank money balance", "cmd Steve bank money withdraw all", "inv Steve",
				"console bank money balance");
		assertHas(out, "/bank money deposit <amount>", "/bank money withdraw <amount>", "deposited $100 into", "deposited $900 into", "withdrawn $20.50 from",
				"Cannot parse amount", "not have enough money in your bank", "You have $979.50 in your bank", "withdrawn $979.50 from", "money: 1000.0",
				"[console] [Bank] Command can only be run by players");
	}

	@Test
	public void expMenuAndCommandsMoveTotalExperience(){
		// Top 5 opens the exp menu and top 5 there deposits, so 1000 - 300 leaves 700 exp at level
		// 22.
		run("join Steve", "wait 15", "exp Steve 1000", "cmd Steve bank open", "click Steve top 5", "click Steve top 5", "chat Steve 300", "wait 5");
		assertHas(out("inv Steve", "view Steve"), "exp: 700 (level 22)", "\"300 exp\"");
		// "1,0" does not parse as exp; after withdrawing 100 the bank holds 200 and the hand 800,
		// which top 6 deposits whole before top 2 takes all 1000 back.
		String out = out("click Steve top 3", "chat Steve 1,0", "wait 5", "click Steve top 3", "chat Steve 100", "wait 5", "click Steve top 6", "click Steve top 2", "inv Steve");
		assertHas(out, "Cannot parse amount", "withdrawn 100 exp", "deposited 800 exp", "withdrawn 1000 exp", "exp: 1000 (level 26)");
		// 150 plus "all" (850) fills the bank to 1000; after 77 leaves it holds 923, which the
		// final "all" returns.
		out = out("close Steve", "cmd Steve bank exp deposit 150", "cmd Steve bank exp deposit all", "cmd Steve bank exp withdraw 77", "cmd Steve bank exp withdraw 99999",
				"cmd Steve bank exp withdraw abc", "cmd Steve bank exp deposit 5000", "cmd Steve bank exp view", "cmd Steve bank exp withdraw all", "inv Steve");
		assertHas(out, "deposited 150 exp", "deposited 850 exp", "withdrawn 77 exp", "not have enough exp in your bank", "Cannot parse amount",
				"You do not have enough exp to do that", "You have 923 exp in your bank", "withdrawn 923 exp", "exp: 1000 (level 26)");
	}

	@Test
	public void interestCreditsOnlineAndOfflineBanks(){
		// Bob banks exp before the interest settings exist and stays offline through the four
		// restarts below.
		run("join Bob", "exp Bob 300", "cmd Bob bank exp deposit 300", "quit Bob");
		config("Money.Interest.Time_Seconds", 1);
		config("Exp.Interest.Time_Seconds", 1);
		config("Money.Interest.Maximum", 5.0);
		config("Exp.Interest.Maximum", 5.0);
		run("join Steve", "join Alex", "wait 15", "money Steve 100", "exp Steve 300", "money Alex 1000", "exp Alex 1000", "cmd Steve bank money deposit 100",
				"cmd Steve bank exp deposit 300", "cmd Alex bank money deposit 1000", "cmd Alex bank exp deposit 1000", "quit Alex");
		// At the rate of 0.01, Steve's 100 earns $1 and his 300 exp earns 3 per round; "wait 50"
		// is 50 single-tick waits of 50 ms, about 2.5 s, so several one-second rounds pass.
		assertHas(out("wait 50"), "[Steve] [Bank] You just gained $1 in interest", "[Steve] [Bank] You just gained 3 in exp interest");
		// Offline interest is capped at the maximum, so 1000 at 0.01 collects 5 however many rounds ran.
		assertHas(out("join Alex", "wait 10"), "[Alex] [Bank] You gained $5 in interest whilst offline", "[Alex] [Bank] You gained 5 in exp interest whilst offline");
		// Offline exp interest goes by the exp in the bank: Bob has no money there.
		assertHas(out("join Bob", "wait 10"), "[Bob] [Bank] You gained 5 in exp interest whilst offline");
	}

	@Test
	public void infoAndTime(){
		run("join Steve", "join Alex", "wait 15", "money Alex 300", "exp Alex 100", "cmd Alex bank money deposit 250.5", "cmd Alex bank exp deposit 60");
		// Money shows two decimals here, and exp shows as a decimal together with its level.
		assertHas(out("cmd Alex bank info"), "[Alex]  Bank balance: $250.50", "[Alex]  Bank exp: 60.00, 5 levels", "[Alex]  Money interest in 59 minutes");
		// Without bank.info.other the name is ignored and the sender sees his own bank.
		assertHas(out("cmd Steve bank info Alex"), "[Steve]  Bank balance: $0.00");
		// Alex quits so the next info has to read an offline bank, hence the waits after it.
		run("perm Steve bank.info.other true", "quit Alex");
		assertHas(out("cmd Steve bank info Alex", "wait 10"), "[Steve]  Bank balance: $250.50", "[Steve]  Bank exp: 60.00, 5 levels");
		assertHas(out("cmd Steve bank info Nobody", "wait 10"), "Unknown player Nobody");
		assertHas(out("cmd Steve bank time"), "Bank Time", "Money interest in 35", "Exp interest in 35", "Loan interest in", "Loan payback in");
	}

	@Test
	public void ownInfoIsBehindThePin(){
		// From the choose menu, top 2 and top 3 start a new pin, set by four presses on slot 40;
		// the rejoin makes the pin required again.
		run("join Steve", "wait 15", "cmd Steve bank open", "click Steve top 2", "click Steve top 3", "click Steve top 40", "click Steve top 40", "click Steve top 40",
				"click Steve top 40", "close Steve", "quit Steve", "join Steve", "wait 15");
		String out = out("cmd Steve bank info", "view Steve");
		// The own-info command is held back and the pad opens instead ("0/4").
		assertHasNot(out, "Bank balance");
		assertHas(out, "\"0/4\"");
		// Once the same four presses unlock the bank, the held info prints.
		assertHas(out("click Steve top 40", "click Steve top 40", "click Steve top 40", "click Steve top 40"), "Bank balance: $0.00");
	}

	@Test
	public void infoWithLoansOffAndOfflineInfoKeepsOfflineInterest(){
		// With loans off, info and time must still run without an error and leave out the loan
		// lines.
		config("Loans.Enabled", false);
		String out = out("join Steve", "wait 15", "cmd Steve bank info", "cmd Steve bank time");
		assertHas(out, "Bank balance: $0.00", "Exp interest in");
		assertHasNot(out, "internal error");
		assertHasNot(out, "Loan interest");
		config("Money.Interest.Time_Seconds", 1);
		config("Money.Interest.Maximum", 5.0);
		// Alex deposits 1000 and stays offline while about 2.5 s of one-second rounds add interest
		// up to the cap of 5.
		run("join Alex", "wait 15", "money Alex 1000", "cmd Alex bank money deposit 1000", "quit Alex", "wait 50");
		// Interest stops, so Alex's offline_money stays at the 5 collected.
		config("Money.Interest.Enabled", false);
		run("join Steve", "wait 15", "perm Steve bank.info.other true");
		// Info on the offline bank already counts the offline 5: 1000 + 5.
		assertHas(out("cmd Steve bank info Alex", "wait 10"), "Bank balance: $1005.00");
		run("join Alex", "wait 15");
		// On joining, the offline 5 is part of the balance the command reports.
		assertHas(out("cmd Alex bank money balance"), "You have $1,005 in your bank");
	}

	@Test
	public void deathEmptiesMoneyAndExpOnlyWhenSet(){
		// With the death settings left unset, dying keeps both the $60 and the 70 exp banked.
		run("join Steve", "wait 15", "money Steve 100", "exp Steve 100", "cmd Steve bank money deposit 60", "cmd Steve bank exp deposit 70", "die Steve");
		assertHas(out("cmd Steve bank money balance", "cmd Steve bank exp view"), "You have $60 in your bank", "You have 70 exp in your bank");
		config("Death.Lose_Money", true);
		config("Death.Lose_Exp", true);
		// The two config restarts above make Steve join again before dying.
		run("join Steve", "wait 15", "die Steve");
		assertHas(out("cmd Steve bank money balance", "cmd Steve bank exp view"), "You have $0 in your bank", "You have 0 exp in your bank");
	}

	@Test
	public void moneyAndExpSurviveRejoinAndRestartAndAreLogged() throws Exception{
		// Quitting and rejoining saves the 60.25 money and 70 exp, then loads them again.
		run("join Steve", "wait 15", "money Steve 100", "exp Steve 100", "cmd Steve bank money deposit 60.25", "cmd Steve bank exp deposit 70", "quit Steve", "join Steve",
				"wait 15");
		assertHas(out("cmd Steve bank money balance", "cmd Steve bank exp view"), "You have $60.25 in your bank", "You have 70 exp in your bank");
		// The restart from this config shows that the balances also survive a full restart.
		config("Logs.Money", false);
		run("join Steve", "wait 15", "op Steve true");
		assertHas(out("cmd Steve bank money balance", "cmd Steve bank exp view"), "You have $60.25 in your bank", "You have 70 exp in your bank");
		// This deposit of 1 happens with money logging off; "wait 10" gives the log command time
		// to write the file.
		run("cmd Steve bank money deposit 1", "cmd Steve bank log " + STEVE, "wait 10");
		String log = new String(Files.readAllBytes(new File(dir, "plugins/Bank/players/logs/" + STEVE + ".log").toPath()), StandardCharsets.UTF_8);
		assertHas(log, "Steve deposited: 60.25, new amount: 60.25", "Exp deposited: 70, new amount: 70.0");
		// The earlier deposit is logged, but 60.25 + 1 = 61.25 never is, since it came after money
		// logs were turned off.
		assertHasNot(log, "new amount: 61.25");
	}
}
