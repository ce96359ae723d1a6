package barcode.scanner;

/**
 * The last decoded text and what the serial rule read from it. Set on the decode thread.
 */
public final class ResultState {
    public static String scannedText;
    public static ResultInfo info;

    public static final class ResultInfo {
        public String serialNo;
        public String packDate;
    }

    // Ordinals 0 and 1 are the rejects
    public enum ResultType { NOTMRS, OTHER_ERROR, MRS_CORRECT }
}
