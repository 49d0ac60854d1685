// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

/** What the GUI submitted this frame: element, item, text and picture states, stratum by stratum. */
public final class GuiRenderState {
    public final List<List<Object>> strata = new ArrayList<>(List.of(new ArrayList<>()));

    /**
     * Accepts any object, where the game has one typed submit method per kind.
     */
    public void submit(Object state) {
        strata.getLast().add(state);
    }

    public void nextStratum() {
        strata.add(new ArrayList<>());
    }

    public void reset() {
        strata.clear();
        strata.add(new ArrayList<>());
    }
}
