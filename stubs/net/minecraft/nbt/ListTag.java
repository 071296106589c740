// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags of one type. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte elementType;

    @Override public Tag get(int i) { return list.get(i); }

    @Override public int size() { return list.size(); }

    @Override public Tag set(int i, Tag t) { check(t); return list.set(i, t); }

    @Override public void add(int i, Tag t) {
        check(t);
        list.add(i, t);
    }

    /**
     * Removing the last tag keeps the element type here; Minecraft resets it to 0.
     */
    @Override public Tag remove(int i) { return list.remove(i); }

    private void check(Tag t) {
        if (elementType != 0 && t.getId() != elementType && !list.isEmpty()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + elementType);
        }
        elementType = t.getId();
    }

    public byte getElementType() { return elementType; }

    /**
     * A negative index throws here, where Minecraft gives an empty compound, or an empty string in
     * getString.
     */
    public CompoundTag getCompound(int i) {
        return i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String getString(int i) { return i < list.size() ? list.get(i).m_7916_() : ""; }

    @Override public byte getId() { return TAG_LIST; }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : elementType);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    static ListTag readPayload(DataInput in) throws IOException {
        byte type = in.readByte();
        int n = in.readInt();
        ListTag l = new ListTag();
        for (int i = 0; i < n; i++) l.add(Tag.read(type, in));
        return l;
    }

    @Override public ListTag copy() {
        ListTag l = new ListTag();
        for (Tag t : list) l.add(t.copy());
        return l;
    }

    @Override public String m_7916_() { return list.toString(); }
}
