// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.level;

/**
 * Only two modes here; the game's GameType also has ADVENTURE and SPECTATOR.
 */
public enum GameType { SURVIVAL, CREATIVE }
