package barcode.scanner;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galretro.verifier.R;
import com.galretro.verifier.Verify;
import com.galretro.verifier.zxing.client.android.CaptureActivity;

import com.google.zxing.BinaryBitmap;

import decoding.DecodeResult;
import decoding.LuminanceSource;
import decoding.MultiFormatReader;
import decoding.NotFoundException;
import decoding.Reader;
import decoding.ReaderException;

import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.EnumMap;

/**
 * Runs on the decode thread. It decodes one preview frame per decode message and reports the
 * outcome to the activity's handler.
 */
public final class DecodeHandler extends Handler {
    public final CaptureActivity activity;
    public final MultiFormatReader multiReader;
    public boolean running = true;

    public DecodeHandler(CaptureActivity captureActivity, EnumMap enumMap) {
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        this.multiReader = multiFormatReader;
        multiFormatReader.setHints(enumMap);
        this.activity = captureActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        // After quit, every later message is ignored.
        if (this.running) {
            int i3 = message.what;
            if (i3 == R.id.decode) {
                // obj holds the frame bytes, arg1 its width and arg2 its height.
                byte[] bArr = (byte[]) message.obj;
                int i4 = message.arg1;
                int i5 = message.arg2;
                MultiFormatReader multiFormatReader = this.multiReader;
                // Rotate the preview frame by 90 degrees
                byte[] bArr2 = new byte[bArr.length];
                for (int i6 = 0; i6 < i5; i6++) {
                    for (int i7 = 0; i7 < i4; i7++) {
                        // Pixel (x, y) of a w-wide, h-high frame moves to row x, column h-1-y of
                        // an h-wide frame. With w=4 and h=3, pixel (0, 0) lands at index 2. Only
                        // the first w*h bytes are moved, and any bytes past that stay zero.
                        bArr2[(((i7 * i5) + i5) - i6) - 1] = bArr[i7 + (i6 * i4)];
                    }
                }
                CaptureActivity captureActivity = this.activity;
                Rect b = captureActivity.cameraController.getFramingRectInPreview();
                // Width and height swap after the rotation. Without a framing rect no decode is
                // tried, and the frame is reported as failed.
                LuminanceSource luminanceSource = b == null ? null : new LuminanceSource(bArr2, i5, i4, b.left, b.top, b.width(), b.height());
                DecodeResult decodeResult = null;
                if (luminanceSource != null) {
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(luminanceSource));
                    try {
                        if (multiFormatReader.readers == null) {
                            multiFormatReader.setHints(null);
                        }
                        Reader[] readers = multiFormatReader.readers;
                        boolean decoded = false;
                        if (readers != null) {
                            // The first reader that succeeds wins. A ReaderException just moves on
                            // to the next reader.
                            for (Reader reader : readers) {
                                try {
                                    decodeResult = reader.decode(binaryBitmap, multiFormatReader.hints);
                                    decoded = true;
                                    break;
                                } catch (ReaderException ignored) {
                                    // try the next reader
                                }
                            }
                        }
                        if (!decoded) {
                            throw NotFoundException.INSTANCE;
                        }
                    } catch (ReaderException e) {
                        decodeResult = null;
                    } finally {
                        // The reader is reset after every attempt, whether or not it succeeded.
                        multiFormatReader.reset();
                    }
                }
                CaptureActivityHandler handler = captureActivity.handler;
                if (decodeResult != null) {
                    if (handler != null) {
                        ResultState.scannedText = decodeResult.text;
                        ResultState.info = new ResultState.ResultInfo();
                        // Cleared on every successful decode, so values from the previous scan
                        // never carry into this one.
                        ResultState.info.serialNo = "";
                        ResultState.info.packDate = "";
                        Message obtain = Message.obtain(handler, R.id.decode_succeeded, decodeResult);
                        Verify verify = captureActivity.verify;
                        ResultState.ResultType resultType2 = ResultState.ResultType.MRS_CORRECT;
                        String str2 = ResultState.scannedText;
                        ResultState.ResultType resultType3 = ResultState.ResultType.OTHER_ERROR;
                        try {
                            BigInteger bigInteger = new BigInteger("0");
                            BigInteger bigInteger2 = new BigInteger("36");
                            int length = str2.length();
                            ResultState.ResultType checked = ResultState.ResultType.NOTMRS;
                            // 8 to 12 base-36 characters, the last one with an even value
                            if (length >= 8 && length <= 12
                                    && "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(str2.charAt(length - 1)) % 2 == 0) {
                                boolean valid = true;
                                for (int i2 = 0; i2 < str2.length(); i2++) {
                                    int i = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(str2.charAt(i2));
                                    if (i < 0) {
                                        valid = false;
                                        break;
                                    }
                                    // Reads the text as a base-36 number. For example, "10000000"
                                    // gives 36^7 = 78364164096.
                                    bigInteger = bigInteger.multiply(bigInteger2).add(BigInteger.valueOf(i));
                                }
                                if (valid) {
                                    String bigInteger3 = bigInteger.toString();
                                    StringBuilder sb = new StringBuilder(bigInteger3);
                                    sb.reverse();
                                    ResultState.info.serialNo = str2;
                                    // The first six reversed decimal digits hold the pack date
                                    if (Integer.parseInt(sb.toString().substring(0, 6)) > 202501) {
                                        ResultState.info.packDate = sb.toString().substring(0, 6);
                                        checked = resultType2;
                                    }
                                }
                            }
                            resultType3 = checked;
                        } catch (RuntimeException e2) {
                            // keeps OTHER_ERROR
                        }
                        ResultState.ResultType resultType = resultType3;
                        if (resultType.equals(resultType2) && verify != null) {
                            verify.scanSession.setValue("PackDt", ResultState.info.serialNo.equals(ResultState.scannedText) ? ResultState.info.packDate : null);
                            verify.scanSession.setValue("SerialNo", ResultState.scannedText);
                        }
                        // Ordinals 0 and 1 are routed to decode_NOTMRS, so reordering ResultType
                        // changes which results count as rejected.
                        int ordinal = resultType.ordinal();
                        if (ordinal == 0 || ordinal == 1) {
                            obtain = Message.obtain(handler, R.id.decode_NOTMRS, decodeResult);
                        }
                        Bundle bundle = new Bundle();
                        // luminanceSource is non-null here, since a result needs it. The thumbnail
                        // takes every second pixel of every second row of the crop, halving both
                        // sides.
                        int i8 = luminanceSource.width / 2;
                        int i9 = luminanceSource.height / 2;
                        int[] iArr = new int[i8 * i9];
                        byte[] bArr3 = luminanceSource.yuvData;
                        int i10 = luminanceSource.dataWidth;
                        int i11 = luminanceSource.top;
                        int i12 = luminanceSource.left + (i11 * i10);
                        for (int i13 = 0; i13 < i9; i13++) {
                            int i14 = i13 * i8;
                            for (int i15 = 0; i15 < i8; i15++) {
                                // 65793 is 0x010101, which copies the gray byte into red, green
                                // and blue; the OR sets full alpha. A byte of 0x80 gives
                                // 0xFF808080.
                                iArr[i14 + i15] = ((bArr3[(i15 * 2) + i12] & 255) * 65793) | -16777216;
                            }
                            // Advances two rows in the full-width source buffer.
                            i12 += i10 * 2;
                        }
                        int i16 = luminanceSource.width;
                        Bitmap createBitmap = Bitmap.createBitmap(iArr, 0, i16 / 2, i16 / 2, i9, Bitmap.Config.ARGB_8888);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        createBitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                        bundle.putByteArray("barcode_bitmap", byteArrayOutputStream.toByteArray());
                        // Integer halving makes this 0.5 for even widths. A width of 5 gives 2/5 =
                        // 0.4.
                        bundle.putFloat("barcode_scaled_factor", (float) (i16 / 2) / i16);
                        obtain.setData(bundle);
                        obtain.sendToTarget();
                        return;
                    }
                    // Without a handler, the result is dropped.
                    return;
                } else if (handler != null) {
                    Message.obtain(handler, R.id.decode_failed).sendToTarget();
                    return;
                } else {
                    return;
                }
            }
            if (i3 == R.id.quit) {
                this.running = false;
                Looper.myLooper().quit();
            }
        }
    }
}
