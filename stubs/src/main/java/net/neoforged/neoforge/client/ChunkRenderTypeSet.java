// Stand-in for net.neoforged.neoforge.client.ChunkRenderTypeSet: a set of chunk render types.
package net.neoforged.neoforge.client;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.RenderType;

/** An unmodifiable set of render types, in the order first given. */
public final class ChunkRenderTypeSet implements Iterable<RenderType> {
    private static final ChunkRenderTypeSet NONE = new ChunkRenderTypeSet(Set.of());

    private final Set<RenderType> types;

    private ChunkRenderTypeSet(Set<RenderType> types) {
        this.types = types;
    }

    /** The empty set. */
    public static ChunkRenderTypeSet none() {
        return NONE;
    }

    /** A set of the given types. */
    public static ChunkRenderTypeSet of(RenderType... types) {
        return new ChunkRenderTypeSet(new LinkedHashSet<>(List.of(types)));
    }

    /** Every type in any of the sets. */
    public static ChunkRenderTypeSet union(Collection<ChunkRenderTypeSet> sets) {
        Set<RenderType> all = new LinkedHashSet<>();
        for (ChunkRenderTypeSet set : sets) all.addAll(set.types);
        return new ChunkRenderTypeSet(all);
    }

    /** Whether the type is in the set. */
    public boolean contains(RenderType renderType) {
        return types.contains(renderType);
    }

    /** The types, in order. */
    @Override
    public Iterator<RenderType> iterator() {
        return Collections.unmodifiableSet(types).iterator();
    }
}
