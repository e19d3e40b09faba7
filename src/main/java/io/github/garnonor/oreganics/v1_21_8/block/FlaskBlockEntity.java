/*
 * Runs one flask: each server tick re-checks the tier's growth condition and redstone power on a
 * cooldown. It then advances progress for the culture in the spore slot, and at the required tick
 * count turns spores into clumps in the output slot. Progress is tied to the culture it was earned
 * for through progressCulture, and tick, applyBoneMeal, contentsChanged and setGrowthFraction
 * reset or realign that pair before using it. Hand insertion, harvest, setItem and removeItem
 * route through contentsChanged, which marks the entity changed, schedules a condition re-check
 * and calls syncBlockState to mirror culture, stage, soil and activity into the block state.
 * Hoppers go through the sided slot filters, and the open menu reads live values through the
 * ContainerData.
 */
package io.github.garnonor.oreganics.v1_21_8.block;

import io.github.garnonor.oreganics.v1_21_8.OreGanicsConfig;
import io.github.garnonor.oreganics.v1_21_8.content.Culture;
import io.github.garnonor.oreganics.v1_21_8.content.FlaskSoil;
import io.github.garnonor.oreganics.v1_21_8.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_8.content.Growth;
import io.github.garnonor.oreganics.v1_21_8.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_8.item.ClumpItem;
import io.github.garnonor.oreganics.v1_21_8.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_8.item.SporeItem;
import io.github.garnonor.oreganics.v1_21_8.menu.FlaskMenu;
import io.github.garnonor.oreganics.v1_21_8.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v1_21_8.registry.ModItems;
import io.github.garnonor.oreganics.v1_21_8.registry.ModTags;

import java.util.Locale;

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
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * The flask's block entity, shared by every tier: soil, spore and output
 * slots plus the tier's module slots, a growth timer, and a
 * {@link ContainerData} mirror for the open menu.
 */
public class FlaskBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {

    // Slot layout.
    public static final int SLOT_SOIL = 0;
    /**
     * The spore slot's item decides what grows; maturing removes one spore unless the replication
     * roll succeeds.
     */
    public static final int SLOT_SPORE = 1;
    public static final int SLOT_OUTPUT = 2;
    /**
     * Module slots start here and follow the order of tier.modules(), so a tier with two modules
     * uses slots 3 and 4.
     */
    public static final int SLOT_MODULES = 3;

    /**
     * Every face exposes these same three slots and no module slots, so hoppers can neither insert
     * nor extract modules.
     */
    private static final int[] AUTOMATION_SLOTS = {SLOT_SOIL, SLOT_SPORE, SLOT_OUTPUT};

    // ContainerData indices.
    public static final int DATA_PROGRESS = 0;
    /**
     * Sent as the Status ordinal, so reordering that enum changes what a reader of the data sees.
     */
    public static final int DATA_STATUS = 1;
    /** Growth speed times 100, with the speed capped at 300. */
    public static final int DATA_SPEED = 2;
    /**
     * 1 when the cached result of the last condition check is true, else 0.
     */
    public static final int DATA_CONDITION = 3;
    /** Packed time-to-ripe estimate; see {@link #packTime}. */
    public static final int DATA_SECONDS = 4;
    /**
     * Must equal the number of indices above, since getCount reports it as the data size.
     */
    public static final int DATA_COUNT = 5;

    /**
     * status() tests these causes in a fixed order, and the ordinal is what DATA_STATUS carries.
     */
    public enum Status {
        READY,
        NO_SOIL,
        NO_SPORE,
        NO_HEAT,
        NO_RESONANCE,
        PAUSED,
        GROWING
    }

    /**
     * Fixed at construction; it decides the slot count, the module layout and the growth rules.
     */
    private final FlaskTier tier;
    /**
     * Sized once in the constructor, so its length is the container size for the entity's whole
     * life.
     */
    private final NonNullList<ItemStack> items;

