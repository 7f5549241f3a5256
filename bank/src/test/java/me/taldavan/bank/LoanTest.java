/*
 * Drives the loan side of the bank through console actions on the test server: taking out loans
 * from slot 6 of the choose menu, paying them back, timed interest and payback, admin commands,
 * persistence, and the log file. Amounts are entered with the chat action or, when
 * AnvilGUI.Enabled is set, with the anvil action. Menus show each loan as a pane whose lore lists
 * its terms, and the assertions read those terms. takeOut chains the clicks of a whole loan into
 * one call, and owed pulls the amount out of a view.
 */
package me.taldavan.bank;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

public class LoanTest extends ServerTest{

	/**
	 * The UUIDs the server gives Steve and Alex; they name the log file and appear in admin lists
	 * and commands.
	 */
	private static final String STEVE = "5627dd98-e6be-3c21-b8a8-e92344183641";
	private static final String ALEX = "36532b5e-c442-3dbb-a24c-c7e55d0f979a";

	/**
	 * From the choose menu to the loans menu, to the take-out menu, and a loan of the amount typed
	 * into chat (confirm) that fills the wallet.
	 */
	private String takeOut(String player, String amount){
		// Returns the output of the whole chain, so both a refusal and the confirmation message
		// can be asserted on.
		return out("cmd " + player + " bank open", "click " + player + " top 6", "click " + player + " top 4", "click " + player + " top 4", "chat " + player + " " + amount,
				"click " + player + " top 4", "click " + player + " top 8");
	}

	private static double owed(String view){
		// Matches the first "Amount: $" figure, digits and dots only, so a thousands comma would
		// end the match; the asserted find fails with the view as its message.
		Matcher m = Pattern.compile("\"Amount: \\$([\\d.]+)\"").matcher(view);
		assertTrue(m.find(), view);
		return Double.parseDouble(m.group(1));
	}

	@Test
	public void loansMenuTakesOutALoanIntoTheWallet(){
		run("join Steve", "wait 10", "cmd Steve bank open", "click Steve top 6");
		assertHas(view("Steve"), "0: RED_STAINED_GLASS_PANE x1 \"Back\"", "4: GREEN_STAINED_GLASS_PANE x1 \"Take out loan\"");
		run("click Steve top 4");
		// Before an amount is entered, the menu shows $0.00 and no Payback line.
		assertHas(view("Steve"), "\"Amount: $0.00\" [Max Loan: 1000.0 | Interest rate: 0.05 | Deadline: 30 days]", "8: GREEN_STAINED_GLASS_PANE x1 \"Confirm\"");
		assertHas(out("click Steve top 4", "chat Steve 300", "click Steve top 4", "view Steve"), "Enter into chat the amount you wish to request",
				"\"Amount: $300.00\" [Max Loan: 1000.0 | Interest rate: 0.05 | Payback: 40.00 | Deadline: 30 days]");
		assertHas(out("click Steve top 8", "view Steve", "inv Steve"), "Taken out loan for a total of $300.00, you have 30 days to pay back",
				"5: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $300\" [Original: 300 | Interest rate: 0.05 | Payback: 40 |", "money: 300.0");
		run("click Steve top 0");
		assertHas(view("Steve"), "\"Loans\" [Click to take and view current loans]");
	}

	@Test
	public void takeOutKeepsToTheMaximumMinimumFeeAndLoanCount(){
		// Over the maximum is refused; bank.loan.max.N raises it and custom payback needs its node.
		run("join Steve", "wait 10");
		assertHas(takeOut("Steve", "2000"), "You are unable to take out a loan for 2,000.00.");
		assertHasNot(out("inv Steve"), "money: 2000");
		// bank update runs after the permissions are granted, and the menu then shows the 5000
		// maximum; slot 5 prompts for the custom payback, set here to 25.
		run("perm Steve bank.loan.max.5000 true", "perm Steve bank.loan.custom_payback true", "console bank update Steve", "click Steve top 5", "chat Steve 25");
		assertHas(view("Steve"), "[Max Loan: 5000.0 | Interest rate: 0.05 | Payback: 25.00 |");
		// The 2000 kept from the refused try is now within 5000, so confirming takes it.
		assertHas(out("click Steve top 8", "inv Steve"), "Taken out loan for a total of $2000.00", "money: 2000.0");
		// A minimum, a fee, and one loan at a time.
		config("Loans.Amount.Minimum", 50.0);
		config("Loans.Cost.Fixed", 5.0);
		config("Loans.Cost.Percent", 0.1);
		config("Loans.Multiple.Enabled", false);
		run("join Alex", "wait 10");
		// 20 is below the minimum of 50, so no loan is taken.
		assertHasNot(takeOut("Alex", "20"), "Taken out loan");
		run("click Alex top 4", "chat Alex 100", "click Alex top 4");
		// The fee of 15.00 is the fixed 5 plus 10% of 100.
		assertHas(view("Alex"), "[Max Loan: 1000.0 | Minimum: 50.0 | Interest rate: 0.05 | Fee: 15.00 | Payback: 20.00 |");
		run("click Alex top 8");
		// The stored loan is 100 + 15 = 115, and with multiple loans off slot 4 turns to filler;
		// clicking it is refused.
		assertHas(view("Alex"), "\"Amount: $115\" [Original: 115 |", "4: BLACK_STAINED_GLASS_PANE");
		assertHas(out("click Alex top 4"), "You are unable to take out a loan.");
	}

