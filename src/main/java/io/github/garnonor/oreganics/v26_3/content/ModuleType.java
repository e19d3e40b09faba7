package io.github.garnonor.oreganics.v26_3.content;

import net.minecraft.network.chat.Component;

/**
 * What a module does in a flask slot.
 *
 * <ul>
 *   <li>{@link #GROWTH} — +50% culture growth speed</li>
 *   <li>{@link #YIELD} — chance of extra output</li>
 *   <li>{@link #REPLICATION} — chance of keeping a second copy</li>
 *   <li>{@link #LAVA} — thermal flasks only</li>
 *   <li>{@link #RESONANCE} — crystal flasks only</li>
 * </ul>
 */
public enum ModuleType {
    GROWTH("growth", null),
    YIELD("yield", null),
    REPLICATION("replication", null),
    LAVA("lava", FlaskTier.THERMAL),
    RESONANCE("resonance", FlaskTier.CRYSTAL);

    private final String id;
    /**
     * onlyFor is informational. fits() uses FlaskTier.modules() instead, so the two must be kept
     * in agreement by hand.
     */
    private final FlaskTier onlyFor;

    ModuleType(String id, FlaskTier onlyFor) {
        this.id = id;
        this.onlyFor = onlyFor;
    }

    public String id() {
        return id;
    }

    /** The single tier that accepts this module, or {@code null} if any tier does. */
    public FlaskTier onlyFor() {
        return onlyFor;
    }

    public boolean fits(FlaskTier tier) {
        return tier.modules().contains(this);
    }

    public Component displayName() {
        // The key is built as "item.oreganics.<id>_module", for example
        // "item.oreganics.lava_module".
        return Component.translatable("item.oreganics." + id + "_module");
    }
}
