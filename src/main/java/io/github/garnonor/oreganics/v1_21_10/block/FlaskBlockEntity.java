/*
 * Runs one flask on the server: each tick it refreshes the environment condition and redstone
 * state, resets the growth counter when the spore culture changes, and adds the current speed to
 * that counter while every growth requirement holds. When the counter reaches the cycle length, a
 * spore is used up and clumps fill the output slot, which blocks further growth until they are
 * taken. Every inventory change, from a hand, a menu or automation, goes through the same
 * culture-reset and block-state sync path, so culture, stage, soil and the active flag in the
 * block state follow the contents. The GUI bar, status, speed and time left are computed on demand
 * for the menu data, the actionbar line and comparators; progress and progressCulture are saved
 * together and must stay paired.
 */
package io.github.garnonor.oreganics.v1_21_10.block;

import io.github.garnonor.oreganics.v1_21_10.OreGanicsConfig;
import io.github.garnonor.oreganics.v1_21_10.content.Culture;
import io.github.garnonor.oreganics.v1_21_10.content.FlaskSoil;
import io.github.garnonor.oreganics.v1_21_10.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_10.content.Growth;
import io.github.garnonor.oreganics.v1_21_10.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_10.item.ClumpItem;
import io.github.garnonor.oreganics.v1_21_10.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_10.item.SporeItem;
import io.github.garnonor.oreganics.v1_21_10.menu.FlaskMenu;
import io.github.garnonor.oreganics.v1_21_10.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v1_21_10.registry.ModItems;
import io.github.garnonor.oreganics.v1_21_10.registry.ModTags;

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
 * The block entity behind every flask tier. One inventory (soil · spores ·
 * output · module slots) and one growth accumulator advanced once per game tick.
 */
public class FlaskBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {
    /**
     * Fixed slot layout: soil, spore and output come first, and module slots follow from index 3.
     */
    public static final int SLOT_SOIL = 0;
    public static final int SLOT_SPORE = 1;
    public static final int SLOT_OUTPUT = 2;
    // Module slots: SLOT_MODULES .. SLOT_MODULES + tier.moduleSlots() - 1.
    public static final int SLOT_MODULES = 3;

    /**
     * Only these three slots are exposed to automation, on every face alike, so hoppers can never
     * reach the module slots.
     */
    private static final int[] AUTOMATION_SLOTS = {SLOT_SOIL, SLOT_SPORE, SLOT_OUTPUT};

    public static final int DATA_PROGRESS = 0;   // permille 0..1000
    public static final int DATA_STATUS = 1;     // Status ordinal
    public static final int DATA_SPEED = 2;      // centi-factor × 100 (1.00× -> 100)
    public static final int DATA_CONDITION = 3;  // 1 = condition met
    public static final int DATA_SECONDS = 4;    // estimated seconds to completion (negated minutes when large)
    /**
     * Number of menu data values; the data object's getCount returns it, and get answers 0 for any
     * index at or above it.
     */
    public static final int DATA_COUNT = 5;

    /** What the flask is doing, as shown in the GUI and the status line. */
    public enum Status { READY, NO_SOIL, NO_SPORE, NO_HEAT, NO_RESONANCE, PAUSED, GROWING }

    /**
     * Fixed when the block entity is created and used to size the inventory, so a tier's slot
     * count never changes afterwards.
     */
    private final FlaskTier tier;
    private final NonNullList<ItemStack> items;

    /** Growth accumulator in game ticks. */
    private double progress;
    /**
     * The culture that progress was counted for; whenever the spore slot's culture differs from
     * it, progress is reset to zero.
     */
    private Culture progressCulture = Culture.NONE;

    /**
     * Refreshed every 20 ticks by tick, or on the next tick after neighborChanged or
     * contentsChanged sets conditionCooldown to 0.
     */
    private boolean conditionMet;
    private int conditionCooldown;

    /** Cached "redstone powered" flag — re-read once a second and on neighbour changes. */
    private boolean powered;
    private boolean powerDirty = true;
    /**
     * Counts growing ticks only, so the block entity is marked changed about once per second of
     * growth; it is not saved.
     */
    private int saveCooldown;

