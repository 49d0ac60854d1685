/*
 * Runs anvil-impact recipes against a fish tank by planning them in batches on a copied tank and
 * changing the real tank only when the impact is accepted. trigger walks the recipes registered
 * for the anvil-fall trigger. For a process recipe with a cauldron property, it builds an
 * ItemBatchPlan whose per-batch callback, prepare, matches and runs the recipe on one shared
 * snapshot, reserves consumed inputs and produced outputs, and defers other side effects until
 * commit. batchLimit caps the batch count, and SnapshotItems lets recipe predicates read the
 * snapshot's slots while reporting the live tank handler as their source.
 */
package dev.telsano.garnomex.recipe.anvil.util;

import dev.garnomex.lib.v2.recipe.AnvilLibRecipe;
import dev.garnomex.lib.v2.recipe.InWorldRecipe;
import dev.garnomex.lib.v2.recipe.cache.BlockCache;
import dev.garnomex.lib.v2.recipe.cache.ItemCache;
import dev.garnomex.lib.v2.recipe.cache.item.ICacheElement;
import dev.garnomex.lib.v2.recipe.cache.item.ICacheInput;
import dev.garnomex.lib.v2.recipe.cache.item.ICacheInputOutputImpl;
import dev.garnomex.lib.v2.recipe.cache.item.ICacheOutput;
import dev.garnomex.lib.v2.recipe.cache.item.ItemHandlerCacheElement;
import dev.garnomex.lib.v2.recipe.event.InWorldRecipeCommittedEvent;
import dev.garnomex.lib.v2.recipe.event.InWorldRecipeEvent;
import dev.garnomex.lib.v2.recipe.outcome.IPlannedItemOutcome;
import dev.garnomex.lib.v2.recipe.outcome.IRecipeOutcome;
import dev.garnomex.lib.v2.recipe.outcome.PlannedItem;
import dev.garnomex.lib.v2.recipe.predicate.IRecipePredicate;
import dev.garnomex.lib.v2.recipe.util.InWorldRecipeContext;
import dev.garnomex.lib.v2.recipe.util.InWorldRecipeManager;
import dev.garnomex.lib.v2.recipe.util.ItemBatchPlan;
import dev.garnomex.lib.v2.recipe.util.Range;
import dev.telsano.garnomex.GarnoMex;
import dev.telsano.garnomex.api.recipe.CauldronProcessing;
import dev.telsano.garnomex.block.BurningHeaterBlock;
import dev.telsano.garnomex.block.entity.BurningHeaterBlockEntity;
import dev.telsano.garnomex.block.entity.FishTankBlockEntity;
import dev.telsano.garnomex.init.recipe.ModRecipeTriggers;
import dev.telsano.garnomex.recipe.anvil.outcome.DamageAnvil;
import dev.telsano.garnomex.recipe.anvil.outcome.RoyalPreferenceOutcome;
import dev.telsano.garnomex.recipe.anvil.wrap.AbstractProcessRecipe;
import dev.telsano.garnomex.recipe.anvil.wrap.SuperHeatingRecipe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.items.IItemHandler;

public final class FishTankRecipes {

    private FishTankRecipes() {
    }

