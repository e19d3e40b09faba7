package io.github.garnonor.oreganics.v26_2.content;

import net.minecraft.network.chat.Component;

/**
 * Module types. The lava and resonance modules fit only into their own flask
 * tier; the others fit into every tier.
 */
public enum ModuleType
{
    /**
     * A null tier means the module has no tier restriction; the tooltip then adds the fits-all
     * line.
     */
    GROWTH("growth", null),
    YIELD("yield", null),
    REPLICATION("replication", null),
    LAVA("lava", FlaskTier.THERMAL),
    RESONANCE("resonance", FlaskTier.CRYSTAL);

    private final String id;

    /** null means fits any tier. */
    private final FlaskTier onlyFor;

    ModuleType(final String id, final FlaskTier onlyFor)
    {
        this.id = id;
        this.onlyFor = onlyFor;
    }

    public String id()
    {
        return this.id;
    }

    public FlaskTier onlyFor()
    {
        return this.onlyFor;
    }

    public boolean fits(final FlaskTier tier)
    {
        // Fitting is decided by the tier's module list, not by onlyFor, so the two must be kept in
        // agreement.
        return tier.modules().contains(this);
    }

    public Component displayName()
    {
        // For example, GROWTH uses the key item.oreganics.growth_module.
        return Component.translatable("item.oreganics." + this.id + "_module");
    }
}
