/*
 * Keeps one shared instance that, on each check, passes the current time minus the configured
 * number of days, in milliseconds, to the save loader's expire call and logs the count it returns.
 * start() runs a check and then queues a timer task for the next local midnight. That task calls
 * start() again, so checks repeat once a day on the same timer thread.
 */
package me.taldavan.bank.players.expire;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import me.taldavan.bank.BankCoreHandler;
import me.taldavan.bank.BankLog;

public class ExpireManager{
	private static ExpireManager manager = new ExpireManager();
	
	public static ExpireManager getInstance(){
		return manager;
	}
	
	/**
	 * Days subtracted from now to form the cutoff. It is 30 unless setDays changes it, and a
	 * change applies from the next check.
	 */
	private int		days	= 30;
	// One daemon timer thread runs every daily check, and it does not keep the server alive.
	private Timer	timer	= new Timer("Bank Expire", true);
	
	private ExpireManager(){
		BankLog.print("Expire Enabled");
	}
	
	public void setDays(int days){
		this.days = days;
	}
	
	public void start(){
		check();
		schedule();
	}
	
	public void check(){
		Date cutoff = removeDays(new Date(), days);
		int expired = BankCoreHandler.getInstance().getSaveType().getLoader().expire(cutoff.getTime());
		BankLog.print("ExpireManager: Removed " + expired + " banks");
	}
	
	private SimpleDateFormat nextRunFormat = new SimpleDateFormat("dd:MM:yyy HH:mm:ss");
	
	public void schedule(){
		Date tomorrow = new Date();
		tomorrow.setHours(0);
		tomorrow.setMinutes(0);
		tomorrow.setSeconds(0);
		// Zeroing the time of day and adding one day gives the next midnight: a call at 15:20 on
		// the 4th yields 00:00:00 on the 5th.
		tomorrow = addDays(tomorrow, 1);
		BankLog.print("ExpireManager: Checking next at " + nextRunFormat.format(tomorrow));
		timer.schedule(new TimerTask(){
			public void run(){
				// start() checks and then schedules again, so each run queues the next one on the
				// same timer.
				start();
			}
		}, tomorrow);
	}
	
	public Date addDays(Date date, int add){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, add);
		return cal.getTime();
	}
	
	public Date removeDays(Date date, int remove){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, -remove);
		return cal.getTime();
	}
}
