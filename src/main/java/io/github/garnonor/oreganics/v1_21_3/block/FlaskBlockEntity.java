package io.github.garnonor.oreganics.v1_21_3.block;

import io.github.garnonor.oreganics.v1_21_3.OreGanicsConfig;
import io.github.garnonor.oreganics.v1_21_3.content.Culture;
import io.github.garnonor.oreganics.v1_21_3.content.FlaskSoil;
import io.github.garnonor.oreganics.v1_21_3.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_3.content.Growth;
import io.github.garnonor.oreganics.v1_21_3.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_3.item.ClumpItem;
import io.github.garnonor.oreganics.v1_21_3.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_3.item.SporeItem;
import io.github.garnonor.oreganics.v1_21_3.menu.FlaskMenu;
import io.github.garnonor.oreganics.v1_21_3.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v1_21_3.registry.ModItems;
import io.github.garnonor.oreganics.v1_21_3.registry.ModTags;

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
import net.minecraft.world.Containers;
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

import org.jetbrains.annotations.Nullable;

/**
 * The brain of a flask: three fixed slots (soil, spore, output) plus the tier's
 * module slots, the growth counter, the periodic condition check (heat for thermal
 * flasks, resonance for crystal) and the per-tier bone-meal behaviour.
 *
 * <p>Performance: the condition check runs at most once per second or on demand, and
 * redstone is only re-read when flagged; growing itself is a single floating-point
 * accumulate per tick.</p>
 */
public class FlaskBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {
    public static final int SLOT_SOIL = 0;
    public static final int SLOT_SPORE = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int SLOT_MODULES = 3;

    /**
     * Module slots are not listed, so hoppers and similar automation can neither insert nor remove
     * modules.
     */
    private static final int[] AUTOMATION_SLOTS = {SLOT_SOIL, SLOT_SPORE, SLOT_OUTPUT};

    /// ContainerData indexes — everything a client screen needs, kept current.
    public static final int DATA_PROGRESS = 0; ///< growth in ‰ of one cycle (1000 when a harvest waits)
    public static final int DATA_STATUS = 1;   ///< ordinal of [Status]
    public static final int DATA_SPEED = 2;    ///< current speed ×100, capped at 300×
    public static final int DATA_CONDITION = 3; ///< 1 when the tier's condition (heat/resonance) holds
    /// Time left as ONE int (see [#packTime]): seconds up to 32767, beyond that
    /// minutes sent NEGATIVE.
    public static final int DATA_SECONDS = 4;
    public static final int DATA_COUNT = 5;

    /// What holds a flask back (or keeps it ticking) — drives the GUI line and tooltips.
    public enum Status { READY, NO_SOIL, NO_SPORE, NO_HEAT, NO_RESONANCE, PAUSED, GROWING }

    private final FlaskTier tier;
    private final NonNullList<ItemStack> items;

    /// Growth ticks accumulated for [#progressCulture]'s cycle; survives save/load.
    private double progress;
    private Culture progressCulture = Culture.NONE;
    /// Result of the last condition scan, cached so nothing re-computes the probe
    /// every tick.
    private boolean conditionMet;
    private int conditionCooldown;
    /// Redstone power pauses growth; only re-read when [#powerDirty] is set.
    private boolean powered;
    private boolean powerDirty = true;
    /// Growth changes every tick: the block entity must be marked dirty regularly,
    /// otherwise growth since the last save could be lost.
    private int saveCooldown;

