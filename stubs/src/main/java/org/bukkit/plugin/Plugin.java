// Stand-in for the game server's API (see README.md).
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    File getDataFolder();
}
