/*
 * Tests the record classes: a Registration XML round trip and its merge rules, a ScanRecord parcel
 * round trip and XML merge, and the phone mask's padding and error offsets.
 */
package app.verifier;

import static org.junit.Assert.*;

import android.os.Parcel;

import java.text.ParseException;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest {
    /**
     * Eighteen tags, indexed 0 to 17; the index decides the test value each one gets below.
     */
    static final String[] TAGS = ("ID Name Org EmailID Password Contact Role DeviceID WifiMac IPAddress Locality"
            + " State City Country PostalCode Longitude Latitude Status").split(" ");

    /**
     * Puts '|' after every value, so the text compares whole records at once and a null value
     * shows as "null".
     */
    static String values(Function<String, String> record, String[] tags) {
        StringBuilder sb = new StringBuilder();
        for (String tag : tags) sb.append(record.apply(tag)).append('|');
        return sb.toString();
    }

    @Test
    public void registrationXmlRoundTripsAndMergeKeepsLocalPlaceFields() {
        // A new Registration has ID "0", Role "U" and both coordinates 0.0, with every other field
        // empty.
        assertEquals("0|||||U||||||||0.0|0.0", new Registration().toDelimitedString());
        Registration sent = new Registration();
        for (int i = 0; i < TAGS.length; i++)
            sent.setValue(TAGS[i], i == 0 || i > 14 ? Integer.toString(i + 1) : "v" + i);
        // The ampersand and angle brackets must survive escaping in toXml and unescaping in
        // mergeFromXml.
        sent.setValue("Locality", "Hill & Dale <East>"); // an address read back from registry.txt
        Registration copy = new Registration();
        copy.mergeFromXml(sent.toXml());
        assertEquals(values(sent::getValue, TAGS), values(copy::getValue, TAGS));

        Registration local = new Registration();
        for (String tag : "ID Name WifiMac IPAddress City Latitude Status".split(" "))
            local.setValue(tag, "7");
        sent.setValue("Locality", "v10");
        local.mergeFromXml(sent.toXml());
        // The merge keeps the local ID, IPAddress, City, Latitude and Status but takes Name and
        // WifiMac from the XML even though they were set locally; Longitude "16" returns as 16.0
        // and the kept Latitude "7" as 7.0.
        assertEquals("7|v1|v2|v3|v4|v5|v6|v7|v8|7|v10|v11|7|v13|v14|16.0|7.0|7|", values(local::getValue, TAGS));
    }

    @Test
    public void scanRecordParcelsAndMergesAllButTheSerialAndEmptyElements() {
        ScanRecord record = new ScanRecord();
        String[] tags = "SerialNo PackDt ProductName ScanStatus BatchNo YourFirstScan".split(" ");
        for (String tag : tags) record.setValue(tag, tag);
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ScanRecord back = ScanRecord.CREATOR.createFromParcel(parcel);
        assertEquals(values(record::getValue, tags), values(back::getValue, tags));

        // SerialNo X1 is not taken, the empty PackDt element leaves the old value, &amp; is
        // decoded, and ScanStatus 2 replaces the old status.
        back.mergeFromXml("<ScanResults><ScanResult><SerialNo>X1</SerialNo><PackDt></PackDt>"
                + "<ProductName>Syrup &amp; Honey</ProductName><ScanStatus>2</ScanStatus></ScanResult></ScanResults>");
        assertEquals("SerialNo|PackDt|Syrup & Honey|2|BatchNo|YourFirstScan|", values(back::getValue, tags));
    }

    @Test
    public void phoneMaskTakesAPlusAndTwelveDigits() throws ParseException {
        PhoneMaskFormatter mask = new PhoneMaskFormatter();
        // Digits after the twelfth are dropped, so the fourteen-character input comes back as a
        // plus and twelve digits.
        assertEquals("+919876543210", mask.format("+9198765432101"));
        // Short input is padded with spaces to thirteen characters.
        assertEquals("+91          ", mask.format("+91"));
        // The offset points at the 'a', the fourth character.
        assertEquals(3, assertThrows(ParseException.class, () -> mask.format("+91a")).getErrorOffset());
        // While committed is true a missing plus fails at offset 0; with committed false the plus
        // is supplied, and "91a" fails at 2, where the 'a' stands.
        assertEquals(0, assertThrows(ParseException.class, () -> mask.format("91")).getErrorOffset());
        mask.committed = false;
        assertEquals("+91          ", mask.format("91"));
        assertEquals(2, assertThrows(ParseException.class, () -> mask.format("91a")).getErrorOffset());
    }
}
