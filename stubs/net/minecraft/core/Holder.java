// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** A value, and its registry key when it has one. */
public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> m_203543_();

    static <T> Holder<T> direct(T value) {
        return new Simple<>(null, value);
    }

    static <T> Holder<T> reference(ResourceKey<T> key, T value) {
        return new Simple<>(key, value);
    }

    record Simple<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); }
    }
}
