// Stand-in for net.neoforged.api.distmarker.Dist: which side of the game is running.
package net.neoforged.api.distmarker;

/** The physical side: the client, or a dedicated server. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    /** True on the client. */
    public boolean isClient() {
        return this == CLIENT;
    }
}