    /**
     * Returns false as soon as a recipe that is not a cauldron process recipe matches the impact,
     * and true otherwise. That includes planning a fish tank recipe whose plan ends with zero
     * batches.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean trigger(
            final InWorldRecipeManager manager,
            final InWorldRecipeContext impact,
            final FishTankBlockEntity tank
    ) {
        // The raw cast reads the holders stored for the anvil-fall trigger as InWorldRecipe
        // holders, which is where the suppressed unchecked warnings come from.
        for (final RecipeHolder<InWorldRecipe> holder : (Collection<RecipeHolder<InWorldRecipe>>) (Collection)
                manager.recipeHolders.get(ModRecipeTriggers.ON_ANVIL_FALL_ON.get())) {
            final InWorldRecipe recipe = holder.value();
            if (recipe instanceof final AbstractProcessRecipe<?> process
                    && process.getProperty().getHasCauldron() != null) {
                // One snapshot is shared by every batch prepared for this recipe, so each batch
                // matches against whatever the previous batch left in it.
                final FishTankBlockEntity snapshot = tank.copyForRecipe();
                final List<ItemStack> inputs = stacks(tank.getInput());
                final List<ItemStack> outputs = stacks(tank.getOutputHandler());
                final List<BatchState> batches = new ArrayList<>();
                final int limit = batchLimit(process, impact, tank.getBlockPos().below());
                final Predicate<ItemBatchPlan.Batch> prepare = batch ->
                        prepare(holder, impact, tank, snapshot, batches, batch);
                final ItemBatchPlan.SlotCapacity capacity = (slot, stack) -> tank.getOutputHandler().getSlotLimit(slot);
                // When the tank is processing output, the plan uses the input stacks alone;
                // otherwise input and output slots are planned separately. Building the plan calls
                // prepare for each attempted batch, and prepare is what fills batches.
                final ItemBatchPlan plan = tank.isProcessingOutput()
                        ? ItemBatchPlan.shared(inputs, limit, capacity, prepare)
                        : ItemBatchPlan.separate(inputs, outputs, limit, capacity, prepare);
                // No batch matched, so this recipe does not apply and the next recipe is tried.
                if (batches.isEmpty()) continue;
                if (plan.batches() > 0) {
                    // The tank's full save data is captured now and compared at commit time, so a
                    // plan built on contents that have since changed throws instead of being
                    // applied.
                    final CompoundTag original = tank.saveWithFullMetadata(impact.getLevel().registryAccess());
                    // The tank ends with the fluid and ignition of the last accepted batch. The
                    // index comes from plan.batches() rather than the list size.
                    final BatchState last = batches.get(plan.batches() - 1);
                    // If any accepted batch set DAMAGE_ANVIL on its own context, the flag is
                    // raised on the outer impact context.
                    for (int index = 0; index < plan.batches(); index++) {
                        if (batches.get(index).context().get(DamageAnvil.DAMAGE_ANVIL)) {
                            impact.put(DamageAnvil.DAMAGE_ANVIL, true);
                        }
                    }
                    // The plan is committed only when the impact's acceptors run; until then the
                    // live tank is left untouched by this recipe.
                    impact.putAcceptor(GarnoMex.of("fish_tank_batch"), ignored -> plan.commit(selected -> {
                        if (!original.equals(tank.saveWithFullMetadata(impact.getLevel().registryAccess()))) {
                            throw new IllegalStateException("Fish tank changed while planning recipes at "
                                    + tank.getBlockPos());
                        }
                        tank.applyRecipePlan(selected, last.fluid(), last.ignited());
                    }));
                }
                return true;
            }
            // Any other recipe is only tested here, and the loop below then empties the predicate
            // stack left on impact so the next recipe starts from a clean stack.
            final boolean matches = recipe.matches(impact, impact.getLevel());
            while (!impact.getStack().isEmpty()) {
                impact.pop(impact.getStack().getLast());
            }
            if (matches) return false;
        }
        return true;
    }

    /**
     * Starts from the smaller of the recipe's maximum efficiency and the configured in-world
     * maximum. It drops the limit to one when burning one batch's fuel would leave the heater
     * below the state the cauldron processor needs. Only the first ConsumeFuel outcome is checked,
     * and only while FUEL_CONSUMED is unset on the impact.
     */
    private static int batchLimit(
            final AbstractProcessRecipe<?> recipe,
            final InWorldRecipeContext impact,
            final BlockPos heaterPos
    ) {
        final int limit = Math.min(recipe.maxEfficiency(), AnvilLibRecipe.CONFIG.inWorldRecipeMaxEfficiency);
        final ResourceLocation processor = recipe.getProperty().getCauldronProcessor();
        if (processor == null
                || !(impact.getLevel().getBlockEntity(heaterPos) instanceof final BurningHeaterBlockEntity heater)) {
            return limit;
        }
        for (final IRecipeOutcome<?> outcome : recipe.outcomes()) {
            if (!(outcome instanceof SuperHeatingRecipe.ConsumeFuel)
                    || impact.get(SuperHeatingRecipe.ConsumeFuel.FUEL_CONSUMED)
            ) continue;
            // Heater level once one batch's fuel has been burnt; if it no longer fits, allow only a single batch
            final int remaining = Math.max(0, heater.getBurnTime() - 4800);
            // A burn time of 12000 leaves 7200 and level 2, 7000 leaves 2200 and level 1, and
            // anything up to 4800 gives level 0.
            final int heat = remaining >= 4800 ? 2 : remaining > 0 ? 1 : 0;
            final BlockState after = heater.getBlockState().setValue(BurningHeaterBlock.LEVEL, heat);
            if (!CauldronProcessing.matches(processor, after)) return Math.min(limit, 1);
            break;
        }
        return limit;
    }

