/*
 * Handles the /eventor command, which creates, removes, starts, stops and lists named events
 * stored as sections under "events" in the plugin config. The constructor registers the instance
 * as the command's executor. onCommand then branches on the sender kind and on the argument count,
 * with the event name first and the action second. Running events are tracked in a collection held
 * by Main, keyed as the name plus a counter: a start adds a key and schedules a delayed end, while
 * manual stops and those scheduled ends remove it. Each event's type decides whether its commands
 * run as the player or as the console.
 */
package me.DaltaFen.Eventor.Commands;

import me.DaltaFen.Eventor.Main;
import me.DaltaFen.Eventor.Utils.Color;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Manager implements CommandExecutor {

	/**
	 * Plugin instance that supplies the config, its saving and reloading, and the running-event
	 * state shared with the scheduled end tasks.
	 */
	private Main main;

	/**
	 * Registering here means that constructing this object is enough to route /eventor to
	 * onCommand.
	 */
	public Manager(Main main) {
		this.main = main;
		main.getCommand("eventor").setExecutor(this);
	}

	/**
	 * Players choose an action by argument count: two for create, remove or stop; three for start
	 * with a duration in seconds; one for reload, help, info or list; none for the info banner.
	 * Other senders can only use the three-argument start.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
	
		if (sender instanceof Player) {
			
			Player p = (Player) sender;
			
			
			if (args.length == 2) {
				
				if (args[1].equalsIgnoreCase("create")) {
					
					if (p.hasPermission("eventor.create")) {
						
						// An existing section under events.<name> means the name is taken, so
						// create never overwrites an event's settings.
						if (main.getConfig().getConfigurationSection("events." + args[0]) != null) {
							p.sendMessage(Color.clr(main.getConfig().getString("event-exists")));	
						} else {
							
						// Names equal to the one-word subcommands are refused, compared
						// case-insensitively, and answered with a fixed message instead of a
						// config text.
						if (!args[0].equalsIgnoreCase("info") && !args[0].equalsIgnoreCase("help") && !args[0].equalsIgnoreCase("reload") && !args[0].equalsIgnoreCase("list")) {

						// A new event gets placeholder texts and commands and the PERMISSION type,
						// so it runs its commands as the starting player until it is edited in the
						// config.
						main.getConfig().set("events." + args[0] + ".start-command", "set this");
						main.getConfig().set("events." + args[0] + ".end-command", "set this");
						main.getConfig().set("events." + args[0] + ".start-text", "set this");
						main.getConfig().set("events." + args[0] + ".end-text", "set this");
						main.getConfig().set("events." + args[0] + ".type", "PERMISSION");
						// Saving writes the new section to disk at once, so a later reload, which
						// rereads the file, keeps it.
						main.saveConfig();

						p.sendMessage(Color.clr(main.getConfig().getString("created")));
							
						} else {
							p.sendMessage(Color.clr("Mechanical words error! Try another name!"));
						}
						}
					} else {
						p.sendMessage(Color.clr(main.getConfig().getString("no-perm")));	
					} 
					
				} else if (args[1].equalsIgnoreCase("remove")) {	
					
						if (p.hasPermission("eventor.remove")) {
						
						if (main.getConfig().getConfigurationSection("events." + args[0]) == null) {
							p.sendMessage(Color.clr(main.getConfig().getString("no-event")));
							
						} else {
							
							// Setting the path to null deletes the whole event section. An event
							// that is already running leaves the running set, so its timer does nothing.
							main.getConfig().set("events." + args[0], null);
							main.removeRunningEvent(args[0]);
							// Saving after the deletion keeps a later reload from bringing the
							// event back.
							main.saveConfig();

							p.sendMessage(Color.clr(main.getConfig().getString("removed")));
						}
					}
					
				} else if (args[1].equalsIgnoreCase("stop")) {
					
					// The running check comes before the type and permission checks, so a stop on
					// an idle event always answers not-running, even for players without
					// eventor.stop.
					if (main.isRunning(args[0])) {

						// Both types broadcast end-text first. PERMISSION runs the end command
						// through the player with performCommand, while CONSOLE dispatches it
						// through the console sender.
						if (main.getConfig().getString("events." + args[0] + ".type").equalsIgnoreCase("PERMISSION")) {
							
							if (p.hasPermission("eventor.stop")) {
							Bukkit.broadcastMessage(Color.clr(main.getConfig().getString("events." + args[0] + ".end-text")));
							p.performCommand(Color.clr(main.getConfig().getString("events." + args[0] + ".end-command")));
							
							main.removeRunningEvent(args[0]);
							
								} else {
									p.sendMessage(Color.clr(main.getConfig().getString("no-perm")));
								}
							
						} else if (main.getConfig().getString("events." + args[0] + ".type").equalsIgnoreCase("CONSOLE")) {
							
							if (p.hasPermission("eventor.stop")) {
								Bukkit.broadcastMessage(Color.clr(main.getConfig().getString("events." + args[0] + ".end-text")));
								Bukkit.dispatchCommand(Bukkit.getConsoleSender(), Color.clr(main.getConfig().getString("events." + args[0] + ".end-command")));
								
								main.removeRunningEvent(args[0]);
								
								} else {
									p.sendMessage(Color.clr(main.getConfig().getString("no-perm")));
								}
							
						}
					} else {
						p.sendMessage(Color.clr(main.getConfig().getString("not-running")));
					}					
				
			} else {
				p.sendMessage(Color.clr(main.getConfig().getString("args")));				
			}

			} else if (args.length == 3) {
				
				// The event must exist before the second word is looked at, so for a missing event
				// any second word gets no-event rather than the args message.
				if (main.getConfig().getConfigurationSection("events." + args[0]) == null) {
					p.sendMessage(Color.clr(main.getConfig().getString("no-event")));
				} else {				
				
				if (args[1].equalsIgnoreCase("start")) {

					if (main.getConfig().getString("events." + args[0] + ".type").equalsIgnoreCase("PERMISSION")) {
						
						if (p.hasPermission("eventor.start")) {

							// The key is built once here and captured by the timer below, so each
							// timer checks only its own run. addEN is called only after a start
							// succeeds.
							String s = args[0] + ":" + main.getEN();	
							
							// The bare event name matches any "<event>:<counter>" key of this
							// event in the running set.
							if (!main.isRunning(args[0])) {
								// Integer.valueOf parses args[2] as the scheduling call's
								// argument, before anything is broadcast. A value like "ten"
								// therefore ends in the format message, with no broadcast, no
								// command and no running key.
								try {
							
							// The delay is the number of seconds times 20 ticks, Bukkit's nominal
							// tick rate. For example, a duration of 30 gives 600 ticks, about 30
							// seconds at full speed.
							Bukkit.getScheduler().runTaskLater(main, new Runnable() {
							    @Override
							    public void run() {
							    	
							    	// The end step acts only while this run's own key is still
							    	// present.
							    	if (main.isRunning(s)) {
							    		Bukkit.broadcastMessage(Color.clr(main.getConfig().getString("events." + args[0] + ".end-text")));
							    		// The end command runs through the same player object that
							    		// was captured when the event started.
							    		p.performCommand(Color.clr(main.getConfig().getString("events." + args[0] + ".end-command")));
							    		
							    		main.removeRunningEvent(args[0]);
							    		
							    	}

							    }
							}, Integer.valueOf(args[2]) * 20L);
							// The start text and the start command go out only after scheduling
							// has succeeded.
							Bukkit.broadcastMessage(Color.clr(main.getConfig().getString("events." + args[0] + ".start-text")));
							p.performCommand(Color.clr(main.getConfig().getString("events." + args[0] + ".start-command")));
							
							// The key is added after the start command has run, so the event
							// counts as running from this point on.
							main.getRunningEvents().add(s);
							main.addEN();
								} catch (NumberFormatException ex) {
									sender.sendMessage(Color.clr("&cFormat exception."));
								}
							} else {
								p.sendMessage(Color.clr(main.getConfig().getString("already-running")));
							}
						} else {
							p.sendMessage(Color.clr(main.getConfig().getString("no-perm")));
						}						
						
					} else if (main.getConfig().getString("events." + args[0] + ".type").equalsIgnoreCase("CONSOLE")) {
						
						if (p.hasPermission("eventor.start")) {
							
							String s = args[0] + ":" + main.getEN();
							
							if (!main.isRunning(args[0])) {
								try {
							
							Bukkit.getScheduler().runTaskLater(main, new Runnable() {
							    @Override
							    public void run() {
							    	
							    	if (main.isRunning(s)) {
							    		Bukkit.broadcastMessage(Color.clr(main.getConfig().getString("events." + args[0] + ".end-text")));
							    		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), Color.clr(main.getConfig().getString("events." + args[0] + ".end-command")));
							    		
							    		main.removeRunningEvent(args[0]);
							    		
							    	}

							    }
							}, Integer.valueOf(args[2]) * 20L);
							Bukkit.broadcastMessage(Color.clr(main.getConfig().getString("events." + args[0] + ".start-text")));
							Bukkit.dispatchCommand(Bukkit.getConsoleSender(), Color.clr(main.getConfig().getString("events." + args[0] + ".start-command")));
							
							main.getRunningEvents().add(s);
							main.addEN();
						
								} catch (NumberFormatException ex) {
									sender.sendMessage(Color.clr("&cFormat exception."));
								}
							} else {
								p.sendMessage(Color.clr(main.getConfig().getString("already-running")));
							}
							
						} else {
							p.sendMessage(Color.clr(main.getConfig().getString("no-perm")));							
						}
					}
	
					
					
				} else {
					p.sendMessage(Color.clr(main.getConfig().getString("args")));
				}
				
				
				}
		
			} else if (args.length == 1) {
				
				// reloadConfig rereads the file from disk, so edits made in memory but not saved
				// are dropped. The reloaded message is then read from the fresh config.
				if (args[0].equalsIgnoreCase("reload")) {
					
					if (p.hasPermission("eventor.reload")) {
						main.reloadConfig();
						p.sendMessage(Color.clr(main.getConfig().getString("reloaded")));
					} else {
						p.sendMessage(Color.clr(main.getConfig().getString("no-perm")));
					}
				} else if (args[0].equalsIgnoreCase("help")) { 
					
					p.sendMessage(Color.clr("&a/eventor help &b- opens this page"));
					p.sendMessage(Color.clr("&a/eventor info &b- plugin info"));
					
					// The reload line is shown only to players who hold eventor.reload.
					if (p.hasPermission("eventor.reload")) {
						p.sendMessage(Color.clr("&a/eventor reload &b- reload configuration"));						
					}

					p.sendMessage(Color.clr("&a/eventor list &b- event list"));
					p.sendMessage(Color.clr("&a/eventor <event> create &b- create new event"));	
					p.sendMessage(Color.clr("&a/eventor <event> remove &b- remove event"));
					p.sendMessage(Color.clr("&a/eventor <event> stop &b- stop event"));
					p.sendMessage(Color.clr("&a/eventor <event> start <time> &b- start event for <time> seconds"));
					
					
				} else if (args[0].equalsIgnoreCase("info")) {
					p.sendMessage(Color.clr("---------&eEventor&f---------"));
					p.sendMessage(Color.clr("&aVersion: &b1.1"));
					p.sendMessage(Color.clr("&aAuthor: &bPluginDev"));
					p.sendMessage(Color.clr("&aType &b/eventor help &afor help."));					
				} else if (args[0].equalsIgnoreCase("list")) {
					
					if (p.hasPermission("eventor.list")) {
						
						if (main.getConfig().getConfigurationSection("events") != null) {
							
							// A missing events section and an empty one both produce the no-events
							// message.
							if (main.getConfig().getConfigurationSection("events").getKeys(false).size() > 0) {

							p.sendMessage(Color.clr(main.getConfig().getString("events-title")));	
							
							// Only the top-level names under events are listed, one message each,
							// and they are sent without Color.clr.
							main.getConfig().getConfigurationSection("events").getKeys(false).forEach(s -> {
								p.sendMessage(s);
							});						
							
							} else {
								p.sendMessage(Color.clr(main.getConfig().getString("no-events")));									
							}
							


						} else {
							p.sendMessage(Color.clr(main.getConfig().getString("no-events")));							
						}		
							
					}
					
				} else {
					p.sendMessage(Color.clr(main.getConfig().getString("args")));
				}
			} else if (args.length == 0) {
				p.sendMessage(Color.clr("---------&eEventor&f---------"));
				p.sendMessage(Color.clr("&aVersion: &b1.1"));
				p.sendMessage(Color.clr("&aAuthor: &bPluginDev"));
				p.sendMessage(Color.clr("&aType &b/eventor help &a for help."));
			} else {
				p.sendMessage(Color.clr(main.getConfig().getString("args")));
			}
	
		
		} else { //console
		  

			// Console starts ignore the event's type: both the start and the end commands are
			// always dispatched as the console.
			if (args.length == 3) {
				
				if (args[1].equalsIgnoreCase("start")) {
					// Unlike the player path, this existence check runs only after the word
					// "start" has matched.
					if (main.getConfig().getConfigurationSection("events." + args[0]) != null) {
					String s = args[0] + ":" + main.getEN();
					if (!main.isRunning(args[0])) {
					try {
					// Like a player's start, the run is tracked under its own key, so a manual
					// stop ends it and its timer then does nothing.
					Bukkit.getScheduler().runTaskLater(main, new Runnable() {
						    @Override
						    public void run() {
						    	if (main.isRunning(s)) {
						    		Bukkit.broadcastMessage(Color.clr(main.getConfig().getString("events." + args[0] + ".end-text")));
						    		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), Color.clr(main.getConfig().getString("events." + args[0] + ".end-command")));
						    		
						    		main.removeRunningEvent(args[0]);							   
						    	}
						    }
						}, Integer.valueOf(args[2]) * 20L);
					Bukkit.broadcastMessage(Color.clr(main.getConfig().getString("events." + args[0] + ".start-text")));
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), Color.clr(main.getConfig().getString("events." + args[0] + ".start-command")));
	
					main.getRunningEvents().add(s);
					main.addEN();
					} catch (NumberFormatException ex) {
						sender.sendMessage(Color.clr("&cFormat exception."));
					}
					} else {
						sender.sendMessage(Color.clr(main.getConfig().getString("already-running")));
					}

					} else {
						sender.sendMessage(Color.clr(main.getConfig().getString("no-event")));
					}
							
							
					
				
				} else {
					sender.sendMessage(Color.clr(main.getConfig().getString("args")));
				}

			
			}
			
			
		}
		
		// Returning true tells Bukkit the command was handled, so the usage text declared for the
		// command is never shown.
		return true;
	}

}
