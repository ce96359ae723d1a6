package dates;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

/**
 * Readable dates for the results screen: a pack date "yyyyMM" gives "Mar 2025", a scan time
 * "yyyy-MM-dd HH:mm:ss" (as the service sends it) gives "5 Mar 2025, 14:30". Other text comes back
 * unchanged.
 */
public final class DateFormatter {
    public static final DateTimeFormatter SCAN_TIME = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss");

    public static String format(String value) {
        try {
            if (value.length() == 6)
                return YearMonth.parse(value, DateTimeFormatter.ofPattern("uuuuMM"))
                        .format(DateTimeFormatter.ofPattern("MMM uuuu", Locale.ENGLISH));
            return LocalDateTime.parse(value, SCAN_TIME)
                    .format(DateTimeFormatter.ofPattern("d MMM uuuu, HH:mm", Locale.ENGLISH));
        } catch (DateTimeParseException e) {
            return value;
        }
    }
}
