/*
 * Holds the one decode format set, Data Matrix only, a map from the mode name to that set, and a
 * comma pattern.
 */
package barcode.scanner;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.regex.Pattern;

public final class DecodeFormats {
    public static final HashMap FORMAT_MAP;
    public static final Pattern COMMA_PATTERN = Pattern.compile(",");
    public static final EnumSet FORMATS = EnumSet.of(BarcodeFormat.DATA_MATRIX);

    static {
        HashMap hashMap = new HashMap();
        FORMAT_MAP = hashMap;
        hashMap.put("DATA_MATRIX_MODE", FORMATS);
    }
}
