// Stand-in for com.mojang.datafixers.types.Type: a data-fixer type, passed only as null.
package com.mojang.datafixers.types;

/** A data-fixer type. */
public interface Type<A> {
}
