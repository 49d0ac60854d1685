// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/** A block type; its default state takes each property's first value. */
public class Block {
    public static final int UPDATE_ALL = 3;
    private final List<Property<?>> properties;
    private final BlockState defaultState;

    /**
     * The game's Block is built from BlockBehaviour.Properties and declares its properties in
     * createBlockStateDefinition; here they are passed in directly.
     */
    public Block(Property<?>... properties) {
        this.properties = List.of(properties);
        var values = new LinkedHashMap<Property<?>, Comparable<?>>();
        for (var property : properties) values.put(property, property.getPossibleValues().getFirst());
        defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    public MutableComponent getName() {
        var id = BuiltInRegistries.BLOCK.getKey(this);
        return Component.translatable(id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath());
    }

    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.block();
    }

    public FluidState getFluidState(BlockState state) {
        return FluidState.EMPTY;
    }

    public @Nullable MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return null;
    }

    /** Marks an int holding the update flags of a block change. */
    public @interface UpdateFlags {}
}
