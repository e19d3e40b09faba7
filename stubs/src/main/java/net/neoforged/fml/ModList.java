// Stand-in for net.neoforged.fml.ModList: the loaded mods, "minecraft" among them.
package net.neoforged.fml;

import java.util.List;
import java.util.Optional;

/** The mods the loader found, by id. */
public final class ModList {
    private static ModList instance = new ModList(List.of());

    private final List<ModContainer> mods;

    private ModList(List<ModContainer> mods) {
        this.mods = List.copyOf(mods);
    }

    /** The current list. */
    public static ModList get() {
        return instance;
    }

    /** Host: the launcher sets the loaded mods. */
    public static void set(List<ModContainer> mods) {
        instance = new ModList(mods);
    }

    /** The container of a mod, if it is loaded. */
    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(mod -> mod.getModId().equals(modId)).findFirst();
    }
}
