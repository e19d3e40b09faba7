// Stand-in for com.mojang.datafixers.kinds.App: DataFixerUpper's "type constructor F applied to A".
package com.mojang.datafixers.kinds;

/** A value of the type that witness {@code F} stands for, applied to {@code A}. */
public interface App<F extends K1, A> {
}
