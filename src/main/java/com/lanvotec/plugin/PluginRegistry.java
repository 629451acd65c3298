/*
 * Builds, on first use, a table of plugins from a settings file on the class path and answers
 * lookups by name or by category. Both getPlugin and getPlugins call the synchronized load first,
 * which fills the plugins and categories maps together under the same names. As a result, a
 * category lookup finds an entry for every listed plugin. A missing file leaves both maps empty,
 * so lookups give null or an empty list.
 */
package com.lanvotec.plugin;

import android.content.Context;

import com.lanvotec.util.KTLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The plugins of this app, made once from the settings file shipped with the code
 * (com/lanvotec/plugin/plugins.txt): one plugin a line, "category name class".
 */
public class PluginRegistry {
	static final String SETTINGS = "com/lanvotec/plugin/plugins.txt";

	private static LinkedHashMap<String, KTPlugin> plugins;
	private static LinkedHashMap<String, String> categories;

	private static synchronized void load() {
		// Once the maps exist, later calls return at once, even when the file was missing or
		// unreadable, so the file is read at most once per process.
		if (plugins != null) {
			return;
		}
		plugins = new LinkedHashMap<String, KTPlugin>();
		categories = new LinkedHashMap<String, String>();
		InputStream in = PluginRegistry.class.getClassLoader().getResourceAsStream(SETTINGS);
		if (in == null) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				String[] words = line.trim().split("\\s+");
				// A blank line splits to one empty word, so it is skipped along with comment lines
				// and any line without exactly three words.
				if (words.length != 3 || words[0].startsWith("#")) {
					continue;
				}
				try {
					// A class that can't be found or made is logged and skipped. A later line with
					// the same name replaces the earlier plugin.
					KTPlugin plugin = (KTPlugin) Class.forName(words[2]).newInstance();
					plugin.name = words[1];
					plugins.put(words[1], plugin);
					categories.put(words[1], words[0]);
				} catch (Exception e) {
					KTLog.e("PluginRegistry", "cannot make plugin " + words[2], e);
				}
			}
			reader.close();
		} catch (Exception e) {
			KTLog.e("PluginRegistry", "cannot read " + SETTINGS, e);
		}
	}

	public static KTPlugin getPlugin(String name) {
		load();
		return plugins.get(name);
	}

	/**
	 * The plugins of one category in the file's order; empty when there are none.
	 */
	public static List<KTPlugin> getPlugins(Context context, String category) {
		load();
		List<KTPlugin> list = new ArrayList<KTPlugin>();
		for (String name : plugins.keySet()) {
			if (categories.get(name).equals(category)) {
				list.add(plugins.get(name));
			}
		}
		return list;
	}
}
