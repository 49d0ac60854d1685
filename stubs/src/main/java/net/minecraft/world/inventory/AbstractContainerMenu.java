// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final MenuType<?> type;
    public final int containerId;

    protected AbstractContainerMenu(MenuType<?> type, int containerId) {
        this.type = type;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return type;
    }

    /**
     * Slots get no index here; the game numbers each added slot.
     */
    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }
}
