/*
 * Checks that EnumEntryList serves an enum's values array as a list, with size, get, contains and
 * index lookups by position, and that looking up an element of another type gives false or -1.
 */
package enums;

import static org.junit.Assert.*;

import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class EnumEntryListTest {
    enum Shade { LIGHT, MID, DARK }

    @Test
    public void answersOverEnumValues() {
        EnumEntryList<Shade> list = new EnumEntryList<>(Shade.values());
        assertEquals(3, list.size());
        assertEquals(Shade.MID, list.get(1));
        assertTrue(list.contains(Shade.DARK));
        assertEquals(2, list.indexOf(Shade.DARK));
        assertEquals(1, list.lastIndexOf(Shade.MID));
        // same ordinal but another enum, an ordinal past the end, not an enum
        assertFalse(list.contains(Thread.State.NEW));
        assertEquals(-1, list.indexOf(TimeUnit.DAYS));
        assertEquals(-1, list.lastIndexOf("MID"));
        // Index 3 equals the size of the three-constant enum.
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(3));
    }
}
