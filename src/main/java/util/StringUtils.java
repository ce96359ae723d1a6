package util;

public final class StringUtils {
    /** Appends a and b to sb and returns the whole text; null appends as "null". */
    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
