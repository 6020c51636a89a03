// Stand-in for the Paper server API: anything in the world that can deal or take damage.
package org.bukkit.entity;

import java.util.UUID;

public interface Entity {

    UUID getUniqueId();
}
