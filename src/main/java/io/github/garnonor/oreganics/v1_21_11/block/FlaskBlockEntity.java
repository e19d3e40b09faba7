/*
 * Runs a growing flask that turns soil plus spores into clumps of the same culture, and also
 * serves as the flask's inventory and menu source. Each server tick re-checks heat or resonance
 * and redstone power, at most once every 20 ticks unless a neighbour or content change forces it
 * sooner. While growth is allowed, progress is advanced by the current speed. At the required
 * time, mature() uses up a spore and fills the output slot. Hand use, hoppers, the menu and bone
 * meal all change the same slot list and progress fields, and then go through contentsChanged() or
 * syncBlockState(), which copy culture, stage, soil and activity into the block state.
 */
package io.github.garnonor.oreganics.v1_21_11.block;

import io.github.garnonor.oreganics.v1_21_11.OreGanicsConfig;
import io.github.garnonor.oreganics.v1_21_11.content.Culture;
import io.github.garnonor.oreganics.v1_21_11.content.FlaskSoil;
import io.github.garnonor.oreganics.v1_21_11.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_11.content.Growth;
import io.github.garnonor.oreganics.v1_21_11.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_11.item.ClumpItem;
import io.github.garnonor.oreganics.v1_21_11.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_11.item.SporeItem;
import io.github.garnonor.oreganics.v1_21_11.menu.FlaskMenu;
import io.github.garnonor.oreganics.v1_21_11.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v1_21_11.registry.ModItems;
import io.github.garnonor.oreganics.v1_21_11.registry.ModTags;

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

public class FlaskBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {

    public static final int SLOT_SOIL = 0;
    public static final int SLOT_SPORE = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int SLOT_MODULES = 3;
    /**
     * Exposed on every face, so automation can reach soil, spore and output but never the module
     * slots.
     */
    private static final int[] AUTOMATION_SLOTS = {SLOT_SOIL, SLOT_SPORE, SLOT_OUTPUT};

    public static final int DATA_PROGRESS = 0;  // 0-1000 as permille
    public static final int DATA_STATUS = 1;
    public static final int DATA_SPEED = 2;     // speed as hundredths of progress-ticks per tick
    public static final int DATA_CONDITION = 3; // heat or resonance condition met
    public static final int DATA_SECONDS = 4;   // seconds left until ripe; negative value = minutes (packTime)
    public static final int DATA_COUNT = 5;

    private final FlaskTier tier;
    /**
     * Holds soil, spore and output in slots 0 to 2, followed by one slot per module this tier
     * supports, in the same order as tier.modules().
     */
    private final NonNullList<ItemStack> items;

    /**
     * Counts speed-weighted ticks. At speed 1.5 a 60-second culture needs 1200 and fills in 800
     * real ticks.
     */
    private double progress; // ticks spent on the current growth cycle
    /**
     * Records which culture the current progress belongs to, so a spore swap can be detected and
     * progress reset.
     */
    private Culture progressCulture = Culture.NONE;
    private boolean conditionMet;
    /**
     * Counts down each tick. When it reaches 0 or below, the heat or resonance check runs again
     * and power is re-read.
     */
    private int conditionCooldown;
    private boolean powered;
    /**
     * Starts true so power is read on the very first tick.
     */
    private boolean powerDirty = true;
    /**
     * Counts growing ticks between setChanged() calls.
     */
    private int saveCooldown;

