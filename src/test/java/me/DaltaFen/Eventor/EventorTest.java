/*
 * Drives the plugin end to end: each test loads it afresh into a temporary plugins folder, types
 * lines as alice, bob or the console, runs scheduler ticks and compares the printed text. Players
 * print with a "[to name] " prefix and the console prints bare, so the expected text shows who got
 * each line. The events' op commands print a reply to whoever runs them, which shows when they ran
 * and as which sender.
 */
package me.DaltaFen.Eventor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the plugin as the stand-in server does and types /eventor commands as players and the console; alice is an operator, bob not. */
class EventorTest {

	/**
	 * A fresh folder per test, so each test starts without config.yml.
	 */
	@TempDir
	File plugins;
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Main main;
	private Path config;

	@BeforeEach
	void start() throws Exception {
		// Redirected before loading, so the enable message and every sender's output land in out.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		main = (Main) Bukkit.load(new File("target/classes"), plugins);
		config = plugins.toPath().resolve("Eventor/config.yml");
		// Must follow load, which clears the operators; bob stays a player without permission.
		Bukkit.handle("op alice");
	}

	@AfterEach
	void restore() {
		System.setOut(stdout);
	}

	/** What the lines typed, then the ticks, print, without colour codes. */
	private String type(int ticks, String... lines) {
		// Drops earlier output, the enable message included, so the result holds only what this
		// call caused.
		out.reset();
		// Every line runs before any tick, so replies come before whatever timers print.
		for (String line : lines) Bukkit.handle(line);
		for (int i = 0; i < ticks; i++) Bukkit.getScheduler().tick();
		// Removes each section sign with the code after it, e.g. "§bHi" becomes "Hi".
		return out.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
	}

	private String type(String... lines) {
		return type(0, lines);
	}

	private void event(String name, String type) {
		type("alice: /eventor " + name + " create");
		// Edits the plugin's config in memory only; the file changes when the plugin next saves.
		main.getConfig().set("events." + name + ".type", type);
		main.getConfig().set("events." + name + ".start-command", "op carol");
		main.getConfig().set("events." + name + ".end-command", "op erin");
		main.getConfig().set("events." + name + ".start-text", name + " begins");
		main.getConfig().set("events." + name + ".end-text", name + " ends");
	}

	@Test
	void enableWritesTheDefaultConfigOnlyIfAbsent() throws Exception {
		// out is not reset after start, so the enable message must be the first output.
		assertTrue(out.toString(StandardCharsets.UTF_8).startsWith("[Eventor] \u00A7bPlugin enabled!"));
		assertTrue(Files.readString(config).contains("no-perm:"));
		Files.writeString(config, "args: mine\n");
		// A second enable must leave the existing file unchanged.
		Bukkit.load(new File("target/classes"), plugins);
		assertEquals("args: mine\n", Files.readString(config));
	}

	@Test
	void disableSavesConfigCancelsTasksAndClearsEvents() throws Exception {
		event("x", "CONSOLE");
		type("alice: /eventor x start 1");
		// A task of another plugin instance, due after one tick; disabling must cancel only
		// Eventor's timer.
		Bukkit.getScheduler().runTaskLater(new JavaPlugin(), () -> System.out.println("other plugin's task"), 1);
		assertTrue(type("stop").contains("[Eventor] Plugin disabled!"));
		assertTrue(Files.readString(config).contains("start-text: x begins"));
		assertTrue(main.getRunningEvents().isEmpty());
		// Forty ticks pass the one-second event's end at tick 20, yet only the foreign task
		// prints.
		assertEquals("other plugin's task\n", type(40));
	}

	@Test
	void infoShowsTheBanner() {
		assertTrue(type("bob: /eventor").contains("[to bob] Version: 1.1"));
		assertTrue(type("bob: /eventor info").contains("[to bob] Author: PluginDev"));
	}

	@Test
	void helpShowsReloadOnlyWithThePermission() {
		// The reload line appears only for senders holding the permission.
		assertFalse(type("bob: /eventor help").contains("reload"));
		assertTrue(type("alice: /eventor help").contains("[to alice] /eventor reload - reload configuration"));
	}

	@Test
	void reloadReadsTheFileAgain() throws Exception {
		assertEquals("[to bob] You have no permission!\n", type("bob: /eventor reload"));
		// Written after startup, so the reply proves reload rereads the file; &a is translated,
		// then stripped.
		Files.writeString(config, "reloaded: '&aFresh'\n");
		assertEquals("[to alice] Fresh\n", type("alice: /eventor reload"));
	}

	@Test
	void listShowsTheEventsAsWritten() {
		// Without permission, list prints nothing, not even the no-permission reply.
		assertEquals("", type("bob: /eventor list"));
		assertEquals("[to alice] There are no events.\n", type("alice: /eventor list"));
		type("alice: /eventor &b create", "alice: /eventor y create");
		// Names are listed as written, in creation order; a translated &b would be stripped to an
		// empty line.
		assertEquals("[to alice] Events:\n[to alice] &b\n[to alice] y\n", type("alice: /eventor list"));
	}

