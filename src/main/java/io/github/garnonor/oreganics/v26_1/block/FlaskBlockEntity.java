package io.github.garnonor.oreganics.v26_1.block;

import io.github.garnonor.oreganics.v26_1.OreGanicsConfig;
import io.github.garnonor.oreganics.v26_1.content.Culture;
import io.github.garnonor.oreganics.v26_1.content.FlaskSoil;
import io.github.garnonor.oreganics.v26_1.content.FlaskTier;
import io.github.garnonor.oreganics.v26_1.content.Growth;
import io.github.garnonor.oreganics.v26_1.content.ModuleType;
import io.github.garnonor.oreganics.v26_1.item.ClumpItem;
import io.github.garnonor.oreganics.v26_1.item.ModuleItem;
import io.github.garnonor.oreganics.v26_1.item.SporeItem;
import io.github.garnonor.oreganics.v26_1.menu.FlaskMenu;
import io.github.garnonor.oreganics.v26_1.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v26_1.registry.ModItems;
import io.github.garnonor.oreganics.v26_1.registry.ModTags;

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
 * Block entity of a flask: a soil slot, a spore slot, an output slot and a
 * row of module slots that depends on the tier.
 *
 * <p>The ticker grows the spore while soil is inside, the tier's condition is
 * met and no redstone signal pauses it. The condition is re-checked once a
 * second, and both condition and signal are re-read after a neighbour or
 * content change.
 */
public class FlaskBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {

    public static final int SLOT_SOIL = 0;
    public static final int SLOT_SPORE = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int SLOT_MODULES = 3;

    private static final int[] AUTOMATION_SLOTS = {SLOT_SOIL, SLOT_SPORE, SLOT_OUTPUT};

    public static final int DATA_PROGRESS = 0;
    public static final int DATA_STATUS = 1;
    public static final int DATA_SPEED = 2;
    public static final int DATA_CONDITION = 3;
    /** Packed time remaining — see {@link #packTime}. */
    public static final int DATA_SECONDS = 4;
    public static final int DATA_COUNT = 5;

    private final FlaskTier tier;
    private final NonNullList<ItemStack> items;
    /** Time accumulates as a double: {@code speed < 1.0} must be possible. */
    private double progress;
    private Culture progressCulture = Culture.NONE;
    /** Cached result of the tier's growth condition, refreshed once a second. */
    private boolean conditionMet;
    private int conditionCooldown;
    /** Redstone signal cached from the tick. */
    private boolean powered;
    /** Set by {@link #neighborChanged}; the next tick re-reads {@link #powered}. */
    private boolean powerDirty = true;
    private int saveCooldown;

    public enum Status {READY, NO_SOIL, NO_SPORE, NO_HEAT, NO_RESONANCE, PAUSED, GROWING}

    public static boolean isFlaskInput(ItemStack stack) {
        return !stack.isEmpty() && (stack.is(ModTags.SOILS)
                || stack.getItem() instanceof SporeItem
                || stack.getItem() instanceof ModuleItem);
    }

    /** The culture of {@code stack}, whether spore or clump, or {@code NONE}. */
    public static Culture cultureOf(ItemStack stack) {
        // Spore is checked before clump, so an item that is both reports its spore culture.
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

    /** Values synced to the menu. */
    public final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progressPermille();
                case DATA_STATUS -> status().ordinal();
                // Speed is capped at 300 before scaling by 100, so the value stays at or below
                // 30000 and inside the short range that packTime also respects. For example, speed
                // 1.25 is sent as 125.
                case DATA_SPEED -> (int) Math.round(Math.min(currentSpeed(), 300.0) * 100);
                case DATA_CONDITION -> conditionMet ? 1 : 0;
                case DATA_SECONDS -> packTime(secondsLeft());
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // The server owns the state.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public FlaskBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLASK.get(), pos, state);
        // The tier comes from the block this entity is created for.
        this.tier = state.getBlock() instanceof FlaskBlock flask ? flask.tier() : FlaskTier.BASIC;
        // Three fixed slots come first, then one slot per module in the order of tier.modules().
        this.items = NonNullList.withSize(SLOT_MODULES + tier.moduleSlots(), ItemStack.EMPTY);
    }

