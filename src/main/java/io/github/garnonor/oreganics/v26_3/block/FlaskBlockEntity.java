/*
 * Runs a growing flask block: soil, a spore stack and tier-specific module slots feed a per-tick
 * growth counter that, once it reaches the culture's required time, turns a spore into a stack of
 * clumps in the output slot. Each server tick refreshes a cached environment condition and
 * redstone state, advances progress only when every growth requirement holds, and then mirrors
 * culture, stage, soil and activity into the block state. Hand insertion, harvesting, bone meal,
 * automation and menu slot edits funnel through contentsChanged, which zeroes progress when the
 * spore culture changes and resyncs the block state. The menu reads live values through the data
 * accessor, with remaining time packed to fit a short.
 */
package io.github.garnonor.oreganics.v26_3.block;

import io.github.garnonor.oreganics.v26_3.OreGanicsConfig;
import io.github.garnonor.oreganics.v26_3.content.Culture;
import io.github.garnonor.oreganics.v26_3.content.FlaskSoil;
import io.github.garnonor.oreganics.v26_3.content.FlaskTier;
import io.github.garnonor.oreganics.v26_3.content.Growth;
import io.github.garnonor.oreganics.v26_3.content.ModuleType;
import io.github.garnonor.oreganics.v26_3.item.ClumpItem;
import io.github.garnonor.oreganics.v26_3.item.ModuleItem;
import io.github.garnonor.oreganics.v26_3.item.SporeItem;
import io.github.garnonor.oreganics.v26_3.menu.FlaskMenu;
import io.github.garnonor.oreganics.v26_3.registry.ModBlockEntities;
import io.github.garnonor.oreganics.v26_3.registry.ModItems;
import io.github.garnonor.oreganics.v26_3.registry.ModTags;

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
import net.minecraft.util.Prediction;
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

public class FlaskBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {

    // Раскладка слотов: почва, спора, выход, затем модули уровня колбы
    public static final int SLOT_SOIL = 0;
    public static final int SLOT_SPORE = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int SLOT_MODULES = 3;
    /**
     * Every side gets this set through getSlotsForFace; module slots are left out, so automation
     * can neither insert nor pull modules.
     */
    private static final int[] AUTOMATION_SLOTS = {SLOT_SOIL, SLOT_SPORE, SLOT_OUTPUT};

    // Индексы данных меню
    public static final int DATA_PROGRESS = 0; // промилле
    public static final int DATA_STATUS = 1;   // ordinal статуса
    public static final int DATA_SPEED = 2;    // темп *100 (не выше 300)
    public static final int DATA_CONDITION = 3; // 1 если условие выполнено
    public static final int DATA_SECONDS = 4;  // упакованные секунды (см. packTime)
    public static final int DATA_COUNT = 5;

    public enum Status {READY, NO_SOIL, NO_SPORE, NO_HEAT, NO_RESONANCE, PAUSED, GROWING}

    private final FlaskTier tier;
    private final NonNullList<ItemStack> items;

    private double progress; // накопленные тики роста текущей культуры
    /**
     * Culture the stored progress belongs to; whenever sporeCulture() differs, the tick, bone meal
     * and contentsChanged zero progress before using it, so ticks never carry over from one
     * culture to another.
     */
    private Culture progressCulture = Culture.NONE;

    private boolean conditionMet;
    /**
     * Counts down each tick; it starts at zero, so the very first tick evaluates the condition,
     * and setting it to zero forces a recheck on the next tick.
     */
    private int conditionCooldown;
    private boolean powered;
    /**
     * Redstone state is cached in powered and only reread when this flag is set, which happens on
     * each condition recheck and on neighbour changes.
     */
    private boolean powerDirty = true;
    /**
     * Counts growing ticks between setChanged calls; it only advances while growing, so pauses
     * stretch the interval between saves.
     */
    private int saveCounter;

