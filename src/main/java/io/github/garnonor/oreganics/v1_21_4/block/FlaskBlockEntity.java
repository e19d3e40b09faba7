/*
 * Grows a culture inside a flask block: a spore sits on a soil, progress builds up each server
 * tick, and a clump item appears in the output when progress reaches the configured time. Each
 * tick, tick() refreshes the cached environment condition and redstone power, resets progress if
 * the spore culture changed, adds currentSpeed(), and then calls mature() once the threshold is
 * met. Every inventory change goes through contentsChanged(), and the tick also calls
 * syncBlockState(), so the block state's culture, stage, soil and active flag follow the
 * inventory. Hand insertion, automation faces, the menu's ContainerData and NBT all read and write
 * the same items list, progress and progressCulture fields.
 */
package io.github.garnonor.oreganics.v1_21_4.block;

import io.github.garnonor.oreganics.v1_21_4.OreGanicsConfig;
import io.github.garnonor.oreganics.v1_21_4.content.Culture;
import io.github.garnonor.oreganics.v1_21_4.content.FlaskSoil;
import io.github.garnonor.oreganics.v1_21_4.content.FlaskTier;
import io.github.garnonor.oreganics.v1_21_4.content.Growth;
import io.github.garnonor.oreganics.v1_21_4.content.ModuleType;
import io.github.garnonor.oreganics.v1_21_4.item.ClumpItem;
import io.github.garnonor.oreganics.v1_21_4.item.ModuleItem;
import io.github.garnonor.oreganics.v1_21_4.item.SporeItem;
import io.github.garnonor.oreganics.v1_21_4.menu.FlaskMenu;
import io.github.garnonor.oreganics.v1_21_4.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v1_21_4.registry.ModItems;
import io.github.garnonor.oreganics.v1_21_4.registry.ModTags;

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
 * Слоты инвентаря: 0 — почва, 1 — спора, 2 — выход, дальше — модули трубки.
 * Движок роста один на все трубки: текущая скорость собирается из тира, культуры,
 * субстрата и модулей, и пересчитывается каждый тик.
 */
public class FlaskBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {

    /**
     * Module slots start at index 3, and their order follows tier.modules(), so slot 3 + i only
     * ever holds module type i of that tier.
     */
    public static final int SLOT_SOIL = 0;
    public static final int SLOT_SPORE = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int SLOT_MODULES = 3;

    /**
     * Every face gets the same three slots, so automation can never reach a module slot.
     */
    private static final int[] AUTOMATION_SLOTS = {SLOT_SOIL, SLOT_SPORE, SLOT_OUTPUT};

    /** Поля {@link ContainerData} для экрана; синхронизация — стандартная. */
    public static final int DATA_PROGRESS = 0;
    /**
     * Each DATA_* index picks one branch of data.get(); DATA_COUNT tells the menu how many indices
     * to sync.
     */
    public static final int DATA_STATUS = 1;
    public static final int DATA_SPEED = 2;
    public static final int DATA_CONDITION = 3;
    /** Упакованная оценка оставшегося времени (см. packTime). */
    public static final int DATA_SECONDS = 4;
    /**
     * This must stay one past the highest index handled in data.get(). There are five values, 0 to
     * 4.
     */
    public static final int DATA_COUNT = 5;

    /**
     * The tier is fixed when the entity is built and sets both the inventory size and which
     * cultures, modules and requirement apply.
     */
    private final FlaskTier tier;
    private final NonNullList<ItemStack> items;

    /** Накопленные тики роста. */
    private double progress;
    /** Культура, для которой накоплен прогресс: при переключении он обнуляется. */
    private Culture progressCulture = Culture.NONE;

    /**
     * Cached result of checkCondition(). It is refreshed when conditionCooldown runs out, so a
     * missing heat or resonance source is noticed within about 20 ticks.
     */
    private boolean conditionMet;
    /**
     * Counts down once per tick. Setting it to 0 makes the next tick re-check the condition at
     * once.
     */
    private int conditionCooldown;
    /**
     * Cached redstone state. It is re-read only when powerDirty is set, which avoids a
     * neighbour-signal query on every tick.
     */
    private boolean powered;
    /**
     * Starts true so that the first tick after creation or loading reads the real power state.
     */
    private boolean powerDirty = true;
    /**
     * Limits setChanged() during growth to once every 20 growing ticks instead of every tick.
     */
    private int saveCooldown;

