// Stand-in for a Bukkit server and its API: only what the plugin calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitTask {

	private final BukkitScheduler scheduler;
	private final JavaPlugin owner;
	final Runnable task;
	final long dueTick;

	BukkitTask(BukkitScheduler scheduler, JavaPlugin owner, Runnable task, long dueTick) {
		this.scheduler = scheduler;
		this.owner = owner;
		this.task = task;
		this.dueTick = dueTick;
	}

	public JavaPlugin getOwner() {
		return owner;
	}

	public void cancel() {
		scheduler.tasks.remove(this);
	}
}
