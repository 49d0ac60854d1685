// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client;

public final class Window {
    private int width = 854;
    private int height = 480;
    private int guiScale = 2;

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getGuiScaledWidth() { return (int) Math.ceil(width / (double) guiScale); }

    public int getGuiScaledHeight() { return (int) Math.ceil(height / (double) guiScale); }

    public void setSize(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }
}
