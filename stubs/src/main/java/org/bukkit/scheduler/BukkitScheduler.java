// Stand-in for a Bukkit server and its API: only what the plugin calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs each task on the server thread once its delay in ticks has passed; the server calls tick. */
public class BukkitScheduler {

	final List<BukkitTask> tasks = new ArrayList<BukkitTask>();
	private long currentTick;

	public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		BukkitTask t = new BukkitTask(this, plugin, task, currentTick + delay);
		tasks.add(t);
		return t;
	}

	public List<BukkitTask> getPendingTasks() {
		return new ArrayList<BukkitTask>(tasks);
	}

	public void tick() {
		currentTick++;
		for (BukkitTask t : getPendingTasks()) {
			if (t.dueTick <= currentTick && tasks.remove(t)) t.task.run();
		}
	}
}
