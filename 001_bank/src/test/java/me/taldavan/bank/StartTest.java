package me.taldavan.bank;

import org.junit.jupiter.api.Test;

public class StartTest extends ServerTest{

	@Test
	public void playerOpensTheChooseMenu(){
		String log = String.join("\n", output());
		assertHas(log, "Using savetype SQLLITE");
		assertHas(out("join Steve", "cmd Steve bank open", "view Steve"), "\"Pin options\"", "\"Balance $0\"", "\"Items\"", "\"0 exp\"", "\"Loans\"");
	}

	@Test
	public void depositedStoneSurvivesRejoinAndRestart(){
		run("join Steve", "give Steve STONE 64", "cmd Steve bank open", "click Steve top 4", "click Steve inv 0 shift");
		assertHas(view("Steve"), "9: STONE x64");
		run("quit Steve", "join Steve", "cmd Steve bank open", "click Steve top 4");
		assertHas(view("Steve"), "9: STONE x64");
		restart();
		run("join Steve", "cmd Steve bank open", "click Steve top 4");
		assertHas(view("Steve"), "9: STONE x64");
	}
}
