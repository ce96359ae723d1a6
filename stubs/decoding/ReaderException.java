// Stand-in for the scanning library's checked decode failure.
package decoding;

public class ReaderException extends Exception {
    public ReaderException(Throwable cause) {
        super(cause);
    }
}
