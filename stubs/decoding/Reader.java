// Stand-in for the scanning library's reader: hands the bitmap to zxing's DataMatrixReader and keeps
// the decoded text.
package decoding;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.datamatrix.DataMatrixReader;

import java.util.Map;

public final class Reader {
    public final DataMatrixReader dataMatrixReader = new DataMatrixReader();

    public DecodeResult decode(BinaryBitmap image, Map hints) throws ReaderException {
        try {
            return new DecodeResult(dataMatrixReader.decode(image, hints).getText());
        } catch (com.google.zxing.ReaderException e) {
            throw new ReaderException(e);
        }
    }

    public void reset() {
        dataMatrixReader.reset();
    }
}