    /**
     * Returns false without touching the batch when the recipe no longer matches the snapshot.
     * Otherwise it applies the recipe's inputs to the snapshot, reserves what was consumed and
     * produced in the batch, and records a BatchState. Other side effects are registered to run
     * only if this batch is committed.
     */
    private static boolean prepare(
            final RecipeHolder<InWorldRecipe> holder,
            final InWorldRecipeContext impact,
            final FishTankBlockEntity tank,
            final FishTankBlockEntity snapshot,
            final List<BatchState> batches,
            final ItemBatchPlan.Batch batch
    ) {
        final InWorldRecipe recipe = holder.value();
        // A fresh context per batch keeps predicate stacks and flags from carrying over between
        // batches.
        final InWorldRecipeContext context = new InWorldRecipeContext(
                impact.getLevel(),
                impact.getPos(),
                impact.getEntity()
        );
        final BlockCache blocks = new BlockCache(impact.getLevel());
        // The tank's position resolves to the snapshot, so recipe checks see planned contents
        // rather than the live tank.
        blocks.setBlockEntity(tank.getBlockPos(), snapshot);
        context.put(BlockCache.BLOCK_CACHE, blocks);
        final SnapshotItems items = new SnapshotItems(
                context,
                snapshot.getInput(),
                tank.getInput(),
                tank.getBlockPos()
        );
        context.put(ItemCache.ITEM_CACHE, items);
        if (!recipe.matches(context, impact.getLevel())) return false;
        final List<ItemStack> before = stacks(snapshot.getInput());
        context.beginBatch();
        if (recipe instanceof SuperHeatingRecipe) {
            context.put(RoyalPreferenceOutcome.IS_ROYAL_STEEL_RECIPE, true);
        }
        // The predicates are accepted against the batch context, which takes their inputs out of
        // the snapshot's slots through SnapshotItems.
        final List<IRecipePredicate<?>> predicates = List.copyOf(context.getStack());
        predicates.forEach(predicate -> predicate.accept(context));
        final List<PlannedItem> outside = new ArrayList<>();
        final List<IRecipeOutcome<?>> effects = new ArrayList<>();
        for (final IRecipeOutcome<?> outcome : recipe.outcomes()) {
            if (outcome instanceof final IPlannedItemOutcome<?> planned) {
                for (final PlannedItem result : planned.planWithChance(context)) {
                    // BlockPos.containing floors each coordinate, so a result anywhere inside the
                    // tank's block goes into the batch, while results elsewhere are placed only
                    // after commit.
                    if (BlockPos.containing(result.pos()).equals(tank.getBlockPos())) {
                        batch.produce(result.stack());
                    } else {
                        outside.add(result);
                    }
                }
            } else if (outcome instanceof DamageAnvil) {
                // DamageAnvil runs immediately on the batch context, which is how trigger can read
                // DAMAGE_ANVIL from each batch before committing; all other outcomes wait in
                // effects.
                outcome.acceptWithChance(context);
            } else {
                effects.add(outcome);
            }
        }
        // The cached slot elements are synced before the snapshot's counts are read back below.
        items.syncInputs();
        predicates.forEach(predicate -> predicate.clearStack(context));
        context.getStack().clear();
        final List<ItemStack> after = stacks(snapshot.getInput());
        // A slot holding 10 before and 6 after means 4 of that exact item and components must be
        // taken from the batch. If the batch cannot supply them, planning throws.
        for (int slot = 0; slot < before.size(); slot++) {
            final ItemStack stack = before.get(slot);
            final int consumed = stack.getCount() - after.get(slot).getCount();
            if (consumed > 0 && batch.take(
                    value -> ItemStack.isSameItemSameComponents(value, stack),
                    consumed
            ).isEmpty()) {
                throw new IllegalStateException("Fish tank recipe reservation changed at " + tank.getBlockPos());
            }
        }
        // The snapshot item cache is swapped for a plain world cache, so deferred effects and
        // placed items work against the real level.
        context.put(ItemCache.ITEM_CACHE, new ItemCache(impact.getLevel()));
        final FluidStack fluid = snapshot.getFluidHandler().getFluid().copy();
        // Ignition is kept only if the remaining fluid can ignite, and the snapshot carries this
        // state into the next batch.
        snapshot.setIgnited(snapshot.isIgnited() && FishTankBlockEntity.canIgnite(fluid));
        final BatchState state = new BatchState(context, fluid, snapshot.isIgnited());
        batches.add(state);
        // The block cache is pointed back at the live tank before the deferred effects, outside
        // items and recipe event run.
        batch.afterCommit(() -> {
            blocks.setBlockEntity(tank.getBlockPos(), tank);
            for (final IRecipeOutcome<?> effect : effects) {
                // Fuel consumption runs on the outer impact context, the same context batchLimit
                // reads FUEL_CONSUMED from; every other effect uses the batch context.
                effect.acceptWithChance(effect instanceof SuperHeatingRecipe.ConsumeFuel ? impact : context);
            }
            outside.forEach(plannedItem -> plannedItem.accept(context));
            NeoForge.EVENT_BUS.post(new InWorldRecipeEvent(recipe.getType(), holder.id(), recipe, context));
            // The batch id is read into a local before accept runs, and that value is what the
            // deferred committed event carries.
            final long batchId = context.getBatchId();
            context.afterCommit(() -> NeoForge.EVENT_BUS.post(new InWorldRecipeCommittedEvent(
                    recipe.getType(),
                    holder.id(),
                    recipe,
                    context,
                    batchId
            )));
            context.accept();
        });
        return true;
    }

