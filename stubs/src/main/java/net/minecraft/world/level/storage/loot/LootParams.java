// Stand-in for net.minecraft.world.level.storage.loot.LootParams: what a block's drops are computed from.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

/** The context of a drop. */
public final class LootParams {
    private LootParams() {}

    /** The context being built. */
    public static final class Builder {
        private final ServerLevel level;

        /** Host: the context in a level. */
        public Builder(ServerLevel level) {
            this.level = level;
        }

        /** Host: the level. */
        public ServerLevel getLevel() {
            return level;
        }
    }
}
