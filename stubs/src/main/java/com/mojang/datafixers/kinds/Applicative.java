// Stand-in for com.mojang.datafixers.kinds.Applicative: DataFixerUpper's joining of several values of one kind.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

/** Joins several {@code App<F, ?>} values into one, as {@code Products.P2..P5.apply} need. */
public interface Applicative<F extends K1, M> {

    /** Joins {@code fields} into one value whose content {@code factory} builds from theirs, in order. */
    <R> App<F, R> combine(List<? extends App<F, ?>> fields, Function<Object[], R> factory);
}