    /**
     * Each slot's stack is copied, so later changes to the handler leave the returned list as it
     * was.
     */
    private static List<ItemStack> stacks(final IItemHandler handler) {
        final List<ItemStack> stacks = new ArrayList<>();
        for (int slot = 0; slot < handler.getSlots(); slot++) stacks.add(handler.getStackInSlot(slot).copy());
        return stacks;
    }

    /**
     * Fluid and ignition as they stood after one batch, together with that batch's context.
     */
    private record BatchState(
            InWorldRecipeContext context,
            FluidStack fluid,
            boolean ignited
    ) {
    }

    /**
     * Item cache over the snapshot's input slots, with bounds of a one-block box centered on the
     * tank.
     */
    private static final class SnapshotItems extends ItemCache {
        private final List<ICacheElement> inputs = new ArrayList<>();
        private final Range bounds;

        private SnapshotItems(
                final InWorldRecipeContext context,
                final IItemHandler snapshot,
                final IItemHandler source,
                final BlockPos pos
        ) {
            super(context.getLevel());
            final Vec3 center = pos.getCenter();
            final Vec3 size = new Vec3(1, 1, 1);
            this.bounds = Range.of(center, size);
            for (int slot = 0; slot < snapshot.getSlots(); slot++) {
                // Each element reads and changes the snapshot slot but names the live handler as
                // its source, so source filters compare against the real tank.
                this.inputs.add(new ItemHandlerCacheElement(this, snapshot, slot, center, size) {
                    @Override
                    public Object getSource() {
                        return source;
                    }
                });
            }
        }

        @Override
        public ICacheInput getInput(
                final Predicate<ItemStack> predicate,
                final Vec3 pos,
                final Vec3 range,
                final Predicate<ICacheElement> sourceFilter
        ) {
            // If the queried area crosses the tank's box, every slot is offered and filtered by
            // source and item predicate; otherwise no slot is offered.
            final Range area = Range.of(pos, range);
            return new ICacheInputOutputImpl(
                    predicate,
                    this,
                    pos,
                    area,
                    bounds.cross(area) ? inputs : List.of(),
                    element -> sourceFilter.test(element) && predicate.test(element.getStack())
            );
        }

        /**
         * Called by prepare after predicates are accepted and before the snapshot's slot counts
         * are compared.
         */
        private void syncInputs() {
            this.inputs.forEach(ICacheOutput::sync);
        }
    }
}