	@Test
	public void loansListScrollsAndALoanIsPaidBackInPartsOrAll(){
		config("AnvilGUI.Enabled", true);
		config("Loans.Multiple.Max", 40);
		config("Loans.Amount.Default", 100000.0);
		// 38 loans of 101 to 138 through the anvil: more than the four rows the list shows.
		List<String> actions = new ArrayList<>();
		actions.add("join Steve");
		actions.add("wait 10");
		actions.add("cmd Steve bank open");
		actions.add("click Steve top 6");
		// Each loan is slot 4 twice, the anvil text, slot 2 to take the anvil result, and slot 8
		// to confirm.
		for(int i = 1; i <= 38; i++){
			actions.add("click Steve top 4");
			actions.add("click Steve top 4");
			actions.add("anvil Steve " + (100 + i));
			actions.add("click Steve top 2");
			actions.add("click Steve top 8");
		}
		run(actions.toArray(new String[0]));
		run("click Steve top 5");
		// Slots 9 to 44 show 36 loans: $101 to $136.
		assertHas(view("Steve"), "9: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $101\"", "44: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $136\"");
		String down = out("click Steve top 8", "view Steve");
		// Slot 8 scrolls a row of 9, so loans 110 to 138 fill slots 9 to 37 and slot 38 is left
		// empty.
		assertHas(down, "9: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $110\"", "37: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $138\"");
		assertHasNot(down, "38: LIGHT_BLUE");
		// The loan clicked is the one shown there; pay part of it through the anvil.
		run("click Steve top 9");
		assertHas(view("Steve"), "4: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $110\"");
		assertHas(out("click Steve top 3", "anvil Steve 60", "click Steve top 2", "view Steve", "inv Steve"), "You have payed back $60 of your loan, $50 remaining.",
				"\"Amount: $50\"", "money: " + ((101 + 138) * 19 - 60) + ".0");
		// Chat prompts: the payback in chat and a custom payback raised to the minimum of 10.
		config("AnvilGUI.Enabled", false);
		// The menus are opened afresh, so loan 101 heads the list and slot 9 opens it.
		run("join Steve", "wait 10", "money Steve 1000", "cmd Steve bank open", "click Steve top 6", "click Steve top 5", "click Steve top 9");
		assertHas(out("click Steve top 3", "chat Steve 20", "view Steve", "inv Steve"), "Enter into chat the amount you wish to pay back",
				"You have payed back $20 of your loan, $81 remaining.", "\"Amount: $81\"", "money: 980.0");
		run("click Steve top 5", "chat Steve 3");
		assertHas(view("Steve"), "\"Amount: $81\" [Original: 101 | Interest rate: 0.05 | Payback: 10 |");
		// Paying back more than is owed pays what is owed; the paid loan leaves the list.
		assertHas(out("click Steve top 3", "chat Steve 500", "inv Steve"), "You have payed back $81 of your loan, $0 remaining.", "money: 899.0");
		run("cmd Steve bank open", "click Steve top 6", "click Steve top 5");
		// Loan 101 is gone, so loan 102 heads the list.
		assertHas(view("Steve"), "9: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $102\"");
		// Pay back all: a wallet short of the total pays what it can.
		run("click Steve top 0", "money Steve 300", "click Steve top 3", "click Steve top 5");
		String left = out("view Steve", "inv Steve");
		// The $300 pays 102 + 103 + the $50 left on loan 110 = 255, leaving 45; none of that goes
		// to loan 104.
		assertHas(left, "9: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $104\"", "15: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $111\"", "money: 45.0");
	}

