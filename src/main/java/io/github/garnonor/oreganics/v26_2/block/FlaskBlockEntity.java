/*
 * Runs a grow flask as a block entity. Its slot list holds soil, a spore stack, one harvest stack
 * and one slot per module the tier allows, and it counts growth progress in ticks. Each server
 * tick refreshes the heat or resonance condition and the redstone flag, adds the current speed to
 * progress while every growth rule holds, and turns a ripe culture into a clump stack in the
 * output slot. Hand insertion, bone meal, hopper and menu changes go through contentsChanged,
 * which resets progress on a culture change and pushes culture, stage, soil and activity into the
 * block state. The GUI reads live numbers through the read-only data view.
 */
package io.github.garnonor.oreganics.v26_2.block;

import io.github.garnonor.oreganics.v26_2.OreGanicsConfig;
import io.github.garnonor.oreganics.v26_2.content.Culture;
import io.github.garnonor.oreganics.v26_2.content.FlaskSoil;
import io.github.garnonor.oreganics.v26_2.content.FlaskTier;
import io.github.garnonor.oreganics.v26_2.content.Growth;
import io.github.garnonor.oreganics.v26_2.content.ModuleType;
import io.github.garnonor.oreganics.v26_2.item.ClumpItem;
import io.github.garnonor.oreganics.v26_2.item.ModuleItem;
import io.github.garnonor.oreganics.v26_2.item.SporeItem;
import io.github.garnonor.oreganics.v26_2.menu.FlaskMenu;
import io.github.garnonor.oreganics.v26_2.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v26_2.registry.ModItems;
import io.github.garnonor.oreganics.v26_2.registry.ModTags;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * The grow flask: holds soil, one spore stack, a harvest slot and module slots.
 * Growth runs in the block entity's server tick. Implements {@code WorldlyContainer}
 * for hoppers and {@code MenuProvider} for the GUI.
 */
public class FlaskBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {

    /**
     * Fixed slot layout: soil, spores and harvest come first, then module slots from index 3
     * upward, one per module type of the tier, in the order the tier lists them.
     */
    public static final int SLOT_SOIL = 0;
    public static final int SLOT_SPORE = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int SLOT_MODULES = 3;

    /** Soil, spores and the output are exposed to automation; modules are not. */
    private static final int[] AUTOMATION_SLOTS = {SLOT_SOIL, SLOT_SPORE, SLOT_OUTPUT};

    /**
     * Indices into {@link #data}, the values the GUI draws.
     */
    public static final int DATA_PROGRESS = 0;   // permille
    public static final int DATA_STATUS = 1;     // Status.ordinal()
    public static final int DATA_SPEED = 2;      // speed * 100, capped at 300x
    public static final int DATA_CONDITION = 3;  // 1 if the tier's heat/resonance is met
    public static final int DATA_SECONDS = 4;    // time remaining, packed (see packTime)
    /**
     * Number of values in data; getCount returns it, and get answers 0 for any other index.
     */
    public static final int DATA_COUNT = 5;

    /** Why a flask is not (or is) making progress - drives both the HUD and the GUI. */
    public enum Status { READY, NO_SOIL, NO_SPORE, NO_HEAT, NO_RESONANCE, PAUSED, GROWING }

    /**
     * Taken from the block at construction; it sizes the slot list, so an entity's slot count
     * never changes afterwards.
     */
    private final FlaskTier tier;
    private final NonNullList<ItemStack> items;

    /**
     * Progress belongs to progressCulture; whenever the spore culture stops matching it, the tick,
     * bone meal and contentsChanged paths zero progress and adopt the new culture.
     */
    private double progress;            // in ticks, persisted
    private Culture progressCulture = Culture.NONE;
    private boolean conditionMet;       // heat/resonance, refreshed on a cooldown
    /**
     * Ticks until checkCondition runs again; setting it to 0 forces a check on the next tick.
     */
    private int conditionCooldown;
    private boolean powered;            // redstone, read straight off the block
    private boolean powerDirty = true;  // re-read it now, do not wait a second for the cooldown
    /**
     * Counts growing ticks so setChanged is called once per 20 growing ticks instead of every
     * tick.
     */
    private int saveCooldown;