	@Test
	void createSavesThePlaceholdersAndRefusesTakenNames() throws Exception {
		assertEquals("[to bob] You have no permission!\n", type("bob: /eventor x create"));
		assertEquals("[to alice] Event created!\n", type("alice: /eventor x create"));
		String saved = Files.readString(config);
		// Create saves at once, with placeholders and PERMISSION as the default type.
		for (String key : new String[] { "start-command", "end-command", "start-text", "end-text" }) assertTrue(saved.contains(key + ": set this"));
		assertTrue(saved.contains("type: PERMISSION"));
		assertEquals("[to alice] This event already exists!\n", type("alice: /eventor x create"));
		// Reserved words are refused regardless of case, as HELP shows.
		for (String name : new String[] { "info", "HELP", "reload", "list" }) {
			assertEquals("[to alice] Mechanical words error! Try another name!\n", type("alice: /eventor " + name + " create"));
		}
	}

	@Test
	void removeDeletesTheEvent() throws Exception {
		event("x", "PERMISSION");
		assertEquals("", type("bob: /eventor x remove"));
		assertEquals("[to alice] Event removed!\n", type("alice: /eventor x remove"));
		assertFalse(Files.readString(config).contains("x:"));
		assertEquals("[to alice] This event does not exist!\n", type("alice: /eventor x remove"));
		event("y", "PERMISSION");
		// A removed running event leaves the running set, and its one-second timer prints nothing
		// in the 20 ticks after.
		type("alice: /eventor y start 1", "alice: /eventor y remove");
		assertEquals("[to alice] This event is not running!\n", type(20, "alice: /eventor y stop"));
	}

	@Test
	void startRunsUntilTheTimeIsUp() {
		event("x", "PERMISSION");
		assertEquals("[to alice] This event does not exist!\n", type("alice: /eventor y start 2"));
		assertEquals("[to alice] Wrong arguments! Type /eventor help\n", type("alice: /eventor x begin 2"));
		assertEquals("[to bob] You have no permission!\n", type("bob: /eventor x start 2"));
		// 100 silent ticks show a bad number schedules nothing.
		assertEquals("[to alice] Format exception.\n", type(100, "alice: /eventor x start two"));
		assertFalse(main.isRunning("x"));
		// The broadcast reaches the console, then players in join order; a PERMISSION event runs
		// its start command as the sender.
		assertEquals("x begins\n[to alice] x begins\n[to bob] x begins\n[to alice] carol is now an operator.\n", type("alice: /eventor x start 2"));
		// Two seconds are 40 ticks: 39 pass silently and the 40th ends the run, again running the
		// end command as alice.
		assertEquals("[to alice] This event is already running!\n", type(39, "alice: /eventor x start 2"));
		assertEquals("x ends\n[to alice] x ends\n[to bob] x ends\n[to alice] erin is now an operator.\n", type(1));
		assertFalse(main.isRunning("x"));
	}

	@Test
	void stopEndsTheEventAndItsTimerSparesANewerRun() {
		event("x", "PERMISSION");
		assertEquals("[to alice] This event is not running!\n", type("alice: /eventor x stop"));
		type("alice: /eventor x start 2");
		assertEquals("[to bob] You have no permission!\n", type("bob: /eventor x stop"));
		assertEquals("x ends\n[to alice] x ends\n[to bob] x ends\n[to alice] erin is now an operator.\n", type("alice: /eventor x stop"));
		assertFalse(main.isRunning("x"));
		// The first run's timer, due at tick 40, must not end this run, which ends at tick 60.
		type("alice: /eventor x start 3");
		assertEquals("", type(40));
		assertTrue(type(20).startsWith("x ends\n"));
	}

	@Test
	void consoleTypeRunsTheCommandsByTheConsole() {
		event("x", "CONSOLE");
		// CONSOLE events run commands as the console, so the reply has no prefix.
		assertTrue(type("alice: /eventor x start 1").endsWith("\ncarol is now an operator.\n"));
		assertTrue(type("alice: /eventor x stop").endsWith("\nerin is now an operator.\n"));
	}

	@Test
	void eventsWhoseNamesShareAPrefixRunApart() {
		event("a", "PERMISSION");
		event("ab", "PERMISSION");
		type("alice: /eventor ab start 5");
		// Running ab must not make a count as running.
		assertEquals("[to alice] This event is not running!\n", type("alice: /eventor a stop"));
		assertTrue(type("alice: /eventor a start 5").startsWith("a begins"));
	}

	@Test
	void otherFormsGetTheArgsMessage() {
		// Four arguments are refused before any permission check.
		assertEquals("[to bob] Wrong arguments! Type /eventor help\n", type("bob: /eventor a b c d"));
		assertEquals("[to bob] Wrong arguments! Type /eventor help\n", type("bob: /eventor what"));
	}

	@Test
	void consoleStartsEventsOfAnyType() {
		event("x", "PERMISSION");
		assertEquals("This event does not exist!\n", type("eventor y start 1"));
		assertEquals("Wrong arguments! Type /eventor help\n", type("eventor x stop 1"));
		assertEquals("Format exception.\n", type("eventor x start one"));
		// The console gets no reply when stopping an event that is not running.
		assertEquals("", type("eventor x stop"));
		// From the console, even a PERMISSION event's command runs as the console; bob never
		// joined here, so only alice gets the broadcast.
		assertEquals("x begins\n[to alice] x begins\ncarol is now an operator.\n", type(19, "eventor x start 1"));
		assertEquals("This event is already running!\n[to alice] This event is already running!\n", type("eventor x start 1", "alice: /eventor x start 1"));
		assertEquals("x ends\n[to alice] x ends\nerin is now an operator.\n", type(1));
	}
}
