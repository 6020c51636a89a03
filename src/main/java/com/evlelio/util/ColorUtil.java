package com.evlelio.util;

import org.bukkit.ChatColor;

public final class ColorUtil {

    private ColorUtil() {
    }

    /** Turns '&' colour codes into section-sign codes, e.g. "&cHi" becomes "§cHi". */
    public static String translate(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
