// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

/** A literal or translatable text with appended siblings and an optional style. */
public class MutableComponent implements Component {
    private final String contents;
    private final boolean translatable;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting style;

    MutableComponent(String contents, boolean translatable) {
        this.contents = contents;
        this.translatable = translatable;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /**
     * Replaces the style, so RED then BOLD keeps only BOLD; Minecraft merges the two.
     */
    public MutableComponent m_130940_(ChatFormatting format) {
        this.style = format;
        return this;
    }

    public ChatFormatting getStyle() { return style; }

    public boolean isTranslatable() { return translatable; }

    public String getContents() { return contents; }

    /**
     * A translatable gives its key here, not translated text.
     */
    @Override public String getString() {
        StringBuilder sb = new StringBuilder(contents);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override public String toString() { return getString(); }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && m.getString().equals(getString()) && m.translatable == translatable;
    }

    @Override public int hashCode() { return getString().hashCode(); }
}
