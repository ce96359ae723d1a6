/*
 * Holds the VerifyActivity a scan belongs to and a parameter map sized for three entries.
 * DATA_MATRIX is the one listed format.
 */
package app.verifier;

import com.galretro.verifier.VerifyActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public final class ScanState {
    public static final Set SUPPORTED_FORMATS = Collections.singleton("DATA_MATRIX");
    public final VerifyActivity activity;
    public final HashMap params;

    public ScanState(VerifyActivity verifyActivity) {
        this.params = new HashMap(3);
        this.activity = verifyActivity;
    }
}
