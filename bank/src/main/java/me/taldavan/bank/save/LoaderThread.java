package me.taldavan.bank.save;

import java.util.concurrent.LinkedBlockingQueue;

import me.taldavan.bank.BankCoreHandler;
import me.taldavan.bank.players.converters.Converter;
import me.taldavan.bank.players.info.BankInfo;
import me.taldavan.core.players.CorePlayers;

/**
 * Runs every load, save and log line of the banks on one thread of its own, in the order they
 * were asked for, so the server thread never waits on the database.
 */
public class LoaderThread implements Runnable{
	
	private static LoaderThread loader = new LoaderThread();
	
	public static LoaderThread getInstance(){
		return loader;
	}
	
	/**
	 * Queued after the last task by stop(): the thread ends when it takes this one.
	 */
	private static final Runnable STOP = () -> {};
	
	/**
	 * Unbounded, so add() never blocks the server thread.
	 */
	private LinkedBlockingQueue<Runnable>	queue	= new LinkedBlockingQueue<Runnable>();
	private Thread							thread;
	
	private LoaderThread(){
	}
	
	/**
	 * After a good load (loading cleared, not locked) the enabled converters add what the other
	 * bank plugins hold for this player.
	 */
	public void load(CorePlayers p){
		add(() -> {
			BankCoreHandler.getInstance().getSaveType().load(p);
			convert(p);
		});
	}
	
	/**
	 * Loads without the lock check, e.g. once a stale lock has been dropped.
	 */
	public void forceLoad(CorePlayers p){
		add(() -> {
			BankCoreHandler.getInstance().getSaveType().forceLoad(p);
			convert(p);
		});
	}
	
	public void save(CorePlayers p, boolean unlock){
		add(() -> BankCoreHandler.getInstance().getSaveType().save(p, unlock));
	}
	
	public void log(CorePlayers p, String message){
		add(() -> BankCoreHandler.getInstance().getSaveType().log(p, message));
	}
	
	private void convert(CorePlayers p){
		BankInfo info = p.getInfo(BankInfo.class);
		// A load that is still pending or found the bank locked skips the converters.
		if(info.getLoading() || info.getLocked()){
			return;
		}
		for(Converter.Converters converter : Converter.Converters.values()){
			converter.convert(p);
		}
	}
	
	/**
	 * Starts the thread on first use, and again after a stop.
	 */
	private synchronized void add(Runnable task){
		if(thread == null){
			// A daemon thread, so it does not keep the JVM running on its own.
			thread = new Thread(this, "Bank Loader");
			thread.setDaemon(true);
			thread.start();
		}
		queue.add(task);
	}
	
	@Override
	public void run(){
		while(true){
			Runnable task;
			try{
				task = queue.take();
			}catch(InterruptedException e){
				// An interrupt does not end the thread. Only STOP does.
				continue;
			}
			// Compared by identity, so only the STOP instance ends the loop.
			if(task == STOP){
				return;
			}
			try{
				task.run();
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs everything already queued, then ends the thread. Returns once the last save is
	 * written.
	 */
	public void stop(){
		Thread t;
		synchronized(this){
			t = thread;
			if(t == null){
				return;
			}
			// STOP goes behind everything already queued, so those tasks run first.
			queue.add(STOP);
			// Cleared under the lock, so a later add() starts a new thread.
			thread = null;
		}
		try{
			// Joined outside the lock, so add() is not held up while the queue drains.
			t.join();
		}catch(InterruptedException e){
			e.printStackTrace();
		}
	}
	
}
