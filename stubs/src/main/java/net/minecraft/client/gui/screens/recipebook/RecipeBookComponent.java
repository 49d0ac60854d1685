// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.gui.screens.recipebook;

/** The recipe book beside a menu, shown when the player's book settings say it is open. */
public class RecipeBookComponent {
    private final boolean bookOpen;

    public RecipeBookComponent(boolean bookOpen) {
        this.bookOpen = bookOpen;
    }

    public boolean isVisible() {
        return isVisibleAccordingToBookData();
    }

    protected boolean isVisibleAccordingToBookData() {
        return bookOpen;
    }
}