    /**
     * Values are computed on demand from live state each time the menu asks; set is a no-op, so
     * the menu cannot write anything back.
     */
    public final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progressPermille();
                case DATA_STATUS -> status().ordinal();
                // Example: a speed of 1.25 sends 125; capping at 300 keeps the value at or below
                // 30000, inside a short.
                case DATA_SPEED -> (int) Math.round(Math.min(currentSpeed(), 300.0) * 100.0);
                case DATA_CONDITION -> conditionMet ? 1 : 0;
                case DATA_SECONDS -> packTime(secondsLeft());
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {}

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public FlaskBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLASK.get(), pos, state);
        // The tier comes from the block type; any other block falls back to BASIC.
        this.tier = state.getBlock() instanceof FlaskBlock flaskBlock
                ? flaskBlock.tier()
                : FlaskTier.BASIC;
        // Three fixed slots plus one per module of the tier, e.g. a tier with two module slots
        // gets five slots numbered 0 to 4.
        this.items = NonNullList.withSize(SLOT_MODULES + tier.moduleSlots(), ItemStack.EMPTY);
    }

    public FlaskTier tier() {return tier;}

    // ===== Правила и вставка =====

    public static boolean isFlaskInput(ItemStack stack) {
        // Any soil-tagged item, spore or module counts, whether or not this particular tier
        // accepts that spore or module.
        return !stack.isEmpty() && (stack.is(ModTags.SOILS) || stack.getItem() instanceof SporeItem || stack.getItem() instanceof ModuleItem);
    }

    /**
     * Spores and harvested clumps both map to a culture, so the same lookup serves the spore slot
     * and the output slot.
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
        // Module slots follow the order of the tier's module list; a type the tier does not list
        // yields -1.
        int index = tier.modules().indexOf(type);
        return index < 0 ? -1 : SLOT_MODULES + index;
    }

    public static ModuleType moduleTypeOf(FlaskTier tier, int slot) {
        // Precondition: slot must lie within the module range, otherwise the list lookup throws;
        // moduleFits checks the range before calling this.
        return tier.modules().get(slot - SLOT_MODULES);
    }

    public boolean hasModule(ModuleType type) {
        int slot = moduleSlot(tier, type);
        // Requires both that the tier has a slot for the type and that the item in that slot is a
        // module of the same type.
        return slot >= 0 && items.get(slot).getItem() instanceof ModuleItem module && module.type() == type;
    }

    public static boolean moduleFits(FlaskTier tier, int slot, ItemStack stack) {
        return stack.getItem() instanceof ModuleItem module
                && slot >= SLOT_MODULES && slot < SLOT_MODULES + tier.moduleSlots()
                && moduleTypeOf(tier, slot) == module.type();
    }

    // ===== Серверный тик =====

    public static void serverTick(Level level, BlockPos pos, BlockState state, FlaskBlockEntity flask) {
        flask.tick(level, pos, state);
    }

    private void tick(Level level, BlockPos pos, BlockState state) {
        // Условие проверяем раз в секунду
        if (--conditionCooldown <= 0) {
            // The condition is checked every 20 ticks, that is once per second.
            conditionCooldown = 20;
            // A recheck also marks power dirty, so redstone is reread at least once per second
            // even without a neighbour update.
            conditionMet = checkCondition(level, pos);
            powerDirty = true;
        }
        if (powerDirty) {
            powerDirty = false;
            powered = readPower(level, pos);
        }

        Culture culture = sporeCulture();
        // Must run before canGrowNow and the speed addition, so progress accumulated for a
        // previous culture is never credited to the new one.
        if (culture != progressCulture) {
            // Спора сменилась: новая культура начинает с нуля, прогресс старой не переносится
            progress = 0;
            progressCulture = culture;
        }

        boolean growing = canGrowNow(culture);
        if (growing) {
            // Example: at speed 1.5 a culture needing 1200 ticks matures after 800 growing ticks.
            progress += currentSpeed();
            if (progress >= requiredTicks(culture)) {
                mature(level, pos, culture);
                // After maturing the output is filled, so the block is shown as inactive on this
                // same tick.
                growing = false;
            }
            if (++saveCounter >= 20) {
                saveCounter = 0;
                setChanged(); // раз в секунду помечаем прогресс для сохранения
            }
        }
        // Runs every tick, growing or not, so stage, soil and activity stay current even while
        // paused; it only writes when something changed.
        syncBlockState(level, pos, state, growing);
    }

    private boolean canGrowNow(Culture culture) {
        // All six must hold; a pending harvest blocks further growth, so output is never
        // overwritten, and a redstone signal pauses growth without discarding progress.
        return culture != Culture.NONE && tier.canGrow(culture) && soil() != FlaskSoil.NONE && !hasHarvest() && conditionMet && !powered;
    }

    private boolean readPower(Level level, BlockPos pos) {
        // The CRYSTAL tier also counts a signal reaching the block directly above.
        return level.hasNeighborSignal(pos) || (tier == FlaskTier.CRYSTAL && level.hasNeighborSignal(pos.above()));
    }

    public void neighborChanged() {
        powerDirty = true;
        conditionCooldown = 0; // условие перепроверяется на ближайшем тике
    }

    // ===== Условия =====

    private boolean checkCondition(Level level, BlockPos pos) {
        // NONE always passes; HEAT and RESONANCE pass with the matching module installed, when the
        // config turns the need off, or when the block below qualifies.
        return switch (tier.requirement()) {
            case NONE ->
                    true;
            case HEAT ->
                    hasModule(ModuleType.LAVA) || !OreGanicsConfig.thermalNeedsHeat() || isHeatSource(level, pos.below());
            case RESONANCE ->
                    hasModule(ModuleType.RESONANCE) || !OreGanicsConfig.crystalNeedsResonance() || level.getBlockState(pos.below()).is(ModTags.RESONANCE_SOURCES);
        };
    }

    public static boolean isHeatSource(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.is(ModTags.HEAT_SOURCES)) return false;
        // Tagged blocks without a LIT property always count; those that have it count only while
        // it is true.
        return !state.hasProperty(BlockStateProperties.LIT) || state.getValue(BlockStateProperties.LIT);
    }

    public double requiredTicks(Culture culture) {
        // The config gives seconds; e.g. 60 seconds becomes 1200 ticks at 20 ticks per second.
        return OreGanicsConfig.seconds(culture) * 20.0;
    }

    public double currentSpeed() {
        Culture culture = sporeCulture();
        if (culture == Culture.NONE) {
            // Споры нет — берём культуру из готового урожая
            culture = cultureOf(items.get(SLOT_OUTPUT));
            if (culture == Culture.NONE) return 0;
        }
        // The tick and the menu both use this value, so the speed shown and the speed applied
        // match.
        return Growth.speed(tier, culture, soil(), hasModule(ModuleType.GROWTH), OreGanicsConfig.speedMultiplier());
    }

    // ===== Созревание и выдача =====

    private void mature(Level level, BlockPos pos, Culture culture) {
        // The spore is kept only when a replication module is present and the random roll falls
        // below the chance; otherwise one spore is consumed.
        if (!hasModule(ModuleType.REPLICATION) || level.getRandom().nextDouble() >= Growth.REPLICATION_MODULE_CHANCE) {
            items.get(SLOT_SPORE).shrink(1); // репликация: спора сохраняется с шансом 25%
        }
        progress = 0;
        // Base yield for tier and culture, plus one more item when a yield module is installed and
        // its chance roll succeeds.
        int count = Growth.baseYield(tier, culture) + (hasModule(ModuleType.YIELD) && level.getRandom().nextDouble() < Growth.YIELD_MODULE_CHANCE ? 1 : 0);
        // Overwriting is fine here: both callers reach this only after canGrowNow, which requires
        // an empty output.
        items.set(SLOT_OUTPUT, new ItemStack(ModItems.clump(culture), count));
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 0.8f, 1.3f);
        setChanged();
    }

    // ===== Костная мука =====

    public static boolean takesBoneMeal(FlaskTier tier, BlockState state) {
        // This static form checks the block state's ACTIVE flag rather than the entity, and a
        // config step of zero disables bone meal entirely.
        return tier.takesBoneMeal()
                && state.getBlock() instanceof FlaskBlock
                && state.getValue(FlaskBlock.ACTIVE)
                && OreGanicsConfig.boneMealStep() > 0;
    }

    public void applyBoneMeal() {
        Culture culture = sporeCulture();
        // Does nothing on the client, for tiers that refuse bone meal, or while growth is blocked
        // for any reason canGrowNow checks.
        if (level == null || level.isClientSide() || !tier.takesBoneMeal() || !canGrowNow(culture)) return;
        // Same culture reset as the tick, so the bonus lands on progress that belongs to the
        // current spore.
        if (culture != progressCulture) {
            progress = 0;
            progressCulture = culture;
        }
        // Each application adds a fixed fraction of the full time, e.g. a step of 0.25 on 1200
        // ticks adds 300.
        progress += OreGanicsConfig.boneMealStep() * requiredTicks(culture);
        boolean matured = progress >= requiredTicks(culture);
        if (matured) mature(level, worldPosition, culture);
        setChanged();
        // Passing !matured shows the block inactive when this application just produced the
        // harvest.
        syncBlockState(level, worldPosition, getBlockState(), !matured);
    }

    // ===== Синхронизация блок-стейта и данных меню =====

    private void syncBlockState(Level level, BlockPos pos, BlockState state, boolean growing) {
        if (!(state.getBlock() instanceof FlaskBlock)) return;
        ItemStack out = items.get(SLOT_OUTPUT);
        Culture display;
        int stage;
        // A harvest takes priority for display, showing its culture at the mature stage even if a
        // different spore sits in the spore slot.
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
        // Block states are shared instances per property combination, so a reference comparison
        // detects any change and avoids redundant block updates.
        if (next != state) {
            level.setBlock(pos, next, Block.UPDATE_CLIENTS);
            // Сигнал компаратора зависит от стадии и культуры
            if (next.getValue(FlaskBlock.STAGE) != state.getValue(FlaskBlock.STAGE)
                    || next.getValue(FlaskBlock.CULTURE) != state.getValue(FlaskBlock.CULTURE)) {
                level.updateNeighbourForOutputSignal(pos, state.getBlock());
                // У высокой колбы обновляем соседей и верхней половины
                if (state.getBlock() instanceof TallFlaskBlock) {
                    level.updateNeighbourForOutputSignal(pos.above(), state.getBlock());
                }
            }
        }
    }

    private void contentsChanged() {
        if (isRemoved()) return; // блок уже удалён — состояние не трогаем
        setChanged();
        // Client copies only mark dirty; progress and block state are managed on the server.
        if (level == null || level.isClientSide()) return;
        // Forces a condition recheck on the next tick, since an inserted or removed module can
        // change the outcome.
        conditionCooldown = 0;
        BlockState state = getBlockState();
        Culture culture = sporeCulture();
        // Mirrors the tick's reset so the menu and block state never show the old culture's stage
        // for a new spore.
        if (culture != progressCulture) {
            progress = 0;
            progressCulture = culture;
        }
        // ACTIVE can only stay on or turn off here, never switch on; turning growth on is left to
        // the next tick.
        syncBlockState(level, worldPosition, state, state.getValue(FlaskBlock.ACTIVE) && canGrowNow(culture));
    }

    public int progressPermille() {
        if (hasHarvest()) return 1000;
        Culture culture = sporeCulture();
        if (culture == Culture.NONE) return 0;
        // Math.max guards against a zero required time; e.g. 600 of 1200 ticks gives 500, and the
        // result is capped at 1000.
        return (int) Math.min(1000, progress * 1000 / Math.max(1, requiredTicks(culture)));
    }

    public long secondsLeft() {
        Culture culture = sporeCulture();
        double speed = currentSpeed();
        if (culture == Culture.NONE || hasHarvest() || speed <= 0) return 0;
        // Rounds up to whole seconds; e.g. 300 ticks left at speed 2 is 150 ticks, 7.5 seconds,
        // reported as 8.
        return (long) Math.ceil((requiredTicks(culture) - progress) / speed / 20.0);
    }

    public Status status() {
        // Checks run in priority order, so a pending harvest outranks everything and a flask
        // lacking both soil and spore reports NO_SOIL.
        if (hasHarvest()) return Status.READY;
        if (soil() == FlaskSoil.NONE) return Status.NO_SOIL;
        if (sporeCulture() == Culture.NONE) return Status.NO_SPORE;
        // Any tier whose requirement is not HEAT reports a failed condition as NO_RESONANCE.
        if (!conditionMet) return tier.requirement() == FlaskTier.Requirement.HEAT ? Status.NO_HEAT : Status.NO_RESONANCE;
        if (powered) return Status.PAUSED;
        return Status.GROWING;
    }

    /**
     * Секунды в short: до 32767 — как есть, дальше — минуты со знаком минус (не больше 32767).
     */
    public static int packTime(long seconds) {
        // Example: 40000 seconds exceeds 32767, so it becomes 666 minutes stored as -666;
        // unpackTime turns that into 39960 seconds, dropping the sub-minute remainder.
        return seconds <= Short.MAX_VALUE ? (int) seconds : (int) -Math.min(Short.MAX_VALUE, seconds / 60);
    }

    public static int unpackTime(int packed) {
        // Must stay the inverse of packTime: negatives are minutes, non-negatives are plain
        // seconds.
        return packed < 0 ? -packed * 60 : packed;
    }

    /**
     * Выставляет прогресс текущей культуры долей от полного времени роста (не выше 0.999).
     */
    public void setGrowthFraction(double fraction) {
        Culture culture = sporeCulture();
        // Binding progress to the current culture first keeps contentsChanged from resetting the
        // value just set.
        progressCulture = culture;
        // Capping at 0.999 keeps progress below maturity, so this alone never produces a harvest;
        // e.g. 0.5 on 1200 ticks sets 600.
        progress = culture == Culture.NONE ? 0 : Math.max(0, Math.min(0.999, fraction)) * requiredTicks(culture);
        contentsChanged();
    }

    /**
     * Накопленный прогресс текущей культуры в тиках; в промилле — {@link #progressPermille()}.
     */
    public double growthProgressTicks() {
        return progress;
    }

    /** Сигнал для компаратора: урожай — 15, нет споры — 0, иначе 1 + стадия * 3. */
    public int comparatorSignal() {
        if (hasHarvest()) return 15;
        if (sporeCulture() == Culture.NONE) return 0;
        // Example: stage 2 gives 7, while a finished harvest outranks every stage with 15.
        return 1 + Growth.stage(progress, requiredTicks(sporeCulture())) * 3;
    }

    /** Строка состояния: культура, статус, а при росте — процент и оставшееся время. */
    public Component statusMessage() {
        Status status = status();
        // The translation key comes from the lowercased enum name, e.g. NO_HEAT gives
        // status.oreganics.no_heat.
        MutableComponent line = Component.translatable("status.oreganics." + status.name().toLowerCase(Locale.ROOT));
        line.withStyle(switch (status) {
            case READY, GROWING -> ChatFormatting.GREEN;
            case PAUSED -> ChatFormatting.GRAY;
            case NO_SOIL, NO_SPORE -> ChatFormatting.YELLOW;
            default -> ChatFormatting.RED;
        });
        // The harvest's culture is preferred so the line names what is ready even after the spore
        // slot has emptied.
        Culture culture = hasHarvest() ? cultureOf(items.get(SLOT_OUTPUT)) : sporeCulture();
        if (culture != Culture.NONE) {
            line = Component.empty()
                    .append(culture.displayName().copy().withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" · ").withStyle(ChatFormatting.GRAY))
                    .append(line);
        }
        if (status == Status.GROWING) {
            // Permille divided by 10 truncates, e.g. 537 shows as 53%.
            line.append(Component.literal(" · " + (progressPermille() / 10) + "% · ").withStyle(ChatFormatting.GRAY))
                    .append(Component.translatable("gui.oreganics.time_left", Growth.formatSeconds(secondsLeft()))
                            .withStyle(ChatFormatting.GRAY));
        } else if (status == Status.PAUSED) {
            line.append(Component.literal(" · " + (progressPermille() / 10) + "%").withStyle(ChatFormatting.GRAY));
        }
        return line;
    }

    // ===== Ручная вставка и сбор =====

    public void insertByHand(Player player, ItemStack stack) {
        if (level == null) return;
        // Checks run soil first, then spore, then module; an item matching none of them is ignored
        // without a message.
        FlaskSoil soil = FlaskSoil.of(stack);
        if (soil != FlaskSoil.NONE) {
            if (!items.get(SLOT_SOIL).isEmpty()) {
                tell(player, Component.translatable("message.oreganics.soil_present"));
                return;
            }
            // Only a single item is stored; consume then removes one from the hand unless the
            // player is in creative.
            items.set(SLOT_SOIL, stack.copyWithCount(1));
            SoundType sound = stack.getItem() instanceof BlockItem block
                    ? block.getBlock().defaultBlockState().getSoundType() : SoundType.GRAVEL;
            consume(player, stack);
            level.playSound(null, worldPosition, sound.getPlaceSound(), SoundSource.BLOCKS, 1.0f, 0.9f);
            contentsChanged();
            return;
        }
        if (stack.getItem() instanceof SporeItem spore) {
            Culture culture = spore.culture();
            if (!tier.canGrow(culture)) {
                tell(player, Component.translatable("message.oreganics.needs_flask", FlaskTier.forCultureTier(culture.tier()).displayName()));
                return;
            }
            // By hand, spores require soil to be present already, unlike automation through
            // canPlaceItem, which does not check soil.
            if (items.get(SLOT_SOIL).isEmpty()) {
                tell(player, Component.translatable("message.oreganics.needs_soil"));
                return;
            }
            ItemStack current = items.get(SLOT_SPORE);
            // A different spore, or the same one with different components, is refused rather than
            // swapped.
            if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) {
                tell(player, Component.translatable("message.oreganics.other_spore", sporeCulture().displayName()));
                return;
            }
            if (current.getCount() >= Growth.SPORE_CAPACITY) {
                tell(player, Component.translatable("message.oreganics.spores_full", Growth.SPORE_CAPACITY));
                return;
            }
            // An empty slot gets a one-item copy; otherwise the existing stack grows by one,
            // bounded by the capacity check above.
            if (current.isEmpty()) items.set(SLOT_SPORE, stack.copyWithCount(1));
            else current.grow(1);
            consume(player, stack);
            level.playSound(null, worldPosition, SoundEvents.CROP_PLANTED, SoundSource.BLOCKS, 1.0f, 1.0f);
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

    public void harvest(Player player) {
        ItemStack out = items.get(SLOT_OUTPUT);
        if (out.isEmpty() || level == null) return;
        // The output is copied and cleared before giving, so the stack handed to the player is
        // separate from the slot.
        ItemStack give = out.copy();
        items.set(SLOT_OUTPUT, ItemStack.EMPTY);
        player.getInventory().placeItemBackInInventory(give, Prediction.SERVER_ONLY);
        level.playSound(null, worldPosition, SoundEvents.SLIME_BLOCK_BREAK, SoundSource.BLOCKS, 0.8f, 1.3f);
        level.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.8f, 1.0f);
        if (level instanceof ServerLevel server) {
            // CRYSTAL flasks emit their particles higher up.
            double top = tier == FlaskTier.CRYSTAL ? 1.2 : 0.8;
            server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    worldPosition.getX() + 0.5, worldPosition.getY() + top, worldPosition.getZ() + 0.5,
                    8, 0.25, 0.25, 0.25, 0);
        }
        // Clearing the output lets canGrowNow pass again and switches the displayed stage back to
        // the spore's progress.
        contentsChanged();
    }

    private static void consume(Player player, ItemStack stack) {
        // Creative players keep the held item.
        if (!player.getAbilities().instabuild) stack.shrink(1);
    }

    private static void tell(Player player, Component message) {
        player.sendOverlayMessage(message.copy().withStyle(ChatFormatting.YELLOW));
    }

    // ===== NBT =====

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Progress is stored as raw ticks together with its culture id, so a reload resumes
        // without a reset while the spore slot still holds that culture.
        ContainerHelper.saveAllItems(output, items);
        output.putDouble("Progress", progress);
        output.putString("ProgressCulture", progressCulture.id());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clearing first leaves slots missing from the saved list empty instead of keeping earlier
        // contents.
        items.clear();
        ContainerHelper.loadAllItems(input, items);
        progress = input.getDoubleOr("Progress", 0.0);
        progressCulture = Culture.NONE; // неизвестный id остаётся NONE
        String id = input.getStringOr("ProgressCulture", "none");
        // Linear search by id; an unmatched id leaves NONE, which makes the next tick reset
        // progress if a spore is present.
        for (Culture culture : Culture.values()) {
            if (culture.id().equals(id)) progressCulture = culture;
        }
    }

    // ===== Контейнер =====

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
        ItemStack result = ContainerHelper.removeItem(items, slot, amount);
        // Only a real removal triggers the resync.
        if (!result.isEmpty()) contentsChanged();
        return result;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Unlike removeItem, this does not run contentsChanged, so the block state and condition
        // check are not refreshed.
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        setItem(slot, stack, false);
    }

    /**
     * Passing true skips contentsChanged, leaving block state and condition unrefreshed until the
     * next tick or change.
     */
    public void setItem(int slot, ItemStack stack, boolean suppressUpdate) {
        items.set(slot, stack);
        if (!suppressUpdate) contentsChanged();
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
            // The soil slot accepts one tagged item, and only while empty.
            case SLOT_SOIL -> stack.is(ModTags.SOILS) && items.get(SLOT_SOIL).isEmpty();
            // Spores must be growable by this tier and either fill an empty slot or match the
            // present stack while it is under capacity.
            case SLOT_SPORE -> stack.getItem() instanceof SporeItem spore
                    && tier.canGrow(spore.culture())
                    && (items.get(SLOT_SPORE).isEmpty() || (ItemStack.isSameItemSameComponents(items.get(SLOT_SPORE), stack) && items.get(SLOT_SPORE).getCount() < Growth.SPORE_CAPACITY));
            case SLOT_OUTPUT -> false; // выход только на забор
            // Remaining indexes are module slots; moduleFits rejects out-of-range indexes and
            // wrong module types.
            default -> items.get(slot).isEmpty() && moduleFits(tier, slot, stack);
        };
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        // Spore stacks stop at the flask's capacity; soil and modules are limited to one item.
        if (stack.getItem() instanceof SporeItem) return Math.min(Growth.SPORE_CAPACITY, stack.getMaxStackSize());
        if (stack.is(ModTags.SOILS) || stack.getItem() instanceof ModuleItem) return 1;
        return Math.min(this.getMaxStackSize(), stack.getMaxStackSize());
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Every side gets the same slot set.
        return AUTOMATION_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        // The output is never insertable from any side; canPlaceItem already refuses it as well.
        return slot != SLOT_OUTPUT && canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Extraction is limited to the output slot, so soil, spores and modules stay in place.
        return slot == SLOT_OUTPUT;
    }

    // ===== Меню =====

    @Override
    public Component getDisplayName() {
        return tier.displayName();
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new FlaskMenu(containerId, inventory, this);
    }

    @Override
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        // Writes the tier ordinal and then the position; the reading side must consume them in
        // this same order.
        buffer.writeVarInt(tier.ordinal());
        buffer.writeBlockPos(worldPosition);
    }
}
