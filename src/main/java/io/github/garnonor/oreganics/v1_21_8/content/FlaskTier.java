package io.github.garnonor.oreganics.v1_21_8.content;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

// The three flask blocks. Tier caps what a flask can grow; module slots scale
// with tier.
public enum FlaskTier implements StringRepresentable {
	/**
	 * Levels must rise in declaration order, because forCultureTier returns the first tier whose
	 * level is high enough.
	 */
	BASIC("basic_flask", 1, Requirement.NONE),
	THERMAL("thermal_flask", 2, Requirement.HEAT),
	CRYSTAL("crystal_flask", 3, Requirement.RESONANCE);

	public enum Requirement {
		NONE,
		HEAT,
		RESONANCE
	}

	/**
	 * Encodes and decodes by the id strings, so changing an id changes the encoded form.
	 */
	public static final Codec<FlaskTier> CODEC = StringRepresentable.fromEnum(FlaskTier::values);

	private final String id;
	private final int level;
	private final Requirement requirement;

	FlaskTier(String id, int level, Requirement requirement) {
		this.id = id;
		this.level = level;
		this.requirement = requirement;
	}

	public String id() {
		return id;
	}

	public int level() {
		return level;
	}

	public Requirement requirement() {
		return requirement;
	}

	/**
	 * List order is the tooltip order, and the list size gives moduleSlots: 3, 4, 4.
	 */
	public List<ModuleType> modules() {
		return switch (this) {
			case BASIC -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.REPLICATION);
			case THERMAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.LAVA, ModuleType.REPLICATION);
			case CRYSTAL -> List.of(ModuleType.GROWTH, ModuleType.YIELD, ModuleType.RESONANCE, ModuleType.REPLICATION);
		};
	}

	// Crystal flasks do not accept bone meal.
	public boolean takesBoneMeal() {
		return this != CRYSTAL;
	}

	public int moduleSlots() {
		return modules().size();
	}

	// True when a flask of this tier may hold a spore of the given culture.
	public boolean canGrow(Culture culture) {
		return culture != Culture.NONE && culture.tier() <= level;
	}

	@Override
	public String getSerializedName() {
		return id;
	}

	public Component displayName() {
		return Component.translatable("block.oreganics." + id);
	}

	/**
	 * 2 gives THERMAL, and 0 or below gives BASIC; above 3 falls through to CRYSTAL.
	 */
	public static FlaskTier forCultureTier(int tier) {
		for (FlaskTier t : values()) {
			if (t.level >= tier) {
				return t;
			}
		}
		return CRYSTAL;
	}
}
