package me.taldavan.bank.players.interest;

import me.taldavan.bank.BankCoreHandler;
import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.players.info.ExpInfo;
import me.taldavan.bank.save.Loader;
import me.taldavan.core.players.CorePlayerManager;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;

/**
 * Gives exp interest on a timer. The instance exists only once enable() has run with exp
 * interest enabled.
 */
public class ExpInterestManager{
	
	/**
	 * Stays null while exp interest is disabled, and getInstance then returns null.
	 */
	private static ExpInterestManager manager;
	
	public static ExpInterestManager getInstance(){
		return manager;
	}
	
	private ExpInterestManager(){}
	
	private long next;
	
	/**
	 * Servers sharing a MySQL table share the stored next run, so the first run lines up with
	 * theirs. SQLite stores none and answers 0, so a full period is waited.
	 */
	public static void enable(){
		if(!BankPluginConfiguration.EXP_INTEREST_ENABLED.get()) return;
		manager = new ExpInterestManager();
		Loader loader = BankCoreHandler.getInstance().getSaveType().getLoader();
		// 1000L keeps the multiplication in long: 3600 seconds become 3600000 ms.
		long period = BankPluginConfiguration.EXP_INTEREST_TIME.get() * 1000L;
		long now = System.currentTimeMillis();
		manager.next = loader.getExpInterestNext();
		// A stored time still ahead is kept, so a restart does not push the next run back.
		if(manager.next <= now){
			manager.next = now + period;
			loader.updateExpLastNext(manager.next);
		}
		// 50 ms to a tick: a period of 3600 seconds is 72000 ticks.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(BankPlugin.getInstance(), manager::giveInterest, (manager.next - now) / 50, period / 50);
	}
	
	/**
	 * Epoch milliseconds of the next run.
	 */
	public long getNextTime(){
		return next;
	}
	
	/**
	 * A bank earns only when it holds more exp than the minimum, and earns at most the maximum:
	 * 1000 exp at rate 0.01 earns 10, unless the maximum is lower.
	 */
	private void giveInterest(){
		Loader loader = BankCoreHandler.getInstance().getSaveType().getLoader();
		// The period is read again on every run, but the repeat interval stays the one set in
		// enable.
		long period = BankPluginConfiguration.EXP_INTEREST_TIME.get() * 1000L;
		double rate = BankPluginConfiguration.EXP_INTEREST_RATE.get();
		double min = BankPluginConfiguration.EXP_INTEREST_MINIMUM.get();
		double max = BankPluginConfiguration.EXP_INTEREST_MAXIMUM.get();
		long now = System.currentTimeMillis();
		// A stored time more than half a period ahead means another server sharing the table has
		// run this round and credited the offline banks already.
		boolean due = loader.getExpInterestNext() <= now + period / 2;
		// next is set from now even when the run is not due, so it can drift from the stored time.
		next = now + period;
		if(due) loader.updateExpLastNext(next);
		for(CorePlayers pl : CorePlayerManager.getInstance().getPlayers().values()){
			ExpInfo info = pl.getInfo(ExpInfo.class);
			// The minimum is exclusive: a balance equal to it earns nothing.
			if(info.getExp() <= min) continue;
			double amount = Math.min(info.getExp() * rate, max);
			// A zero or negative rate or maximum gives no interest.
			if(amount <= 0) continue;
			// addExp(double) logs and may save once for each bank.
			info.addExp(amount);
			if(pl.getPlayer() != null && BankPluginConfiguration.EXP_INTEREST_MESSAGE_ENABLED.get()){
				pl.getPlayer().sendMessage(LanguageConfiguration.MESSAGE_EXP_INTEREST_GAINED.getMessage().replace("<a>", Format.formatExp(amount)));
			}
		}
		// Offline banks collect into offline_exp, credited with its own message at next load.
		if(due && BankPluginConfiguration.EXP_INTEREST_OFFLINE_ENABLED.get()) loader.giveOfflineExpInterest(rate, min, max);
	}
}
