// Stand-in for the Bukkit server: the scheduler; sync tasks run on the main thread by ticks, async ones on a pool.
package org.bukkit.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StubScheduler implements BukkitScheduler{
	private final StubServer server;
	private final AtomicInteger ids = new AtomicInteger(1);
	private final List<Task> tasks = new ArrayList<>();
	private final ExecutorService async = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "Stub Async Task");
		t.setDaemon(true);
		return t;
	});
	private volatile long currentTick = 0;
	
	public StubScheduler(StubServer server){
		this.server = server;
	}
	
	private class Task implements BukkitTask{
		final int id = ids.getAndIncrement();
		final Plugin plugin;
		final Runnable runnable;
		final boolean sync;
		final long period;
		long nextRun;
		volatile boolean cancelled;
		
		Task(Plugin plugin, Runnable runnable, boolean sync, long period){
			this.plugin = plugin;
			this.runnable = runnable;
			this.sync = sync;
			this.period = period;
		}
		
		void run(){
			try{
				runnable.run();
			}catch(Throwable e){
				server.getLogger().log(Level.WARNING, "Plugin " + plugin.getDescription().getFullName() + " generated an exception while executing task " + id, e);
			}
		}
		
		@Override
		public int getTaskId(){ return id; }
		@Override
		public boolean isCancelled(){ return cancelled; }
		@Override
		public void cancel(){ cancelTask(id); }
	}
	
	private Task add(Plugin plugin, Runnable runnable, boolean sync, long delay, long period){
		// Bukkit throws IllegalPluginAccessException when a disabled plugin schedules a task,
		// whereas this stub accepts the task and only skips it when it falls due.
		if(plugin == null || runnable == null){
			throw new IllegalArgumentException("Plugin and task cannot be null");
		}
		Task task = new Task(plugin, runnable, sync, period == 0 ? 1 : period < 0 ? -1 : period);
		synchronized(this){
			task.nextRun = currentTick + Math.max(1, delay);
			tasks.add(task);
		}
		return task;
	}
	
	/** One tick, on the main thread: runs the sync tasks that are due and hands the due async ones to the pool. */
	void tick(){
		List<Task> due = new ArrayList<>();
		synchronized(this){
			currentTick++;
			for(Iterator<Task> it = tasks.iterator(); it.hasNext();){
				Task t = it.next();
				if(t.cancelled){
					it.remove();
				}else if(t.nextRun <= currentTick){
					due.add(t);
					if(t.period > 0){
						t.nextRun = currentTick + t.period;
					}else{
						it.remove();
					}
				}
			}
			notifyAll();
		}
		due.sort(Comparator.comparingInt((Task t) -> t.id));
		for(Task t : due){
			if(t.cancelled || !t.plugin.isEnabled()){
				continue;
			}
			if(t.sync){
				t.run();
			}else{
				async.execute(t::run);
			}
		}
	}
	
	/** Blocks the calling thread (not the main one) until that many more ticks have passed. */
	public synchronized void waitTicks(long ticks) throws InterruptedException{
		long target = currentTick + ticks;
		while(currentTick < target && server.isRunning()){
			wait(100);
		}
	}
	
	void shutdown(){
		synchronized(this){
			tasks.clear();
		}
		async.shutdown();
		try{
			async.awaitTermination(5, TimeUnit.SECONDS);
		}catch(InterruptedException e){
			Thread.currentThread().interrupt();
		}
	}
	
	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay){ return add(plugin, task, true, delay, -1).id; }
	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task){ return scheduleSyncDelayedTask(plugin, task, 0); }
	@Override
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period){ return add(plugin, task, true, delay, period).id; }
	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task){ return add(plugin, task, true, 0, -1); }
	@Override
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task){ return add(plugin, task, false, 0, -1); }
	@Override
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay){ return add(plugin, task, true, delay, -1); }
	@Override
	public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay){ return add(plugin, task, false, delay, -1); }
	@Override
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period){ return add(plugin, task, true, delay, period); }
	@Override
	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period){ return add(plugin, task, false, delay, period); }
	
	@Override
	public synchronized void cancelTask(int taskId){
		for(Iterator<Task> it = tasks.iterator(); it.hasNext();){
			Task t = it.next();
			if(t.id == taskId){
				t.cancelled = true;
				it.remove();
			}
		}
	}
	
	@Override
	public synchronized void cancelTasks(Plugin plugin){
		for(Iterator<Task> it = tasks.iterator(); it.hasNext();){
			Task t = it.next();
			if(t.plugin == plugin){
				t.cancelled = true;
				it.remove();
			}
		}
	}
}
