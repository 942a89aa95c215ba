// Stand-in for a Bukkit server and its API: only what the plugin calls.
package org.bukkit.scheduler;

public class BukkitTask {

	private final BukkitScheduler scheduler;
	final Runnable task;
	final long dueTick;

	BukkitTask(BukkitScheduler scheduler, Runnable task, long dueTick) {
		this.scheduler = scheduler;
		this.task = task;
		this.dueTick = dueTick;
	}

	public void cancel() {
		scheduler.tasks.remove(this);
	}
}
