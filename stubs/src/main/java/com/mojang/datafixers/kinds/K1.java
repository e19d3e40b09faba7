// Stand-in for com.mojang.datafixers.kinds.K1: DataFixerUpper's marker of a type witness.
package com.mojang.datafixers.kinds;

/** Marks a type witness, the {@code F} of {@link App}. */
public interface K1 {
}
