/*
 * Translates '&' colour and format codes into section-sign codes.
 */
package me.DaltaFen.Eventor.Utils;

import org.bukkit.ChatColor;

public class Color {

	public static String clr(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}
}
