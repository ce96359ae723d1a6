/*
 * Builds the decode hints, then runs a looper on its own thread with a DecodeHandler bound to that
 * looper. The handler field is set only once run has started, so callers must wait on handlerLatch
 * before using it. Hints from the caller are copied first, then the format set, the character set
 * and the result point callback are written over them.
 */
package barcode.scanner;

import android.os.Looper;

import com.galretro.verifier.zxing.client.android.CaptureActivity;

import com.google.zxing.ResultPointCallback;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {
    public final CaptureActivity activity;
    public final CountDownLatch handlerLatch;
    public DecodeHandler handler;
    public final EnumMap hints;

    public DecodeThread(CaptureActivity captureActivity, Set set, EnumMap enumMap, String str, ResultPointCallback resultPointCallback) {
        this.activity = captureActivity;
        this.handlerLatch = new CountDownLatch(1);
        this.hints = new EnumMap(DecodeHintType.class);
        if (enumMap != null) {
            this.hints.putAll(enumMap);
        }
        // An absent or empty format set falls back to Data Matrix only.
        if (set == null || set.isEmpty()) {
            set = EnumSet.noneOf(BarcodeFormat.class);
            set.addAll(DecodeFormats.FORMATS);
        }
        this.hints.put(DecodeHintType.POSSIBLE_FORMATS, set);
        if (str != null) {
            this.hints.put(DecodeHintType.CHARACTER_SET, str);
        }
        this.hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    @Override
    public final void run() {
        Looper.prepare();
        this.handler = new DecodeHandler(this.activity, this.hints);
        // Released only after the handler is assigned, so a thread that waited on the latch sees
        // the field set.
        this.handlerLatch.countDown();
        Looper.loop();
    }
}
