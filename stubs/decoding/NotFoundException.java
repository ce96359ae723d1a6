// Stand-in for the scanning library's "no code found" failure, thrown as one shared instance.
package decoding;

public final class NotFoundException extends ReaderException {
    public static final NotFoundException INSTANCE = new NotFoundException();

    private NotFoundException() {
        super(null);
    }
}