    /**
     * The GUI's view of the flask. Every value is computed from live state when
     * read; writes are ignored.
     */
    public final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progressPermille();
                case DATA_STATUS -> status().ordinal();
                // Speed is sent as hundredths. Example: a speed of 1.25 reads as 125, and any
                // speed above 300 reads as 30000.
                case DATA_SPEED -> (int) Math.round(Math.min(currentSpeed(), 300.0) * 100.0);
                case DATA_CONDITION -> conditionMet ? 1 : 0;
                // Long times are packed so they fit one data value; the reader has to apply
                // unpackTime.
                case DATA_SECONDS -> packTime(secondsLeft());
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Read-only: the flask owns every value, the GUI only draws them.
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
        // Example: a tier with two module slots gives five slots, with modules at indices 3 and 4.
        this.items = NonNullList.withSize(SLOT_MODULES + tier.moduleSlots(), ItemStack.EMPTY);
    }

    public FlaskTier tier() {
        return tier;
    }

    // --- Slot queries ---------------------------------------------------------

    public static boolean isFlaskInput(ItemStack stack) {
        // True for a non-empty stack that is soil-tagged, a spore or a module; an empty stack is
        // never an input.
        return !stack.isEmpty()
                && (stack.is(ModTags.SOILS) || stack.getItem() instanceof SporeItem || stack.getItem() instanceof ModuleItem);
    }

    /**
     * Spores and clumps both map to a culture, so the harvest can stand in for the spore when the
     * spore slot is empty.
     */
    public static Culture cultureOf(ItemStack stack) {
        if (stack.getItem() instanceof SporeItem spore) return spore.culture();
        if (stack.getItem() instanceof ClumpItem clump) return clump.culture();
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

    public static int moduleSlot(FlaskTier tier, ModuleType type) {
        int index = tier.modules().indexOf(type);
        // Returns -1 when the tier has no slot for the type. Example: the second module type a
        // tier lists maps to slot 4.
        return index < 0 ? -1 : SLOT_MODULES + index;
    }

    public static ModuleType moduleTypeOf(FlaskTier tier, int slot) {
        // Inverse of moduleSlot. The slot must lie in the tier's module range; moduleFits checks
        // that range before calling this.
        return tier.modules().get(slot - SLOT_MODULES);
    }

    public boolean hasModule(ModuleType type) {
        int slot = moduleSlot(tier, type);
        // True only when the tier has a slot for the type and that slot holds a module item of the
        // same type.
        return slot >= 0 && items.get(slot).getItem() instanceof ModuleItem module && module.type() == type;
    }

    public static boolean moduleFits(FlaskTier tier, int index, ItemStack stack) {
        // The range check runs before moduleTypeOf, so an out-of-range slot returns false instead
        // of indexing past the tier's module list.
        return stack.getItem() instanceof ModuleItem module
                && index >= SLOT_MODULES && index < SLOT_MODULES + tier.moduleSlots()
                && moduleTypeOf(tier, index) == module.type();
    }

    // --- Ticking --------------------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state, FlaskBlockEntity flask) {
        // Static entry point for the block's ticker; it hands off to the instance tick.
        flask.tick(level, pos, state);
    }

    private void tick(Level level, BlockPos pos, BlockState state) {
        // The condition is re-checked every 20 ticks, or sooner when neighborChanged or
        // contentsChanged zeroes the cooldown. Each re-check also marks power dirty, so redstone
        // is re-read at least once a second.
        if (--conditionCooldown <= 0) {
            conditionCooldown = 20;
            conditionMet = checkCondition(level, pos);
            powerDirty = true;
        }
        // Power is re-read after neighborChanged or the condition refresh, not every tick.
        if (powerDirty) {
            powerDirty = false;
            powered = readPower(level, pos);
        }

        Culture culture = sporeCulture();
        // Swapping the spore stack restarts growth.
        if (culture != progressCulture) {
            // This also covers the spore stack running out: the culture becomes NONE, and progress
            // drops to zero.
            progress = 0;
            progressCulture = culture;
        }

        boolean growing = canGrowNow(culture);
        if (growing) {
            // Example: at speed 2.0 with a culture configured for 30 seconds, requiredTicks is
            // 600, so the culture matures after 300 growing ticks.
            progress += currentSpeed();
            if (progress >= requiredTicks(culture)) {
                mature(level, pos, culture);
                // Cleared after maturing so the block state shows the flask as idle while the
                // harvest waits.
                growing = false;
            }
            // The NBT does not have to be written every tick; the block state responds
            // every tick so the progress fill animates smoothly, but disk saves are batched.
            if (++saveCooldown >= 20) {
                saveCooldown = 0;
                setChanged();
            }
        }
        // Runs every tick, growing or not, so the block state follows item changes made elsewhere;
        // it only writes when a property differs.
        syncBlockState(level, pos, state, growing);
    }

    private boolean canGrowNow(Culture culture) {
        // Every rule must hold. A waiting harvest blocks growth until it is taken, and a redstone
        // signal pauses growth without losing progress.
        return culture != Culture.NONE
                && tier.canGrow(culture)
                && soil() != FlaskSoil.NONE
                && !hasHarvest()
                && conditionMet
                && !powered;
    }

    private boolean readPower(Level level, BlockPos pos) {
        // The crystal flask also listens for power at the block above it.
        return level.hasNeighborSignal(pos)
                || (tier == FlaskTier.CRYSTAL && level.hasNeighborSignal(pos.above()));
    }

    // --- Block updates --------------------------------------------------------

    /** Something next to the flask changed, so the redstone check refreshes now, not on the cooldown. */
    public void neighborChanged() {
        powerDirty = true;
        // Zeroing the cooldown also re-checks the block below on the next tick, since a heat or
        // resonance source may have been placed or removed.
        conditionCooldown = 0;
    }

    // --- Conditions -----------------------------------------------------------

    private boolean checkCondition(Level level, BlockPos pos) {
        // For each requirement the check passes on the matching module, on the config switch being
        // off, or on the block directly below; evaluation stops at the first true term.
        return switch (tier.requirement()) {
            case NONE -> true;
            case HEAT -> hasModule(ModuleType.LAVA)
                    || !OreGanicsConfig.thermalNeedsHeat()
                    || isHeatSource(level, pos.below());
            case RESONANCE -> hasModule(ModuleType.RESONANCE)
                    || !OreGanicsConfig.crystalNeedsResonance()
                    || level.getBlockState(pos.below()).is(ModTags.RESONANCE_SOURCES);
        };
    }

    /** Heat sources come from a block tag; blocks that can be lit must be lit. */
    public static boolean isHeatSource(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.is(ModTags.HEAT_SOURCES)) {
            return false;
        }
        // Example: a tagged block with LIT false is not a heat source, while a tagged block
        // without the LIT property always counts.
        return !state.hasProperty(BlockStateProperties.LIT) || state.getValue(BlockStateProperties.LIT);
    }

    // --- Growth math (public so the GUI can show the same numbers) -------------

    public double requiredTicks(Culture culture) {
        // Converts configured seconds to ticks at 20 per second; for example, 45 seconds becomes
        // 900 ticks.
        return OreGanicsConfig.seconds(culture) * 20.0;
    }

    /**
     * Gives the speed growth would run at. It ignores power and the condition, so a paused flask
     * still reports its speed.
     */
    public double currentSpeed() {
        Culture culture = sporeCulture();
        if (culture == Culture.NONE) {
            // With the spore slot empty, the harvest says what was growing.
            culture = cultureOf(items.get(SLOT_OUTPUT));
            if (culture == Culture.NONE) {
                // With neither spore nor harvest, speed is 0, and secondsLeft then reports 0.
                return 0;
            }
        }
        return Growth.speed(tier, culture, soil(), hasModule(ModuleType.GROWTH),
                OreGanicsConfig.speedMultiplier());
    }

    private void mature(Level level, BlockPos pos, Culture culture) {
        // With the replication module, a roll below the chance keeps the spore; without the
        // module, one spore is always used up.
        if (!hasModule(ModuleType.REPLICATION) || level.getRandom().nextDouble() >= Growth.REPLICATION_MODULE_CHANCE) {
            items.get(SLOT_SPORE).shrink(1);
        }
        progress = 0;
        int count = Growth.baseYield(tier, culture);
        // The yield module adds one clump when its roll succeeds.
        if (hasModule(ModuleType.YIELD) && level.getRandom().nextDouble() < Growth.YIELD_MODULE_CHANCE) {
            count++;
        }
        // Replaces the output slot. Both callers only reach this after canGrowNow, which requires
        // that slot to be empty.
        items.set(SLOT_OUTPUT, new ItemStack(ModItems.clump(culture), count));
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 0.8f, 1.3f);
        // Saved right away, not on the batched save cooldown, so a new harvest is not lost.
        setChanged();
    }

    /**
     * Bone meal works only on a tier that takes it, while the flask is actively
     * growing and the configured step is positive.
     */
    public static boolean takesBoneMeal(FlaskTier tier, BlockState state) {
        // ACTIVE mirrors the growing flag from the last sync, so bone meal is offered only while
        // that state shows growth.
        return tier.takesBoneMeal()
                && state.getBlock() instanceof FlaskBlock
                && state.getValue(FlaskBlock.ACTIVE)
                && OreGanicsConfig.boneMealStep() > 0;
    }

    public void applyBoneMeal() {
        Culture culture = sporeCulture();
        // Runs only on the server and rechecks every growth rule, so a stale ACTIVE state cannot
        // bypass them.
        if (level == null || level.isClientSide() || !tier.takesBoneMeal() || !canGrowNow(culture)) {
            return;
        }
        if (culture != progressCulture) {
            progress = 0;
            progressCulture = culture;
        }
        // The step is a fraction of the full growth time. Example: a step of 0.25 with 600
        // required ticks adds 150 ticks.
        progress += OreGanicsConfig.boneMealStep() * requiredTicks(culture);
        boolean ripe = progress >= requiredTicks(culture);
        if (ripe) {
            mature(level, worldPosition, culture);
        }
        setChanged();
        // When ripe, the state is synced as not growing, matching what tick does after maturing.
        syncBlockState(level, worldPosition, getBlockState(), !ripe);
    }

    private void syncBlockState(Level level, BlockPos pos, BlockState state, boolean growing) {
        if (!(state.getBlock() instanceof FlaskBlock)) {
            return;
        }
        Culture display;
        int stage;
        ItemStack harvest = items.get(SLOT_OUTPUT);
        // A waiting harvest takes priority, showing its culture at the mature stage; otherwise the
        // spore's culture and its stage from progress are shown.
        if (!harvest.isEmpty() && cultureOf(harvest) != Culture.NONE) {
            display = cultureOf(harvest);
            stage = Growth.MATURE_STAGE;
        } else {
            display = sporeCulture();
            stage = display == Culture.NONE ? 0 : Growth.stage(progress, requiredTicks(display));
        }
        BlockState next = state
                .setValue(FlaskBlock.CULTURE, display)
                .setValue(FlaskBlock.STAGE, stage)
                .setValue(FlaskBlock.SOIL, soil())
                .setValue(FlaskBlock.ACTIVE, growing);
        // Block states are shared canonical instances, so an identity check detects whether any
        // property changed. UPDATE_CLIENTS sends the change to clients without notifying neighbours.
        if (next != state) {
            level.setBlock(pos, next, Block.UPDATE_CLIENTS);
            // The state just changed without the block moving, so neighbours do not
            // hear about it on their own; comparators beside the flask are told here.
            if (next.getValue(FlaskBlock.STAGE) != state.getValue(FlaskBlock.STAGE)
                    || next.getValue(FlaskBlock.CULTURE) != state.getValue(FlaskBlock.CULTURE)) {
                // Only stage or culture changes update comparators; a change to soil or ACTIVE
                // alone does not.
                level.updateNeighbourForOutputSignal(pos, state.getBlock());
                if (state.getBlock() instanceof TallFlaskBlock) {
                    // A tall flask also updates neighbours of its upper position.
                    level.updateNeighbourForOutputSignal(pos.above(), state.getBlock());
                }
            }
        }
    }

    private void contentsChanged() {
        // A removed entity is left alone.
        if (isRemoved()) {
            return;
        }
        // setChanged runs on both sides, but the reset and sync below run only on the server.
        setChanged();
        if (level == null || level.isClientSide()) {
            return;
        }
        conditionCooldown = 0; // a fresh module must be felt on the next tick, not in a second
        BlockState state = getBlockState();
        Culture culture = sporeCulture();
        if (culture != progressCulture) {
            progress = 0;
            progressCulture = culture;
        }
        // The growing flag needs ACTIVE to be true already, so this sync can switch a flask off
        // but never on; the next tick turns it on.
        syncBlockState(level, worldPosition, state, (state.getValue(FlaskBlock.ACTIVE) && canGrowNow(culture)));
    }

    // --- Status readouts ------------------------------------------------------

    public int progressPermille() {
        // A waiting harvest always reads as full.
        if (hasHarvest()) {
            return 1000;
        }
        Culture culture = sporeCulture();
        // Example: 450 of 600 ticks gives 750. The divisor is floored at 1, so a zero growth time
        // cannot divide by zero.
        return culture == Culture.NONE ? 0
                : (int) Math.min(1000, progress * 1000.0 / Math.max(1, requiredTicks(culture)));
    }

    public long secondsLeft() {
        Culture culture = sporeCulture();
        double speed = currentSpeed();
        if (culture == Culture.NONE || hasHarvest() || speed <= 0) {
            return 0;
        }
        // Rounds up to whole seconds. Example: 150 ticks left at speed 2.0 is 75 ticks, which is
        // 3.75 seconds, shown as 4.
        return (long) Math.ceil((requiredTicks(culture) - progress) / speed / 20.0);
    }

    public Status status() {
        // The first failing check decides the status, so READY outranks every missing input.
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
            // Any unmet condition on a tier that is not HEAT is reported as missing resonance.
            return tier.requirement() == FlaskTier.Requirement.HEAT ? Status.NO_HEAT : Status.NO_RESONANCE;
        }
        if (powered) {
            return Status.PAUSED;
        }
        return Status.GROWING;
    }

    /** A single ContainerData slot cannot hold a really long growth time, so long
     *  times are stored in minutes as a negative number. The readout never needs
     *  second precision on something that takes hours. */
    public static int packTime(long seconds) {
        // Example: 40000 seconds is over 32767, so it packs as -666 minutes, and unpackTime
        // returns 39960. The minutes are capped at 32767.
        return seconds <= Short.MAX_VALUE ? (int) seconds : (int) -Math.min(Short.MAX_VALUE, seconds / 60);
    }

    public static int unpackTime(int packed) {
        // Negative values are minutes, positive ones are seconds.
        return packed < 0 ? -packed * 60 : packed;
    }

    /**
     * Sets progress to {@code fraction} of the growth time, capped just short of
     * ripe so the flask still needs a tick of its own to finish.
     */
    public void setGrowthFraction(double fraction) {
        Culture culture = sporeCulture();
        // Adopting the culture first keeps contentsChanged from zeroing the progress set here.
        progressCulture = culture;
        progress = culture == Culture.NONE
                ? 0
                : Math.max(0, Math.min(0.999, fraction)) * requiredTicks(culture);
        contentsChanged();
    }

    /** Ticks of progress since growth began. */
    public double growthProgressTicks() {
        return progress;
    }

    /**
     * Comparator signal: 15 once the harvest is ready, 0 with no spore,
     * otherwise 1 + stage * 3.
     */
    public int comparatorSignal() {
        if (hasHarvest()) {
            return 15;
        }
        if (sporeCulture() == Culture.NONE) {
            return 0;
        }
        // Example: at stage 2 the signal is 7.
        return 1 + Growth.stage(progress, requiredTicks(sporeCulture())) * 3;
    }

    /** Localized HUD line for the flask the player is looking at. */
    public net.minecraft.network.chat.Component statusMessage() {
        Status status = status();
        // Builds the key from the lowercased status name, e.g. status.oreganics.no_soil;
        // Locale.ROOT keeps that lowercasing the same in every default locale.
        MutableComponent line = Component.translatable("status.oreganics." + status.name().toLowerCase(java.util.Locale.ROOT));
        line.withStyle(switch (status) {
            case GROWING, READY -> ChatFormatting.GREEN;
            case NO_SOIL, NO_SPORE -> ChatFormatting.YELLOW;
            case PAUSED -> ChatFormatting.GRAY;
            // NO_HEAT and NO_RESONANCE fall through to red.
            default -> ChatFormatting.RED;
        });
        Culture culture = hasHarvest() ? cultureOf(items.get(SLOT_OUTPUT)) : sporeCulture();
        if (culture != Culture.NONE) {
            // Wraps the status line after the culture name. Later appends go onto this wrapper, so
            // the progress text ends up after the status.
            line = Component.empty().append(culture.displayName().copy().withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" · ").withStyle(ChatFormatting.GRAY))
                    .append(line);
        }
        if (status == Status.GROWING) {
            // Integer division turns permille into whole percent; for example, 756 shows as 75%.
            line.append(Component.literal(" · " + progressPermille() / 10 + "% · ").withStyle(ChatFormatting.GRAY))
                    .append(Component.translatable("gui.oreganics.time_left", Growth.formatSeconds(secondsLeft()))
                            .withStyle(ChatFormatting.GRAY));
        } else if (status == Status.PAUSED) {
            line.append(Component.literal(" · " + progressPermille() / 10 + "%").withStyle(ChatFormatting.GRAY));
        }
        return line;
    }

    // --- Manual interaction ---------------------------------------------------

    /** Right-click with a matching item: soil / spores / module. */
    public void insertByHand(Player player, ItemStack stack) {
        // The checks run soil first, then spore, then module, and the first match wins. Each
        // successful branch inserts one item and consumes one unless the player is in creative
        // mode.
        if (level == null) {
            return;
        }
        FlaskSoil soil = FlaskSoil.of(stack);
        if (soil != FlaskSoil.NONE) {
            // An occupied soil slot is refused with a message, and nothing is consumed.
            if (!items.get(SLOT_SOIL).isEmpty()) {
                tell(player, Component.translatable("message.oreganics.soil_present"));
                return;
            }
            items.set(SLOT_SOIL, stack.copyWithCount(1));
            // The placement sound comes from the block the item places; other soils sound like
            // gravel.
            SoundType sound = stack.getItem() instanceof BlockItem block
                    ? block.getBlock().defaultBlockState().getSoundType()
                    : SoundType.GRAVEL;
            consume(player, stack);
            level.playSound(null, worldPosition, sound.getPlaceSound(), SoundSource.BLOCKS, 1f, 0.9f);
            contentsChanged();
            return;
        }
        if (stack.getItem() instanceof SporeItem spore) {
            Culture culture = spore.culture();
            if (!tier.canGrow(culture)) {
                // The message names the flask tier that can grow this culture's tier.
                tell(player, Component.translatable("message.oreganics.needs_flask", FlaskTier.forCultureTier(culture.tier()).displayName()));
                return;
            }
            if (items.get(SLOT_SOIL).isEmpty()) {
                tell(player, Component.translatable("message.oreganics.needs_soil"));
                return;
            }
            ItemStack current = items.get(SLOT_SPORE);
            // A different spore, or the same spore with different components, is refused while
            // another stack is in the slot.
            if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) {
                tell(player, Component.translatable("message.oreganics.other_spore", sporeCulture().displayName()));
                return;
            }
            // Hand insertion stops at SPORE_CAPACITY, the same limit canPlaceItem applies to
            // automation.
            if (current.getCount() >= Growth.SPORE_CAPACITY) {
                tell(player, Component.translatable("message.oreganics.spores_full", Growth.SPORE_CAPACITY));
                return;
            }
            if (current.isEmpty()) {
                items.set(SLOT_SPORE, stack.copyWithCount(1));
            } else {
                current.grow(1);
            }
            consume(player, stack);
            level.playSound(null, worldPosition, SoundEvents.CROP_PLANTED, SoundSource.BLOCKS, 1f, 1f);
            if (level instanceof ServerLevel server) {
                server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        worldPosition.getX() + 0.5, worldPosition.getY() + 0.45, worldPosition.getZ() + 0.5,
                        4, 0.15, 0.1, 0.15, 0.0);
            }
            contentsChanged();
            return;
        }
        // An item that matches none of these branches is ignored without a message.
        if (stack.getItem() instanceof ModuleItem module) {
            ModuleType type = module.type();
            int slot = moduleSlot(tier, type);
            // The tier has no slot for this module type, and the message names the tier that does.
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
            level.playSound(null, worldPosition, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 0.7f, 1.4f);
            contentsChanged();
        }
    }

    /** Right-click with an empty hand once ripe: take the harvest, regrow. */
    public void harvest(Player player) {
        ItemStack out = items.get(SLOT_OUTPUT);
        if (out.isEmpty() || level == null) {
            return;
        }
        // The slot's stack is copied before the slot is cleared, so the player gets its own stack.
        ItemStack give = out.copy();
        items.set(SLOT_OUTPUT, ItemStack.EMPTY);
        player.getInventory().placeItemBackInInventory(give);
        level.playSound(null, worldPosition, SoundEvents.SLIME_BLOCK_BREAK, SoundSource.BLOCKS, 0.8f, 1.3f);
        level.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.8f, 1.0f);
        if (level instanceof ServerLevel server) {
            // Particles start higher above the taller crystal flask.
            double top = tier == FlaskTier.CRYSTAL ? 1.2 : 0.8;
            server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    worldPosition.getX() + 0.5, worldPosition.getY() + top, worldPosition.getZ() + 0.5,
                    8, 0.25, 0.25, 0.25, 0.0);
        }
        contentsChanged(); // harvest cleared -> display reverts to the spore
    }

    private static void consume(Player player, ItemStack stack) {
        // Players in creative mode keep the item in hand.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }

    private static void tell(Player player, Component message) {
        // Shown as an overlay line; the message is copied so restyling it leaves the caller's
        // component unchanged.
        player.sendOverlayMessage(message.copy().withStyle(ChatFormatting.YELLOW));
    }

    // --- Persistence ----------------------------------------------------------

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        output.putDouble("Progress", progress);
        // The culture is stored by its id string and matched back by id on load.
        output.putString("ProgressCulture", progressCulture.id());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clearing first leaves any slot missing from the saved data empty.
        items.clear();
        ContainerHelper.loadAllItems(input, items);
        progress = input.getDoubleOr("Progress", 0);
        // An id that matches no culture leaves NONE, and the next tick then zeroes progress if a
        // spore is present.
        progressCulture = Culture.NONE;
        String id = input.getStringOr("ProgressCulture", "none");
        for (Culture culture : Culture.values()) {
            if (culture.id().equals(id)) {
                progressCulture = culture;
            }
        }
    }

    // --- Container ------------------------------------------------------------

    @Override
    public int getContainerSize() {
        // Always three fixed slots plus the tier's module slots.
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
        // contentsChanged runs only when something was actually taken.
        ItemStack taken = ContainerHelper.removeItem(items, slot, amount);
        if (!taken.isEmpty()) {
            contentsChanged();
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Takes the whole stack without running contentsChanged.
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        setItem(slot, stack, false);
    }

    /**
     * With silent true, the stack is set without setChanged, a progress reset or a state sync;
     * those wait for the next tick or a later change.
     */
    public void setItem(int slot, ItemStack stack, boolean silent) {
        items.set(slot, stack);
        if (!silent) {
            contentsChanged();
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Uses the container helper's check on the block entity's position for the player.
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        // Empties every slot without running contentsChanged.
        items.clear();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return switch (slot) {
            // Soil goes in only when the soil slot is empty.
            case SLOT_SOIL -> stack.is(ModTags.SOILS) && items.get(SLOT_SOIL).isEmpty();
            case SLOT_OUTPUT -> false; // menu-only
            // Spores must suit the tier and either fill an empty slot or match the current stack,
            // below capacity.
            case SLOT_SPORE -> stack.getItem() instanceof SporeItem spore
                    && tier.canGrow(spore.culture())
                    && (items.get(SLOT_SPORE).isEmpty()
                    || (ItemStack.isSameItemSameComponents(items.get(SLOT_SPORE), stack)
                        && items.get(SLOT_SPORE).getCount() < Growth.SPORE_CAPACITY));
            // Every index from 3 up is a module slot: it must be empty and match its type, and an
            // index past the module range is refused.
            default -> items.get(slot).isEmpty() && moduleFits(tier, slot, stack);
        };
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        if (stack.getItem() instanceof SporeItem) {
            // Spores stack up to SPORE_CAPACITY, or less if the item itself stacks lower.
            return Math.min(Growth.SPORE_CAPACITY, stack.getMaxStackSize());
        }
        // Soil and modules go in one at a time.
        if (stack.is(ModTags.SOILS) || stack.getItem() instanceof ModuleItem) {
            return 1;
        }
        // Other items are held to both the container's and the item's stack limits.
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Every face offers the same three slots; module slots are never reachable by automation.
        return AUTOMATION_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        // Insertion through any face follows canPlaceItem, with the output slot refused.
        return slot != SLOT_OUTPUT && canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Automation can only extract from the output slot, from any face.
        return slot == SLOT_OUTPUT;
    }

    // --- MenuProvider ---------------------------------------------------------

    @Override
    public net.minecraft.network.chat.Component getDisplayName() {
        // The GUI title is the tier's display name.
        return tier.displayName();
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The menu gets this entity directly, so its slots and data read live state.
        return new FlaskMenu(containerId, inventory, this);
    }

    @Override
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        // Writes the tier's ordinal and then the block position into the buffer sent when the menu
        // opens; a reader has to take them in that order.
        buffer.writeVarInt(tier.ordinal());
        buffer.writeBlockPos(worldPosition);
    }
}