    public FlaskTier tier() {
        return tier;
    }

    // -------- contents --------

    /** Slot of the module of this type in this flask, or -1. */
    public static int moduleSlot(FlaskTier tier, ModuleType type) {
        int index = tier.modules().indexOf(type);
        // The slot is the type's index in tier.modules() plus SLOT_MODULES. For example, index 1
        // gives slot 4.
        return index < 0 ? -1 : SLOT_MODULES + index;
    }

    /** The module type that the slot belongs to. */
    public static ModuleType moduleTypeOf(FlaskTier tier, int slot) {
        // The caller must pass a slot within the module range. No bounds check is done here.
        return tier.modules().get(slot - SLOT_MODULES);
    }

    /** Whether a module of this type is installed in its slot. */
    public boolean hasModule(ModuleType type) {
        int slot = moduleSlot(tier, type);
        return slot >= 0 && items.get(slot).getItem() instanceof ModuleItem module
                && module.type() == type;
    }

    /** Whether the module can be put into the slot: each module slot has its own type. */
    public static boolean moduleFits(FlaskTier tier, int slot, ItemStack stack) {
        // The range checks run before moduleTypeOf, so it never sees a slot outside the module
        // range.
        return stack.getItem() instanceof ModuleItem module
                && slot >= SLOT_MODULES && slot < SLOT_MODULES + tier.moduleSlots()
                && moduleTypeOf(tier, slot) == module.type();
    }

    // -------- server tick --------

    public static void serverTick(Level level, BlockPos pos, BlockState state, FlaskBlockEntity flask) {
        flask.tick(level, pos, state);
    }

    private void tick(Level level, BlockPos pos, BlockState state) {
        // The condition is re-checked once a second; the signal is re-read with it
        // or after a neighbour change.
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
        // When the spore is removed, used up or swapped for another culture, accumulated progress
        // is dropped. Progress never carries over between cultures.
        if (culture != progressCulture) {
            progress = 0;
            progressCulture = culture;
        }

        boolean growing = canGrowNow(culture);
        if (growing) {
            progress += currentSpeed();
            // Any overshoot past the required ticks is discarded, because mature resets progress
            // to 0.
            if (progress >= requiredTicks(culture)) {
                mature(level, pos, culture);
                // The output slot is now full, so the flask stops growing.
                growing = false;
            }
            // Saving is throttled to once per 20 growing ticks. The stored progress can therefore
            // lag by up to 19 ticks of growth. mature saves on its own.
            if (++saveCooldown >= 20) {
                saveCooldown = 0;
                setChanged();
            }
        }
        // This runs every tick, but it writes to the world only when a property actually changes.
        syncBlockState(level, pos, state, growing);
    }

    /** Everything except time: soil, spore, condition, signal. */
    private boolean canGrowNow(Culture culture) {
        return culture != Culture.NONE
                && tier.canGrow(culture)
                && soil() != FlaskSoil.NONE
                && !hasHarvest()
                && conditionMet
                && !powered;
    }

    /** The crystal flask also reads the signal at the block above it. */
    private boolean readPower(Level level, BlockPos pos) {
        return level.hasNeighborSignal(pos)
                || (tier == FlaskTier.CRYSTAL && level.hasNeighborSignal(pos.above()));
    }

    /** Makes the next tick re-read the signal and the condition. */
    public void neighborChanged() {
        powerDirty = true;
        conditionCooldown = 0;
    }

    private boolean checkCondition(Level level, BlockPos pos) {
        return switch (tier.requirement()) {
            case NONE -> true;
            // Each requirement is met by its module, by the config switch being off, or by the
            // block below. The world is read only when the first two fail.
            case HEAT -> hasModule(ModuleType.LAVA) || !OreGanicsConfig.thermalNeedsHeat()
                    || isHeatSource(level, pos.below());
            case RESONANCE -> hasModule(ModuleType.RESONANCE) || !OreGanicsConfig.crystalNeedsResonance()
                    || level.getBlockState(pos.below()).is(ModTags.RESONANCE_SOURCES);
        };
    }

