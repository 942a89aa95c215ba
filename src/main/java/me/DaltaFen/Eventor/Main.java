package me.DaltaFen.Eventor;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import me.DaltaFen.Eventor.Commands.Manager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Main extends JavaPlugin {

	@Getter
	private List<String> runningEvents;
	/**
	 * Counter only grows through addEN; it restarts at zero with each new plugin instance.
	 */
	private Integer eventNumber;
	
	public Main() {
		runningEvents = new ArrayList<String>();
		eventNumber = 0;
	}
	
	public void onEnable() {
		send("[Eventor] &bPlugin enabled!");
		// Writes config.yml only if it is absent.
		saveDefaultConfig();
		new Manager(this);
	}
	
	public void onDisable() {
		send("[Eventor] &cPlugin disabled!");
		saveConfig();
		// Cancels this plugin's pending tasks, leaving other plugins' tasks alone.
		for (BukkitTask t : Bukkit.getScheduler().getPendingTasks()) if (t.getOwner() == this) t.cancel();
		runningEvents.clear();
	}
	
	public void send(String s) {
		Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', s));
	}
	
	public Integer getEN() {
		return eventNumber;
	}
	
	public boolean isRunning(String event) {
		// Anything other than a two-part "a:b" key is matched as the event name before ":"
		if (event.split(":").length != 2) {
			for (String s : runningEvents) {
				if (s.startsWith(event + ":")) return true;
			}
			return false;
		} else if (runningEvents.contains(event)) return true;
		return false;
	}
	
	/**
	 * Drops every "name:..." entry of the given event name. Builds a new list rather than removing
	 * while iterating.
	 */
	public void removeRunningEvent(String event) {
		List<String> n = new ArrayList<String>();
		runningEvents.forEach(s -> {
			if (! s.startsWith(event + ":")) n.add(s);
		});
		runningEvents = n;
	}
	
	public void addEN() {
		eventNumber += 1;
	}
}
