// Stand-in for the scanning library's decode result: only the decoded text.
package decoding;

public final class DecodeResult {
    public final String text;

    public DecodeResult(String text) {
        this.text = text;
    }
}