	@Test
	public void loanManagerGivesInterestAndTakesPaybackOnItsIntervals(){
		// Alex's loan of 100 is taken out while loan interest is off; Alex stays offline after.
		config("Loans.Interest.Enabled", false);
		run("join Alex", "wait 10");
		takeOut("Alex", "100");
		run("quit Alex");
		config("Loans.Interest.Enabled", true);
		config("Loans.Interest.Time_Seconds", 1);
		config("Loans.Payback.Time_Seconds", 2);
		// bank time reports the next runs from the new intervals of 1 and 2 seconds.
		assertHas(out("console bank time"), "Loan interest in 1 seconds", "Loan payback in 2 seconds");
		// The rate is the lowest of the configured one and bank.loan.interest.N.
		run("join Steve", "wait 10", "perm Steve bank.loan.interest.0.01 true", "perm Steve bank.loan.interest.0.5 true", "console bank update Steve", "money Steve 1000");
		takeOut("Steve", "200");
		// 0.01 is the lowest of the configured 0.05 and the two nodes, 0.01 and 0.5.
		assertHas(view("Steve"), "[Original: 200 | Interest rate: 0.01 |");
		// The wait of 50 spans several intervals, and the $1000 in the wallet lets the payback
		// take its share.
		assertHas(out("wait 50"), "[Steve] [Bank] Your loans gained $", "[Steve] [Bank] You payed back $30 of your loans");
		// Alex was offline: the loader gave the interest.
		config("Loans.Interest.Enabled", false);
		run("join Alex", "wait 10", "cmd Alex bank open", "click Alex top 6");
		assertTrue(owed(view("Alex")) > 100);
	}

	@Test
	public void adminListsClearsRemovesAndResetsLoans(){
		// A deadline of -1 days appears as -1.00 in the admin list.
		config("Loans.Deadline.Days", -1);
		run("join Steve", "wait 10", "join Alex", "wait 10", "op Steve");
		takeOut("Steve", "200");
		takeOut("Alex", "100");
		run("close Alex", "cmd Steve bank admin loans list", "wait 5");
		String list = view("Steve");
		// The list sorts highest first: Steve's 200 comes before Alex's 100.
		assertHas(list, "6: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Sort: highest\"", "9: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $200\"",
				"10: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $100\"", "Deadline: -1.00 days | Username: Alex | UUID: " + ALEX + "]");
		// Slot 6 flips the sort to lowest first.
		run("click Steve top 6", "wait 5");
		assertHas(view("Steve"), "\"Sort: lowest\"", "9: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $100\"");
		// The admin loans menus of an opened bank; back stays with the admin.
		run("cmd Steve bank admin open Alex", "wait 5", "click Steve top 6", "click Steve top 5");
		assertHas(view("Steve"), "title: Bank - Admin (size 9)", "3: GREEN_STAINED_GLASS_PANE x1 \"Payback\"", "\"Amount: $100\"");
		run("click Steve top 0");
		assertHas(view("Steve"), "3: RED_STAINED_GLASS_PANE x1 \"Pay back all loans\"");
		// Only the admin's view changes; Alex stays in the Crafting view.
		assertHas(view("Alex"), "title: Crafting");
		config("Loans.Deadline.Days", 30);
		run("join Steve", "wait 10", "join Alex", "wait 10", "op Steve");
		// Reset sets each loan's deadline to the configured 30 days.
		assertHas(out("cmd Steve bank admin loans reset deadlines", "cmd Steve bank admin loans list", "wait 5", "view Steve"), "Reset loan deadlines",
				"Deadline: 30.00 days | Username: Alex");
		// A deadline that has not passed is kept, in the stored loans and in those loaded.
		config("Loans.Deadline.Days", 5);
		run("join Steve", "wait 10", "join Alex", "wait 10", "op Steve", "cmd Steve bank admin loans reset deadlines", "cmd Alex bank open", "click Alex top 6");
		assertHas(view("Alex"), "Deadline: 30.00 days");
		// Loan 1 is Steve's $200, so Alex's $100 becomes the first entry.
		assertHas(out("cmd Steve bank admin loans remove 1", "close Steve", "cmd Steve bank admin loans list", "wait 5", "view Steve"), "Removed loan 1", "9: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $100\"");
		assertHasNot(view("Steve"), "\"Amount: $200\"");
		// Clearing by UUID leaves Alex with no loans, and slot 3 of the loans menu turns to
		// filler.
		assertHas(out("cmd Steve bank admin loans clear " + ALEX, "cmd Alex bank open", "click Alex top 6", "view Alex"), "Cleared loans of " + ALEX,
				"3: BLACK_STAINED_GLASS_PANE");
		// A loan id that is not a number is refused with a parse message.
		assertHas(out("cmd Steve bank admin loans remove x"), "Cannot parse integer x");
	}

