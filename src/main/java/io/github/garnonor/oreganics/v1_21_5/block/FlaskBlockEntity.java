/*
 * Runs a growth flask that holds soil, a spore stack, a harvest output and tier-dependent module
 * items, and advances a growth counter on the server. Each tick refreshes the cached heat or
 * resonance condition and redstone power and resets progress when the spore culture changes. While
 * every growth check passes, it adds the current speed to progress; on reaching the required ticks
 * it puts a clump stack in the output slot. The culture, stage, soil and activity are then
 * mirrored into the block state. Hand insertion, harvesting and container edits all end in
 * contentsChanged, which repeats the culture reset and resyncs the block state, while the menu
 * reads freshly computed values through data.
 */
package io.github.garnonor.oreganics.v1_21_5.block;

import io.github.garnonor.oreganics.v1_21_5.OreGanicsConfig;
import io.github.garnonor.oreganics.v1_21_5.content.Culture;
import io.github.garnonor.oreganics.v1_21_5.content.FlaskSoil;
import io.github.garnonor.oreganics.v1_21_5.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_5.content.Growth;
import io.github.garnonor.oreganics.v1_21_5.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_5.item.ClumpItem;
import io.github.garnonor.oreganics.v1_21_5.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_5.item.SporeItem;
import io.github.garnonor.oreganics.v1_21_5.menu.FlaskMenu;
import io.github.garnonor.oreganics.v1_21_5.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v1_21_5.registry.ModItems;
import io.github.garnonor.oreganics.v1_21_5.registry.ModTags;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;

/**
 * Everything a flask knows: which soil and spore it holds, the growth progress of the current
 * culture, the harvest waiting in the output slot, and any installed modules.
 *
 * <p>Growth runs on the server: a counter ticks forward, the rendered stage is pushed to the
 * block state (which also feeds the comparator), and the GUI polls a small {@link ContainerData}.
 * Changing the spore's culture resets progress.</p>
 */
public class FlaskBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {
    /**
     * Fixed slot layout: soil, spore and output first, then one slot per module the tier supports,
     * starting at index 3.
     */
    public static final int SLOT_SOIL = 0;
    public static final int SLOT_SPORE = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int SLOT_MODULES = 3;

    /**
     * Module slots are not listed here, so no face of the block exposes them to automation.
     */
    private static final int[] AUTOMATION_SLOTS = {SLOT_SOIL, SLOT_SPORE, SLOT_OUTPUT};

    /**
     * Indices into data; DATA_COUNT is how many values the menu receives.
     */
    public static final int DATA_PROGRESS = 0;
    public static final int DATA_STATUS = 1;
    public static final int DATA_SPEED = 2;
    public static final int DATA_CONDITION = 3;
    public static final int DATA_SECONDS = 4;
    public static final int DATA_COUNT = 5;

    /** What the flask is doing right now. */
    public enum Status {
        /**
         * status() checks these in a fixed priority, and DATA_STATUS sends the ordinal, so the
         * order of constants is part of what the menu receives.
         */
        READY, NO_SOIL, NO_SPORE, NO_HEAT, NO_RESONANCE, PAUSED, GROWING
    }

    /**
     * Read once from the block in the constructor; it fixes the number of module slots for the
     * lifetime of this entity.
     */
    private final FlaskTier tier;
    private final NonNullList<ItemStack> items;

    /** Ticks accumulated on the current culture's schedule. */
    private double progress;
    /**
     * Culture that progress was counted for; tick, applyBoneMeal and contentsChanged compare it
     * with the spore culture and zero progress when they differ.
     */
    private Culture progressCulture = Culture.NONE;

    /**
     * Cached result of checkCondition, refreshed when conditionCooldown runs out, which
     * neighborChanged and contentsChanged force by zeroing it.
     */
    private boolean conditionMet;
    private int conditionCooldown;
    /**
     * A redstone signal pauses growth; powerDirty starts true so the first tick reads the real
     * signal before growing.
     */
    private boolean powered;
    private boolean powerDirty = true;

