// Stand-in for a Bukkit server and its API: only what the plugin calls.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server: one plugin, a console, players, operators and a scheduler. Its main method loads
 * the plugin jar given and reads commands from standard input, 20 ticks a second.
 */
public class Bukkit {

	private static final Pattern PLAYER_LINE = Pattern.compile("(\\w+): /(.*)");

	private static final CommandSender console = new CommandSender();
	private static final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private static final Set<String> operators = new HashSet<String>();
	private static BukkitScheduler scheduler;
	private static JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		load(new File(args[0]), new File("plugins"));
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null; ) lines.add(line);
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long nextTick = System.nanoTime();
		for (boolean running = true; running; ) {
			String line = lines.poll(nextTick - System.nanoTime(), TimeUnit.NANOSECONDS);
			if (line != null) {
				running = handle(line);
			} else {
				nextTick += TimeUnit.MILLISECONDS.toNanos(50);
				scheduler.tick();
			}
		}
	}

	/** Starts a fresh server with the plugin at source (a jar or a classes folder) enabled. */
	public static JavaPlugin load(File source, File pluginsFolder) throws Exception {
		players.clear();
		operators.clear();
		scheduler = new BukkitScheduler();
		plugin = JavaPlugin.load(source, pluginsFolder);
		plugin.onEnable();
		return plugin;
	}

	/** Takes one input line as the server's console does; false once the server has stopped. */
	public static boolean handle(String line) {
		line = line.trim();
		Matcher m = PLAYER_LINE.matcher(line);
		if (line.equals("stop")) {
			plugin.onDisable();
			return false;
		} else if (m.matches()) {
			getPlayer(m.group(1)).performCommand(m.group(2));
		} else if (!line.isEmpty()) {
			dispatchCommand(console, line);
		}
		return true;
	}

	public static CommandSender getConsoleSender() {
		return console;
	}

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** A player joins when first named in a player's line. */
	public static Player getPlayer(String name) {
		// Never null here, unlike Bukkit, which gives null when no player of that name is online.
		return players.computeIfAbsent(name, Player::new);
	}

	public static boolean isOp(String name) {
		return operators.contains(name);
	}

	public static void broadcastMessage(String message) {
		console.sendMessage(message);
		players.values().forEach(p -> p.sendMessage(message));
	}

	public static boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		if (words[0].equalsIgnoreCase("op") && args.length == 1) {
			operators.add(args[0]);
			sender.sendMessage(args[0] + " is now an operator.");
			return true;
		}
		PluginCommand command = plugin.getCommand(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
			return false;
		}
		return command.execute(sender, words[0], args);
	}
}
