// Stand-in for net.neoforged.neoforge.event.AddPackFindersEvent: mods add built-in packs.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus for each pack type; a mod adds packs from folders inside its jar. */
public class AddPackFindersEvent extends Event implements IModBusEvent {
    private final PackType type;
    private final List<Pack> packs = new ArrayList<>();

    public AddPackFindersEvent(PackType type) {
        this.type = type;
    }

    /**
     * Adds the folder {@code packLocation.getPath()} of mod {@code packLocation.getNamespace()} as a
     * pack. The folder must hold a {@code pack.mcmeta}.
     */
    public void addPackFinders(ResourceLocation packLocation, PackType packType, Component packNameDisplay,
            PackSource packSource, boolean alwaysActive, Pack.Position packPosition) {
        if (packType != type) {
            return;
        }
        String root = packLocation.getPath();
        if (AddPackFindersEvent.class.getClassLoader().getResource(root + "/pack.mcmeta") == null) {
            throw new IllegalStateException("Pack " + packLocation + " has no pack.mcmeta");
        }
        packs.add(new Pack("mod/" + packLocation, root, packType, packNameDisplay, packSource, alwaysActive,
                packPosition));
    }

    /** Host: the packs added. */
    public List<Pack> getPacks() {
        return packs;
    }
}
