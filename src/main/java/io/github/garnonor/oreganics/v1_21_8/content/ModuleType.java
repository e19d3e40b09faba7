package io.github.garnonor.oreganics.v1_21_8.content;

import net.minecraft.network.chat.Component;

// Engineering modules. "growth", "yield" and "replication" fit every flask;
// "lava" is tier-2-only; "resonance" is tier-3-only.
public enum ModuleType {
	GROWTH("growth", null),
	YIELD("yield", null),
	REPLICATION("replication", null),
	LAVA("lava", FlaskTier.THERMAL),
	RESONANCE("resonance", FlaskTier.CRYSTAL);

	private final String id;
	private final FlaskTier onlyFor;

	ModuleType(String id, FlaskTier onlyFor) {
		this.id = id;
		this.onlyFor = onlyFor;
	}

	public String id() {
		return id;
	}

	// The single flask tier this module is exclusive to, or null if it fits any.
	public FlaskTier onlyFor() {
		return onlyFor;
	}

	/**
	 * Goes by FlaskTier.modules(), not onlyFor. The two must agree, or the tooltip and the fit
	 * check will disagree.
	 */
	public boolean fits(FlaskTier tier) {
		return tier.modules().contains(this);
	}

	public Component displayName() {
		return Component.translatable("item.oreganics." + id + "_module");
	}
}