    /** Whether the block is a heat source; blocks with a lit property count only when lit. */
    public static boolean isHeatSource(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.is(ModTags.HEAT_SOURCES)) {
            return false;
        }
        // Blocks in the tag with no lit property always count.
        return !state.hasProperty(BlockStateProperties.LIT) || state.getValue(BlockStateProperties.LIT);
    }

    // -------- growth --------

    /** How many ticks {@code culture} takes at speed 1. */
    public double requiredTicks(Culture culture) {
        // Twenty game ticks per second. For example, 60 configured seconds give 1200 ticks.
        return OreGanicsConfig.seconds(culture) * 20.0;
    }

    /** Growth ticks per game tick; without a spore the culture of the harvest is used. */
    public double currentSpeed() {
        Culture culture = sporeCulture();
        // With only a harvest left, its culture still gives a speed, so the interface keeps
        // showing one while the flask is ready.
        if (culture == Culture.NONE) {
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
        // With the replication module the spore is kept with a 25% chance.
        boolean sporeKept = hasModule(ModuleType.REPLICATION) && level.getRandom().nextDouble() < Growth.REPLICATION_MODULE_CHANCE;
        if (!sporeKept) {
            // If this was the last spore, the slot empties. The next tick then sees culture NONE
            // and resets progress.
            items.get(SLOT_SPORE).shrink(1);
        }

        progress = 0;
        int count = Growth.baseYield(tier, culture);
        if (hasModule(ModuleType.YIELD) && level.getRandom().nextDouble() < Growth.YIELD_MODULE_CHANCE) {
            count++;
        }
        // The output slot is overwritten. canGrowNow and applyBoneMeal only reach here with an
        // empty output.
        items.set(SLOT_OUTPUT, new ItemStack(ModItems.clump(culture), count));

        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 0.8f, 1.3f);
        setChanged();
    }

    // -------- bone meal --------

    /**
     * Bone meal is accepted only if the tier takes it, the flask is active and
     * the configured step is positive.
     */
    public static boolean takesBoneMeal(FlaskTier tier, BlockState state) {
        // This reads ACTIVE from the block state, so bone meal is accepted only after a tick has
        // marked the flask as growing.
        return tier.takesBoneMeal()
                && state.getBlock() instanceof FlaskBlock
                && state.getValue(FlaskBlock.ACTIVE)
                && OreGanicsConfig.boneMealStep() > 0;
    }

    /** Advances growth by the configured fraction; works only while the flask can grow. */
    public void applyBoneMeal() {
        Culture culture = sporeCulture();
        // The same checks as a growth tick apply, so bone meal cannot bypass soil, condition,
        // signal or a waiting harvest.
        if (level == null || level.isClientSide()
                || !tier.takesBoneMeal() || !canGrowNow(culture)) {
            return;
        }
        if (culture != progressCulture) {
            progress = 0;
            progressCulture = culture;
        }
        // The step is a fraction of the full time. For example, a step of 0.25 with 1200 required
        // ticks adds 300 ticks. A large enough step can ripen the flask at once, but it still
        // yields one harvest.
        progress += OreGanicsConfig.boneMealStep() * requiredTicks(culture);

        boolean ripe = progress >= requiredTicks(culture);
        if (ripe) {
            mature(level, worldPosition, culture);
        }
        setChanged();
        // A ripened flask is no longer active.
        syncBlockState(level, worldPosition, getBlockState(), !ripe);
    }

    // -------- block state --------

    /**
     * Mirrors the contents in the block state: culture, growth stage, soil and
     * whether the flask is growing.
     */
    private void syncBlockState(Level level, BlockPos pos, BlockState state, boolean growing) {
        // This guards against a state for a block other than a flask, for which the properties
        // below would not exist.
        if (!(state.getBlock() instanceof FlaskBlock)) {
            return;
        }
        ItemStack out = items.get(SLOT_OUTPUT);
        Culture display;
        int stage;
        // A waiting harvest takes precedence: the block shows its culture at stage 5, whatever
        // spore is present.
        if (!out.isEmpty() && cultureOf(out) != Culture.NONE) {
            display = cultureOf(out);
            stage = Growth.MATURE_STAGE;
        } else {
            display = sporeCulture();
            stage = display == Culture.NONE ? 0 : Growth.stage(progress, requiredTicks(display));
        }

        BlockState next = state.setValue(FlaskBlock.CULTURE, display)
                .setValue(FlaskBlock.STAGE, stage)
                .setValue(FlaskBlock.SOIL, soil())
                .setValue(FlaskBlock.ACTIVE, growing);
        // Block states are shared instances, so an unchanged setValue chain returns the same
        // object and the identity check is enough.
        if (next == state) {
            return;
        }
        // Only clients are updated here. Comparator neighbours are notified separately below, and
        // only when the stage or culture changes.
        level.setBlock(pos, next, Block.UPDATE_CLIENTS);
        // Comparators read the stage, so notify them when stage or culture changes.
        if (next.getValue(FlaskBlock.STAGE) != state.getValue(FlaskBlock.STAGE)
                || next.getValue(FlaskBlock.CULTURE) != state.getValue(FlaskBlock.CULTURE)) {
            level.updateNeighbourForOutputSignal(pos, state.getBlock());
            // Also update around the upper half of a tall flask.
            if (state.getBlock() instanceof TallFlaskBlock) {
                level.updateNeighbourForOutputSignal(pos.above(), state.getBlock());
            }
        }
    }

    private void contentsChanged() {
        // This keeps a removed entity from marking itself changed or writing a block state.
        if (isRemoved()) {
            return;
        }
        setChanged();
        if (level != null && !level.isClientSide()) {
            // Re-check the condition on the next tick.
            conditionCooldown = 0;
            BlockState state = getBlockState();
            Culture culture = sporeCulture();
            if (culture != progressCulture) {
                progress = 0;
                progressCulture = culture;
            }
            // A content change can only switch ACTIVE off. It is never switched on here; the next
            // tick decides that.
            syncBlockState(level, worldPosition, state, state.getValue(FlaskBlock.ACTIVE) && canGrowNow(culture));
        }
    }

    // -------- what to show in the interface --------

    /** Overall progress, in thousandths. */
    public int progressPermille() {
        if (hasHarvest()) {
            return 1000;
        }
        Culture culture = sporeCulture();
        if (culture == Culture.NONE) {
            return 0;
        }
        // The divisor is at least 1, so a configured time of 0 cannot divide by zero. For example,
        // 600 of 1200 ticks gives 500.
        return (int) Math.min(1000, progress * 1000 / Math.max(1, requiredTicks(culture)));
    }

    public long secondsLeft() {
        Culture culture = sporeCulture();
        double speed = currentSpeed();
        if (culture == Culture.NONE || hasHarvest() || speed <= 0) {
            return 0;
        }
        // This rounds up to whole seconds. For example, with 1200 required, 600 done and speed
        // 1.5: 600 / 1.5 / 20 = 20 seconds.
        return (long) Math.ceil((requiredTicks(culture) - progress) / speed / 20.0);
    }

    public Status status() {
        // The checks run in priority order. A harvest hides every other state, and a missing soil
        // is reported before a missing spore.
        if (hasHarvest()) return Status.READY;
        if (soil() == FlaskSoil.NONE) return Status.NO_SOIL;
        if (sporeCulture() == Culture.NONE) return Status.NO_SPORE;
        if (!conditionMet) {
            // Any requirement other than HEAT is reported as missing resonance.
            return tier.requirement() == FlaskTier.Requirement.HEAT ? Status.NO_HEAT : Status.NO_RESONANCE;
        }
        if (powered) return Status.PAUSED;
        return Status.GROWING;
    }

    /**
     * Packs the remaining time into a menu data value: up to 32767 seconds as
     * is, longer times as negated minutes.
     */
    public static int packTime(long seconds) {
        // Values up to 32767 pass through unchanged. Longer times become negated whole minutes,
        // capped at 32767 minutes. For example, 40000 seconds packs to -666, which unpacks to
        // 39960, so up to 59 seconds are lost.
        return seconds <= Short.MAX_VALUE ? (int) seconds : (int) -Math.min(Short.MAX_VALUE, seconds / 60);
    }

    public static int unpackTime(int packed) {
        // A negative value means minutes. The largest, -32767, unpacks to 1966020 seconds, which
        // still fits in an int.
        return packed < 0 ? -packed * 60 : packed;
    }

    /**
     * Sets progress to a fraction of the required time. The fraction is clamped
     * below 1.0, so ripening still happens in the usual tick.
     */
    public void setGrowthFraction(double fraction) {
        Culture culture = sporeCulture();
        progressCulture = culture;
        progress = culture == Culture.NONE
                ? 0
                : Math.max(0, Math.min(0.999, fraction)) * requiredTicks(culture);
        contentsChanged();
    }

    /** Growth in ticks. */
    public double growthProgressTicks() {
        return progress;
    }

    /** Comparator output: 15 when ripe, otherwise derived from the growth stage. */
    public int comparatorSignal() {
        if (hasHarvest()) {
            return 15;
        }
        if (sporeCulture() == Culture.NONE) {
            return 0;
        }
        // Stage 0 gives 1, and each further stage adds 3. A waiting harvest always gives 15.
        return 1 + Growth.stage(progress, requiredTicks(sporeCulture())) * 3;
    }

    /** One-line status of the flask. */
    public Component statusMessage() {
        Status status = status();
        MutableComponent line = Component.translatable("status.oreganics." + status.name().toLowerCase(Locale.ROOT));
        line.withStyle(switch (status) {
            case READY, GROWING -> ChatFormatting.GREEN;
            case NO_SOIL, NO_SPORE -> ChatFormatting.YELLOW;
            case PAUSED -> ChatFormatting.GRAY;
            default -> ChatFormatting.RED;
        });
        // Prefix the culture name.
        Culture culture = hasHarvest() ? cultureOf(items.get(SLOT_OUTPUT)) : sporeCulture();
        if (culture != Culture.NONE) {
            line = Component.empty()
                    .append(culture.displayName().copy().withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" · ").withStyle(ChatFormatting.GRAY))
                    .append(line);
        }
        if (status == Status.GROWING) {
            // Integer division truncates: 537 thousandths shows as 53%.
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

    // -------- hand manipulation --------

    /** Inserts soil, a spore or a module from the player's hand. */
    public void insertByHand(Player player, ItemStack stack) {
        if (level == null) return;

        FlaskSoil soil = FlaskSoil.of(stack);
        if (soil != FlaskSoil.NONE) {
            if (!items.get(SLOT_SOIL).isEmpty()) {
                tell(player, Component.translatable("message.oreganics.soil_present"));
                return;
            }
            // One item is copied into the slot before consume shrinks the hand stack.
            items.set(SLOT_SOIL, stack.copyWithCount(1));
            SoundType sound = stack.getItem() instanceof BlockItem block
                    ? block.getBlock().defaultBlockState().getSoundType()
                    : SoundType.GRAVEL;
            // Taken before consume: shrinking may empty the stack.
            consume(player, stack);
            level.playSound(null, worldPosition, sound.getPlaceSound(), SoundSource.BLOCKS, 1f, 0.9f);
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
            if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) {
                tell(player, Component.translatable("message.oreganics.other_spore", sporeCulture().displayName()));
                return;
            }
            // 16 is the same spore limit that canPlaceItem and getMaxStackSize enforce.
            if (current.getCount() >= Growth.SPORE_CAPACITY) {
                tell(player, Component.translatable("message.oreganics.spores_full", Growth.SPORE_CAPACITY));
                return;
            }
            if (current.isEmpty()) {
                // The first spore is copied before consume shrinks the hand stack. Later ones only
                // grow the stored stack.
                items.set(SLOT_SPORE, stack.copyWithCount(1));
            } else {
                current.grow(1);
            }
            consume(player, stack);
            level.playSound(null, worldPosition, SoundEvents.CROP_PLANTED, SoundSource.BLOCKS, 1f, 1f);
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
            return;
        }
    }

    /** Gives the ripe harvest to the player, if there is one. */
    public void harvest(Player player) {
        ItemStack out = items.get(SLOT_OUTPUT);
        if (out.isEmpty() || level == null) return;
        // The slot is cleared before the items are given, so the harvest exists in only one place.
        ItemStack give = out.copy();
        items.set(SLOT_OUTPUT, ItemStack.EMPTY);
        player.getInventory().placeItemBackInInventory(give);
        level.playSound(null, worldPosition, SoundEvents.SLIME_BLOCK_BREAK, SoundSource.BLOCKS, 0.8f, 1.3f);
        level.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.8f, 1f);
        if (level instanceof ServerLevel server) {
            // The crystal flask is taller.
            double top = tier == FlaskTier.CRYSTAL ? 1.2 : 0.8;
            server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    worldPosition.getX() + 0.5, worldPosition.getY() + top, worldPosition.getZ() + 0.5,
                    8, 0.25, 0.25, 0.25, 0);
        }
        contentsChanged();
    }

    private static void consume(Player player, ItemStack stack) {
        // Players in creative mode keep the item.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }

    private static void tell(Player player, Component message) {
        player.sendOverlayMessage(message.copy().withStyle(ChatFormatting.YELLOW));
    }

    // -------- persistence --------

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // All slots are saved, modules included.
        ContainerHelper.saveAllItems(output, this.items);
        output.putDouble("Progress", progress);
        output.putString("ProgressCulture", progressCulture.id());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clearing first empties every slot the saved data does not list.
        this.items.clear();
        ContainerHelper.loadAllItems(input, this.items);
        this.progress = input.getDoubleOr("Progress", 0);
        // An unknown or missing id leaves NONE. The first tick then sees a differing culture and
        // resets progress.
        this.progressCulture = Culture.NONE;
        String id = input.getStringOr("ProgressCulture", "none");
        for (Culture culture : Culture.values()) {
            if (culture.id().equals(id)) {
                this.progressCulture = culture;
            }
        }
    }

    // -------- Container --------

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
        if (!removed.isEmpty()) {
            contentsChanged();
        }
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // No change notification and no block-state sync happen here.
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        setItem(slot, stack, false);
    }

    /** Writes the slot; with {@code insideTransaction} the change notification is skipped. */
    public void setItem(int slot, ItemStack stack, boolean insideTransaction) {
        items.set(slot, stack);
        if (!insideTransaction) {
            contentsChanged();
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        // Slots are emptied without a change notification or block-state sync.
        items.clear();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return switch (slot) {
            // Soil goes in only when the soil slot is empty.
            case SLOT_SOIL -> stack.is(ModTags.SOILS) && items.get(SLOT_SOIL).isEmpty();
            case SLOT_SPORE -> stack.getItem() instanceof SporeItem spore
                    && tier.canGrow(spore.culture())
                    && (items.get(SLOT_SPORE).isEmpty()
                    || ItemStack.isSameItemSameComponents(items.get(SLOT_SPORE), stack)
                    && items.get(SLOT_SPORE).getCount() < Growth.SPORE_CAPACITY);
            // the harvest only comes out
            case SLOT_OUTPUT -> false;
            // Module slots take only the module type assigned to that slot, and only when the slot
            // is empty.
            default -> items.get(slot).isEmpty() && moduleFits(tier, slot, stack);
        };
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        if (stack.getItem() instanceof SporeItem) {
            return Math.min(Growth.SPORE_CAPACITY, stack.getMaxStackSize());
        }
        // Soil and modules: one per slot.
        if (stack.is(ModTags.SOILS) || stack.getItem() instanceof ModuleItem) {
            return 1;
        }
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Every face exposes the same three slots. Modules are never reachable by automation.
        return AUTOMATION_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        // The output slot is excluded even though canPlaceItem already refuses it.
        return slot != SLOT_OUTPUT && canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Only the harvest can be extracted.
        return slot == SLOT_OUTPUT;
    }

    // -------- menu --------

    @Override
    public Component getDisplayName() {
        return tier.displayName();
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new FlaskMenu(containerId, inventory, this);
    }

    /** Sends the tier and the position for the client-side menu. */
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        // The tier is written before the position, so the client must read them in the same order.
        buffer.writeVarInt(tier.ordinal());
        buffer.writeBlockPos(worldPosition);
    }
}
