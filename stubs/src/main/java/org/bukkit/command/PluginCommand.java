// Stand-in for a Bukkit server and its API: only what the plugin calls.
package org.bukkit.command;

/** A command that a plugin's plugin.yml declares, handed to its executor. */
public class PluginCommand extends Command {

	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		// No executor gives false here; Bukkit falls back to the owning plugin.
		return executor != null && executor.onCommand(sender, this, label, args);
	}
}
