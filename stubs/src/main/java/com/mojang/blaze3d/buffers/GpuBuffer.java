// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package com.mojang.blaze3d.buffers;

public record GpuBuffer(String label, int size) {}
