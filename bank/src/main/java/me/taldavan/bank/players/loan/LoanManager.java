package me.taldavan.bank.players.loan;

import java.util.ArrayList;

import me.taldavan.bank.BankCoreHandler;
import me.taldavan.bank.BankPlugin;
import me.taldavan.bank.BankPluginConfiguration;
import me.taldavan.bank.Format;
import me.taldavan.bank.LanguageConfiguration;
import me.taldavan.bank.players.info.LoansInfo;
import me.taldavan.bank.save.Loader;
import me.taldavan.core.players.CorePlayerManager;
import me.taldavan.core.players.CorePlayers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Runs loan interest and loan payback on their own timers. The instance exists only once enable()
 * has run with loans enabled; the admin menu shows loans only when it does.
 */
public class LoanManager{
	
	/**
	 * Stays null when loans are disabled. Callers must check getInstance() for null.
	 */
	private static LoanManager manager;
	
	public static LoanManager getInstance(){
		return manager;
	}
	
	private LoanManager(){}
	
	private long interest_time, payback_time;
	
	public static void enable(){
		if(!BankPluginConfiguration.LOANS_ENABLED.get()) return;
		manager = new LoanManager();
		if(BankPluginConfiguration.LOANS_INTEREST_ENABLED.get()) manager.startInterest();
		if(BankPluginConfiguration.LOANS_PAYBACK_ENABLED.get()) manager.startPayback();
	}
	
	/**
	 * Epoch milliseconds of the next interest run.
	 */
	public long getInterestTime(){
		return interest_time;
	}
	
	/**
	 * Epoch milliseconds of the next payback run.
	 */
	public long getPaybackTime(){
		return payback_time;
	}
	
	/**
	 * Servers sharing a MySQL table share the stored next run, so the first run lines up with
	 * theirs. SQLite stores none and answers 0, so a full period is waited.
	 */
	private void startInterest(){
		Loader loader = BankCoreHandler.getInstance().getSaveType().getLoader();
		// The setting is in seconds: 3600 gives a period of 3600000 ms.
		long period = BankPluginConfiguration.LOANS_INTEREST_TIME.get() * 1000L;
		long now = System.currentTimeMillis();
		interest_time = loader.getLoansInterestNext();
		// A stored time already past, or SQLite's 0, starts a new full period from now.
		if(interest_time <= now){
			interest_time = now + period;
			loader.updateLoansLastNext(interest_time);
		}
		// 50 ms to a tick: a period of 3600 seconds is 72000 ticks.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(BankPlugin.getInstance(), this::giveInterest, (interest_time - now) / 50, period / 50);
	}
	
	private void giveInterest(){
		Loader loader = BankCoreHandler.getInstance().getSaveType().getLoader();
		long period = BankPluginConfiguration.LOANS_INTEREST_TIME.get() * 1000L;
		long now = System.currentTimeMillis();
		// A stored time more than half a period ahead means another server sharing the table has
		// run this round and given the offline loans their interest already.
		boolean due = loader.getLoansInterestNext() <= now + period / 2;
		// The local next time always moves on, even when another server already ran this round.
		interest_time = now + period;
		// The next time is stored before the offline pass, so a server checking meanwhile sees the
		// round as taken.
		if(due) loader.updateLoansLastNext(interest_time);
		// Online players always get their interest from this server, due or not.
		for(CorePlayers pl : CorePlayerManager.getInstance().getPlayers().values()){
			pl.getInfo(LoansInfo.class).giveInterest();
		}
		if(due) loader.giveOfflineLoanInterest();
	}
	
	private void startPayback(){
		long period = BankPluginConfiguration.LOANS_PAYBACK_TIME.get() * 1000L;
		payback_time = System.currentTimeMillis() + period;
		// There is no shared stored time, so the first run always comes one full period after
		// start.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(BankPlugin.getInstance(), this::payback, period / 50, period / 50);
	}
	
	/**
	 * Each online player pays every loan's payback, at most what is still owed, from the wallet or
	 * else the bank. A loan that cannot be paid is skipped until the next run.
	 */
	private void payback(){
		payback_time = System.currentTimeMillis() + BankPluginConfiguration.LOANS_PAYBACK_TIME.get() * 1000L;
		for(CorePlayers pl : CorePlayerManager.getInstance().getPlayers().values()){
			Player player = pl.getPlayer();
			// Only players who are online pay. The others wait for a later run.
			if(player == null) continue;
			LoansInfo info = pl.getInfo(LoansInfo.class);
			double amount = 0;
			// A copy, because a loan paid off moves out of getLoans().
			for(Loan loan : new ArrayList<Loan>(info.getLoans())){
				// The last payment is capped at what is owed: a payback of 50 on 30 owed takes 30.
				double payback = Math.min(loan.getPayback(), loan.getAmount());
				if(payback > 0 && info.paybackLoan(pl, payback, loan)) amount += payback;
			}
			// The message sums only the payments that went through, and is sent only when
			// something was paid.
			if(amount > 0) player.sendMessage(LanguageConfiguration.MESSAGE_LOAN_PAYBACK.getMessage().replace("<a>", Format.formatMoney(amount)));
		}
	}
}
