/*
 * Holds a default-value constant and a comma pattern for the scanner.
 */
package barcode.scanner;

import java.util.regex.Pattern;

public final class ScanConstants {
    public static final int DEFAULT_VALUE = 0;
    private static final Pattern COMMA_PATTERN = Pattern.compile(",");
}