    public FlaskBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLASK.get(), pos, state);
        // A block that is not a FlaskBlock falls back to the BASIC tier.
        this.tier = state.getBlock() instanceof FlaskBlock flask ? flask.tier() : FlaskTier.BASIC;
        // Size is 3 fixed slots plus the tier's module count; a tier with two modules gets five
        // slots.
        this.items = NonNullList.withSize(SLOT_MODULES + tier.moduleSlots(), ItemStack.EMPTY);
    }

    // ---------- общая механика ----------

    public FlaskTier tier() {
        return tier;
    }

    /** Годится ли предмет для трубки: почва, спора или модуль. */
    public static boolean isFlaskInput(ItemStack stack) {
        // An empty stack is never an input. Otherwise soil tag, spore or module are each accepted,
        // with no check against this flask's tier.
        if (stack.isEmpty()) {
            return false;
        }
        return stack.is(ModTags.SOILS) || stack.getItem() instanceof SporeItem || stack.getItem() instanceof ModuleItem;
    }

    /**
     * Spores and clumps both carry a culture, which lets the output slot be displayed and timed
     * like the spore it came from.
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

    /** Слот для модуля типа {@code type} или -1, если тир его не поддерживает. */
    public static int moduleSlot(FlaskTier tier, ModuleType type) {
        // Maps a position in tier.modules() to an inventory slot; index 1 gives slot 4. Types not
        // in the list give -1.
        int index = tier.modules().indexOf(type);
        return index < 0 ? -1 : SLOT_MODULES + index;
    }

    public static ModuleType moduleTypeOf(FlaskTier tier, int slot) {
        // There is no range check here, so callers must pass an actual module slot; moduleFits
        // tests the range before calling it.
        return tier.modules().get(slot - SLOT_MODULES);
    }

    public boolean hasModule(ModuleType type) {
        int slot = moduleSlot(tier, type);
        // Both the slot and the installed item's type must match, so an empty slot or a wrong item
        // counts as no module.
        return slot >= 0 && items.get(slot).getItem() instanceof ModuleItem module && module.type() == type;
    }

    public static boolean moduleFits(FlaskTier tier, int slot, ItemStack stack) {
        // The range tests come before moduleTypeOf in the && chain, so moduleTypeOf is only
        // reached with a valid module slot.
        return stack.getItem() instanceof ModuleItem module
                && slot >= SLOT_MODULES && slot < SLOT_MODULES + tier.moduleSlots()
                && moduleTypeOf(tier, slot) == module.type();
    }

    // ---------- тик ----------

    public static void serverTick(Level level, BlockPos pos, BlockState state, FlaskBlockEntity flask) {
        // Static entry point in the shape the block's ticker expects; it delegates to the instance
        // tick.
        flask.tick(level, pos, state);
    }

    private void tick(Level level, BlockPos pos, BlockState state) {
        // The pre-decrement means a cooldown forced to 0 by neighborChanged or contentsChanged
        // gives an immediate check. A condition refresh also marks power dirty, so power is
        // re-read at least once a second.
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
        // A removed spore (NONE) or a different culture both drop the stored progress.
        if (culture != progressCulture) {
            // Другая культура — другой рецепт, а значит и другие часы.
            progress = 0.0;
            progressCulture = culture;
        }

        // Progress is added first and compared afterwards. With 30 configured seconds (600 ticks)
        // and speed 1.5, maturity comes on the 400th growing tick.
        boolean growing = canGrowNow(culture);
        if (growing) {
            progress += currentSpeed();
            if (progress >= requiredTicks(culture)) {
                mature(level, pos, culture);
                // Right after maturing the output is full, so the flask is shown as inactive on
                // this same tick.
                growing = false;
            }
            // Only growing ticks count toward the throttled save; idle flasks only save when their
            // inventory changes.
            if (++saveCooldown >= 20) {
                saveCooldown = 0;
                setChanged();
            }
        }
        // Runs every tick, but syncBlockState only writes to the level when a property actually
        // changes.
        syncBlockState(level, pos, state, growing);
    }

    /**
     * All conditions must hold. A full output blocks growth, so the harvest has to be removed
     * before the next cycle starts. Redstone power pauses growth without resetting progress.
     */
    private boolean canGrowNow(Culture culture) {
        return culture != Culture.NONE
                && tier.canGrow(culture)
                && soil() != FlaskSoil.NONE
                && !hasHarvest()
                && conditionMet
                && !powered;
    }

    private boolean readPower(Level level, BlockPos pos) {
        // && binds tighter than ||, so the block above is checked only for the CRYSTAL tier.
        return level.hasNeighborSignal(pos)
                || tier == FlaskTier.CRYSTAL && level.hasNeighborSignal(pos.above());
    }

    /** Сигнал подключили или сняли: спросить еще раз на ближайшем тике. */
    public void neighborChanged() {
        // Both flags make the next tick re-read power and the condition instead of waiting out the
        // cooldown.
        powerDirty = true;
        conditionCooldown = 0;
    }

    private boolean checkCondition(Level level, BlockPos pos) {
        // For HEAT and RESONANCE, any one of three things satisfies the requirement: the matching
        // module, the config switch turned off, or a tagged block directly below.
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

    /** Блок из тега источников тепла; если у него есть свойство LIT, он должен гореть. */
    public static boolean isHeatSource(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.is(ModTags.HEAT_SOURCES)) {
            return false;
        }
        // Tagged blocks without a LIT property always count; blocks that have one count only while
        // lit.
        return !state.hasProperty(BlockStateProperties.LIT) || state.getValue(BlockStateProperties.LIT);
    }

    /** Тики роста: секунды из конфига, по 20 тиков на секунду. */
    public double requiredTicks(Culture culture) {
        // Configured seconds times 20; 30 seconds gives 600 ticks. A value of 0 makes every
        // growing tick mature at once.
        return OreGanicsConfig.seconds(culture) * 20.0;
    }

    /**
     * With no spore, the speed comes from the output clump's culture, so the screen still shows a
     * speed while a harvest waits. It is 0 only when both slots have no culture.
     */
    public double currentSpeed() {
        Culture culture = sporeCulture();
        if (culture == Culture.NONE) {
            // Споры нет — скорость считается по культуре готового урожая.
            ItemStack out = items.get(SLOT_OUTPUT);
            culture = cultureOf(out);
            if (culture == Culture.NONE) {
                return 0.0;
            }
        }
        return Growth.speed(tier, culture, soil(),
                hasModule(ModuleType.GROWTH),
                OreGanicsConfig.speedMultiplier());
    }

    private void mature(Level level, BlockPos pos, Culture culture) {
        // С модулем репликации спора сохраняется с шансом 25%.
        if (!hasModule(ModuleType.REPLICATION) || level.getRandom().nextDouble() >= Growth.REPLICATION_MODULE_CHANCE) {
            items.get(SLOT_SPORE).shrink(1);
        }
        // Any progress beyond the threshold is dropped rather than carried into the next cycle.
        progress = 0.0;

        // The output slot is overwritten, not merged. Callers reach this only through canGrowNow,
        // which requires the output to be empty.
        int count = Growth.baseYield(tier, culture);
        if (hasModule(ModuleType.YIELD) && level.getRandom().nextDouble() < Growth.YIELD_MODULE_CHANCE) {
            count += 1;
        }
        items.set(SLOT_OUTPUT, new ItemStack(ModItems.clump(culture), count));

        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 0.8F, 1.3F);
        setChanged();
    }

    // ---------- взаимодействие ----------

    /** Костная мука действует, только если тир её принимает, трубка растёт и шаг в конфиге больше нуля. */
    public static boolean takesBoneMeal(FlaskTier tier, BlockState state) {
        // Reads ACTIVE from the given block state, which is the last synced value rather than a
        // fresh check.
        return tier.takesBoneMeal()
                && state.getBlock() instanceof FlaskBlock
                && state.getValue(FlaskBlock.ACTIVE)
                && OreGanicsConfig.boneMealStep() > 0.0;
    }

    /**
     * Продвигает рост на долю из конфига; при созревании урожай сразу попадает в выход.
     */
    public void applyBoneMeal() {
        Culture culture = sporeCulture();
        // The block state may be stale, so growth is re-checked here against the live inventory
        // and cached condition.
        if (level == null || level.isClientSide()
                || !tier.takesBoneMeal()
                || !canGrowNow(culture)) {
            return;
        }
        // Same reset as in tick(), so a step never lands on progress left over from another
        // culture.
        if (culture != progressCulture) {
            progress = 0.0;
            progressCulture = culture;
        }
        // The step is a fraction of the full time. A step of 0.25 on 600 ticks adds 150 ticks, so
        // four uses mature from zero.
        progress += OreGanicsConfig.boneMealStep() * requiredTicks(culture);
        boolean ripe = progress >= requiredTicks(culture);
        if (ripe) {
            mature(level, worldPosition, culture);
        }
        setChanged();
        // If the flask just matured it is shown inactive. Otherwise it is shown active, which was
        // already required for takesBoneMeal.
        syncBlockState(level, worldPosition, getBlockState(), !ripe);
    }

    /**
     * Переносит культуру, стадию, субстрат и активность роста в состояние блока.
     */
    private void syncBlockState(Level level, BlockPos pos, BlockState state, boolean growing) {
        // The state may belong to another block if this one was replaced while the entity still
        // exists.
        if (!(state.getBlock() instanceof FlaskBlock)) {
            return;
        }
        Culture display;
        int stage;
        ItemStack out = items.get(SLOT_OUTPUT);
        // A waiting harvest takes priority and is always shown at the mature stage, even when
        // another spore is already loaded.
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

        // BlockState.setValue returns the shared cached instance, so a reference comparison is
        // enough to detect a real change.
        if (next != state) {
            // Only clients are told; neighbours get their notice separately below, and only when
            // the comparator output can change.
            level.setBlock(pos, next, Block.UPDATE_CLIENTS);
            if (next.getValue(FlaskBlock.STAGE) != state.getValue(FlaskBlock.STAGE)
                    || next.getValue(FlaskBlock.CULTURE) != state.getValue(FlaskBlock.CULTURE)) {
                // Стадия или культура сменились — обновить компараторы.
                level.updateNeighbourForOutputSignal(pos, state.getBlock());
                // A tall flask also notifies comparators around the block above it.
                if (state.getBlock() instanceof TallFlaskBlock) {
                    level.updateNeighbourForOutputSignal(pos.above(), state.getBlock());
                }
            }
        }
    }

    /** Любое изменение инвентаря проходит через одну дверь. */
    private void contentsChanged() {
        if (isRemoved()) {
            // Блок уже удалён — состояние не трогаем.
            return;
        }
        setChanged();
        if (level != null && !level.isClientSide()) {
            // A module may have been added or removed, so the condition is re-evaluated on the
            // next tick.
            conditionCooldown = 0;
            BlockState state = getBlockState();
            Culture culture = sporeCulture();
            if (culture != progressCulture) {
                progress = 0.0;
                progressCulture = culture;
            }
            // ACTIVE can be switched off here but never on: it stays true only if it already was.
            // Turning it on is left to the next tick.
            syncBlockState(level, worldPosition, state,
                    state.getValue(FlaskBlock.ACTIVE) && canGrowNow(culture));
        }
    }

    /** Прогресс в тысячных долях; 1000 — урожай готов. */
    public int progressPermille() {
        if (hasHarvest()) {
            return 1000;
        }
        Culture culture = sporeCulture();
        if (culture == Culture.NONE) {
            return 0;
        }
        // Math.max keeps the division safe when the configured time is 0. For example, 300 of 600
        // ticks gives 500.
        return (int) Math.min(1000, progress * 1000.0 / Math.max(1.0, requiredTicks(culture)));
    }

    /** Оценка оставшегося времени в секундах; 0 — когда считать незачем. */
    public long secondsLeft() {
        Culture culture = sporeCulture();
        double speed = currentSpeed();
        if (culture == Culture.NONE || hasHarvest() || speed <= 0.0) {
            return 0;
        }
        // Remaining ticks are divided by speed and by 20, then rounded up. 600 required, 150 done,
        // speed 1.5 gives 450 / 1.5 = 300 ticks, which is 15 seconds.
        return (long) Math.ceil((requiredTicks(culture) - progress) / speed / 20.0);
    }

    /** До 32767 секунд — как есть, дальше — минуты со знаком минус. */
    public static int packTime(long seconds) {
        // Keeps the value within a short. 40000 seconds becomes -666 (whole minutes), and anything
        // past 32767 minutes is clamped.
        return seconds <= Short.MAX_VALUE ? (int) seconds : -(int) Math.min(Short.MAX_VALUE, seconds / 60);
    }

    public static int unpackTime(int packed) {
        // Negative values are turned back into seconds at minute precision: -666 gives 39960
        // seconds.
        return packed < 0 ? -packed * 60 : packed;
    }

    /**
     * Задаёт прогресс долей от полного времени роста (не больше 0.999) для текущей культуры.
     */
    public void setGrowthFraction(double fraction) {
        // progressCulture is set to the current culture first, so the next tick does not wipe the
        // value that was just set.
        Culture culture = sporeCulture();
        progressCulture = culture;
        // The cap at 0.999 means this call never matures the flask on its own; the next growing
        // tick can.
        progress = culture == Culture.NONE
                ? 0.0
                : Math.max(0.0, Math.min(0.999, fraction)) * requiredTicks(culture);
        contentsChanged();
    }

    public double growthProgressTicks() {
        return progress;
    }

    /**
     * A harvest gives the full signal of 15, an empty spore slot gives 0, and each stage adds 3
     * from a base of 1, so stage 2 gives 7.
     */
    public int comparatorSignal() {
        if (hasHarvest()) {
            return 15;
        }
        if (sporeCulture() == Culture.NONE) {
            return 0;
        }
        // 1 на нулевой стадии, дальше +3 за каждую стадию.
        return 1 + Growth.stage(progress, requiredTicks(sporeCulture())) * 3;
    }

    /**
     * Checks go from most to least decisive: a waiting harvest wins over missing soil, and missing
     * inputs win over condition and power.
     */
    public Status status() {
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
            // Any requirement other than HEAT is reported as missing resonance.
            return tier.requirement() == FlaskTier.Requirement.HEAT ? Status.NO_HEAT : Status.NO_RESONANCE;
        }
        if (powered) {
            return Status.PAUSED;
        }
        return Status.GROWING;
    }

    public enum Status {
        READY,
        NO_SOIL,
        NO_SPORE,
        NO_HEAT,
        NO_RESONANCE,
        PAUSED,
        GROWING
    }

    /** Одна строка о том, что с трубкой и почему. */
    public Component statusMessage() {
        Status status = status();
        // The translation key is built from the lower-case enum name, for example
        // status.oreganics.no_heat.
        MutableComponent line = Component.translatable("status.oreganics." + status.name().toLowerCase(Locale.ROOT));
        line.withStyle(switch (status) {
            case READY, GROWING -> ChatFormatting.GREEN;
            case NO_SOIL, NO_SPORE -> ChatFormatting.YELLOW;
            case PAUSED -> ChatFormatting.GRAY;
            default -> ChatFormatting.RED;
        });
        // Uses the same source as the display: the harvest's culture when there is one, otherwise
        // the spore's.
        Culture culture = hasHarvest() ? cultureOf(items.get(SLOT_OUTPUT)) : sporeCulture();
        if (culture != Culture.NONE) {
            line = Component.empty()
                    .append(culture.displayName().copy().withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" · ").withStyle(ChatFormatting.GRAY))
                    .append(line);
        }
        if (status == Status.GROWING) {
            // Integer division turns permille into whole percent, so 537 shows as 53%.
            line.append(Component.literal(" · " + progressPermille() / 10 + "% · ").withStyle(ChatFormatting.GRAY))
                    .append(Component.translatable("gui.oreganics.time_left", Growth.formatSeconds(secondsLeft()))
                            .withStyle(ChatFormatting.GRAY));
        } else if (status == Status.PAUSED) {
            line.append(Component.literal(" · " + progressPermille() / 10 + "%").withStyle(ChatFormatting.GRAY));
        }
        return line;
    }

    // ---------- ручное взаимодействие ----------

    /** Правый клик предметом: почва, спора или модуль. */
    public void insertByHand(Player player, ItemStack stack) {
        if (level == null) {
            return;
        }

        // Soil is tested first, so an item that counts both as soil and as something else is
        // treated as soil.
        FlaskSoil soil = FlaskSoil.of(stack);
        if (soil != FlaskSoil.NONE) {
            if (!items.get(SLOT_SOIL).isEmpty()) {
                tell(player, Component.translatable("message.oreganics.soil_present"));
                return;
            }
            // Only one item enters the flask. consume() then takes one from the player's stack
            // unless the player is in creative mode.
            items.set(SLOT_SOIL, stack.copyWithCount(1));
            // Звук установки блока субстрата, иначе гравий.
            SoundType sound = stack.getItem() instanceof BlockItem block
                    ? block.getBlock().defaultBlockState().getSoundType()
                    : SoundType.GRAVEL;
            consume(player, stack);
            level.playSound(null, worldPosition, sound.getPlaceSound(), SoundSource.BLOCKS, 1.0F, 0.9F);
            contentsChanged();

        } else if (stack.getItem() instanceof SporeItem spore) {
            Culture culture = spore.culture();
            if (!tier.canGrow(culture)) {
                tell(player, Component.translatable("message.oreganics.needs_flask",
                        FlaskTier.forCultureTier(culture.tier()).displayName()));
                return;
            }
            if (items.get(SLOT_SOIL).isEmpty()) {
                // Споре некуда падать.
                tell(player, Component.translatable("message.oreganics.needs_soil"));
                return;
            }

            ItemStack current = items.get(SLOT_SPORE);
            // Matching compares item and components, so spores of the same culture with different
            // data are refused too.
            if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) {
                // Другая культура уничтожила бы уже накопленный процент.
                tell(player, Component.translatable("message.oreganics.other_spore", sporeCulture().displayName()));
                return;
            }
            // The spore slot holds at most SPORE_CAPACITY items, added one per click.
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
                server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        worldPosition.getX() + 0.5, worldPosition.getY() + 0.45, worldPosition.getZ() + 0.5,
                        4, 0.15, 0.10, 0.15, 0.0);
            }
            contentsChanged();

        } else if (stack.getItem() instanceof ModuleItem module) {
            ModuleType type = module.type();
            // A slot of -1 means this tier has no place for that module type.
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
            level.playSound(null, worldPosition, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 0.7F, 1.4F);
            contentsChanged();
        }
    }

    /** Отдаёт готовый урожай игроку. */
    public void harvest(Player player) {
        ItemStack out = items.get(SLOT_OUTPUT);
        if (out.isEmpty() || level == null) {
            return;
        }
        // The output is copied and the slot cleared before the copy goes to the player, so the
        // flask holds no reference to the given stack.
        ItemStack give = out.copy();
        items.set(SLOT_OUTPUT, ItemStack.EMPTY);
        player.getInventory().placeItemBackInInventory(give);

        level.playSound(null, worldPosition, SoundEvents.SLIME_BLOCK_BREAK, SoundSource.BLOCKS, 0.8F, 1.3F);
        level.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.8F, 1.0F);
        if (level instanceof ServerLevel server) {
            // Particles start higher above the CRYSTAL tier than above the others.
            double top = tier == FlaskTier.CRYSTAL ? 1.2 : 0.8;
            server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    worldPosition.getX() + 0.5, worldPosition.getY() + top, worldPosition.getZ() + 0.5,
                    8, 0.25, 0.25, 0.25, 0.0);
        }
        // The re-sync drops the display from the mature stage back to the spore's stage, and the
        // next tick can start growing again.
        contentsChanged();
    }

    private static void consume(Player player, ItemStack stack) {
        // Creative players keep their stack.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }

    private static void tell(Player player, Component message) {
        // true sends the message to the action bar rather than to chat.
        player.displayClientMessage(message.copy().withStyle(ChatFormatting.YELLOW), true);
    }

    public void dropContents(Level level, BlockPos pos) {
        // Clearing after the drop keeps a second call from dropping the items again.
        Containers.dropContents(level, pos, items);
        items.clear();
    }

    // ---------- сохранение ----------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        // The culture is saved by id next to the progress, so loading can tell whose progress it
        // is.
        tag.putDouble("Progress", progress);
        tag.putString("ProgressCulture", progressCulture.id());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // loadAllItems only fills slots present in the tag, so clearing first keeps stale items
        // out of slots that were saved empty.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, registries);
        progress = tag.getDouble("Progress");
        // An unknown or missing id leaves NONE. The next tick then resets progress if a spore is
        // present.
        progressCulture = Culture.NONE;
        String id = tag.getString("ProgressCulture");
        for (Culture culture : Culture.values()) {
            if (culture.id().equals(id)) {
                progressCulture = culture;
            }
        }
    }

    // ---------- Container ----------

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
        // contentsChanged runs only when something was actually taken out.
        ItemStack removed = ContainerHelper.removeItem(items, slot, amount);
        if (!removed.isEmpty()) {
            contentsChanged();
        }
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Takes the whole stack without calling contentsChanged, so the block state is not
        // re-synced here.
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Every set re-syncs, even when the same stack is written back.
        items.set(slot, stack);
        contentsChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        // Clears without contentsChanged, so the block state and progress are not updated here.
        items.clear();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return switch (slot) {
            // Soil goes in one at a time, and only into an empty slot.
            case SLOT_SOIL -> stack.is(ModTags.SOILS) && items.get(SLOT_SOIL).isEmpty();
            // && binds tighter than ||: the spore is accepted into an empty slot, or as a matching
            // spore while below capacity, and only if the tier can grow its culture.
            case SLOT_SPORE -> stack.getItem() instanceof SporeItem spore
                    && tier.canGrow(spore.culture())
                    && (items.get(SLOT_SPORE).isEmpty()
                    || ItemStack.isSameItemSameComponents(items.get(SLOT_SPORE), stack)
                    && items.get(SLOT_SPORE).getCount() < Growth.SPORE_CAPACITY);
            case SLOT_OUTPUT -> false;
            // Any other index is a module slot and accepts only the matching type into an empty
            // slot.
            default -> items.get(slot).isEmpty() && moduleFits(tier, slot, stack);
        };
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        if (stack.getItem() instanceof SporeItem) {
            // Spores stack up to the lower of the flask's capacity and the item's own limit.
            return Math.min(Growth.SPORE_CAPACITY, stack.getMaxStackSize());
        }
        if (stack.is(ModTags.SOILS) || stack.getItem() instanceof ModuleItem) {
            // Soils and modules occupy a single item per slot.
            return 1;
        }
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    // ---------- WorldlyContainer ----------

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Модули — решение игрока и в автоматику не отдаются.
        return AUTOMATION_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        // Automation never inserts into the output; the other two slots follow the same rules as
        // canPlaceItem.
        return slot != SLOT_OUTPUT && canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Automation can only pull from the output, so soil and spores can be inserted but never
        // taken back out this way.
        return slot == SLOT_OUTPUT;
    }

    // ---------- MenuProvider ----------

    @Override
    public Component getDisplayName() {
        return tier.displayName();
    }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new FlaskMenu(containerId, inventory, this);
    }

    /** Передаёт клиенту тир и позицию трубки для экрана. */
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        // The tier is sent as its enum ordinal, so the order of FlaskTier's constants is part of
        // what the client receives, written before the position.
        buffer.writeVarInt(tier.ordinal());
        buffer.writeBlockPos(worldPosition);
    }

    /** Значения для экрана, индексы — DATA_*. */
    public final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progressPermille();
                case DATA_STATUS -> status().ordinal();
                // Скорость в сотых долях, не больше 300.
                case DATA_SPEED -> (int) Math.round(Math.min(currentSpeed(), 300.0) * 100);
                case DATA_CONDITION -> conditionMet ? 1 : 0;
                // Packed so that long waits still fit in a short; the screen side uses unpackTime
                // to read it.
                case DATA_SECONDS -> packTime(secondsLeft());
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Значения только считываются с сервера.
        }

        @Override
        public int getCount() {
            // Must match the number of indices handled by get().
            return DATA_COUNT;
        }
    };
}