    /**
     * Read-only view for the menu, computed fresh on every get() from the live fields.
     */
    public final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progressPermille();
                case DATA_STATUS -> status().ordinal();
                // Speed is capped at 300 before scaling, so the result stays at most 30000. For
                // example, a speed of 1.5 is sent as 150.
                case DATA_SPEED -> (int) Math.round(Math.min(currentSpeed(), 300.0) * 100.0);
                case DATA_CONDITION -> conditionMet ? 1 : 0;
                case DATA_SECONDS -> packTime(secondsLeft());
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // read-only; values are computed from the block entity
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    /**
     * The tier comes from the block when it is a FlaskBlock and falls back to BASIC otherwise. The
     * slot count depends on it, for example 3 plus 2 for a tier with two modules.
     */
    public FlaskBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLASK.get(), pos, state);
        this.tier = state.getBlock() instanceof FlaskBlock flask ? flask.tier() : FlaskTier.BASIC;
        this.items = NonNullList.withSize(SLOT_MODULES + tier.moduleSlots(), ItemStack.EMPTY);
    }

    public FlaskTier tier() {
        return tier;
    }

    // Slot logic

    public static boolean isFlaskInput(ItemStack stack) {
        // Accepts anything that could go into the soil, spore or a module slot. Whether there is
        // room is not checked here.
        return !stack.isEmpty() && (stack.is(ModTags.SOILS)
                || stack.getItem() instanceof SporeItem || stack.getItem() instanceof ModuleItem);
    }

    /** Culture of a spore or clump stack, or NONE if the stack is neither. */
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

    /** Slot index of the given module type in this tier's flask, or -1 when the flask has no such slot. */
    public static int moduleSlot(FlaskTier tier, ModuleType type) {
        // Maps the type's position in the tier's module list onto the slots after SLOT_MODULES.
        // Position 1 becomes slot 4.
        int idx = tier.modules().indexOf(type);
        return idx < 0 ? -1 : SLOT_MODULES + idx;
    }

    public static ModuleType moduleTypeOf(FlaskTier tier, int slot) {
        // Inverse of moduleSlot. The caller must pass a slot in this tier's module range.
        return tier.modules().get(slot - SLOT_MODULES);
    }

    public boolean hasModule(ModuleType type) {
        int slot = moduleSlot(tier, type);
        // Requires both that the tier has a slot for the type and that the item in it is a module
        // of exactly that type.
        return slot >= 0 && items.get(slot).getItem() instanceof ModuleItem module && module.type() == type;
    }

    public static boolean moduleFits(FlaskTier tier, int slot, ItemStack stack) {
        // The range check comes before moduleTypeOf, so out-of-range slots are rejected without
        // indexing the module list.
        return stack.getItem() instanceof ModuleItem module
                && slot >= SLOT_MODULES && slot < SLOT_MODULES + tier.moduleSlots()
                && moduleTypeOf(tier, slot) == module.type();
    }

    // Tick

    public static void serverTick(Level level, BlockPos pos, BlockState state, FlaskBlockEntity flask) {
        flask.tick(level, pos, state);
    }

    private void tick(Level level, BlockPos pos, BlockState state) {
        // The pre-decrement means that after neighborChanged() sets this to 0, the very next tick
        // sees -1 and re-checks.
        if (--conditionCooldown <= 0) {
            conditionCooldown = 20;
            conditionMet = checkCondition(level, pos);
            powerDirty = true; // re-read power whenever the condition is checked
        }
        if (powerDirty) {
            powerDirty = false;
            powered = readPower(level, pos);
        }

        Culture culture = sporeCulture();
        if (culture != progressCulture) {
            // Spore culture changed: restart the growth cycle.
            progress = 0;
            progressCulture = culture;
        }
        // After the reset above, so a new culture always starts from zero before any speed is
        // added.
        boolean active = canGrowNow(culture);
        if (active) {
            progress += currentSpeed();
            if (progress >= requiredTicks(culture)) {
                mature(level, pos, culture);
                // The spore may be gone and the output is now full, so the block state is sent as
                // inactive this tick.
                active = false;
            }
            if (++saveCooldown >= 20) {
                saveCooldown = 0;
                setChanged(); // mark dirty once a second while growing
            }
        }
        syncBlockState(level, pos, state, active);
    }

    private boolean canGrowNow(Culture culture) {
        // Growth is blocked while powered, so a redstone signal pauses the flask. It is also
        // blocked while the output slot holds an unharvested clump.
        return culture != Culture.NONE && tier.canGrow(culture)
                && soil() != FlaskSoil.NONE
                && !hasHarvest()
                && conditionMet
                && !powered;
    }

    private boolean readPower(Level level, BlockPos pos) {
        // Crystal flasks also count a signal at the position above, in addition to the flask's own
        // position.
        return level.hasNeighborSignal(pos)
                || tier == FlaskTier.CRYSTAL && level.hasNeighborSignal(pos.above());
    }

    /** Re-read the power state and growth condition on the next tick instead of waiting up to a second. */
    public void neighborChanged() {
        powerDirty = true;
        conditionCooldown = 0;
    }

    private boolean checkCondition(Level level, BlockPos pos) {
        // A heat or resonance requirement passes if any of three things holds: the matching module
        // is installed, the config disables the requirement, or a matching block sits directly
        // below.
        return switch (tier.requirement()) {
            case NONE -> true;
            case HEAT -> hasModule(ModuleType.LAVA) || !OreGanicsConfig.thermalNeedsHeat()
                    || isHeatSource(level, pos.below());
            case RESONANCE -> hasModule(ModuleType.RESONANCE) || !OreGanicsConfig.crystalNeedsResonance()
                    || level.getBlockState(pos.below()).is(ModTags.RESONANCE_SOURCES);
        };
    }

    public static boolean isHeatSource(Level level, BlockPos pos) {
        BlockState below = level.getBlockState(pos);
        // The block must be in the heat-source tag. If it has a LIT property, it must also be lit;
        // blocks without that property always count.
        return below.is(ModTags.HEAT_SOURCES)
                && (!below.hasProperty(BlockStateProperties.LIT) || below.getValue(BlockStateProperties.LIT));
    }

    // Growth math

    public double requiredTicks(Culture culture) {
        // Configured seconds times 20 ticks per second. For example, 60 seconds becomes 1200
        // ticks.
        return OreGanicsConfig.seconds(culture) * 20.0;
    }

    public double currentSpeed() {
        Culture culture = sporeCulture();
        if (culture == Culture.NONE) {
            culture = cultureOf(items.get(SLOT_OUTPUT)); // fall back to the harvested clump's culture
            if (culture == Culture.NONE) return 0;
        }
        // Combines tier, culture, soil, the growth module and the global multiplier into one
        // progress-per-tick value.
        return Growth.speed(tier, culture, soil(), hasModule(ModuleType.GROWTH),
                OreGanicsConfig.speedMultiplier());
    }

    private void mature(Level level, BlockPos pos, Culture culture) {
        // Replication modules give the spore a 25% chance to survive the cycle.
        if (!hasModule(ModuleType.REPLICATION) || level.getRandom().nextDouble() >= Growth.REPLICATION_MODULE_CHANCE) {
            items.get(SLOT_SPORE).shrink(1);
        }
        progress = 0;

        int amount = Growth.baseYield(tier, culture);
        // The yield module adds at most one clump above the base yield.
        if (hasModule(ModuleType.YIELD) && level.getRandom().nextDouble() < Growth.YIELD_MODULE_CHANCE) {
            amount++;
        }
        // Replaces the output slot. canGrowNow() only lets growth reach here when that slot is
        // empty.
        items.set(SLOT_OUTPUT, new ItemStack(ModItems.clump(culture), amount));
        level.playSound((Entity) null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 0.8f, 1.3f);
        setChanged();
    }

    public static boolean takesBoneMeal(FlaskTier tier, BlockState state) {
        // Static so it can be asked from the block state alone. It only accepts flasks whose
        // ACTIVE flag is set, and only when the configured step is positive.
        return tier.takesBoneMeal() && state.getBlock() instanceof FlaskBlock
                && state.getValue(FlaskBlock.ACTIVE) && OreGanicsConfig.boneMealStep() > 0.0;
    }

    /** Advance growth by the configured fraction of the required time. */
    public void applyBoneMeal() {
        Culture culture = sporeCulture();
        // Runs only on the server, and only when normal growth would be allowed right now.
        if (level == null || level.isClientSide() || !tier.takesBoneMeal() || !canGrowNow(culture)) return;
        if (culture != progressCulture) {
            progress = 0;
            progressCulture = culture;
        }
        // Adds a fixed share of the cycle. A step of 0.25 on a 1200-tick cycle adds 300 ticks.
        progress += OreGanicsConfig.boneMealStep() * requiredTicks(culture);
        boolean ripe = progress >= requiredTicks(culture);
        if (ripe) mature(level, worldPosition, culture);
        setChanged();
        // Passes active as false when this step ripened the flask, matching what tick() does after
        // mature().
        syncBlockState(level, worldPosition, getBlockState(), !ripe);
    }

    private void syncBlockState(Level level, BlockPos pos, BlockState state, boolean active) {
        if (!(state.getBlock() instanceof FlaskBlock)) return;
        Culture display;
        int stage;
        ItemStack output = items.get(SLOT_OUTPUT);
        // A clump in the output shows as the fully grown stage of that clump's culture, whatever
        // the spore slot holds.
        if (!output.isEmpty() && cultureOf(output) != Culture.NONE) {
            display = cultureOf(output);
            stage = Growth.MATURE_STAGE;
        } else {
            display = sporeCulture();
            // Otherwise the stage comes from progress against required time. An empty spore slot
            // always shows stage 0.
            stage = display == Culture.NONE ? 0 : Growth.stage(progress, requiredTicks(display));
        }
        BlockState next = state
                .setValue(FlaskBlock.CULTURE, display)
                .setValue(FlaskBlock.STAGE, stage)
                .setValue(FlaskBlock.SOIL, soil())
                .setValue(FlaskBlock.ACTIVE, active);
        // setValue returns the shared state instance for equal property values, so identity shows
        // that nothing changed and the world write is skipped.
        if (next == state) return;
        // Sends the change to clients without a neighbour block update.
        level.setBlock(pos, next, Block.UPDATE_CLIENTS);
        // Only notify comparators when the stage or culture changed.
        if (next.getValue(FlaskBlock.STAGE) != state.getValue(FlaskBlock.STAGE)
                || next.getValue(FlaskBlock.CULTURE) != state.getValue(FlaskBlock.CULTURE)) {
            level.updateNeighbourForOutputSignal(pos, state.getBlock());
            if (state.getBlock() instanceof TallFlaskBlock) {
                // The tall flask also refreshes comparators at the position above.
                level.updateNeighbourForOutputSignal(pos.above(), state.getBlock());
            }
        }
    }

    private void contentsChanged() {
        // Calls that arrive after the block entity has been removed change nothing.
        if (isRemoved()) return;
        setChanged();
        if (level != null && !level.isClientSide()) {
            // Setting this to 0 makes the next tick redo the condition and power checks.
            conditionCooldown = 0; // re-evaluate power/heat/resonance promptly
            BlockState state = getBlockState();
            Culture culture = sporeCulture();
            if (culture != progressCulture) {
                // Spore culture changed: restart the growth cycle.
                progress = 0;
                progressCulture = culture;
            }
            // Can only keep or clear the ACTIVE flag, never set it. Turning growth on is left to
            // the next tick.
            syncBlockState(level, worldPosition, state, state.getValue(FlaskBlock.ACTIVE) && canGrowNow(culture));
        }
    }

    // Status / display

    public int progressPermille() {
        // A waiting harvest always reports full progress.
        if (hasHarvest()) return 1000;
        Culture culture = sporeCulture();
        if (culture == Culture.NONE) return 0;
        // The divisor is at least 1, so a configured time of 0 cannot divide by zero. For example,
        // 300 of 1200 ticks gives 250.
        return (int) Math.min(1000, progress * 1000 / Math.max(1.0, requiredTicks(culture)));
    }

    public long secondsLeft() {
        Culture culture = sporeCulture();
        double speed = currentSpeed();
        if (culture == Culture.NONE || hasHarvest() || speed <= 0.0) return 0;
        // Remaining weighted ticks are divided by speed and then by 20, rounding up. For example,
        // (1200 − 300) / 1.5 / 20 = 30 seconds.
        return (long) Math.ceil((requiredTicks(culture) - progress) / speed / 20.0);
    }

    public enum Status { READY, NO_SOIL, NO_SPORE, NO_HEAT, NO_RESONANCE, PAUSED, GROWING }

    public Status status() {
        // The checks run in priority order: a waiting harvest wins over missing soil, then a
        // missing spore, then the unmet condition, then power.
        if (hasHarvest()) return Status.READY;
        if (soil() == FlaskSoil.NONE) return Status.NO_SOIL;
        if (sporeCulture() == Culture.NONE) return Status.NO_SPORE;
        if (!conditionMet) {
            // Any tier whose unmet requirement is not HEAT reports NO_RESONANCE.
            return tier.requirement() == FlaskTier.Requirement.HEAT
                    ? Status.NO_HEAT : Status.NO_RESONANCE;
        }
        return powered ? Status.PAUSED : Status.GROWING;
    }

    /** Remaining seconds, packed into short range; minutes as negative values beyond ~9 hours. */
    public static int packTime(long seconds) {
        // Values up to 32767 pass through unchanged. Larger values become negative whole minutes,
        // capped at 32767. For example, 40000 seconds becomes 666 minutes, stored as −666.
        return seconds <= Short.MAX_VALUE ? (int) seconds
                : (int) -Math.min(Short.MAX_VALUE, seconds / 60);
    }

    public static int unpackTime(int packed) {
        // Negative values are read back as minutes. For example, −666 becomes 39960 seconds, so up
        // to 59 seconds are lost to rounding.
        return packed < 0 ? -packed * 60 : packed;
    }

    /** Sets growth to the given fraction of the required time, clamped below ripe. */
    public void setGrowthFraction(double fraction) {
        Culture culture = sporeCulture();
        progressCulture = culture;
        // The fraction is clamped to between 0 and 0.999, so this path never ripens the flask. For
        // example, 1.5 on a 1200-tick cycle gives 1198.8.
        progress = culture == Culture.NONE ? 0 : Math.max(0, Math.min(0.999, fraction)) * requiredTicks(culture);
        // Routes through contentsChanged() so the stage shown in the block state follows the new
        // progress.
        contentsChanged();
    }

    public double growthProgressTicks() {
        return progress;
    }

    public int comparatorSignal() {
        if (hasHarvest()) return 15;
        if (sporeCulture() == Culture.NONE) return 0;
        // Gives 15 for a waiting harvest, 0 with no spore, and otherwise 1 plus three per stage.
        // Stage 2, for example, gives 7.
        return 1 + Growth.stage(progress, requiredTicks(sporeCulture())) * 3;
    }

    public Component statusMessage() {
        Status status = status();
        // The translation key is the lowercase enum name, for example status.oreganics.no_heat.
        MutableComponent msg = Component.translatable(
                        "status.oreganics." + status.name().toLowerCase(Locale.ROOT))
                .withStyle(switch (status) {
                    case READY, GROWING -> ChatFormatting.GREEN;
                    case NO_SOIL, NO_SPORE -> ChatFormatting.YELLOW;
                    case PAUSED -> ChatFormatting.GRAY;
                    default -> ChatFormatting.RED;
                });
        Culture culture = hasHarvest() ? cultureOf(items.get(SLOT_OUTPUT)) : sporeCulture();
        if (culture != Culture.NONE) {
            // Prefix the status with the culture's name.
            msg = Component.empty()
                    .append(culture.displayName().copy().withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" · ").withStyle(ChatFormatting.GRAY))
                    .append(msg);
        }
        if (status == Status.GROWING) {
            // Integer division turns permille into whole percent, so 437 shows as 43%.
            msg.append(Component.literal(" · " + progressPermille() / 10 + "% · ")
                            .withStyle(ChatFormatting.GRAY))
                    .append(Component.translatable("gui.oreganics.time_left",
                                    Growth.formatSeconds(secondsLeft()))
                            .withStyle(ChatFormatting.GRAY));
        } else if (status == Status.PAUSED) {
            msg.append(Component.literal(" · " + progressPermille() / 10 + "%")
                    .withStyle(ChatFormatting.GRAY));
        }
        return msg;
    }

    // Hand interaction

    /** Inserts soil, a spore or a module from the player's hand into its slot. */
    public void insertByHand(Player player, ItemStack stack) {
        if (level == null) return;
        // Checks are tried in order: soil first, then spores, then modules. Any other item is
        // ignored.
        FlaskSoil soil = FlaskSoil.of(stack);
        if (soil != FlaskSoil.NONE) {
            if (!items.get(SLOT_SOIL).isEmpty()) {
                tell(player, Component.translatable("message.oreganics.soil_present"));
                return;
            }
            // Copies a single item before consume() shrinks the hand stack. Reversing the order
            // could copy an already emptied stack.
            items.set(SLOT_SOIL, stack.copyWithCount(1));
            // Use the soil block's own place sound, gravel otherwise.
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
            // Rejects cultures this tier cannot grow, and names the flask tier that can.
            if (!tier.canGrow(culture)) {
                tell(player, Component.translatable("message.oreganics.needs_flask",
                        FlaskTier.forCultureTier(culture.tier()).displayName()));
                return;
            }
            // Spores need soil already in place. Soil has no matching check for spores.
            if (items.get(SLOT_SOIL).isEmpty()) {
                tell(player, Component.translatable("message.oreganics.needs_soil"));
                return;
            }
            ItemStack spores = items.get(SLOT_SPORE);
            // Only identical items, components included, may join an existing spore stack.
            if (!spores.isEmpty() && !ItemStack.isSameItemSameComponents(spores, stack)) {
                tell(player, Component.translatable("message.oreganics.other_spore", sporeCulture().displayName()));
                return;
            }
            if (spores.getCount() >= Growth.SPORE_CAPACITY) {
                tell(player, Component.translatable("message.oreganics.spores_full", Growth.SPORE_CAPACITY));
                return;
            }
            if (spores.isEmpty()) {
                // An empty slot gets a fresh single copy. Otherwise the existing stack grows by
                // one, up to SPORE_CAPACITY.
                items.set(SLOT_SPORE, stack.copyWithCount(1));
            } else {
                spores.grow(1);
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
            // A result of −1 means this tier has no slot for the type. The message then names the
            // tier the module is meant for.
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
            level.playSound((Entity) null, worldPosition, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 0.7f, 1.4f);
            contentsChanged();
        }
    }

    /** Collect the finished clump. */
    public void harvest(Player player) {
        ItemStack clump = items.get(SLOT_OUTPUT);
        if (clump.isEmpty() || level == null) return;
        // Copies the stack before the slot is cleared, so the player's item does not share the
        // slot's stack.
        ItemStack give = clump.copy();
        items.set(SLOT_OUTPUT, ItemStack.EMPTY);
        player.getInventory().placeItemBackInInventory(give);
        level.playSound((Entity) null, worldPosition, SoundEvents.SLIME_BLOCK_BREAK, SoundSource.BLOCKS, 0.8f, 1.3f);
        level.playSound((Entity) null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.8f, 1.0f);
        if (level instanceof ServerLevel server) {
            double top = tier == FlaskTier.CRYSTAL ? 1.2 : 0.8;
            server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    worldPosition.getX() + 0.5, worldPosition.getY() + top, worldPosition.getZ() + 0.5,
                    8, 0.25, 0.25, 0.25, 0.0);
        }
        contentsChanged();
    }

    private static void consume(Player player, ItemStack stack) {
        // Players in creative mode keep the item they inserted.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }

    private static void tell(Player player, Component message) {
        // The `true` argument shows the message above the hotbar instead of in chat.
        player.displayClientMessage(message.copy().withStyle(ChatFormatting.YELLOW), true);
    }

    // Persistence

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        output.putDouble("Progress", progress);
        // The culture is saved by id, so loading can match it against Culture.values().
        output.putString("ProgressCulture", progressCulture.id());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clearing first means slots missing from the saved data end up empty rather than keeping
        // stale items.
        items.clear();
        ContainerHelper.loadAllItems(input, items);
        // Progress defaults to 0 when no value was saved.
        progress = input.getDoubleOr("Progress", 0.0);
        progressCulture = Culture.NONE; // unknown ids fall back to NONE
        String id = input.getStringOr("ProgressCulture", "none");
        // Keeps NONE when no culture has the saved id.
        for (Culture culture : Culture.values()) {
            if (culture.id().equals(id)) progressCulture = culture;
        }
    }

    // Container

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
        // Calls contentsChanged() only when something was actually removed, so empty removals
        // cause no block-state work.
        ItemStack result = ContainerHelper.removeItem(items, slot, amount);
        if (!result.isEmpty()) {
            contentsChanged();
        }
        return result;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Unlike removeItem, this does not call contentsChanged(), so the block state is left as
        // it was.
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        setItem(slot, stack, false);
    }

    /** Skips the contents update when called inside a transaction. */
    public void setItem(int slot, ItemStack stack, boolean insideTransaction) {
        // The stack is stored as given, with no copy and no validity check.
        items.set(slot, stack);
        if (!insideTransaction) {
            // Inside a transaction the caller must trigger the update itself afterwards.
            contentsChanged();
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        // Empties every slot without calling contentsChanged() and without resetting progress.
        items.clear();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return switch (slot) {
            // Soil is accepted only into an empty soil slot.
            case SLOT_SOIL -> stack.is(ModTags.SOILS) && items.get(SLOT_SOIL).isEmpty();
            case SLOT_SPORE -> stack.getItem() instanceof SporeItem spore
                    && tier.canGrow(spore.culture())
                    // Never mix cultures in the spore slot.
                    && (items.get(SLOT_SPORE).isEmpty() || (ItemStack.isSameItemSameComponents(items.get(SLOT_SPORE), stack)
                            && items.get(SLOT_SPORE).getCount() < Growth.SPORE_CAPACITY));
            // The output slot only ever receives clumps from mature().
            case SLOT_OUTPUT -> false;
            // Module slots take a matching module, one per empty slot.
            default -> items.get(slot).isEmpty() && moduleFits(tier, slot, stack);
        };
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        // Spore stacks are capped at SPORE_CAPACITY. Soil and modules are limited to one per slot.
        if (stack.getItem() instanceof SporeItem) return Math.min(Growth.SPORE_CAPACITY, stack.getMaxStackSize());
        if (stack.is(ModTags.SOILS) || stack.getItem() instanceof ModuleItem) return 1;
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return AUTOMATION_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        // Output is refused on every side. Other slots follow canPlaceItem, which already rules
        // output out, so the explicit check is redundant.
        return slot != SLOT_OUTPUT && canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Only the harvested clump can be pulled out by automation. Soil, spores and modules stay
        // in.
        return slot == SLOT_OUTPUT;
    }

    // MenuProvider

    @Override
    public Component getDisplayName() {
        return tier.displayName();
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // Passes this block entity to the menu, so the menu reads the live slots and data.
        return new FlaskMenu(containerId, inventory, this);
    }

    // Sends the tier and position to the client-side menu.
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        // Writes the tier ordinal and then the position. The client-side reader must read them in
        // this same order.
        buffer.writeVarInt(tier.ordinal());
        buffer.writeBlockPos(worldPosition);
    }
}
