// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {}
