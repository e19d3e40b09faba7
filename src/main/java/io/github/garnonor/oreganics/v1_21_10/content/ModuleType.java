package io.github.garnonor.oreganics.v1_21_10.content;

import net.minecraft.network.chat.Component;

/**
 * The flask module types. {@link #LAVA} and {@link #RESONANCE} require
 * specific flask tiers; {@link #GROWTH}, {@link #YIELD} and
 * {@link #REPLICATION} go anywhere.
 */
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

    public String id() { return id; }

    /** The tier this module requires, or {@code null} if it fits any flask. */
    public FlaskTier onlyFor() { return onlyFor; }

    /**
     * Only the tier's module list decides the fit; onlyFor is not consulted here.
     */
    public boolean fits(FlaskTier tier) {
        return tier.modules().contains(this);
    }

    public Component displayName() {
        return Component.translatable("item.oreganics." + id + "_module");
    }
}
