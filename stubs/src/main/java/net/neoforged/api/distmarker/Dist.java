// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
