// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public record BlockState(Block getBlock, Map<Property<?>, Comparable<?>> values) {
    public BlockState {
        values = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /**
     * Only Blocks.AIR counts here; the game also treats cave air and void air as air.
     */
    public boolean isAir() {
        return getBlock == Blocks.AIR;
    }

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        var value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property.getName() + " of " + getBlock);
        return (T) value;
    }

    public <T extends Comparable<T>> BlockState setValue(Property<T> property, T value) {
        if (!values.containsKey(property) || !property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " to " + value);
        }
        // A new record on each call, equal by value; the game hands back one shared instance per
        // state, so comparing states with == works there but not here.
        var next = new LinkedHashMap<>(values);
        next.put(property, value);
        return new BlockState(getBlock, next);
    }

    public RenderShape getRenderShape() { return getBlock.getRenderShape(this); }

    public FluidState getFluidState() { return getBlock.getFluidState(this); }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getBlock.getShape(this, level, pos); }

    public @Nullable MenuProvider getMenuProvider(Level level, BlockPos pos) { return getBlock.getMenuProvider(this, level, pos); }
}
