// Stand-in for a Bukkit server and its API: only what the plugin calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A plugin, with its commands from plugin.yml and its config.yml in its data folder. */
public class JavaPlugin {

	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private File dataFolder;
	private Map<String, Object> config;

	/** Reads plugin.yml from source (a jar or a classes folder) and creates its main class. */
	@SuppressWarnings("unchecked")
	public static JavaPlugin load(File source, File pluginsFolder) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { source.toURI().toURL() }, JavaPlugin.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
		Map<String, Object> declared = (Map<String, Object>) description.get("commands");
		if (declared != null) declared.keySet().forEach(name -> plugin.commands.put(name, new PluginCommand()));
		return plugin;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	private File configFile() {
		return new File(dataFolder, "config.yml");
	}

	public ConfigurationSection getConfig() {
		if (config == null) reloadConfig();
		return new ConfigurationSection(config);
	}

	/** Reads config.yml as YAML: empty when the file is absent or empty. */
	public void reloadConfig() {
		// Unlike Bukkit, no defaults from the jar's config.yml are attached, so missing keys give
		// null.
		config = new LinkedHashMap<String, Object>();
		if (configFile().exists()) try (Reader in = Files.newBufferedReader(configFile().toPath())) {
			Map<String, Object> read = new Yaml().load(in);
			if (read != null) config = read;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		getConfig();
		dataFolder.mkdirs();
		try (Writer out = Files.newBufferedWriter(configFile().toPath())) {
			new Yaml(options).dump(config, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Copies the jar's config.yml into the data folder, only if it is absent there. */
	public void saveDefaultConfig() {
		if (configFile().exists()) return;
		dataFolder.mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
			Files.copy(in, configFile().toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
