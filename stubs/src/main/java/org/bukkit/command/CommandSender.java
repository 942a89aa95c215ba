// Stand-in for a Bukkit server and its API: only what the plugin calls.
package org.bukkit.command;

/** The console: its messages are printed as they are, and it has every permission. */
public class CommandSender {

	public void sendMessage(String message) {
		System.out.println(message);
	}

	public boolean hasPermission(String permission) {
		return true;
	}
}
