// Plain stand-in for DataFixerUpper, written for this project from the mod's calls; not the real code.
package com.mojang.serialization;

import com.google.gson.JsonElement;

import java.util.function.Supplier;

/**
 * Turns JSON data into a value. The stand-in decodes straight from a Gson tree (no DynamicOps,
 * no DataResult): a decode that fails throws.
 */
public interface Codec<A> {

    /** Decodes {@code json}; throws IllegalArgumentException when it cannot. */
    A decodeJson(JsonElement json);

    /** A codec that reads nothing and always gives {@code value}. */
    static <A> Codec<A> unit(A value) {
        return unit(() -> value);
    }

    /** A codec that reads nothing and always gives the supplier's value. */
    static <A> Codec<A> unit(Supplier<A> value) {
        return json -> value.get();
    }
}
