/*
 * Checks ServiceRequest.CREATOR against the tagged field layout. A request with strings, a
 * two-item child list and a nested parent reads back field by field and stops exactly at its end.
 * An object that holds an unknown field still yields its known one.
 */
package location.service;

import static org.junit.Assert.*;

import android.os.Parcel;

import common.ChildItem;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import safeparcel.ParcelReader;

@RunWith(RobolectricTestRunner.class)
public class RequestInfoCreatorTest {

    @Test
    public void nestedRequestAndListRoundTrip() {
        ServiceRequest inner = new ServiceRequest(1, "inner", null, null, null, null);
        ArrayList<ChildItem> items = new ArrayList<>(List.of(new ChildItem("gps", 1), new ChildItem("net", 2)));
        Parcel parcel = Parcel.obtain();
        new ServiceRequest(2, "pkg", "tag", "listener", items, inner).writeToParcel(parcel, 0);
        // A trailing int after the object: reading 77 back shows the creator consumed exactly the
        // object's bytes.
        parcel.writeInt(77);
        parcel.setDataPosition(0);

        ServiceRequest back = ServiceRequest.CREATOR.createFromParcel(parcel);
        assertEquals(77, parcel.readInt());
        assertEquals(List.of(2, "pkg", "tag", "listener"),
                List.of(back.version, back.packageName, back.attributionTag, back.listenerId));
        assertEquals("net", back.children.get(1).tag);
        assertEquals(2, back.children.get(1).value);
        assertEquals("inner", back.parent.packageName);
        // The inner request was written with null children and parent, so those fields were left
        // out and stay null.
        assertNull(back.parent.children);
        assertNull(back.parent.parent);
    }

    @Test
    public void unknownFieldIsSkipped() {
        Parcel parcel = Parcel.obtain();
        // object of 24 bytes: field 2 (unknown, 4 bytes) then field 1 = 5
        for (int i : new int[] {ParcelReader.OBJECT_HEADER, 24, 2, 4, 9, 1, 4, 5}) parcel.writeInt(i);
        parcel.setDataPosition(0);

        ServiceRequest read = ServiceRequest.CREATOR.createFromParcel(parcel);
        assertEquals(5, read.version);
        // Field 3 is absent from the hand-built object, so packageName keeps null.
        assertNull(read.packageName);
    }
}