	@Test
	public void adminTakesOutLoansForTheOpenedPlayerAndOpensOneOfThem(){
		run("join Steve", "join Alex", "wait 10", "op Steve", "cmd Steve bank admin open Alex", "wait 5", "click Steve top 6", "click Steve top 4", "click Steve top 4", "anvil Steve 200",
				"click Steve top 2");
		// The admin menu has 9 slots, and the amount typed into the anvil is 200.
		assertHas(view("Steve"), "title: Bank - Admin (size 9)", "\"Amount: $200.00\" [Max Loan: 1000.0 | Interest rate: 0.05 | Payback: 30.00 | Deadline: 30 days]");
		// The loan goes to Alex: the message is sent to Alex and the $200 lands in Alex's wallet.
		assertHas(out("click Steve top 8", "inv Alex", "view Steve"), "[Alex] [Bank] Taken out loan for a total of $200.00", "money: 200.0", "5: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $200\"");
		// A second loan of 300 brings Alex's wallet to 500.
		assertHas(out("click Steve top 4", "click Steve top 4", "anvil Steve 300", "click Steve top 2", "click Steve top 8", "inv Alex"), "money: 500.0");
		// View loans lists Alex's two; the second opens in the admin view, whose back returns to the list.
		run("click Steve top 5");
		assertHas(view("Steve"), "title: Bank - Admin (size 54)", "9: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $200\"", "10: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $300\"");
		run("click Steve top 10");
		assertHas(view("Steve"), "3: GREEN_STAINED_GLASS_PANE x1 \"Payback\"", "4: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $300\"");
		run("click Steve top 0");
		assertHas(view("Steve"), "title: Bank - Admin (size 54)", "10: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $300\"");
		run("close Steve", "wait 5", "cmd Alex bank open", "click Alex top 6", "click Alex top 5");
		// Alex's own menu, not the admin one, lists the same two loans.
		assertHas(view("Alex"), "title: Bank (size 54)", "9: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $200\"", "10: LIGHT_BLUE_STAINED_GLASS_PANE x1 \"Amount: $300\"");
	}

	@Test
	public void loansSurviveRejoinAndRestartAndAreLogged() throws Exception{
		run("join Steve", "wait 10", "money Steve 1000");
		takeOut("Steve", "300");
		run("click Steve top 5", "click Steve top 3", "chat Steve 120", "quit Steve", "join Steve", "wait 10", "cmd Steve bank open", "click Steve top 6");
		// Paying 120 by chat leaves 300 - 120 = 180, which survives the rejoin.
		assertHas(view("Steve"), "\"Amount: $180\" [Original: 300 |");
		restart();
		run("join Steve", "wait 10", "cmd Steve bank open", "click Steve top 6");
		assertHas(view("Steve"), "\"Amount: $180\" [Original: 300 |");
		run("console bank log " + STEVE + " false", "wait 10");
		// bank log writes the file under players/logs named by the UUID, and the wait of 10 lets
		// it be written.
		String log = new String(Files.readAllBytes(new File(dir, "plugins/Bank/players/logs/" + STEVE + ".log").toPath()));
		assertHas(log, "Steve taken out loan: 300.00 , interest: 0.05, payback: 40.0", "Steve payed back loan: 120.00, new amount: 180.00");
	}

	@Test
	public void withLoansOffTimesAndInfoLeaveLoansOut(){
		config("Loans.Enabled", false);
		String out = out("join Steve", "wait 10", "cmd Steve bank time", "cmd Steve bank info", "cmd Steve bank open", "view Steve");
		// With loans off, time and info print no loan lines, slot 6 of the choose menu is filler,
		// and no internal error is logged.
		assertHas(out, "Exp interest in", "Bank balance: $0.00", "6: BLACK_STAINED_GLASS_PANE");
		assertHasNot(out, "Loan");
		assertHasNot(out, "internal error");
	}
}