    /// Values synced to the open menu; read-only from the client side.
    public final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progressPermille();
                case DATA_STATUS -> status().ordinal();
                // The 300× cap keeps the synced value at or below 30000, which still fits in a
                // signed 16-bit value, as DATA_SECONDS does.
                case DATA_SPEED -> (int) Math.round(Math.min(currentSpeed(), 300.0) * 100.0);
                case DATA_CONDITION -> conditionMet ? 1 : 0;
                case DATA_SECONDS -> packTime(secondsLeft());
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public FlaskBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLASK.get(), pos, state);
        // The tier comes from the BLOCK.
        this.tier = state.getBlock() instanceof FlaskBlock flask ? flask.tier() : FlaskTier.BASIC;
        this.items = NonNullList.withSize(SLOT_MODULES + tier.moduleSlots(), ItemStack.EMPTY);
    }

    public FlaskTier tier() {
        return tier;
    }

    // -------------------------------------------------------------------------- slot rules

    public static boolean isFlaskInput(ItemStack stack) {
        return !stack.isEmpty() && (stack.is(ModTags.SOILS)
                || stack.getItem() instanceof SporeItem
                || stack.getItem() instanceof ModuleItem);
    }

    /// The culture of any OreGanics grain stack (spores AND clumps), NONE for anything else.
    public static Culture cultureOf(ItemStack stack) {
        return stack.getItem() instanceof SporeItem spore ? spore.culture()
                : stack.getItem() instanceof ClumpItem clump ? clump.culture() : Culture.NONE;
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

    /// Container slot of a module in a flask of the given tier, or -1 when the tier
    /// has no slot for it.
    public static int moduleSlot(FlaskTier tier, ModuleType type) {
        int index = tier.modules().indexOf(type);
        // A result of -1 means the tier has no slot for the type. Callers test for a value of
        // SLOT_MODULES or more.
        return index < 0 ? -1 : SLOT_MODULES + index;
    }

    /// The module expected in a given flask module slot (inverse of [#moduleSlot]).
    public static ModuleType moduleTypeOf(FlaskTier tier, int slot) {
        // Valid only for module slots of this tier. Other slots index outside the tier's module
        // list.
        return tier.modules().get(slot - SLOT_MODULES);
    }

    public boolean hasModule(ModuleType type) {
        int slot = moduleSlot(tier, type);
        // The module must sit in its own tier slot and be of the matching type.
        return slot >= SLOT_MODULES
                && items.get(slot).getItem() instanceof ModuleItem module && module.type() == type;
    }

    /// Is this module item valid for this flask tier's corresponding slot?
    public static boolean moduleFits(FlaskTier tier, int slot, ItemStack stack) {
        return stack.getItem() instanceof ModuleItem module
                && slot >= SLOT_MODULES && slot < SLOT_MODULES + tier.moduleSlots()
                && moduleTypeOf(tier, slot) == module.type();
    }

    // -------------------------------------------------------------------------- ticking

    public static void serverTick(Level level, BlockPos pos, BlockState state, FlaskBlockEntity flask) {
        flask.tick(level, pos, state);
    }

    private void tick(Level level, BlockPos pos, BlockState state) {
        // The condition is re-checked once a second.
        if (--conditionCooldown <= 0) {
            conditionCooldown = 20;
            conditionMet = checkCondition(level, pos);
            // Setting powerDirty here makes redstone get re-read at least once a second, even when
            // no neighbour change was reported.
            powerDirty = true;
        }
        // Probing redstone asks all neighbouring blocks: only revalidate when it changed.
        if (powerDirty) {
            powerDirty = false;
            powered = readPower(level, pos);
        }

        // Progress always belongs to the spore that started it: substituting the spore
        // invalidates the accumulated time, it is never added to the new culture.
        Culture culture = sporeCulture();
        // This runs before canGrowNow so progress from a previous spore is never counted toward
        // the new one. It also resets progress loaded with an unknown or NONE culture id.
        if (culture != progressCulture) {
            progress = 0;
            progressCulture = culture;
        }

        boolean growing = canGrowNow(culture);
        if (growing) {
            progress += currentSpeed();
            if (progress >= requiredTicks(culture)) {
                mature(level, pos, culture);
                // After maturing, the output holds a harvest, so the block is shown as inactive on
                // this same tick.
                growing = false;
            }
            // The counter only advances while growing, so an idle flask is not marked dirty by
            // this path.
            if (++saveCooldown >= 20) {
                saveCooldown = 0;
                setChanged();
            }
        }
        syncBlockState(level, pos, state, growing);
    }

    /// Growing right now? Paused states accumulate nothing.
    private boolean canGrowNow(Culture culture) {
        return culture != Culture.NONE && tier.canGrow(culture) && soil() != FlaskSoil.NONE
                && !hasHarvest() && conditionMet && !powered;
    }

    /// Any redstone power at the flask stalls growth; for crystal flasks power at the
    /// block above counts too.
    private boolean readPower(Level level, BlockPos pos) {
        return level.hasNeighborSignal(pos)
                || (tier == FlaskTier.CRYSTAL && level.hasNeighborSignal(pos.above()));
    }

    /// Forces power and condition to be re-read on the next tick.
    public void neighborChanged() {
        powerDirty = true;
        conditionCooldown = 0;
    }

    // -------------------------------------------------------------------------- condition

    private boolean checkCondition(Level level, BlockPos pos) {
        return switch (tier.requirement()) {
            case NONE -> true;
            // The heat source is probed UNDER the flask.
            case HEAT -> hasModule(ModuleType.LAVA) || !OreGanicsConfig.thermalNeedsHeat()
                    || isHeatSource(level, pos.below());
            // Resonance is likewise met by a RESONANCE module, by config, or by a tagged block
            // directly below.
            case RESONANCE -> hasModule(ModuleType.RESONANCE)
                    || !OreGanicsConfig.crystalNeedsResonance()
                    || level.getBlockState(pos.below()).is(ModTags.RESONANCE_SOURCES);
        };
    }

    public static boolean isHeatSource(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.is(ModTags.HEAT_SOURCES)) return false;
        // A tagged block without a LIT property always counts; one with it counts only while lit.
        return !state.hasProperty(BlockStateProperties.LIT) || state.getValue(BlockStateProperties.LIT);
    }

    // -------------------------------------------------------------------------- growth

    public double requiredTicks(Culture culture) {
        return OreGanicsConfig.seconds(culture) * 20;
    }

    /// Ticks gained per server tick.
    public double currentSpeed() {
        Culture culture = sporeCulture();
        if (culture == Culture.NONE) {
            // A finished cycle with its harvest still inside: the clump tells us the type.
            culture = cultureOf(items.get(SLOT_OUTPUT));
            if (culture == Culture.NONE) return 0;
        }
        return Growth.speed(tier, culture, soil(), hasModule(ModuleType.GROWTH),
                OreGanicsConfig.speedMultiplier());
    }

    /// A full cycle: one spore spent (a REPLICATION module may save it) and clumps
    /// placed in the output slot.
    private void mature(Level level, BlockPos pos, Culture culture) {
        // The spore is spent unless a REPLICATION module is installed and the roll lands below
        // 0.25, so each cycle has a 25% chance of keeping it.
        if (!hasModule(ModuleType.REPLICATION) || level.getRandom().nextDouble() >= Growth.REPLICATION_MODULE_CHANCE) {
            items.get(SLOT_SPORE).shrink(1);
        }
        // Any overshoot past the required time is discarded rather than carried into the next
        // cycle. With 1200 required and 1203 reached, the next cycle starts at 0, not 3.
        progress = 0;

        int count = Growth.baseYield(tier, culture);
        // A YIELD module adds one clump half of the time.
        if (hasModule(ModuleType.YIELD) && level.getRandom().nextDouble() < Growth.YIELD_MODULE_CHANCE) count++;
        // This overwrites the output slot outright. Callers only reach here through canGrowNow,
        // which demands an empty output, so no harvest is lost.
        items.set(SLOT_OUTPUT, new ItemStack(ModItems.clump(culture), count));

        // The harvest "pops" out of the flask — a sound notification without a screen.
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 0.8F, 1.3F);
        setChanged();
    }

    // -------------------------------------------------------------------------- bone meal

    /// Does this flask accept bone meal? Only for tiers that take it, while the flask
    /// is actively growing and the configured step is positive.
    public static boolean takesBoneMeal(FlaskTier tier, BlockState state) {
        // This reads ACTIVE from the block state rather than recomputing growth, so it follows
        // what the last sync showed.
        return tier.takesBoneMeal()
                && state.getBlock() instanceof FlaskBlock && state.getValue(FlaskBlock.ACTIVE)
                && OreGanicsConfig.boneMealStep() > 0;
    }

    /// A bone-meal application = a fixed fraction of the CURRENT culture's normal growth
    /// time; reaching the full time matures the flask at once.
    public void applyBoneMeal() {
        Culture culture = sporeCulture();
        // canGrowNow relies on the cached condition and power flags, so bone meal follows the last
        // periodic check.
        if (level == null || level.isClientSide() || !tier.takesBoneMeal() || !canGrowNow(culture)) {
            return;
        }
        // This mirrors the reset in tick, because bone meal can arrive before any tick has seen a
        // newly inserted spore.
        if (culture != progressCulture) {
            progress = 0;
            progressCulture = culture;
        }
        // Each application adds a fixed share of the full cycle. With a step of 0.25, four
        // applications ripen an empty cycle.
        progress += OreGanicsConfig.boneMealStep() * requiredTicks(culture);
        boolean ripe = progress >= requiredTicks(culture);
        if (ripe) {
            mature(level, worldPosition, culture);
        }
        setChanged();
        syncBlockState(level, worldPosition, getBlockState(), !ripe);
    }

    // -------------------------------------------------------------------------- block sync

    private void syncBlockState(Level level, BlockPos pos, BlockState state, boolean growing) {
        // Only flask blocks carry these properties.
        if (!(state.getBlock() instanceof FlaskBlock)) {
            return;
        }
        // A waiting harvest is shown at the final stage with the clump's culture.
        Culture display;
        int stage;
        ItemStack output = items.get(SLOT_OUTPUT);
        // A harvest shows at stage 5 using the clump's culture, even after the spore is used up.
        if (!output.isEmpty() && cultureOf(output) != Culture.NONE) {
            display = cultureOf(output);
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
        // Block states are shared instances, so an identity check is enough to tell whether any
        // property changed, and unchanged ticks skip setBlock.
        if (next != state) {
            // UPDATE_CLIENTS sends no neighbour updates, so comparator neighbours are notified
            // separately below.
            level.setBlock(pos, next, Block.UPDATE_CLIENTS);
            // Comparators read stage and culture: push neighbour updates when either changes.
            if (next.getValue(FlaskBlock.STAGE) != state.getValue(FlaskBlock.STAGE)
                    || next.getValue(FlaskBlock.CULTURE) != state.getValue(FlaskBlock.CULTURE)) {
                // This notifies only for stage or culture changes. A change to soil or ACTIVE
                // alone does not update comparators.
                level.updateNeighbourForOutputSignal(pos, state.getBlock());
                // Tall flasks also update comparators at the upper half.
                if (state.getBlock() instanceof TallFlaskBlock) {
                    level.updateNeighbourForOutputSignal(pos.above(), state.getBlock());
                }
            }
        }
    }

    /// Run after any contents change: mark dirty, reset the slow checks, resync visuals.
    private void contentsChanged() {
        // Nothing to do for a removed block entity.
        if (isRemoved()) return;
        setChanged();
        if (level == null || level.isClientSide()) return;
        // Zeroing the cooldown forces the condition, and with it power, to be re-checked on the
        // next tick. Installing a module can change the condition.
        conditionCooldown = 0;
        BlockState state = getBlockState();
        Culture culture = sporeCulture();
        if (culture != progressCulture) {
            progress = 0;
            progressCulture = culture;
        }
        // ACTIVE is only kept, never switched on, here. A flask starts showing as active on its
        // next growing tick.
        syncBlockState(level, worldPosition, state, state.getValue(FlaskBlock.ACTIVE) && canGrowNow(culture));
    }

    // -------------------------------------------------------------------------- GUI data

    /// Growth in ‰ of one cycle (so integer sync precision is enough for the screen).
    public int progressPermille() {
        if (hasHarvest()) return 1000;
        Culture culture = sporeCulture();
        if (culture == Culture.NONE) return 0;
        // The Math.max(1, …) guard stops a zero-second configured cycle from dividing by zero. For
        // example, progress 300 of 1200 required ticks gives 250‰.
        return (int) Math.min(1000, progress * 1000 / Math.max(1, requiredTicks(culture)));
    }

    /// Seconds until the next harvest at the current speed (0 when nothing runs).
    public long secondsLeft() {
        Culture culture = sporeCulture();
        double speed = currentSpeed();
        if (culture == Culture.NONE || hasHarvest() || speed <= 0) {
            return 0;
        }
        // Rounded up, so a cycle with a fraction of a second left still shows 1. For example, 1200
        // ticks left at speed 1.5 gives 40 s.
        return (long) Math.ceil((requiredTicks(culture) - progress) / speed / 20);
    }

    public Status status() {
        // A waiting harvest outranks every other state, so READY shows even with the soil or spore
        // gone.
        if (hasHarvest()) return Status.READY;
        if (soil() == FlaskSoil.NONE) return Status.NO_SOIL;
        if (sporeCulture() == Culture.NONE) return Status.NO_SPORE;
        if (!conditionMet) {
            // Any tier with an unmet condition that is not HEAT is reported as missing resonance.
            return tier.requirement() == FlaskTier.Requirement.HEAT ? Status.NO_HEAT : Status.NO_RESONANCE;
        }
        if (powered) return Status.PAUSED;
        return Status.GROWING;
    }

    /// Encode a time-left in seconds for ContainerData so it fits 16 bits: up to 32767 s
    /// it travels as seconds, above that as NEGATIVE minutes.
    public static int packTime(long seconds) {
        // Seconds up to 32767 pass unchanged; beyond that they become negative whole minutes,
        // capped at 32767 minutes. For example, 40000 s packs to -666, which unpacks to 39960 s,
        // so up to 59 s can be lost once the value goes over the limit.
        return seconds <= Short.MAX_VALUE ? (int) seconds : (int) -Math.min(Short.MAX_VALUE, seconds / 60);
    }

    public static int unpackTime(int packed) {
        return packed < 0 ? (-packed) * 60 : packed;
    }

    /// Jump to a point in the growth cycle (clamped to 0–0.999) and re-sync the
    /// visuals like normal growth does.
    public void setGrowthFraction(double fraction) {
        Culture culture = sporeCulture();
        progressCulture = culture;
        progress = culture == Culture.NONE ? 0
                : Math.max(0, Math.min(0.999, fraction)) * requiredTicks(culture);
        contentsChanged();
    }

    /// Growth accumulated so far, in ticks.
    public double growthProgressTicks() {
        return progress;
    }

    /// Comparator readout: 0 without a spore, 1 plus 3 per growth stage while growing,
    /// 15 while a harvest waits in the output slot.
    public int comparatorSignal() {
        if (hasHarvest()) return 15;
        if (sporeCulture() == Culture.NONE) return 0;
        // Maps each growth stage to a step of 3 above a base of 1.
        return 1 + Growth.stage(progress, requiredTicks(sporeCulture())) * 3;
    }

    /// Status line: culture, status word, and progress or remaining time.
    public Component statusMessage() {
        Status status = status();
        MutableComponent line = Component.translatable("status.oreganics." + status.name().toLowerCase(Locale.ROOT));
        line.withStyle(switch (status) {
            case READY, GROWING -> ChatFormatting.GREEN;
            case NO_SOIL, NO_SPORE -> ChatFormatting.YELLOW;
            case PAUSED -> ChatFormatting.GRAY;
            default -> ChatFormatting.RED;
        });
        Culture culture = hasHarvest() ? cultureOf(items.get(SLOT_OUTPUT)) : sporeCulture();
        if (culture != Culture.NONE) {
            line = Component.empty().append(culture.displayName().copy().withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" · ").withStyle(ChatFormatting.GRAY))
                    .append(line);
        }
        if (status == Status.GROWING) {
            // The integer division truncates, so 999‰ shows as 99%.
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

    // -------------------------------------------------------------------------- manual use

    /// Puts one soil, spore or module from the player's hand into the flask, telling the
    /// player why when it does not fit.
    public void insertByHand(Player player, ItemStack stack) {
        if (level == null) return;
        // Soil is checked first.
        FlaskSoil soil = FlaskSoil.of(stack);
        if (soil != FlaskSoil.NONE) {
            if (!items.get(SLOT_SOIL).isEmpty()) {
                tell(player, Component.translatable("message.oreganics.soil_present"));
                return;
            }
            // The copy is taken before consume shrinks the hand stack, so a last single item still
            // lands in the flask.
            items.set(SLOT_SOIL, stack.copyWithCount(1));
            SoundType sound = stack.getItem() instanceof BlockItem block
                    ? block.getBlock().defaultBlockState().getSoundType() : SoundType.GRAVEL;
            consume(player, stack);
            level.playSound(null, worldPosition, sound.getPlaceSound(), SoundSource.BLOCKS, 1.0F, 0.9F);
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
            // Spores are refused until soil is in place. Soil is handled first above, so a soil
            // item never reaches this branch.
            if (items.get(SLOT_SOIL).isEmpty()) {
                tell(player, Component.translatable("message.oreganics.needs_soil"));
                return;
            }
            ItemStack current = items.get(SLOT_SPORE);
            if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) {
                tell(player, Component.translatable("message.oreganics.other_spore", sporeCulture().displayName()));
                return;
            }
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
            level.playSound(null, worldPosition, SoundEvents.CROP_PLANTED, SoundSource.BLOCKS, 1.0F, 1.0F);
            if (level instanceof ServerLevel server) {
                server.sendParticles(ParticleTypes.HAPPY_VILLAGER, worldPosition.getX() + 0.5,
                        worldPosition.getY() + 0.45, worldPosition.getZ() + 0.5, 4, 0.15, 0.1, 0.15, 0);
            }
            contentsChanged();
            return;
        }

        if (stack.getItem() instanceof ModuleItem module) {
            ModuleType type = module.type();
            int slot = moduleSlot(tier, type);
            if (slot < SLOT_MODULES) {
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
            level.playSound(null, worldPosition, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 0.7F, 1.4F);
            contentsChanged();
        }
        // Anything else is ignored.
    }

    /// Gives the waiting harvest to the player (anything that does not fit is dropped
    /// by the inventory).
    public void harvest(Player player) {
        ItemStack output = items.get(SLOT_OUTPUT);
        if (output.isEmpty() || level == null) {
            return;
        }
        // The copy is taken and the slot emptied before handing it over, so the harvest exists in
        // one place only.
        ItemStack give = output.copy();
        items.set(SLOT_OUTPUT, ItemStack.EMPTY);
        player.getInventory().placeItemBackInInventory(give);
        level.playSound(null, worldPosition, SoundEvents.SLIME_BLOCK_BREAK, SoundSource.BLOCKS, 0.8F, 1.3F);
        level.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.8F, 1.0F);
        // Green sparkles at the top of the flask; crystal flasks are taller.
        if (level instanceof ServerLevel server) {
            double top = tier == FlaskTier.CRYSTAL ? 1.2 : 0.8;
            server.sendParticles(ParticleTypes.HAPPY_VILLAGER, worldPosition.getX() + 0.5,
                    worldPosition.getY() + top, worldPosition.getZ() + 0.5, 8, 0.25, 0.25, 0.25, 0);
        }
        contentsChanged();
    }

    private static void consume(Player player, ItemStack stack) {
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }

    private static void tell(Player player, Component message) {
        player.displayClientMessage(message.copy().withStyle(ChatFormatting.YELLOW), true);
    }

    /// Breaking the flask spills its contents (including modules) into the world.
    public void dropContents(Level level, BlockPos pos) {
        Containers.dropContents(level, pos, items);
        // The slots are emptied after spilling so the same items cannot be dropped twice.
        items.clear();
    }

    // -------------------------------------------------------------------------- persistence

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putDouble("Progress", progress);
        tag.putString("ProgressCulture", progressCulture.id());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Slots absent from the tag are left as they are by loadAllItems, so the list is cleared
        // first to avoid keeping stale items.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, registries);
        progress = tag.getDouble("Progress");
        // An id that matches no culture leaves NONE. tick then resets progress once a spore is
        // seen.
        progressCulture = Culture.NONE;
        String id = tag.getString("ProgressCulture");
        for (Culture c : Culture.values()) {
            if (c.id().equals(id)) {
                progressCulture = c;
            }
        }
    }

    // -------------------------------------------------------------------------- container

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) return false;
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
        if (!removed.isEmpty()) contentsChanged();
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        contentsChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        items.clear();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return switch (slot) {
            case SLOT_SOIL -> stack.is(ModTags.SOILS) && items.get(SLOT_SOIL).isEmpty();
            // && binds tighter than ||. A spore fits an empty slot, or a slot holding the same
            // item and components with fewer than 16.
            case SLOT_SPORE -> stack.getItem() instanceof SporeItem spore && tier.canGrow(spore.culture())
                    && (items.get(SLOT_SPORE).isEmpty()
                    || ItemStack.isSameItemSameComponents(items.get(SLOT_SPORE), stack)
                    && items.get(SLOT_SPORE).getCount() < Growth.SPORE_CAPACITY);
            case SLOT_OUTPUT -> false;
            // Module slots take one module of the type the tier expects there.
            default -> items.get(slot).isEmpty()
                    && moduleFits(tier, slot, stack);
        };
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        // Spores stack to at most 16 in the flask.
        if (stack.getItem() instanceof SporeItem) return Math.min(Growth.SPORE_CAPACITY, stack.getMaxStackSize());
        // Exactly ONE module/soil per slot.
        if (stack.is(ModTags.SOILS) || stack.getItem() instanceof ModuleItem) return 1;
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Automation may feed soil and spores in and pull the harvest out.
        return AUTOMATION_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        // The output slot only ever drains. Everything else follows canPlaceItem.
        return slot != SLOT_OUTPUT && canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return slot == SLOT_OUTPUT;
    }

    // -------------------------------------------------------------------------- menu

    @Override
    public Component getDisplayName() {
        return tier.displayName();
    }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new FlaskMenu(containerId, inventory, this);
    }

    /// Tells the client menu which tier and position it belongs to.
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        // The client must read the tier ordinal and then the position, in that order.
        buffer.writeVarInt(tier.ordinal());
        buffer.writeBlockPos(worldPosition);
    }

}