    /**
     * Accumulated growth in speed-weighted ticks, compared against requiredTicks and reset to 0 on
     * maturity.
     */
    private double progress;
    /**
     * The culture {@link #progress} was measured against; progress is reset
     * whenever the spore culture no longer matches it.
     */
    private Culture progressCulture = Culture.NONE;
    /**
     * Cached result of checkCondition, refreshed when conditionCooldown runs out.
     */
    private boolean conditionMet;
    /**
     * Starts at 0, so the first tick checks the condition at once.
     */
    private int conditionCooldown;
    /**
     * True pauses growth; it is re-read only when powerDirty is set.
     */
    private boolean powered;
    /**
     * Starts true so the first tick reads power before growing.
     */
    private boolean powerDirty = true;
    /** Marks the block entity changed about once a second while growing. */
    private int saveCooldown;

    /**
     * Every value is computed from live fields on each get, so nothing is stored here and set has
     * nothing to update.
     */
    public final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progressPermille();
                case DATA_STATUS -> status().ordinal();
                // Example: a speed of 1.5 is sent as 150, while a speed of 400 is capped to 300
                // and sent as 30000.
                case DATA_SPEED -> (int) Math.round(100 * Math.min(currentSpeed(), 300));
                case DATA_CONDITION -> conditionMet ? 1 : 0;
                // Packed so long estimates fit in one int; unpackTime reverses the packing.
                case DATA_SECONDS -> packTime(secondsLeft());
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Read-only.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public FlaskBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLASK.get(), pos, state);
        // The tier comes from the block; anything else falls back to BASIC.
        this.tier = state.getBlock() instanceof FlaskBlock flask ? flask.tier() : FlaskTier.BASIC;
        // Example: a tier with two module slots gets five slots in total: soil, spore, output,
        // then two modules.
        this.items = NonNullList.withSize(SLOT_MODULES + tier.moduleSlots(), ItemStack.EMPTY);
    }

    public FlaskTier tier() {
        return tier;
    }

    // --- slot policy ---

    /** Items the flask accepts: soils, spores and modules. */
    public static boolean isFlaskInput(ItemStack stack) {
        // The empty check runs first; after that, soil-tagged items, spores and modules all pass,
        // whatever the tier or the current contents.
        return !stack.isEmpty() && (stack.is(ModTags.SOILS)
                || stack.getItem() instanceof SporeItem
                || stack.getItem() instanceof ModuleItem);
    }

    /** The culture an item carries, from a spore or a clump. */
    public static Culture cultureOf(ItemStack stack) {
        if (stack.getItem() instanceof SporeItem spore) {
            return spore.culture();
        }
        if (stack.getItem() instanceof ClumpItem clump) {
            return clump.culture();
        }
        // Any other item, including an empty stack, yields NONE.
        return Culture.NONE;
    }

    /** The culture actually growing, judged by the spores alone. */
    public Culture sporeCulture() {
        // Clumps in the output slot are ignored here, so a flask holding only a harvest reports
        // NONE.
        return cultureOf(items.get(SLOT_SPORE));
    }

    public FlaskSoil soil() {
        // Read from the slot on every call rather than cached, so a soil change counts at the next
        // check.
        return FlaskSoil.of(items.get(SLOT_SOIL));
    }

    public boolean hasHarvest() {
        // Any item in the output counts, and a waiting harvest stops growth in canGrowNow.
        return !items.get(SLOT_OUTPUT).isEmpty();
    }

    /** The slot a module type uses in this tier, or -1. */
    public static int moduleSlot(FlaskTier tier, ModuleType type) {
        int index = tier.modules().indexOf(type);
        // Example: if a tier's modules list is [GROWTH, YIELD], YIELD is at index 1 and maps to
        // slot 4; a type absent from the list gives -1.
        return index < 0 ? -1 : SLOT_MODULES + index;
    }

    /** The module a tier's slot expects. Only valid for slots at or past {@link #SLOT_MODULES}. */
    public static ModuleType moduleTypeOf(FlaskTier tier, int slot) {
        // A slot below SLOT_MODULES gives a negative index, which List.get rejects with an
        // exception.
        return tier.modules().get(slot - SLOT_MODULES);
    }

    public boolean hasModule(ModuleType type) {
        int slot = moduleSlot(tier, type);
        // Checks the item in the slot as well as the slot itself, because setItem places stacks
        // without filtering them.
        return slot >= 0
                && items.get(slot).getItem() instanceof ModuleItem module
                && module.type() == type;
    }

    public static boolean moduleFits(FlaskTier tier, int slot, ItemStack stack) {
        // The range test comes before moduleTypeOf, so short-circuiting keeps out-of-range slots
        // away from the list lookup.
        return stack.getItem() instanceof ModuleItem module
                && slot >= SLOT_MODULES && slot < SLOT_MODULES + tier.moduleSlots()
                && moduleTypeOf(tier, slot) == module.type();
    }

    // --- ticking ---

    public static void serverTick(Level level, BlockPos pos, BlockState state, FlaskBlockEntity flask) {
        // Forwards to the instance tick.
        flask.tick(level, pos, state);
    }

    private void tick(Level level, BlockPos pos, BlockState state) {
        // Pre-decrement lets a cooldown set to 0 by neighborChanged or contentsChanged fire on the
        // next tick; otherwise the check repeats every 20 ticks.
        if (--conditionCooldown <= 0) {
            conditionCooldown = 20;
            conditionMet = checkCondition(level, pos);
            // Each condition check also schedules a power re-read, so power is refreshed at least
            // every 20 ticks even without neighbor updates.
            powerDirty = true;
        }
        if (powerDirty) {
            powerDirty = false;
            powered = readPower(level, pos);
        }

        // Progress measured for another culture is discarded.
        Culture culture = sporeCulture();
        // Example: swapping to another spore type, or emptying the spore slot, drops accumulated
        // progress to 0.
        if (culture != progressCulture) {
            progress = 0;
            progressCulture = culture;
        }
        boolean growing = canGrowNow(culture);
        if (growing) {
            // Example: at speed 2 against 600 required ticks, the culture ripens after 300 ticks.
            progress += currentSpeed();
            // requiredTicks is re-read from config on every tick, so lowering the configured
            // seconds can ripen a culture at once.
            if (progress >= requiredTicks(culture)) {
                mature(level, pos, culture);
                growing = false; // the output slot is full now
            }
            // setChanged is throttled to once per 20 growing ticks rather than every tick; mature
            // marks the entity changed on its own.
            if (++saveCooldown >= 20) {
                saveCooldown = 0;
                setChanged();
            }
        }

        // Runs whether or not anything grew, so ACTIVE drops to false as soon as growth stops.
        syncBlockState(level, pos, state, growing);
    }

    /** Could this Flask keep a growing spore growing, this instant? */
    private boolean canGrowNow(Culture culture) {
        // All six must hold: a loaded culture the tier can grow, soil, no waiting harvest, the
        // cached condition, and no power. The cached fields are used instead of querying the
        // level.
        return culture != Culture.NONE && tier.canGrow(culture) && soil() != FlaskSoil.NONE
                && !hasHarvest() && conditionMet && !powered;
    }

    private boolean readPower(Level level, BlockPos pos) {
        // Crystal flasks also accept a signal at the block above; other tiers check only their own
        // position.
        return level.hasNeighborSignal(pos)
                || tier == FlaskTier.CRYSTAL && level.hasNeighborSignal(pos.above());
    }

    /** A neighbor changed: re-read power and the growth condition on the next tick. */
    public void neighborChanged() {
        // Zeroing the cooldown makes the next tick run checkCondition, which sets powerDirty again
        // as well.
        powerDirty = true;
        conditionCooldown = 0;
    }

    /**
     * The tier's growth condition: met by the matching module, by the config
     * switch being off, or by a suitable block below the flask.
     */
    private boolean checkCondition(Level level, BlockPos pos) {
        // The module check comes first, and the block below is looked up only if both the module
        // and the config switch fail.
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

    /** Tagged heat sources; blocks with a LIT property count only while lit. */
    public static boolean isHeatSource(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Example: a tagged block with LIT=false is rejected, while a tagged block without a LIT
        // property always counts.
        return state.is(ModTags.HEAT_SOURCES)
                && (!state.hasProperty(BlockStateProperties.LIT) || state.getValue(BlockStateProperties.LIT));
    }

    /** Ticks a full growth takes, from the configured seconds. */
    public double requiredTicks(Culture culture) {
        // Example: a culture configured for 60 seconds needs 1200 ticks of progress at speed 1.
        return OreGanicsConfig.seconds(culture) * 20.0;
    }

    /**
     * Growth per tick. With no spores loaded, the speed of the culture in the
     * output slot is reported instead.
     */
    public double currentSpeed() {
        // Spores take priority; the output's culture is used only when the spore slot has none, so
        // the menu can still show a speed next to a harvest.
        Culture culture = sporeCulture();
        if (culture == Culture.NONE) {
            // Fall back to the harvested culture.
            ItemStack out = items.get(SLOT_OUTPUT);
            culture = cultureOf(out);
            if (culture == Culture.NONE) {
                return 0;
            }
        }
        // The tier, culture, soil, growth-module flag and global config multiplier all feed
        // Growth.speed.
        return Growth.speed(tier, culture, soil(),
                hasModule(ModuleType.GROWTH), OreGanicsConfig.speedMultiplier());
    }

    private void mature(Level level, BlockPos pos, Culture culture) {
        // The replication module gives a 25% chance to keep the spore.
        boolean replicate = hasModule(ModuleType.REPLICATION)
                && level.getRandom().nextDouble() < Growth.REPLICATION_MODULE_CHANCE;
        // A successful replication roll leaves the spores untouched; otherwise one is removed,
        // which can empty the slot and end growth.
        if (!replicate) {
            items.get(SLOT_SPORE).shrink(1);
        }
        // Progress restarts from zero even if this step overshot the required ticks.
        progress = 0;
        int count = Growth.baseYield(tier, culture);
        // The yield module gives a 50% chance of an extra clump.
        if (hasModule(ModuleType.YIELD) && level.getRandom().nextDouble() < Growth.YIELD_MODULE_CHANCE) {
            count++;
        }
        // The output is replaced, not merged; both callers check canGrowNow first, which requires
        // an empty output.
        items.set(SLOT_OUTPUT, new ItemStack(ModItems.clump(culture), count));
        // A null player plays the sound for every nearby listener.
        level.playSound((Entity) null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 0.8f, 1.3f);
        setChanged();
    }

    // --- bone meal ---

    /**
     * Whether bone meal can be applied: the tier allows it, the flask is
     * active and the configured step is positive.
     */
    public static boolean takesBoneMeal(FlaskTier tier, BlockState state) {
        // Reads ACTIVE from the block state, so the answer follows the last syncBlockState; the
        // instanceof test guards getValue against blocks lacking that property.
        return tier.takesBoneMeal()
                && state.getBlock() instanceof FlaskBlock
                && state.getValue(FlaskBlock.ACTIVE)
                && OreGanicsConfig.boneMealStep() > 0;
    }

    /**
     * Advances growth by the configured fraction of the required time,
     * maturing the culture if that completes it.
     */
    public void applyBoneMeal() {
        Culture culture = sporeCulture();
        // Only the server applies it, and only while growth could proceed at this moment; the
        // growth speed plays no part in the step.
        if (level == null || level.isClientSide() || !tier.takesBoneMeal() || !canGrowNow(culture)) {
            return;
        }
        if (culture != progressCulture) { // progress was recorded for another culture
            progress = 0;
            progressCulture = culture;
        }
        // Example: a step of 0.25 against 1200 required ticks adds 300, so four applications from
        // zero ripen the culture.
        progress += OreGanicsConfig.boneMealStep() * requiredTicks(culture);
        boolean ripe = progress >= requiredTicks(culture);
        if (ripe) {
            mature(level, worldPosition, culture);
        }
        setChanged();
        // ACTIVE is set unless this ripened the culture, matching tick's rule that maturity ends
        // growing.
        syncBlockState(level, worldPosition, getBlockState(), !ripe);
    }

    /**
     * Mirrors culture, stage, soil and activity into the block state, and
     * updates comparators whenever the stage or culture changes.
     */
    private void syncBlockState(Level level, BlockPos pos, BlockState state, boolean growing) {
        // Other blocks lack these properties, so nothing is written for them.
        if (!(state.getBlock() instanceof FlaskBlock)) {
            return;
        }
        // A harvest shows as the mature stage of its culture.
        ItemStack out = items.get(SLOT_OUTPUT);
        Culture display;
        int stage;
        // A harvest with no culture falls through to showing the spore culture.
        if (!out.isEmpty() && cultureOf(out) != Culture.NONE) {
            display = cultureOf(out);
            stage = Growth.MATURE_STAGE;
        } else {
            display = sporeCulture();
            // Stage 0 with no spores; otherwise Growth.stage maps progress against the required
            // ticks.
            stage = display == Culture.NONE ? 0 : Growth.stage(progress, requiredTicks(display));
        }
        BlockState next = state
                .setValue(FlaskBlock.CULTURE, display)
                .setValue(FlaskBlock.STAGE, stage)
                .setValue(FlaskBlock.SOIL, soil())
                .setValue(FlaskBlock.ACTIVE, growing);
        // Block states are shared per property combination, so a new instance means a property
        // really changed and the world must be updated.
        if (next != state) {
            // UPDATE_CLIENTS sends the new state to clients without triggering neighbor block
            // updates.
            level.setBlock(pos, next, Block.UPDATE_CLIENTS);
            // Only a stage or culture change notifies comparators; a change to soil or ACTIVE
            // alone does not.
            if (next.getValue(FlaskBlock.STAGE) != state.getValue(FlaskBlock.STAGE)
                    || next.getValue(FlaskBlock.CULTURE) != state.getValue(FlaskBlock.CULTURE)) {
                level.updateNeighbourForOutputSignal(pos, state.getBlock());
                // A tall flask also informs the neighbors of its upper half.
                if (state.getBlock() instanceof TallFlaskBlock) {
                    level.updateNeighbourForOutputSignal(pos.above(), state.getBlock());
                }
            }
        }
    }

    /** Called whenever the contents change. */
    private void contentsChanged() {
        // Nothing runs once the entity has been removed.
        if (isRemoved()) {
            return;
        }
        setChanged();
        if (level != null && !level.isClientSide()) {
            conditionCooldown = 0; // re-check the condition on the next tick
            BlockState state = getBlockState();
            Culture culture = sporeCulture();
            // Same reset as in tick, done here so the stage shown matches a swapped spore before
            // the next tick.
            if (culture != progressCulture) {
                progress = 0;
                progressCulture = culture;
            }
            // Keeps ACTIVE only if it was already on and growth is still possible; it never turns
            // ACTIVE on, which is left to the next tick.
            syncBlockState(level, worldPosition, state,
                    state.getValue(FlaskBlock.ACTIVE) && canGrowNow(culture));
        }
    }

    // --- status display ---

    public int progressPermille() {
        if (hasHarvest()) {
            // A waiting harvest always reads as complete.
            return 1000;
        }
        Culture culture = sporeCulture();
        if (culture == Culture.NONE) {
            return 0;
        }
        // Example: 300 of 1200 ticks gives 250; Math.max stops a zero requirement from dividing by
        // zero, and the result is capped at 1000.
        return (int) Math.min(1000, 1000 * progress / Math.max(1, requiredTicks(culture)));
    }

    /** Rough time to ripe; 0 when there's nothing growing. */
    public long secondsLeft() {
        Culture culture = sporeCulture();
        double speed = currentSpeed();
        // Returns zero with no spores, a waiting harvest or zero speed, which also keeps the
        // division below away from zero.
        if (culture == Culture.NONE || hasHarvest() || speed <= 0) {
            return 0;
        }
        // Example: 900 ticks left at speed 1.5 is 600 ticks, which is 30 seconds; ceil rounds any
        // fraction up.
        return (long) Math.ceil((requiredTicks(culture) - progress) / speed / 20.0);
    }

    public Status status() {
        // Only the first failing cause is reported: a flask missing both soil and spores shows
        // NO_SOIL.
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
            // Any requirement other than HEAT reports NO_RESONANCE.
            return tier.requirement() == FlaskTier.Requirement.HEAT ? Status.NO_HEAT : Status.NO_RESONANCE;
        }
        if (powered) {
            return Status.PAUSED;
        }
        return Status.GROWING;
    }

    /**
     * Packs a time into one synced int: values up to 32767 are sent as
     * seconds, larger ones as negative minutes.
     */
    public static int packTime(long seconds) {
        // Example: 3600 seconds fits and is sent as 3600; 40000 seconds becomes -666 minutes, and
        // the minute count is itself capped at 32767.
        return seconds <= Short.MAX_VALUE ? (int) seconds : (int) -Math.min(Short.MAX_VALUE, seconds / 60);
    }

    public static int unpackTime(int packed) {
        // Negative values are minutes, so -666 comes back as 39960 seconds, with the remainder
        // under a minute lost.
        return packed < 0 ? -packed * 60 : packed;
    }

    /** Sets progress to a fraction of the required time, kept below maturity. */
    public void setGrowthFraction(double fraction) {
        Culture culture = sporeCulture();
        // Aligning progressCulture first stops contentsChanged from resetting the progress set
        // here.
        progressCulture = culture;
        // Example: 0.5 against 1200 required ticks sets 600, while 2.0 is clamped to 0.999 and
        // sets 1198.8.
        progress = culture == Culture.NONE ? 0 : Math.max(0, Math.min(0.999, fraction)) * requiredTicks(culture);
        contentsChanged();
    }

    /** Growth progress in ticks. */
    public double growthProgressTicks() {
        return progress;
    }

    /**
     * Comparator signal: 15 with a harvest waiting, 0 with no spores, and
     * otherwise 1 plus three per growth stage.
     */
    public int comparatorSignal() {
        if (hasHarvest()) {
            return 15;
        }
        if (sporeCulture() == Culture.NONE) {
            return 0;
        }
        // Example: stage 0 gives 1, so a loaded flask always emits at least 1 and differs from an
        // empty one; stage 2 gives 7.
        return 1 + Growth.stage(progress, requiredTicks(sporeCulture())) * 3;
    }

    /** The status line: what's happening, and why not. */
    public Component statusMessage() {
        Status status = status();
        // The key comes from the enum name, such as status.oreganics.no_heat, so renaming a
        // constant needs a matching translation.
        MutableComponent line = Component.translatable(
                "status.oreganics." + status.name().toLowerCase(Locale.ROOT)).withStyle(switch (status) {
            case READY, GROWING -> ChatFormatting.GREEN;
            case PAUSED -> ChatFormatting.GRAY;
            case NO_SOIL, NO_SPORE -> ChatFormatting.YELLOW;
            // Covers NO_HEAT and NO_RESONANCE.
            default -> ChatFormatting.RED;
        });
        // Prefix the culture name.
        Culture culture = hasHarvest() ? cultureOf(items.get(SLOT_OUTPUT)) : sporeCulture();
        // With a harvest, the clump's culture is named even after the spores are gone.
        if (culture != Culture.NONE) {
            line = Component.empty()
                    .append(culture.displayName().copy().withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" · ").withStyle(ChatFormatting.GRAY))
                    .append(line);
        }
        if (status == Status.GROWING) {
            // Integer division floors the percentage, so 999 permille shows as 99%.
            line.append(Component.literal(" · " + progressPermille() / 10 + "% · ")
                    .withStyle(ChatFormatting.GRAY))
                    .append(Component.translatable("gui.oreganics.time_left",
                            Growth.formatSeconds(secondsLeft())).withStyle(ChatFormatting.GRAY));
        } else if (status == Status.PAUSED) {
            line.append(Component.literal(" · " + progressPermille() / 10 + "%")
                    .withStyle(ChatFormatting.GRAY));
        }
        return line;
    }

    // --- hand insertion ---

    /** Inserts soil, a spore or a module from the player's hand. */
    public void insertByHand(Player player, ItemStack stack) {
        if (level == null) {
            return;
        }
        // Soil is tried first, then spores, then modules; an item matching none of them falls
        // through silently.
        FlaskSoil soil = FlaskSoil.of(stack);
        if (soil != FlaskSoil.NONE) {
            // One soil item is held, and an occupied slot is refused with a message rather than
            // swapped.
            if (!items.get(SLOT_SOIL).isEmpty()) {
                tell(player, Component.translatable("message.oreganics.soil_present"));
                return;
            }
            // A one-item copy is stored before consume shrinks the hand stack, so the stored item
            // is separate from the player's stack.
            items.set(SLOT_SOIL, stack.copyWithCount(1));
            // Block items play their own block's place sound; any other soil uses gravel.
            SoundType sound = stack.getItem() instanceof BlockItem block
                    ? block.getBlock().defaultBlockState().getSoundType()
                    : SoundType.GRAVEL;
            consume(player, stack);
            level.playSound((Entity) null, worldPosition, sound.getPlaceSound(), SoundSource.BLOCKS, 1.0f, 0.9f);
            contentsChanged();
        } else if (stack.getItem() instanceof SporeItem spore) {
            Culture culture = spore.culture();
            // A culture this tier can't grow is refused with the name of the tier that matches its
            // culture tier.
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
            // Only an identical item with identical components may top up the slot.
            if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) {
                tell(player, Component.translatable("message.oreganics.other_spore", sporeCulture().displayName()));
                return;
            }
            // One spore is added per use, up to SPORE_CAPACITY.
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
            level.playSound((Entity) null, worldPosition, SoundEvents.CROP_PLANTED, SoundSource.BLOCKS, 1.0f, 1.0f);
            // Particles are sent only from the server level.
            if (level instanceof ServerLevel server) {
                server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        worldPosition.getX() + 0.5, worldPosition.getY() + 0.45, worldPosition.getZ() + 0.5,
                        4, 0.15, 0.1, 0.15, 0.0);
            }
            contentsChanged();
        } else if (stack.getItem() instanceof ModuleItem module) {
            ModuleType type = module.type();
            int slot = moduleSlot(tier, type);
            // A module type absent from this tier's list is refused, naming the tier from onlyFor.
            if (slot < 0) {
                tell(player, Component.translatable("message.oreganics.module_wrong_flask", type.onlyFor().displayName()));
                return;
            }
            // A module slot holds one item, so an installed module must be removed before another
            // goes in.
            if (!items.get(slot).isEmpty()) {
                tell(player, Component.translatable("message.oreganics.module_installed"));
                return;
            }
            items.set(slot, stack.copyWithCount(1));
            consume(player, stack);
            level.playSound((Entity) null, worldPosition, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 0.7f, 1.4f);
            contentsChanged();
        }
        // Anything else: no feedback at all.
    }

    /** Moves the harvest into the player's inventory. */
    public void harvest(Player player) {
        ItemStack out = items.get(SLOT_OUTPUT);
        if (out.isEmpty() || level == null) {
            return;
        }
        // The copy handed over is separate from the slot, which is cleared before the player's
        // inventory takes it.
        ItemStack give = out.copy();
        items.set(SLOT_OUTPUT, ItemStack.EMPTY);
        player.getInventory().placeItemBackInInventory(give);
        level.playSound((Entity) null, worldPosition, SoundEvents.SLIME_BLOCK_BREAK, SoundSource.BLOCKS, 0.8f, 1.3f);
        level.playSound((Entity) null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.8f, 1.0f);
        if (level instanceof ServerLevel server) {
            // Crystal flasks get their particles higher, at 1.2 blocks instead of 0.8.
            double top = tier == FlaskTier.CRYSTAL ? 1.2 : 0.8;
            server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    worldPosition.getX() + 0.5, worldPosition.getY() + top, worldPosition.getZ() + 0.5,
                    8, 0.25, 0.25, 0.25, 0.0);
        }
        // Refreshes the block state, so the mature-stage display of the harvest goes away.
        contentsChanged();
    }

    private static void consume(Player player, ItemStack stack) {
        // Players with instabuild keep the item in hand.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }

    private static void tell(Player player, Component message) {
        // true sends the message to the action bar rather than chat.
        player.displayClientMessage(message.copy().withStyle(ChatFormatting.YELLOW), true);
    }

    // --- persistence ---

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Progress and the culture it belongs to are saved together, so the reset check after
        // loading compares like with like.
        ContainerHelper.saveAllItems(output, items);
        output.putDouble("Progress", progress);
        // Saved as the culture's id string, not its ordinal.
        output.putString("ProgressCulture", progressCulture.id());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Slots are cleared first so that any slot absent from the saved data ends up empty
        // instead of keeping an old stack.
        items.clear();
        ContainerHelper.loadAllItems(input, items);
        progress = input.getDoubleOr("Progress", 0);
        // An unknown or missing id leaves NONE; if the spores carry a culture, the first tick then
        // resets progress to 0.
        progressCulture = Culture.NONE;
        String id = input.getStringOr("ProgressCulture", "none");
        for (Culture c : Culture.values()) {
            if (c.id().equals(id)) {
                progressCulture = c;
            }
        }
    }

    // --- Container ---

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
        // Change handling runs only when the removal actually took something.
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
        items.set(slot, stack);
        // Every set, even of an identical stack, goes through contentsChanged.
        contentsChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        // Empties every slot directly; with the spore slot empty, the next tick resets progress
        // and updates the block state.
        items.clear();
    }

    // Slot filters, so hoppers fill the right slots.

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return switch (slot) {
            // Soil goes only into an empty soil slot, matching its single-item limit.
            case SLOT_SOIL -> stack.is(ModTags.SOILS) && items.get(SLOT_SOIL).isEmpty();
            // && binds tighter than ||, so the capacity check applies only when topping up
            // matching spores; an empty slot takes any spore the tier can grow.
            case SLOT_SPORE -> stack.getItem() instanceof SporeItem spore
                    && tier.canGrow(spore.culture())
                    && (items.get(SLOT_SPORE).isEmpty()
                        || ItemStack.isSameItemSameComponents(items.get(SLOT_SPORE), stack)
                           && items.get(SLOT_SPORE).getCount() < Growth.SPORE_CAPACITY);
            // Nothing may be placed into the output.
            case SLOT_OUTPUT -> false;
            // A module slot takes one fitting module, and only while empty.
            default -> items.get(slot).isEmpty() && moduleFits(tier, slot, stack);
        };
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        // Spores stack to 16 at most.
        if (stack.getItem() instanceof SporeItem) {
            // Example: a spore item that stacks to 64 is limited to SPORE_CAPACITY here.
            return Math.min(Growth.SPORE_CAPACITY, stack.getMaxStackSize());
        }
        // Soils and modules are single items.
        if (stack.is(ModTags.SOILS) || stack.getItem() instanceof ModuleItem) {
            return 1;
        }
        // Other items get the container's default limit, bounded by the item's own.
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Every face returns the same slots; the direction is ignored.
        return AUTOMATION_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        // Together with getSlotsForFace, this leaves automation able to fill only the soil and
        // spore slots.
        return slot != SLOT_OUTPUT && canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Extraction is limited to the output, so automation can't pull soil, spores or modules.
        return slot == SLOT_OUTPUT;
    }

    // --- MenuProvider ---

    @Override
    public Component getDisplayName() {
        return tier.displayName();
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The menu uses this block entity as its container.
        return new FlaskMenu(containerId, inventory, this);
    }

    /** Sends the tier, then the block position, to the client menu. */
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        // The tier is sent as its ordinal, so FlaskTier's order must be the same on both ends.
        buffer.writeVarInt(tier.ordinal());
        buffer.writeBlockPos(worldPosition);
    }
}
