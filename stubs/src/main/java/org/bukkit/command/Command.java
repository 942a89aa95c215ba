// Stand-in for a Bukkit server and its API: only what the plugin calls.
package org.bukkit.command;

public class Command {
}
