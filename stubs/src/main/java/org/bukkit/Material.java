// Stand-in for the game server's API: the block types that the plug-in names.
package org.bukkit;

public enum Material {
	AIR, STONE, GRASS, LONG_GRASS, YELLOW_FLOWER, RED_ROSE, SNOW, SNOW_BLOCK, ICE, WATER, STATIONARY_WATER, LAVA, STATIONARY_LAVA, LEAVES, LOG, SUGAR_CANE_BLOCK
}