    /**
     * Counts growing ticks so setChanged runs once every 20 of them rather than every tick.
     */
    private int saveCooldown;

    /**
     * Every get recomputes its value from the flask, so nothing here has to be kept in step with
     * the inventory.
     */
    public final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progressPermille();
                case DATA_STATUS -> status().ordinal();
                // Speed is capped at 300 and scaled by 100 into an int: a speed of 1.5 sends 150,
                // and anything above 300 sends 30000.
                case DATA_SPEED -> (int) Math.round(Math.min(currentSpeed(), 300.0) * 100.0);
                case DATA_CONDITION -> conditionMet ? 1 : 0;
                // Packed so that very long waits still fit; unpackTime turns the value back into
                // seconds.
                case DATA_SECONDS -> packTime(secondsLeft());
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // The values are computed from the flask; writes are ignored.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public FlaskBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLASK.get(), pos, state);
        // A state whose block is not a FlaskBlock falls back to the BASIC tier.
        this.tier = state.getBlock() instanceof FlaskBlock flask ? flask.tier() : FlaskTier.BASIC;
        // Example: a tier with 2 module slots gives 5 slots, with modules at 3 and 4.
        this.items = NonNullList.withSize(SLOT_MODULES + tier.moduleSlots(), ItemStack.EMPTY);
    }

    public FlaskTier tier() {
        return tier;
    }

    /** Anything that may enter the top of a flask: soil, spores or modules. */
    public static boolean isFlaskInput(ItemStack stack) {
        // Empty stacks are rejected first; otherwise a soil tag, a spore item or a module item
        // qualifies.
        return !stack.isEmpty() && (stack.is(ModTags.SOILS)
                || stack.getItem() instanceof SporeItem
                || stack.getItem() instanceof ModuleItem);
    }

    public static Culture cultureOf(ItemStack stack) {
        // Spores and clumps both map to a culture, so the same lookup serves the spore slot and a
        // waiting harvest; any other item gives NONE.
        if (stack.getItem() instanceof SporeItem spore) {
            return spore.culture();
        }
        if (stack.getItem() instanceof ClumpItem clump) {
            return clump.culture();
        }
        return Culture.NONE;
    }

    public Culture sporeCulture() {
        return cultureOf(items.get(SLOT_SPORE));
    }

    public FlaskSoil soil() {
        return FlaskSoil.of(items.get(SLOT_SOIL));
    }

    public boolean hasHarvest() {
        return !items.get(SLOT_OUTPUT).isEmpty();
    }

    /** Inventory slot of a module, or -1 when this flask has no slot for it. */
    public static int moduleSlot(FlaskTier tier, ModuleType type) {
        // The type's position in the tier's module list, shifted past the fixed slots: index 1
        // gives slot 4.
        int index = tier.modules().indexOf(type);
        return index < 0 ? -1 : SLOT_MODULES + index;
    }

    public static ModuleType moduleTypeOf(FlaskTier tier, int slot) {
        // Inverse of moduleSlot; the caller must pass a module slot of this tier, which moduleFits
        // checks before calling.
        return tier.modules().get(slot - SLOT_MODULES);
    }

    public boolean hasModule(ModuleType type) {
        int slot = moduleSlot(tier, type);
        // True only when the tier has a slot for the type and the item in that slot is a module of
        // that same type.
        return slot >= 0 && items.get(slot).getItem() instanceof ModuleItem module && module.type() == type;
    }

    public static boolean moduleFits(FlaskTier tier, int slot, ItemStack stack) {
        // The range checks come before moduleTypeOf, so short-circuiting keeps it from being
        // called with a soil, spore or output slot.
        return stack.getItem() instanceof ModuleItem module
                && slot >= SLOT_MODULES
                && slot < SLOT_MODULES + tier.moduleSlots()
                && moduleTypeOf(tier, slot) == module.type();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, FlaskBlockEntity flask) {
        // Static entry point for the block's ticker; all the work happens in tick.
        flask.tick(level, pos, state);
    }

    private void tick(Level level, BlockPos pos, BlockState state) {
        // The condition is rechecked every 20 ticks, and each recheck also marks power dirty, so
        // power is reread at least that often.
        if (--conditionCooldown <= 0) {
            conditionCooldown = 20;
            conditionMet = checkCondition(level, pos);
            powerDirty = true;
        }
        if (powerDirty) {
            powerDirty = false;
            powered = readPower(level, pos);
        }

        // The culture check runs before growth so that a swapped spore starts from zero on this
        // very tick.
        Culture culture = sporeCulture();
        if (culture != progressCulture) {
            // A different spore (or no spore) never inherits the unfinished backlog of another one.
            progress = 0.0;
            progressCulture = culture;
        }

        boolean growing = canGrowNow(culture);
        if (growing) {
            // Progress grows by the current speed per tick; maturing clears growing so the block
            // state shows the flask as inactive once the harvest is waiting.
            progress += currentSpeed();
            // Example: a 30 second culture needs 600 ticks; at speed 2.0 it matures after 300
            // growing ticks.
            if (progress >= requiredTicks(culture)) {
                mature(level, pos, culture);
                growing = false;
            }
            if (++saveCooldown >= 20) {
                saveCooldown = 0;
                setChanged();
            }
        }
        // Runs on every tick, even when not growing, so the displayed culture, stage and soil
        // follow inventory changes; it writes nothing when the state is unchanged.
        syncBlockState(level, pos, state, growing);
    }

    private boolean canGrowNow(Culture culture) {
        // Every check must pass: a real culture the tier allows, soil present, an empty output so
        // only one harvest waits at a time, the condition met, and no redstone power.
        return culture != Culture.NONE && tier.canGrow(culture) && soil() != FlaskSoil.NONE
                && !hasHarvest() && conditionMet && !powered;
    }

    private boolean readPower(Level level, BlockPos pos) {
        // CRYSTAL flasks also count a signal at the block above.
        return level.hasNeighborSignal(pos) || tier == FlaskTier.CRYSTAL && level.hasNeighborSignal(pos.above());
    }

    /** Block update hook: recheck power and conditions in the next tick. */
    public void neighborChanged() {
        // Both flags make the next tick reread power and the condition at once instead of waiting
        // up to 20 ticks.
        powerDirty = true;
        conditionCooldown = 0;
    }

    private boolean checkCondition(Level level, BlockPos pos) {
        // For each requirement, the matching module satisfies it, a config switch can turn it off,
        // and otherwise the block below must qualify.
        return switch (tier.requirement()) {
            case NONE -> true;
            case HEAT -> hasModule(ModuleType.LAVA) || !OreGanicsConfig.thermalNeedsHeat()
                    || isHeatSource(level, pos.below());
            case RESONANCE -> hasModule(ModuleType.RESONANCE) || !OreGanicsConfig.crystalNeedsResonance()
                    || level.getBlockState(pos.below()).is(ModTags.RESONANCE_SOURCES);
        };
    }

    /** A block tagged as a heat source counts unless it has a lit property that is off. */
    public static boolean isHeatSource(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.is(ModTags.HEAT_SOURCES)) {
            return false;
        }
        // A tagged block without a LIT property always counts; one that has LIT counts only while
        // it is true.
        return !state.hasProperty(BlockStateProperties.LIT) || state.getValue(BlockStateProperties.LIT);
    }

    public double requiredTicks(Culture culture) {
        // Config seconds times 20 ticks per second: 45 seconds gives 900 ticks.
        return OreGanicsConfig.seconds(culture) * 20.0;
    }

    public double currentSpeed() {
        // With an empty spore slot, the speed follows the culture of the harvest still in the flask.
        Culture culture = sporeCulture();
        // Speed is 0 only when neither the spore nor the output has a culture.
        if (culture == Culture.NONE) {
            culture = cultureOf(items.get(SLOT_OUTPUT));
            if (culture == Culture.NONE) {
                return 0.0;
            }
        }
        // Growth.speed combines tier, culture, soil, the growth module and the global config
        // multiplier.
        return Growth.speed(tier, culture, soil(), hasModule(ModuleType.GROWTH), OreGanicsConfig.speedMultiplier());
    }

    private void mature(Level level, BlockPos pos, Culture culture) {
        // A replication module is an insurance policy: it only spends a spore some of the time.
        if (!hasModule(ModuleType.REPLICATION) || level.getRandom().nextDouble() >= Growth.REPLICATION_MODULE_CHANCE) {
            items.get(SLOT_SPORE).shrink(1);
        }
        progress = 0.0;

        // The base yield for the tier and culture, plus one clump when a yield module is present
        // and its roll succeeds.
        int count = Growth.baseYield(tier, culture);
        if (hasModule(ModuleType.YIELD) && level.getRandom().nextDouble() < Growth.YIELD_MODULE_CHANCE) {
            count++;
        }
        // Overwrites the output slot, which canGrowNow and applyBoneMeal require to be empty
        // before this is reached.
        items.set(SLOT_OUTPUT, new ItemStack(ModItems.clump(culture), count));

        level.playSound((Entity) null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 0.8f, 1.3f);
        setChanged();
    }

    /** Whether the flask accepts bone meal right now. */
    public static boolean takesBoneMeal(FlaskTier tier, BlockState state) {
        // All four checks must hold; ACTIVE reflects whether the flask was growing at its last
        // sync.
        return tier.takesBoneMeal()
                && state.getBlock() instanceof FlaskBlock
                && state.getValue(FlaskBlock.ACTIVE)
                && OreGanicsConfig.boneMealStep() > 0.0;
    }

    /** Adds one bone meal step worth of growth. */
    public void applyBoneMeal() {
        Culture culture = sporeCulture();
        // Runs only on the server and only while growth is possible, so bone meal cannot push a
        // paused, unconditioned or harvest-blocked flask.
        if (level == null || level.isClientSide() || !tier.takesBoneMeal() || !canGrowNow(culture)) {
            return;
        }
        // Same culture reset as in tick, since bone meal may arrive before a tick has seen a new
        // spore.
        if (culture != progressCulture) {
            progress = 0.0;
            progressCulture = culture;
        }

        // The step is a fraction of the full schedule: a step of 0.25 on 600 required ticks adds
        // 150.
        progress += OreGanicsConfig.boneMealStep() * requiredTicks(culture);
        boolean ripe = progress >= requiredTicks(culture);
        if (ripe) {
            mature(level, worldPosition, culture);
        }
        setChanged();
        // A ripe flask is synced as inactive, matching what tick does after maturing.
        syncBlockState(level, worldPosition, getBlockState(), !ripe);
    }

    /** Pushes the rendered stage (and feeds the comparator) into the block state. */
    private void syncBlockState(Level level, BlockPos pos, BlockState state, boolean growing) {
        // Other blocks lack the properties set below.
        if (!(state.getBlock() instanceof FlaskBlock)) {
            return;
        }
        ItemStack out = items.get(SLOT_OUTPUT);
        Culture display;
        int stage;
        // A harvest with a culture takes priority over the spore for what is shown.
        if (!out.isEmpty() && cultureOf(out) != Culture.NONE) {
            // A waiting harvest is always shown at the final stage.
            display = cultureOf(out);
            stage = Growth.MATURE_STAGE;
        } else {
            display = sporeCulture();
            // Growth.stage maps progress against the required ticks to a stage; no spore shows
            // stage 0.
            stage = display == Culture.NONE ? 0 : Growth.stage(progress, requiredTicks(display));
        }

        BlockState next = state
                .setValue(FlaskBlock.CULTURE, display)
                .setValue(FlaskBlock.STAGE, stage)
                .setValue(FlaskBlock.SOIL, soil())
                .setValue(FlaskBlock.ACTIVE, growing);
        // setValue hands back the same state instance when no value changes, so this comparison
        // skips setBlock when nothing moved.
        if (next != state) {
            // UPDATE_CLIENTS sends the new state to clients without a neighbour update.
            level.setBlock(pos, next, Block.UPDATE_CLIENTS);
            // Only stage or culture changes can alter comparatorSignal, so other property changes
            // skip the comparator update.
            if (next.getValue(FlaskBlock.STAGE) != state.getValue(FlaskBlock.STAGE)
                    || next.getValue(FlaskBlock.CULTURE) != state.getValue(FlaskBlock.CULTURE)) {
                // Comparators only listen to neighbour updates, not quiet block-state changes.
                level.updateNeighbourForOutputSignal(pos, state.getBlock());
                // For a TallFlaskBlock the comparator update is also sent from the position above.
                if (state.getBlock() instanceof TallFlaskBlock) {
                    level.updateNeighbourForOutputSignal(pos.above(), state.getBlock());
                }
            }
        }
    }

    /**
     * Shared hook after any inventory change made through this class's methods: marks the entity
     * dirty and, on the server, resets progress for a new culture and resyncs the block state.
     */
    private void contentsChanged() {
        if (isRemoved()) {
            return;
        }
        setChanged();
        if (level != null && !level.isClientSide()) {
            // Zeroing the cooldown makes the next tick recheck the condition, since a newly added
            // or removed module can change it.
            conditionCooldown = 0;
            BlockState state = getBlockState();
            Culture culture = sporeCulture();
            if (culture != progressCulture) {
                progress = 0.0;
                progressCulture = culture;
            }
            // ACTIVE can stay true or turn false here but never turns true; only tick sets it
            // after real growth.
            syncBlockState(level, worldPosition, state, state.getValue(FlaskBlock.ACTIVE) && canGrowNow(culture));
        }
    }

    public int progressPermille() {
        // A waiting harvest always reads as complete.
        if (hasHarvest()) {
            return 1000;
        }
        Culture culture = sporeCulture();
        if (culture == Culture.NONE) {
            return 0;
        }
        // Example: 450 of 600 ticks gives 750; the Math.max keeps a zero schedule from dividing by
        // zero, and the result is capped at 1000.
        return (int) Math.min(1000.0, progress * 1000.0 / Math.max(1.0, requiredTicks(culture)));
    }

    public long secondsLeft() {
        Culture culture = sporeCulture();
        double speed = currentSpeed();
        if (culture == Culture.NONE || hasHarvest() || speed <= 0.0) {
            return 0L;
        }
        // Example: 600 required, 150 done, speed 1.5 gives 450 / 1.5 = 300 ticks, 15 seconds; ceil
        // rounds any part-second up.
        return (long) Math.ceil((requiredTicks(culture) - progress) / speed / 20.0);
    }

    public Status status() {
        // The checks run in priority order: harvest first, then soil, spore, condition and power.
        if (hasHarvest()) {
            return Status.READY;
        }
        if (soil() == FlaskSoil.NONE) {
            return Status.NO_SOIL;
        }
        if (sporeCulture() == Culture.NONE) {
            return Status.NO_SPORE;
        }
        if (!conditionMet) {
            // Any unmet requirement other than HEAT is reported as NO_RESONANCE; a NONE
            // requirement always passes checkCondition.
            return tier.requirement() == FlaskTier.Requirement.HEAT ? Status.NO_HEAT : Status.NO_RESONANCE;
        }
        if (powered) {
            return Status.PAUSED;
        }
        return Status.GROWING;
    }

    /** Times above {@code Short.MAX_VALUE} seconds are packed in minutes (negative sign). */
    public static int packTime(long seconds) {
        // Example: 40000 seconds is over 32767, so it becomes 40000 / 60 = 666 minutes, sent as
        // -666; minutes are capped at 32767.
        return seconds <= Short.MAX_VALUE ? (int) seconds : -(int) Math.min(Short.MAX_VALUE, seconds / 60);
    }

    public static int unpackTime(int packed) {
        // Negative values are minutes, so unpacking -666 gives 39960 seconds and the remainder
        // under a minute is lost.
        return packed < 0 ? -packed * 60 : packed;
    }

    public void setGrowthFraction(double fraction) {
        Culture culture = sporeCulture();
        // Setting progressCulture first stops contentsChanged from zeroing the progress set here.
        progressCulture = culture;
        // The fraction is clamped to 0..0.999, so this never matures a flask by itself; a later
        // tick or bone meal finishes the culture.
        progress = culture == Culture.NONE ? 0.0 : Math.max(0.0, Math.min(0.999, fraction)) * requiredTicks(culture);
        contentsChanged();
    }

    public double growthProgressTicks() {
        // Raw ticks on the current schedule, not a fraction.
        return progress;
    }

    /** Comparator output: 0 without a spore, 15 at harvest, otherwise rising with the growth stage. */
    public int comparatorSignal() {
        if (hasHarvest()) {
            return 15;
        }
        if (sporeCulture() == Culture.NONE) {
            return 0;
        }
        // Stage times 3 plus 1 keeps a growing flask above zero: stage 2 gives 7, while a harvest
        // gives 15.
        return 1 + Growth.stage(progress, requiredTicks(sporeCulture())) * 3;
    }

    /** One human-readable line describing the flask's status. */
    public Component statusMessage() {
        Status status = status();
        // The translation key comes from the lower-cased enum name, for example
        // status.oreganics.no_heat.
        MutableComponent line = Component.translatable("status.oreganics." + status.name().toLowerCase(Locale.ROOT));
        line.withStyle(switch (status) {
            case READY, GROWING -> ChatFormatting.GREEN;
            case NO_SOIL, NO_SPORE -> ChatFormatting.YELLOW;
            case PAUSED -> ChatFormatting.GRAY;
            default -> ChatFormatting.RED;
        });
        // With a harvest waiting, the harvest's culture is named instead of the spore's.
        Culture culture = hasHarvest() ? cultureOf(items.get(SLOT_OUTPUT)) : sporeCulture();
        if (culture != Culture.NONE) {
            line = Component.empty()
                    .append(culture.displayName().copy().withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" · ").withStyle(ChatFormatting.GRAY))
                    .append(line);
        }
        if (status == Status.GROWING) {
            // Integer division turns permille into whole percent: 755 shows as 75%.
            line.append(Component.literal(" · " + progressPermille() / 10 + "% · ").withStyle(ChatFormatting.GRAY))
                    .append(Component.translatable("gui.oreganics.time_left",
                            Growth.formatSeconds(secondsLeft())).withStyle(ChatFormatting.GRAY));
        } else if (status == Status.PAUSED) {
            line.append(Component.literal(" · " + progressPermille() / 10 + "%").withStyle(ChatFormatting.GRAY));
        }
        return line;
    }

    // --- Interaction. -------------------------------------------------------------------------

    /** Moves the waiting harvest into the player's inventory. */
    public void harvest(Player player) {
        ItemStack out = items.get(SLOT_OUTPUT);
        if (out.isEmpty() || level == null) {
            return;
        }
        // The copy is handed to the player and the slot is emptied before the player's inventory
        // is touched.
        ItemStack give = out.copy();
        items.set(SLOT_OUTPUT, ItemStack.EMPTY);
        player.getInventory().placeItemBackInInventory(give);

        level.playSound((Entity) null, worldPosition, SoundEvents.SLIME_BLOCK_BREAK, SoundSource.BLOCKS, 0.8f, 1.3f);
        level.playSound((Entity) null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.8f, 1.0f);
        if (level instanceof ServerLevel server) {
            // Particles start higher above a CRYSTAL flask.
            double top = tier == FlaskTier.CRYSTAL ? 1.2 : 0.8;
            server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    worldPosition.getX() + 0.5, worldPosition.getY() + top, worldPosition.getZ() + 0.5,
                    8, 0.25, 0.25, 0.25, 0.0);
        }
        // Resyncs so the block leaves the mature display and growth can restart on the next tick.
        contentsChanged();
    }

    /** Right click with an item: soil, spores or a matching module go into their slot. */
    public void insertByHand(Player player, ItemStack stack) {
        if (level == null) {
            return;
        }
        // Soil is checked first; the soil slot holds exactly one item, and an occupied slot is
        // refused.
        FlaskSoil soil = FlaskSoil.of(stack);
        if (soil != FlaskSoil.NONE) {
            if (!items.get(SLOT_SOIL).isEmpty()) {
                tell(player, Component.translatable("message.oreganics.soil_present"));
                return;
            }
            items.set(SLOT_SOIL, stack.copyWithCount(1));
            // Plays the placement sound of the soil's block when the item is a BlockItem, and
            // gravel otherwise.
            SoundType sound = stack.getItem() instanceof BlockItem block
                    ? block.getBlock().defaultBlockState().getSoundType()
                    : SoundType.GRAVEL;
            consume(player, stack);
            level.playSound((Entity) null, worldPosition, sound.getPlaceSound(), SoundSource.BLOCKS, 1.0f, 0.9f);
            contentsChanged();
            return;
        }
        if (stack.getItem() instanceof SporeItem spore) {
            Culture culture = spore.culture();
            // Checks run in order: tier allows the culture, soil present, same spore as already
            // held, capacity not reached.
            if (!tier.canGrow(culture)) {
                tell(player, Component.translatable("message.oreganics.needs_flask",
                        FlaskTier.forCultureTier(culture.tier()).displayName()));
                return;
            }
            if (items.get(SLOT_SOIL).isEmpty()) {
                tell(player, Component.translatable("message.oreganics.needs_soil"));
                return;
            }
            ItemStack current = items.get(SLOT_SPORE);
            // Only an identical item with identical components joins the stack, so the spore slot
            // holds a single culture.
            if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) {
                tell(player, Component.translatable("message.oreganics.other_spore", sporeCulture().displayName()));
                return;
            }
            if (current.getCount() >= Growth.SPORE_CAPACITY) {
                tell(player, Component.translatable("message.oreganics.spores_full", Growth.SPORE_CAPACITY));
                return;
            }
            // Hand insertion adds one spore per click, either starting the stack or growing it.
            if (current.isEmpty()) {
                items.set(SLOT_SPORE, stack.copyWithCount(1));
            } else {
                current.grow(1);
            }
            consume(player, stack);
            level.playSound((Entity) null, worldPosition, SoundEvents.CROP_PLANTED, SoundSource.BLOCKS, 1.0f, 1.0f);
            if (level instanceof ServerLevel server) {
                server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        worldPosition.getX() + 0.5, worldPosition.getY() + 0.45, worldPosition.getZ() + 0.5,
                        4, 0.15, 0.1, 0.15, 0.0);
            }
            contentsChanged();
            return;
        }
        if (stack.getItem() instanceof ModuleItem module) {
            ModuleType type = module.type();
            // Refused when the tier has no slot for this module type or the slot is already
            // filled.
            int slot = moduleSlot(tier, type);
            if (slot < 0) {
                tell(player, Component.translatable("message.oreganics.module_wrong_flask", type.onlyFor().displayName()));
                return;
            }
            if (!items.get(slot).isEmpty()) {
                tell(player, Component.translatable("message.oreganics.module_installed"));
                return;
            }
            items.set(slot, stack.copyWithCount(1));
            consume(player, stack);
            level.playSound((Entity) null, worldPosition, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 0.7f, 1.4f);
            contentsChanged();
        }
    }

    private static void consume(Player player, ItemStack stack) {
        // Players in creative mode keep their item.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }

    private static void tell(Player player, Component message) {
        // The true flag shows the message above the hotbar rather than in chat.
        player.displayClientMessage(message.copy().withStyle(ChatFormatting.YELLOW), true);
    }

    // --- Persistence. -------------------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        // The culture is stored by id so progress can be matched to its spore after loading.
        tag.putDouble("Progress", progress);
        tag.putString("ProgressCulture", progressCulture.id());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clearing first makes sure slots absent from the tag end up empty rather than keeping old
        // stacks.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, registries);
        progress = tag.getDoubleOr("Progress", 0.0);
        // An unknown or missing id leaves NONE, and the next tick then resets progress against the
        // loaded spore.
        progressCulture = Culture.NONE;
        String id = tag.getStringOr("ProgressCulture", "none");
        for (Culture c : Culture.values()) {
            if (c.id().equals(id)) {
                progressCulture = c;
            }
        }
    }

    // --- Container plumbing. -------------------------------------------------------------------

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // Only a real removal triggers contentsChanged.
        ItemStack removed = ContainerHelper.removeItem(items, slot, amount);
        if (!removed.isEmpty()) {
            contentsChanged();
        }
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Takes the whole stack without calling contentsChanged.
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Writes without consulting canPlaceItem, then resyncs through contentsChanged.
        items.set(slot, stack);
        contentsChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        // Empties every slot without calling contentsChanged.
        items.clear();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return switch (slot) {
            // Soil enters only an empty soil slot.
            case SLOT_SOIL -> stack.is(ModTags.SOILS) && items.get(SLOT_SOIL).isEmpty();
            // Because && binds tighter than ||, a spore fits an empty slot, or a slot holding the
            // same item below SPORE_CAPACITY.
            case SLOT_SPORE -> stack.getItem() instanceof SporeItem spore
                    && tier.canGrow(spore.culture())
                    && (items.get(SLOT_SPORE).isEmpty()
                    || ItemStack.isSameItemSameComponents(items.get(SLOT_SPORE), stack)
                    && items.get(SLOT_SPORE).getCount() < Growth.SPORE_CAPACITY);
            // The output slot is filled only by mature, never by insertion.
            case SLOT_OUTPUT -> false;
            // Every other index is a module slot: it must be empty and the module must match that
            // slot's type.
            default -> items.get(slot).isEmpty() && moduleFits(tier, slot, stack);
        };
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        if (stack.getItem() instanceof SporeItem) {
            // Spores stack to at most 16 inside a flask.
            return Math.min(Growth.SPORE_CAPACITY, stack.getMaxStackSize());
        }
        // Soil and modules occupy one item per slot.
        if (stack.is(ModTags.SOILS) || stack.getItem() instanceof ModuleItem) {
            return 1;
        }
        // Other items fall back to the container limit and the item's own limit.
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Every face exposes the same three slots.
        return AUTOMATION_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        // The output slot is excluded here as well as in canPlaceItem.
        return slot != SLOT_OUTPUT && canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Only the harvest can be pulled out through a face; soil and spores stay put.
        return slot == SLOT_OUTPUT;
    }

    // --- MenuProvider. --------------------------------------------------------------------------

    @Override
    public Component getDisplayName() {
        return tier.displayName();
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The menu gets this entity itself, so it reads the live inventory and data.
        return new FlaskMenu(containerId, inventory, this);
    }

    /** Extra data sent to the client when the menu opens: the tier and the flask's position. */
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        // The tier ordinal is written before the position, and the reader must take them in the
        // same order.
        buffer.writeVarInt(tier.ordinal());
        buffer.writeBlockPos(worldPosition);
    }
}
