// Stand-in for net.neoforged.neoforgespi.language.IModInfo: a mod's metadata from its mods.toml.
package net.neoforged.neoforgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

/** A mod's id, version and name. */
public interface IModInfo {
    /** The mod id. */
    String getModId();

    /** The mod's version. */
    ArtifactVersion getVersion();

    /** The name shown to players. */
    String getDisplayName();
}
