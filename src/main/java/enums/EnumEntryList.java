/*
 * Keeps the array passed to the constructor as its backing store. Lookups use the element's
 * ordinal as a direct index instead of scanning, and matches are tested by identity.
 */
package enums;

import kotlin.collections.AbstractList;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

// Read-only list over an enum's values; an element's position is its ordinal.
public final class EnumEntryList<T extends Enum<T>> extends AbstractList implements Serializable {
    public final T[] values;

    public EnumEntryList(T[] values) {
        this.values = values;
    }

    @Override 
    public final boolean contains(Object obj) {
        T entry;
        if (!(obj instanceof Enum)) {
            return false;
        }
        Enum element = (Enum) obj;
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        T[] entries = this.values;
        Intrinsics.checkNotNullParameter(entries, "<this>");
        if (ordinal < 0 || ordinal >= entries.length) {
            entry = null;
        } else {
            entry = entries[ordinal];
        }
        return entry == element;
    }

    @Override 
    public final int getSize() {
        return this.values.length;
    }

    @Override 
    public final Object get(int index) {
        T[] entries = this.values;
        int length = entries.length;
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + length);
        }
        return entries[index];
    }

    @Override 
    public final int indexOf(Object obj) {
        T entry;
        if (!(obj instanceof Enum)) {
            return -1;
        }
        Enum element = (Enum) obj;
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        T[] entries = this.values;
        Intrinsics.checkNotNullParameter(entries, "<this>");
        if (ordinal < 0 || ordinal >= entries.length) {
            entry = null;
        } else {
            entry = entries[ordinal];
        }
        if (entry == element) {
            return ordinal;
        }
        return -1;
    }

    @Override 
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        Enum element = (Enum) obj;
        Intrinsics.checkNotNullParameter(element, "element");
        return indexOf(element);
    }
}