    public FlaskBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLASK.get(), pos, state);
        // Falls back to the basic tier when the state's block is not a flask block.
        this.tier = state.getBlock() instanceof FlaskBlock flask ? flask.tier() : FlaskTier.BASIC;
        // Three fixed slots plus one per module slot of the tier, e.g. a tier with two module
        // slots gets five slots.
        this.items = NonNullList.withSize(SLOT_MODULES + tier.moduleSlots(), ItemStack.EMPTY);
    }

    public FlaskTier tier() {
        return tier;
    }

    // ---------------------------------------------------------------- inventory

    public static boolean isFlaskInput(ItemStack stack) {
        // An empty stack never counts; otherwise a soil-tagged item, any spore or any module
        // qualifies.
        return !stack.isEmpty() && (stack.is(ModTags.SOILS)
                || stack.getItem() instanceof SporeItem
                || stack.getItem() instanceof ModuleItem);
    }

    /**
     * Spores and clumps both carry a culture, which lets the spore slot and the output slot share
     * one lookup; every other item gives NONE.
     */
    public static Culture cultureOf(ItemStack stack) {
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

    /**
     * Maps a module type to its slot by its position in the tier's module list, e.g. list index 1
     * gives slot 4; -1 means the tier takes no such module.
     */
    public static int moduleSlot(FlaskTier tier, ModuleType type) {
        int index = tier.modules().indexOf(type);
        return index < 0 ? -1 : SLOT_MODULES + index;
    }

    /**
     * Does no range check, so the slot must lie in this tier's module range; moduleFits checks the
     * range before it calls this.
     */
    public static ModuleType moduleTypeOf(FlaskTier tier, int slot) {
        return tier.modules().get(slot - SLOT_MODULES);
    }

    public boolean hasModule(ModuleType type) {
        int slot = moduleSlot(tier, type);
        // Requires the installed item's type to match as well, not just any item in the slot.
        return slot >= 0 && items.get(slot).getItem() instanceof ModuleItem module && module.type() == type;
    }

    /** Whether {@code stack} may go into the {@code slot}-th module slot of this tier. */
    public static boolean moduleFits(FlaskTier tier, int slot, ItemStack stack) {
        return stack.getItem() instanceof ModuleItem module
                && slot >= SLOT_MODULES && slot < SLOT_MODULES + tier.moduleSlots()
                && moduleTypeOf(tier, slot) == module.type();
    }

    // ---------------------------------------------------------------- ticking

    public static void serverTick(Level level, BlockPos pos, BlockState state, FlaskBlockEntity flask) {
        flask.tick(level, pos, state);
    }

    /**
     * The condition check runs before the power read, and each condition check marks power dirty,
     * so power is re-read at least once a second.
     */
    private void tick(Level level, BlockPos pos, BlockState state) {
        // Starting from 20, the countdown fires once every 20 ticks; neighborChanged and
        // contentsChanged set it to 0, so the next tick re-checks at once.
        if (--conditionCooldown <= 0) {
            conditionCooldown = 20;
            conditionMet = checkCondition(level, pos);
            powerDirty = true;
        }
        if (powerDirty) {
            powerDirty = false;
            powered = readPower(level, pos);
        }

        Culture culture = sporeCulture();
        if (culture != progressCulture) {
            progress = 0; // different spore -> start counting from zero
            progressCulture = culture;
        }

        boolean growing = canGrowNow(culture);
        if (growing) {
            progress += currentSpeed();
            // Once matured, the output slot is full, so canGrowNow stays false and growth stops
            // until a harvest.
            if (progress >= requiredTicks(culture)) {
                mature(level, pos, culture);
                growing = false;
            }
            if (++saveCooldown >= 20) { // persist roughly once a second
                saveCooldown = 0;
                setChanged();
            }
        }
        // Runs every tick, growing or not, but syncBlockState only writes when a property actually
        // changes.
        syncBlockState(level, pos, state, growing);
    }

    /**
     * Growth needs a spore culture this tier can grow, some soil, an empty output, a met condition
     * and no redstone signal.
     */
    private boolean canGrowNow(Culture culture) {
        return culture != Culture.NONE && tier.canGrow(culture) && soil() != FlaskSoil.NONE
                && !hasHarvest() && conditionMet && !powered;
    }

    private boolean readPower(Level level, BlockPos pos) {
        // The crystal tier also counts a signal at the block above its position.
        return level.hasNeighborSignal(pos)
                || (tier == FlaskTier.CRYSTAL && level.hasNeighborSignal(pos.above()));
    }

    /** React to power changes at once. */
    public void neighborChanged() {
        // Both flags together make the next tick re-read the condition and the power.
        powerDirty = true;
        conditionCooldown = 0;
    }

    private boolean checkCondition(Level level, BlockPos pos) {
        // A heat or resonance need is met by the matching module, by the config switching that
        // need off, or by a suitable block directly below.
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

    public static boolean isHeatSource(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.is(ModTags.HEAT_SOURCES)) {
            return false;
        }
        // A "lit" property — the furnace family — counts only while burning.
        return !state.hasProperty(BlockStateProperties.LIT) || state.getValue(BlockStateProperties.LIT);
    }

    /** Ticks needed to finish a growth cycle of {@code culture}. */
    public double requiredTicks(Culture culture) {
        // Config seconds turned into game ticks, e.g. a 60-second culture needs 1200 ticks at
        // speed 1.
        return OreGanicsConfig.seconds(culture) * 20.0;
    }

    /** Current accumulation per tick, including every multiplier. */
    public double currentSpeed() {
        Culture culture = sporeCulture();
        // With no spore, the culture of a waiting harvest is used, so the cycle speed can still be
        // reported.
        if (culture == Culture.NONE) {
            // Let a queued harvest still report how long a full cycle takes.
            ItemStack out = items.get(SLOT_OUTPUT);
            culture = cultureOf(out);
            if (culture == Culture.NONE) {
                return 0;
            }
        }
        return Growth.speed(tier, culture, soil(), hasModule(ModuleType.GROWTH),
                OreGanicsConfig.speedMultiplier());
    }

    private void mature(Level level, BlockPos pos, Culture culture) {
        // Replication may save the spore from being consumed.
        boolean kept = hasModule(ModuleType.REPLICATION) && level.getRandom().nextDouble() < Growth.REPLICATION_MODULE_CHANCE;
        if (!kept) {
            items.get(SLOT_SPORE).shrink(1);
        }
        // Any overshoot past the required ticks is dropped, not carried into the next cycle.
        progress = 0;

        int count = Growth.baseYield(tier, culture);
        if (hasModule(ModuleType.YIELD) && level.getRandom().nextDouble() < Growth.YIELD_MODULE_CHANCE) {
            count++;
        }
        // Overwrites the output slot; callers reach this only while canGrowNow holds, so the slot
        // is empty then.
        items.set(SLOT_OUTPUT, new ItemStack(ModItems.clump(culture), count));
        level.playSound((Entity) null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 0.8f, 1.3f);
        setChanged();
    }

    /** Whether bone meal can speed up this flask right now. See {@link OreGanicsConfig#boneMealStep}. */
    public static boolean takesBoneMeal(FlaskTier tier, BlockState state) {
        // Reads ACTIVE from the block state, i.e. the result of the last sync rather than a fresh
        // growth check.
        return tier.takesBoneMeal()
                && state.getBlock() instanceof FlaskBlock
                && state.getValue(FlaskBlock.ACTIVE)
                && OreGanicsConfig.boneMealStep() > 0;
    }

    /** Advances the current growth cycle by one bone meal step. */
    public void applyBoneMeal() {
        Culture culture = sporeCulture();
        // Works on the server only, and only while the flask could grow on its own right now.
        if (level == null || level.isClientSide() || !tier.takesBoneMeal() || !canGrowNow(culture)) {
            return;
        }
        if (culture != progressCulture) {
            progress = 0;
            progressCulture = culture;
        }
        // Each step adds a fixed fraction of a full cycle, e.g. a step of 0.25 on a 1200-tick
        // cycle adds 300 ticks.
        progress += requiredTicks(culture) * OreGanicsConfig.boneMealStep();
        boolean ripe = progress >= requiredTicks(culture);
        if (ripe) {
            mature(level, worldPosition, culture);
        }
        setChanged();
        // A ripened flask is shown as inactive, the same as tick does after maturing.
        syncBlockState(level, worldPosition, getBlockState(), !ripe);
    }

    private void syncBlockState(Level level, BlockPos pos, BlockState state, boolean growing) {
        if (!(state.getBlock() instanceof FlaskBlock)) {
            return;
        }
        // A finished harvest wins the block model; otherwise show what is brewing.
        ItemStack out = items.get(SLOT_OUTPUT);
        Culture display;
        int stage;
        // A clump in the output shows its culture at the mature stage; otherwise the spore culture
        // is shown at the stage derived from progress.
        if (!out.isEmpty() && cultureOf(out) != Culture.NONE) {
            display = cultureOf(out);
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
        // BlockState values are shared instances, so an identity check is enough to tell whether
        // any property changed.
        if (next != state) {
            level.setBlock(pos, next, Block.UPDATE_CLIENTS);
            // Comparator neighbours are notified only when stage or culture changes, as
            // comparatorSignal depends on those; tall flasks also notify from the block above.
            if (next.getValue(FlaskBlock.STAGE) != state.getValue(FlaskBlock.STAGE)
                    || next.getValue(FlaskBlock.CULTURE) != state.getValue(FlaskBlock.CULTURE)) {
                level.updateNeighbourForOutputSignal(pos, state.getBlock());
                if (state.getBlock() instanceof TallFlaskBlock) {
                    level.updateNeighbourForOutputSignal(pos.above(), state.getBlock());
                }
            }
        }
    }

    private void contentsChanged() {
        // Skipped once removed, so nothing is written back into the world for a broken flask.
        if (isRemoved()) {
            return;
        }
        setChanged();
        if (level != null && !level.isClientSide()) {
            // Forces a condition re-check on the next tick, since a new module or spore may change
            // the result.
            conditionCooldown = 0;
            BlockState state = getBlockState();
            Culture culture = sporeCulture();
            if (culture != progressCulture) {
                progress = 0;
                progressCulture = culture;
            }
            // May keep or clear ACTIVE but never turns it on; only tick or applyBoneMeal does
            // that.
            syncBlockState(level, worldPosition, state, state.getValue(FlaskBlock.ACTIVE) && canGrowNow(culture));
        }
    }

    // ---------------------------------------------------------------- read-outs

    /** Progress 0..1000 for the GUI bar. */
    public int progressPermille() {
        if (hasHarvest()) {
            return 1000;
        }
        Culture culture = sporeCulture();
        if (culture == Culture.NONE) {
            return 0;
        }
        // Scales progress to 0..1000, e.g. 300 of 1200 ticks gives 250; the max(1, ...) keeps a
        // zero cycle length from dividing by zero.
        return (int) Math.min(1000, progress * 1000.0 / Math.max(1, requiredTicks(culture)));
    }

    /** Whole seconds until the current cycle completes (0 when nothing grows). */
    public long secondsLeft() {
        Culture culture = sporeCulture();
        double speed = currentSpeed();
        if (culture == Culture.NONE || hasHarvest() || speed <= 0) {
            return 0;
        }
        // Remaining ticks divided by per-tick speed, then by 20 and rounded up, e.g. 900 ticks
        // left at speed 1.5 is 600 ticks, or 30 seconds.
        return (long) Math.ceil((requiredTicks(culture) - progress) / speed / 20.0);
    }

    public Status status() {
        // Checks run in priority order: a waiting harvest first, then soil, spore, condition and
        // power.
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
            // Any requirement other than heat is reported as missing resonance; a tier with no
            // requirement never reaches here, since its condition is always met.
            return tier.requirement() == FlaskTier.Requirement.HEAT ? Status.NO_HEAT : Status.NO_RESONANCE;
        }
        return powered ? Status.PAUSED : Status.GROWING;
    }

    /** ContainerData encoding for {@link #DATA_SECONDS}. */
    public static int packTime(long seconds) {
        // Values up to Short.MAX_VALUE are stored as seconds; larger ones become negated whole
        // minutes, capped at that same limit, e.g. 40000 s packs to -666.
        return seconds <= Short.MAX_VALUE ? (int) seconds : (int) -Math.min(Short.MAX_VALUE, seconds / 60);
    }

    /** Inverse of {@link #packTime}. */
    public static int unpackTime(int packed) {
        // Negative values are minutes, e.g. -666 unpacks to 39960 s, losing up to a minute.
        return packed < 0 ? -packed * 60 : packed;
    }

    /** Sets the current growth cycle to a fixed fraction, kept just below completion. */
    public void setGrowthFraction(double fraction) {
        Culture culture = sporeCulture();
        // progressCulture is set first so contentsChanged does not see a culture change and reset
        // the new value.
        progressCulture = culture;
        // Clamped to 0..0.999 of the cycle, e.g. 0.5 of a 1200-tick cycle sets 600 ticks, so this
        // never matures the flask by itself.
        progress = culture == Culture.NONE ? 0 : Math.max(0, Math.min(0.999, fraction)) * requiredTicks(culture);
        contentsChanged();
    }

    /** Raw growth accumulator in game ticks. */
    public double growthProgressTicks() {
        return progress;
    }

    /** Signal strength for the comparator: 1 + 3 per growth stage, 15 with a harvest. */
    public int comparatorSignal() {
        if (hasHarvest()) {
            return 15;
        }
        if (sporeCulture() == Culture.NONE) {
            return 0;
        }
        // One plus three per stage, so a spore at stage 0 still gives signal 1 and an empty flask
        // gives 0.
        return 1 + Growth.stage(progress, requiredTicks(sporeCulture())) * 3;
    }

    /** Actionbar line for a player looking at the flask. */
    public Component statusMessage() {
        Status status = status();
        // The translation key is built from the lower-cased status name, e.g.
        // status.oreganics.no_soil.
        MutableComponent line = Component.translatable("status.oreganics." + status.name().toLowerCase(Locale.ROOT));
        line.withStyle(switch (status) {
            case READY, GROWING -> ChatFormatting.GREEN;
            case NO_SOIL, NO_SPORE -> ChatFormatting.YELLOW;
            case PAUSED -> ChatFormatting.GRAY;
            default -> ChatFormatting.RED;
        });
        // The culture prefix comes from the harvest when there is one, else from the spore.
        Culture culture = hasHarvest() ? cultureOf(items.get(SLOT_OUTPUT)) : sporeCulture();
        if (culture != Culture.NONE) {
            line = Component.empty()
                    .append(culture.displayName().copy().withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" · ").withStyle(ChatFormatting.GRAY))
                    .append(line);
        }
        if (status == Status.GROWING) {
            // Integer division drops the last digit, e.g. 257 permille shows as 25%.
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

    // ---------------------------------------------------------------- hand actions

    /** Right-click with a soil, spore or module stack — fills the matching slot. */
    public void insertByHand(Player player, ItemStack stack) {
        // Soil is tried first, then spores, then modules; any other item is ignored without a
        // message.
        if (level == null) {
            return;
        }
        FlaskSoil soil = FlaskSoil.of(stack);
        if (soil != FlaskSoil.NONE) {
            if (!items.get(SLOT_SOIL).isEmpty()) {
                tell(player, Component.translatable("message.oreganics.soil_present"));
                return;
            }
            // One item is copied in and the sound is picked before consume shrinks the held stack,
            // which may leave it empty.
            items.set(SLOT_SOIL, stack.copyWithCount(1));
            SoundType sound = stack.getItem() instanceof BlockItem block
                    ? block.getBlock().defaultBlockState().getSoundType() : SoundType.GRAVEL;
            consume(player, stack);
            level.playSound((Entity) null, worldPosition, sound.getPlaceSound(), SoundSource.BLOCKS, 1f, 0.9f);
            contentsChanged();
            return;
        }
        if (stack.getItem() instanceof SporeItem spore) {
            Culture culture = spore.culture();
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
            // Only identical spores with identical components stack; a different one is refused
            // with the current culture's name.
            if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) {
                tell(player, Component.translatable("message.oreganics.other_spore", sporeCulture().displayName()));
                return;
            }
            // Capacity is checked against the stack already in place, and then exactly one spore
            // is added per click.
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
            level.playSound((Entity) null, worldPosition, SoundEvents.CROP_PLANTED, SoundSource.BLOCKS, 1f, 1f);
            if (level instanceof ServerLevel server) {
                server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        worldPosition.getX() + 0.5, worldPosition.getY() + 0.45, worldPosition.getZ() + 0.5,
                        4, 0.15, 0.1, 0.15, 0);
            }
            contentsChanged();
            return;
        }
        if (stack.getItem() instanceof ModuleItem module) {
            ModuleType type = module.type();
            int slot = moduleSlot(tier, type);
            // A module whose type this tier does not list is refused with the name of the tier it
            // is meant for.
            if (slot < 0) {
                tell(player, Component.translatable("message.oreganics.module_wrong_flask",
                        type.onlyFor().displayName()));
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

    /** Returns the finished clumps to the player and resets the output slot. */
    public void harvest(Player player) {
        ItemStack out = items.get(SLOT_OUTPUT);
        if (out.isEmpty() || level == null) {
            return;
        }
        // The output is copied before the slot is cleared, so the player gets the full stack and
        // the flask keeps nothing.
        ItemStack give = out.copy();
        items.set(SLOT_OUTPUT, ItemStack.EMPTY);
        player.getInventory().placeItemBackInInventory(give);
        level.playSound((Entity) null, worldPosition, SoundEvents.SLIME_BLOCK_BREAK, SoundSource.BLOCKS, 0.8f, 1.3f);
        level.playSound((Entity) null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.8f, 1f);
        if (level instanceof ServerLevel server) {
            double top = tier == FlaskTier.CRYSTAL ? 1.2 : 0.8;
            server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    worldPosition.getX() + 0.5, worldPosition.getY() + top, worldPosition.getZ() + 0.5,
                    8, 0.25, 0.25, 0.25, 0);
        }
        contentsChanged();
    }

    private static void consume(Player player, ItemStack stack) {
        // Players who can build instantly keep their item.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }

    private static void tell(Player player, Component message) {
        // The true flag shows the message on the actionbar rather than in chat.
        player.displayClientMessage(message.copy().withStyle(ChatFormatting.YELLOW), true);
    }

    // ---------------------------------------------------------------- persistence

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Progress is saved with the culture it was counted for, so a reload does not reset it.
        ContainerHelper.saveAllItems(output, items);
        output.putDouble("Progress", progress);
        output.putString("ProgressCulture", progressCulture.id());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clearing first makes slots absent from the saved data load as empty instead of keeping
        // old stacks.
        items.clear();
        ContainerHelper.loadAllItems(input, items);
        progress = input.getDoubleOr("Progress", 0);
        progressCulture = Culture.NONE;
        // An unknown or missing id leaves NONE, so the first tick after loading resets progress if
        // a spore is present.
        String id = input.getStringOr("ProgressCulture", "none");
        for (Culture c : Culture.values()) {
            if (c.id().equals(id)) {
                progressCulture = c;
            }
        }
    }

    // ---------------------------------------------------------------- container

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
        ItemStack removed = ContainerHelper.removeItem(items, slot, amount);
        if (!removed.isEmpty()) {
            contentsChanged();
        }
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        setItem(slot, stack, false);
    }

    /** {@code fromMenu} skips the contents-changed handling. */
    public void setItem(int slot, ItemStack stack, boolean fromMenu) {
        // Menu writes skip the culture reset and block-state sync; the next tick applies them
        // instead.
        items.set(slot, stack);
        if (!fromMenu) {
            contentsChanged();
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        // Empties every slot without contents-changed handling; progress stays as it was until the
        // next tick compares cultures.
        items.clear();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Soil goes in only when its slot is empty; spores must suit the tier and match the
        // current stack below capacity; the output never accepts; module slots accept only their
        // own type when empty.
        return switch (slot) {
            case SLOT_SOIL -> stack.is(ModTags.SOILS) && items.get(SLOT_SOIL).isEmpty();
            case SLOT_SPORE -> stack.getItem() instanceof SporeItem spore
                    && tier.canGrow(spore.culture())
                    && (items.get(SLOT_SPORE).isEmpty()
                    || (ItemStack.isSameItemSameComponents(items.get(SLOT_SPORE), stack)
                    && items.get(SLOT_SPORE).getCount() < Growth.SPORE_CAPACITY));
            case SLOT_OUTPUT -> false;
            default -> items.get(slot).isEmpty() && moduleFits(tier, slot, stack);
        };
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        // Spores stack up to the smaller of the capacity and the item's own limit; soils and
        // modules take one each.
        if (stack.getItem() instanceof SporeItem) {
            return Math.min(Growth.SPORE_CAPACITY, stack.getMaxStackSize());
        }
        if (stack.is(ModTags.SOILS) || stack.getItem() instanceof ModuleItem) {
            return 1;
        }
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    // ---------------------------------------------------------------- automation

    @Override
    public int[] getSlotsForFace(Direction side) {
        return AUTOMATION_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        // The output slot is refused here, and with module slots absent from the face array,
        // automation can insert only soil and spores.
        return slot != SLOT_OUTPUT && canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Automation can take only finished clumps.
        return slot == SLOT_OUTPUT;
    }

    // ---------------------------------------------------------------- menu

    @Override
    public Component getDisplayName() {
        return tier.displayName();
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new FlaskMenu(containerId, inventory, this);
    }

    /** Extra screen-open payload: the flask tier and its position. */
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        // Written as tier ordinal then position; the reading side must use the same order.
        buffer.writeVarInt(tier.ordinal());
        buffer.writeBlockPos(worldPosition);
    }

    /**
     * Every value is computed fresh on each get from the live state instead of being stored.
     */
    public final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progressPermille();
                case DATA_STATUS -> status().ordinal();
                // Speed is capped at 300 before scaling, so the value stays at most 30000; e.g.
                // 1.25 is sent as 125.
                case DATA_SPEED -> (int) Math.round(Math.min(currentSpeed(), 300.0) * 100);
                case DATA_CONDITION -> conditionMet ? 1 : 0;
                case DATA_SECONDS -> packTime(secondsLeft());
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Read-only: values are computed on the server.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };
}
