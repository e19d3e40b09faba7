package io.github.garnonor.oreganics.v1_21_1.block;

import io.github.garnonor.oreganics.v1_21_1.OreGanicsConfig;
import io.github.garnonor.oreganics.v1_21_1.content.Culture;
import io.github.garnonor.oreganics.v1_21_1.content.FlaskSoil;
import io.github.garnonor.oreganics.v1_21_1.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_1.content.Growth;
import io.github.garnonor.oreganics.v1_21_1.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_1.item.ClumpItem;
import io.github.garnonor.oreganics.v1_21_1.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_1.item.SporeItem;
import io.github.garnonor.oreganics.v1_21_1.menu.FlaskMenu;
import io.github.garnonor.oreganics.v1_21_1.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v1_21_1.registry.ModItems;
import io.github.garnonor.oreganics.v1_21_1.registry.ModTags;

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
 * The flask's inventory, growth and automation facade.
 *
 * <p>Slots — the outside world (hopper, pipe) only ever sees these:
 * <ul>
 *     <li>{@link #SLOT_SOIL}</li>
 *     <li>{@link #SLOT_SPORE} — one stack, up to 16 of a single culture</li>
 *     <li>{@link #SLOT_OUTPUT} — pull-only; insertion is refused</li>
 *     <li>{@link #SLOT_MODULES} onwards — only the modules this tier can take ({@link FlaskTier#moduleSlots})</li>
 * </ul>
 */
public class FlaskBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {
    public static final int SLOT_SOIL = 0;
    public static final int SLOT_SPORE = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int SLOT_MODULES = 3;

    /**
     * Only the soil, spore and output slots are exposed to automation, so module slots can never
     * be filled or emptied by hoppers or pipes.
     */
    private static final int[] AUTOMATION_SLOTS = {SLOT_SOIL, SLOT_SPORE, SLOT_OUTPUT};

    /**
     * Synced to the menu so the screen can lay itself out without re-deriving the rules.
     *
     * <ul>
     *     <li>{@link #DATA_PROGRESS} – growth progress in permille (0–1000), or 1000 when ready to harvest.</li>
     *     <li>{@link #DATA_STATUS} – a {@link Status} ordinal.</li>
     *     <li>{@link #DATA_SPEED} – current growth speed, ×100.</li>
     *     <li>{@link #DATA_CONDITION} – whether the tier's requirement (heat or resonance) currently holds.</li>
     *     <li>{@link #DATA_SECONDS} – estimated seconds to maturity, packed by {@link #packTime}.</li>
     * </ul>
     */
    public static final int DATA_PROGRESS = 0;
    public static final int DATA_STATUS = 1;
    public static final int DATA_SPEED = 2;
    public static final int DATA_CONDITION = 3;
    /** One packed field rather than two. See {@link #packTime}. */
    public static final int DATA_SECONDS = 4;
    public static final int DATA_COUNT = 5;

    private final FlaskTier tier;
    private final NonNullList<ItemStack> items;
    /**
     * Growth accumulated on the current {@link #progressCulture}, in ticks of ideal progress. Stored
     * as a double so fractional speed does not round away to zero.
     */
    private double progress;
    /**
     * The culture {@link #progress} was accumulated for; when the spore slot holds a different
     * culture, progress starts over.
     */
    private Culture progressCulture = Culture.NONE;

    private boolean conditionMet;
    private int conditionCooldown;

    /**
     * Whether redstone is holding growth back, re-read on neighbour changes and with every
     * condition check. Starts dirty so the first tick fills it in.
     */
    private boolean powered;
    private boolean powerDirty = true;

    /** While the flask keeps growing, how often it is marked for saving. */
    private int saveCooldown;

    /** Read-only values for the menu's data slots. */
    public final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progressPermille();
                case DATA_STATUS -> status().ordinal();
                // Speed is capped at 300 before scaling so the value stays at or below 30000 and
                // fits the short that data slots are synced as. For example, a speed of 2.5 is
                // sent as 250.
                case DATA_SPEED -> (int) Math.round(Math.min(currentSpeed(), 300.0) * 100.0);
                case DATA_CONDITION -> conditionMet ? 1 : 0;
                case DATA_SECONDS -> packTime(secondsLeft());
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Read-only: the server computes every value.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    /** What the flask is waiting on, for the GUI and the info probe. */
    public enum Status {
        /** A harvest is waiting in the output. */
        READY,
        /** No soil. */
        NO_SOIL,
        /** Soil but no spore. */
        NO_SPORE,
        /** The tier needs heat and has none. */
        NO_HEAT,
        /** The tier needs resonance and has none. */
        NO_RESONANCE,
        /** Redstone is holding growth back. */
        PAUSED,
        /** Everything is satisfied; {@link #progress} is accumulating. */
        GROWING
    }

    public FlaskBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLASK.get(), pos, state);
        // If the state is not a FlaskBlock, the tier falls back to BASIC.
        this.tier = state.getBlock() instanceof FlaskBlock flask ? flask.tier() : FlaskTier.BASIC;
        // The inventory size is fixed when the entity is created: three fixed slots plus one per
        // module the tier takes.
        this.items = NonNullList.withSize(SLOT_MODULES + tier.moduleSlots(), ItemStack.EMPTY);
    }

    public FlaskTier tier() {
        return tier;
    }

    /** What the flask's input slots accept — used by menu shift-quick-move. */
    public static boolean isFlaskInput(ItemStack stack) {
        return !stack.isEmpty() && (stack.is(ModTags.SOILS)
                || stack.getItem() instanceof SporeItem
                || stack.getItem() instanceof ModuleItem);
    }

    /** The culture of a spore or clump stack, or {@link Culture#NONE}. */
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

    /** Slot index of a module, given the flask's tier — {@code -1} if this tier has no such slot. */
    public static int moduleSlot(FlaskTier tier, ModuleType type) {
        int offset = tier.modules().indexOf(type);
        // For example, on a tier whose modules are [GROWTH, YIELD], YIELD lives in slot 4.
        return offset < 0 ? -1 : SLOT_MODULES + offset;
    }

    /** What a module {@code slot} holds, by position rather than contents — so the GUI can label the
     *  frame before anything is installed. Only meaningful for a slot index this tier actually has. */
    public static ModuleType moduleTypeOf(FlaskTier tier, int slot) {
        // There is no range check here. A slot outside the tier's module range throws, so callers
        // must check first, as moduleFits does.
        return tier.modules().get(slot - SLOT_MODULES);
    }

    public boolean hasModule(ModuleType type) {
        int slot = moduleSlot(tier, type);

        return slot >= 0
                && items.get(slot).getItem() instanceof ModuleItem module
                && module.type() == type;
    }

    public static boolean moduleFits(FlaskTier tier, int slot, ItemStack stack) {
        // The range checks come before moduleTypeOf so that an out-of-range slot returns false
        // instead of throwing.
        return stack.getItem() instanceof ModuleItem module
                && slot >= SLOT_MODULES
                && slot < SLOT_MODULES + tier.moduleSlots()
                && moduleTypeOf(tier, slot) == module.type();
    }

    // region: ticking

    /** Server ticker entry point. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, FlaskBlockEntity flask) {
        flask.tick(level, pos, state);
    }

    private void tick(Level level, BlockPos pos, BlockState state) {
        // The requirement is re-checked once every 20 ticks. neighborChanged and contentsChanged
        // zero the cooldown to force a check on the next tick.
        if (--conditionCooldown <= 0) {
            conditionCooldown = 20;
            conditionMet = checkCondition(level, pos);
            // Redstone is re-read on every condition check as well as on neighbour changes.
            powerDirty = true;
        }

        if (powerDirty) {
            powerDirty = false;
            powered = readPower(level, pos);
        }

        // Progress belongs to one culture; a different spore starts over.
        Culture culture = sporeCulture();
        // This also covers an emptied spore slot, which resets progress to zero under NONE.
        if (culture != progressCulture) {
            progress = 0.0;
            progressCulture = culture;
        }

        boolean growing = canGrowNow(culture);

        if (growing) {
            // Each tick adds the current speed, so at a speed of 1.0 a culture matures after
            // exactly requiredTicks ticks.
            progress += currentSpeed();

            if (progress >= requiredTicks(culture)) {
                // mature resets progress to zero, so any overshoot past requiredTicks is dropped.
                mature(level, pos, culture);
                growing = false; // a ripe flask waits until harvested
            }

            // The save counter only advances while growing, so a growing flask is marked dirty
            // once every 20 growing ticks.
            if (++saveCooldown >= 20) {
                saveCooldown = 0;
                setChanged();
            }
        }

        // This runs every tick, but a block update only happens when the computed state actually
        // differs.
        syncBlockState(level, pos, state, growing);
    }

    /** Whether the flask can grow right now; shared by ticking, bone meal and inventory changes. */
    private boolean canGrowNow(Culture culture) {
        // While a harvest sits in the output nothing grows, so mature never overwrites an existing
        // harvest.
        return culture != Culture.NONE
                && tier.canGrow(culture)
                && soil() != FlaskSoil.NONE
                && !hasHarvest()
                && conditionMet
                && !powered;
    }

    /** Redstone next to the flask pauses it; the crystal tier also listens one block above. */
    private boolean readPower(Level level, BlockPos pos) {
        if (level.hasNeighborSignal(pos)) {
            return true;
        }

        // The crystal tier also pauses on a signal at the block above it.
        return tier == FlaskTier.CRYSTAL && level.hasNeighborSignal(pos.above());
    }

    /** Re-read redstone and the tier's requirement on the next tick. */
    public void neighborChanged() {
        powerDirty = true;
        conditionCooldown = 0;
    }

    /**
     * For HEAT and RESONANCE, either the matching module or a disabled config requirement
     * satisfies the condition without any block below.
     */
    private boolean checkCondition(Level level, BlockPos pos) {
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

        // A heat source with a LIT property only counts while lit.
        return !state.hasProperty(BlockStateProperties.LIT)
                || state.getValue(BlockStateProperties.LIT);
    }

    /** Ideal-progress ticks needed to mature a given culture. */
    public double requiredTicks(Culture culture) {
        // For example, a culture configured to 60 seconds needs 1200 ticks.
        return OreGanicsConfig.seconds(culture) * 20.0;
    }

    /** Current growth speed for the spore's culture, or the harvest's if no spore is loaded. */
    public double currentSpeed() {
        Culture culture = sporeCulture();
        if (culture == Culture.NONE) {
            // With no spore loaded, the waiting harvest's culture still gives the GUI a speed to
            // show.
            culture = cultureOf(items.get(SLOT_OUTPUT));
            if (culture == Culture.NONE) {
                return 0.0;
            }
        }

        return Growth.speed(
                tier,
                culture,
                soil(),
                hasModule(ModuleType.GROWTH),
                OreGanicsConfig.speedMultiplier()
        );
    }

    // endregion

    // region: growth

    private void mature(Level level, BlockPos pos, Culture culture) {
        // Replication decides whether the spore is consumed; when it isn't, the stack keeps its
        // count and the flask restarts at once.
        if (!hasModule(ModuleType.REPLICATION) || level.getRandom().nextDouble() >= Growth.REPLICATION_MODULE_CHANCE) {
            // With the replication module there is a 25% chance the spore is kept. Otherwise one
            // spore is spent.
            items.get(SLOT_SPORE).shrink(1);
        }
        progress = 0.0;

        int count = Growth.baseYield(tier, culture);
        // With the yield module there is a 50% chance of one extra clump on top of the base yield.
        if (hasModule(ModuleType.YIELD) && level.getRandom().nextDouble() < Growth.YIELD_MODULE_CHANCE) {
            count++;
        }

        // The output is replaced outright. This is safe only because callers reach this point
        // through canGrowNow, which requires an empty output.
        items.set(SLOT_OUTPUT, new ItemStack(ModItems.clump(culture), count));

        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 0.8f, 1.3f);
        setChanged();
    }

    /** Whether bone meal has anywhere to go. Pure — no side effect. */
    public static boolean takesBoneMeal(FlaskTier tier, BlockState state) {
        // This reads ACTIVE from the blockstate, so it reflects the state as of the last sync
        // rather than a fresh check.
        return tier.takesBoneMeal()
                && state.getBlock() instanceof FlaskBlock
                && state.getValue(FlaskBlock.ACTIVE)
                && OreGanicsConfig.boneMealStep() > 0.0;
    }

    /**
     * Spend a bone meal on the flask, if it can use one.
     *
     * <p>The side effect lives here rather than in {@link #takesBoneMeal}.
     */
    public void applyBoneMeal() {
        Culture culture = sporeCulture();
        // Bone meal obeys the same rules as ticking: soil, spore, an empty output, the tier's
        // condition and no redstone.
        if (level == null || level.isClientSide()
                || !tier.takesBoneMeal() || !canGrowNow(culture)) {
            return;
        }

        // The culture reset happens before the bone meal step is added, so the step never lands on
        // another culture's progress.
        if (culture != progressCulture) {
            progress = 0.0;
            progressCulture = culture;
        }
        // The step is a fraction of the full growth time. For example, a step of 0.25 on a
        // 1200-tick culture adds 300 ticks.
        progress += OreGanicsConfig.boneMealStep() * requiredTicks(culture);

        boolean ripe = progress >= requiredTicks(culture);
        if (ripe) {
            mature(level, worldPosition, culture);
        }
        setChanged();

        // A bone meal that ripens the flask leaves ACTIVE off, just as ticking does.
        syncBlockState(level, worldPosition, getBlockState(), !ripe);
    }

    /** Pushes the visible stage, culture, soil and activity out to the blockstate. */
    private void syncBlockState(Level level, BlockPos pos, BlockState state, boolean growing) {
        if (!(state.getBlock() instanceof FlaskBlock)) {
            return;
        }

        ItemStack out = items.get(SLOT_OUTPUT);

        Culture display;
        int stage;

        // A harvest takes priority: it is shown at stage 5 under its own culture, whatever spore
        // is loaded.
        if (!out.isEmpty() && cultureOf(out) != Culture.NONE) {
            // A waiting harvest shows as fully grown.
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

        // Blockstates are canonical instances, so a reference comparison is enough to detect a
        // change.
        if (next != state) {
            // UPDATE_CLIENTS sends no neighbour updates, which is why comparators are notified
            // explicitly below.
            level.setBlock(pos, next, Block.UPDATE_CLIENTS);

            // Comparators only care about stage and culture.
            if (next.getValue(FlaskBlock.STAGE) != state.getValue(FlaskBlock.STAGE)
                    || next.getValue(FlaskBlock.CULTURE) != state.getValue(FlaskBlock.CULTURE)) {
                level.updateNeighbourForOutputSignal(pos, state.getBlock());

                // A tall flask also notifies comparators around its upper block.
                if (state.getBlock() instanceof TallFlaskBlock) {
                    level.updateNeighbourForOutputSignal(pos.above(), state.getBlock());
                }
            }
        }
    }

    // endregion

    // region: inventory

    private void contentsChanged() {
        if (isRemoved()) {
            return;
        }

        setChanged();
        if (level != null && !level.isClientSide()) {
            // Zeroing the cooldown makes the next tick re-read both the requirement and redstone.
            conditionCooldown = 0; // a new spore or soil is worth an immediate look
            BlockState state = getBlockState();

            // Swapping to a different culture must not inherit the other one's progress.
            Culture culture = sporeCulture();
            if (culture != progressCulture) {
                progress = 0.0;
                progressCulture = culture;
            }

            // ACTIVE can only be kept or switched off here, never switched on. The next tick turns
            // it back on once growth resumes.
            syncBlockState(level, worldPosition, state, state.getValue(FlaskBlock.ACTIVE) && canGrowNow(culture));
        }
    }

    /** Growth toward the next clump, 0–1000, for the GUI and the info probe. */
    public int progressPermille() {
        if (hasHarvest()) {
            return 1000;
        }

        Culture culture = sporeCulture();
        if (culture == Culture.NONE) {
            return 0;
        }

        // The divisor is floored at 1 so a zero configured time cannot divide by zero. For
        // example, 600 of 1200 ticks gives 500.
        return (int) Math.min(1000.0, progress * 1000.0 / Math.max(1.0, requiredTicks(culture)));
    }

    /**
     * Seconds left to the next clump at the current speed; {@code 0} when ready, empty, or frozen.
     */
    public long secondsLeft() {
        Culture culture = sporeCulture();
        double speed = currentSpeed();

        return culture == Culture.NONE || hasHarvest() || speed <= 0.0
                ? 0
                : (long) Math.ceil((requiredTicks(culture) - progress) / speed / 20.0);
    }

    public Status status() {
        // The order sets precedence: a harvest outranks missing soil, which outranks a missing
        // spore, then the requirement, then redstone.
        if (hasHarvest()) return Status.READY;
        if (soil() == FlaskSoil.NONE) return Status.NO_SOIL;
        if (sporeCulture() == Culture.NONE) return Status.NO_SPORE;
        if (!conditionMet) {
            // Any failed condition that is not HEAT is reported as NO_RESONANCE. A NONE
            // requirement always holds, so it never reaches this line.
            return tier.requirement() == FlaskTier.Requirement.HEAT ? Status.NO_HEAT : Status.NO_RESONANCE;
        }

        if (powered) return Status.PAUSED;

        return Status.GROWING;
    }

    /** The comparator's reading: 15 when ready, otherwise derived from the growth stage. */
    public int comparatorSignal() {
        if (hasHarvest()) {
            return 15;
        }
        if (sporeCulture() == Culture.NONE) {
            return 0;
        }

        // A loaded spore reads at least 1, so it can be told apart from an empty flask. For
        // example, stage 4 gives 13.
        return 1 + Growth.stage(progress, requiredTicks(sporeCulture())) * 3;
    }

    /** What the info probe shows to a player. */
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
            line = Component.empty()
                    .append(culture.displayName().copy().withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" · ").withStyle(ChatFormatting.GRAY))
                    .append(line);
        }

        if (status == Status.GROWING) {
            // Dividing permille by 10 with integer division shows whole percent. For example, 987
            // shows as 98%.
            line.append(Component.literal(" · " + progressPermille() / 10 + "% · ").withStyle(ChatFormatting.GRAY))
                    .append(Component.translatable("gui.oreganics.time_left", Growth.formatSeconds(secondsLeft()))
                            .withStyle(ChatFormatting.GRAY));
        } else if (status == Status.PAUSED) {
            line.append(Component.literal(" · " + progressPermille() / 10 + "%").withStyle(ChatFormatting.GRAY));
        }

        return line;
    }

    /**
     * Seconds packed into an int that fits a short: exact up to 32767, beyond that negative
     * whole minutes, capped at 32767.
     */
    public static int packTime(long seconds) {
        // For example, 40000 seconds packs to -666 minutes and unpacks to 39960, losing under a
        // minute.
        return seconds <= Short.MAX_VALUE ? (int) seconds : (int) -Math.min(Short.MAX_VALUE, seconds / 60L);
    }

    /** What a packed time means back in seconds. */
    public static int unpackTime(int packed) {
        return packed < 0 ? -packed * 60 : packed;
    }

    /** Sets growth as a fraction of the current culture's required ticks, capped below maturity. */
    public void setGrowthFraction(double fraction) {
        Culture culture = sporeCulture();
        // progressCulture is set to the loaded culture so the next tick does not wipe the value
        // being set. The 0.999 cap keeps this from maturing the flask.
        progressCulture = culture;
        progress = culture == Culture.NONE
                ? 0.0
                : Math.max(0.0, Math.min(0.999, fraction)) * requiredTicks(culture);
        contentsChanged();
    }

    public double growthProgressTicks() {
        return progress;
    }

    /** Insert soil, a spore or a module from the player's hand. */
    public void insertByHand(Player player, ItemStack stack) {
        if (level == null) {
            return;
        }

        FlaskSoil soil = FlaskSoil.of(stack);
        if (soil != FlaskSoil.NONE) {
            if (!items.get(SLOT_SOIL).isEmpty()) {
                tell(player, Component.translatable("message.oreganics.soil_present"));
                return;
            }

            // Only one item goes in. consume takes it from the hand unless the player is in
            // creative.
            items.set(SLOT_SOIL, stack.copyWithCount(1));
            SoundType sound = stack.getItem() instanceof BlockItem block
                    ? block.getBlock().defaultBlockState().getSoundType()
                    : SoundType.GRAVEL;

            consume(player, stack);
            level.playSound(null, worldPosition, sound.getPlaceSound(), SoundSource.BLOCKS, 1.0f, 0.9f);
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
            // Spores stack only with an identical item and components. This check runs before the
            // count limit of 16.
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
                // The stack is grown in place inside the inventory list.
                current.grow(1);
            }

            consume(player, stack);
            level.playSound(null, worldPosition, SoundEvents.CROP_PLANTED, SoundSource.BLOCKS, 1.0f, 1.0f);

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

            int slot = moduleSlot(tier, type);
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

            level.playSound(null, worldPosition, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 0.7f, 1.4f);
            contentsChanged();
        }
    }

    /** Takes the harvest straight into the player's inventory. */
    public void harvest(Player player) {
        ItemStack out = items.get(SLOT_OUTPUT);
        if (out.isEmpty() || level == null) {
            return;
        }

        // The harvest is copied and the slot cleared before handing it over, so the output is
        // already empty when contentsChanged runs.
        ItemStack give = out.copy();
        items.set(SLOT_OUTPUT, ItemStack.EMPTY);
        // Whatever does not fit in the player's inventory is dropped at the player.
        player.getInventory().placeItemBackInInventory(give);

        level.playSound(null, worldPosition, SoundEvents.SLIME_BLOCK_BREAK, SoundSource.BLOCKS, 0.8f, 1.3f);
        level.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.8f, 1.0f);

        if (level instanceof ServerLevel server) {
            double top = tier == FlaskTier.CRYSTAL ? 1.2 : 0.8;
            server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    worldPosition.getX() + 0.5, worldPosition.getY() + top, worldPosition.getZ() + 0.5,
                    8, 0.25, 0.25, 0.25, 0.0);
        }

        contentsChanged();
    }

    /** Insertion spends one item, except in creative. */
    private static void consume(Player player, ItemStack stack) {
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }

    private static void tell(Player player, Component message) {
        player.displayClientMessage(message.copy().withStyle(ChatFormatting.YELLOW), true);
    }

    // endregion

    // region: persistence

    /** Call on block break so the flask does not eat its contents. */
    public void dropContents(Level level, BlockPos pos) {
        Containers.dropContents(level, pos, items);
        // The list is cleared after dropping so the same items cannot be dropped or saved a second
        // time.
        items.clear();
    }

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

        // Clearing first matters because saveAllItems skips empty slots, and loading only fills
        // the slots present in the tag.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, registries);

        progress = tag.getDouble("Progress");
        Culture saved = Culture.NONE;
        String savedCulture = tag.getString("ProgressCulture");
        // An unknown or empty id leaves the culture as NONE. The tick then resets progress if a
        // spore is loaded.
        for (Culture culture : Culture.values()) {
            if (culture.id().equals(savedCulture)) {
                saved = culture;
            }
        }

        progressCulture = saved;
        // The next tick resets progress if the spore slot holds a different culture.
    }

    // endregion

    // region: WorldlyContainer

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
        // This bypasses contentsChanged, so neither the blockstate nor the progress culture is
        // updated here.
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

    /** What each slot accepts. */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return switch (slot) {
            // Soil only goes into an empty slot. Together with a stack limit of 1, the slot holds
            // a single item.
            case SLOT_SOIL -> stack.is(ModTags.SOILS) && items.get(SLOT_SOIL).isEmpty();
            case SLOT_SPORE -> stack.getItem() instanceof SporeItem spore
                    && tier.canGrow(spore.culture())
                    && (items.get(SLOT_SPORE).isEmpty()
                        || (ItemStack.isSameItemSameComponents(items.get(SLOT_SPORE), stack)
                            && items.get(SLOT_SPORE).getCount() < Growth.SPORE_CAPACITY));
            case SLOT_OUTPUT -> false;
            // The remaining slots are module slots. moduleFits range-checks the index and matches
            // the module to its position.
            default -> items.get(slot).isEmpty() && moduleFits(tier, slot, stack);
        };
    }

    /** Spores stack to 16; soil and modules go in one at a time. */
    @Override
    public int getMaxStackSize(ItemStack stack) {
        if (stack.getItem() instanceof SporeItem) {
            return Math.min(Growth.SPORE_CAPACITY, stack.getMaxStackSize());
        }
        // Items that are not mod items keep the container's usual limit. Soils and modules are
        // limited to 1.
        if (!stack.is(ModTags.SOILS) && !(stack.getItem() instanceof ModuleItem)) {
            return Math.min(getMaxStackSize(), stack.getMaxStackSize());
        }
        return 1;
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Every face exposes the same slots.
        return AUTOMATION_SLOTS;
    }

    /** Everything but the output may be inserted, under the same rules as {@link #canPlaceItem}. */
    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        return slot != SLOT_OUTPUT && canPlaceItem(slot, stack);
    }

    /** Only the output may be pulled. */
    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return slot == SLOT_OUTPUT;
    }

    // endregion

    // region: menu

    @Override
    public Component getDisplayName() {
        return tier.displayName();
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new FlaskMenu(containerId, inventory, this);
    }

    /** Everything the GUI needs before it can lay itself out: which flask this is and where it sits. */
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        // The tier is sent as its ordinal, so the client reads it back by the same enum order.
        buffer.writeVarInt(tier.ordinal());
        buffer.writeBlockPos(worldPosition);
    }

    // endregion
}
