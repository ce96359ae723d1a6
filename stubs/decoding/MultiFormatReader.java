// Stand-in for the scanning library's multi-format reader: the readers for the hinted formats (only
// DATA_MATRIX has one here) and the hints they get.
package decoding;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.Map;

public final class MultiFormatReader {
    public Reader[] readers;
    public Map hints;

    public void setHints(Map hints) {
        this.hints = hints;
        Collection formats = hints == null ? null : (Collection) hints.get(DecodeHintType.POSSIBLE_FORMATS);
        // No formats given means every format
        readers = formats == null || formats.contains(BarcodeFormat.DATA_MATRIX) ? new Reader[] {new Reader()} : new Reader[0];
    }

    public void reset() {
        if (readers != null) {
            for (Reader reader : readers) {
                reader.reset();
            }
        }
    }
}
