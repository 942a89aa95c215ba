// Stand-in for a Bukkit server and its API: only what the plugin calls.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

/** A player has every permission while an operator, none before. */
public class Player extends CommandSender {

	private final String name;

	public Player(String name) {
		this.name = name;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[to " + name + "] " + message);
	}

	@Override
	public boolean hasPermission(String permission) {
		return Bukkit.isOp(name);
	}

	public boolean performCommand(String command) {
		return Bukkit.dispatchCommand(this, command);
	}
}
