// Stand-in for net.neoforged.fml.ModContainer: one loaded mod, with its configs and extension points.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforgespi.language.IModInfo;

/** A loaded mod. */
public class ModContainer {
    private final IModInfo info;
    private final Map<Class<?>, IExtensionPoint> extensions = new HashMap<>();
    private final List<ModConfig> configs = new ArrayList<>();

    /** Host: a container for the mod described by {@code info}. */
    public ModContainer(IModInfo info) {
        this.info = info;
    }

    /** The mod id. */
    public String getModId() {
        return info.getModId();
    }

    /** The mod's metadata. */
    public IModInfo getModInfo() {
        return info;
    }

    /** Registers an extension point, such as the config screen factory. */
    public <T extends IExtensionPoint> void registerExtensionPoint(Class<? extends T> type, T extension) {
        extensions.put(type, extension);
    }

    /** The extension registered for a type. */
    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> type) {
        return Optional.ofNullable(type.cast(extensions.get(type)));
    }

    /** Registers a config under NeoForge's default file name; it loads when its type says. */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        registerConfig(type, spec, null);
    }

    /** Registers a config under a file name. */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, this, fileName));
    }

    /** Host: the registered configs. */
    public List<ModConfig> getConfigs() {
        return configs;
    }
}
