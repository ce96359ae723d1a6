/*
 * Runs on the decode thread's looper and turns each camera preview frame into a reply for the
 * capture activity's handler. A decode message carries the luminance bytes and the frame size. The
 * handler rotates the frame, crops it to the framing rectangle, binarizes it and tries each reader
 * in turn. Decoded text is checked as a base-36 serial whose reversed decimal value starts with a
 * pack date. The outcome is stored in ResultState and, when correct, in the Verify session, and a
 * half-size JPEG thumbnail goes with the reply. A quit message stops the handler and its looper.
 */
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

public final class DecodeHandler extends Handler {
    public final CaptureActivity activity;
    public final MultiFormatReader multiReader;
    /**
     * Cleared by quit, so messages still queued after it are ignored.
     */
    public boolean running = true;

    public DecodeHandler(CaptureActivity captureActivity, EnumMap enumMap) {
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        this.multiReader = multiFormatReader;
        multiFormatReader.setHints(enumMap);
        this.activity = captureActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.running) {
            int what = message.what;
            if (what == R.id.decode) {
                byte[] frame = (byte[]) message.obj;
                int frameWidth = message.arg1;
                int frameHeight = message.arg2;
                MultiFormatReader multiFormatReader = this.multiReader;
                // Rotate the preview frame by 90 degrees
                byte[] rotated = new byte[frame.length];
                for (int y = 0; y < frameHeight; y++) {
                    for (int x = 0; x < frameWidth; x++) {
                        // Source pixel (x, y) of a W-by-H frame goes to row x, column H-1-y of an
                        // H-wide image, a clockwise quarter turn: with W=4 and H=3, pixel (0,0)
                        // lands at index 0*3+3-0-1 = 2, the end of the first output row.
                        rotated[(((x * frameHeight) + frameHeight) - y) - 1] = frame[x + (y * frameWidth)];
                    }
                }
                CaptureActivity captureActivity = this.activity;
                Rect framingRect = captureActivity.cameraController.getFramingRectInPreview();
                // Width and height are passed swapped because the rotated image is frameHeight
                // wide; with no framing rectangle yet, nothing is decoded and decode_failed is
                // sent.
                LuminanceSource luminanceSource = framingRect == null ? null : new LuminanceSource(rotated, frameHeight, frameWidth, framingRect.left, framingRect.top, framingRect.width(), framingRect.height());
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
                            // The first reader that returns without throwing supplies the result;
                            // a ReaderException from one reader only moves on to the next.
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
                            // Sends "no reader succeeded" down the same catch path as a read
                            // error, so decodeResult ends up null.
                            throw NotFoundException.INSTANCE;
                        }
                    } catch (ReaderException e) {
                        decodeResult = null;
                    } finally {
                        // Runs after every frame, whether decoding succeeded or failed.
                        multiFormatReader.reset();
                    }
                }
                CaptureActivityHandler handler = captureActivity.handler;
                if (decodeResult != null) {
                    // With no target handler, a decoded result is dropped without a reply.
                    if (handler != null) {
                        ResultState.scannedText = decodeResult.text;
                        ResultState.info = new ResultState.ResultInfo();
                        // Cleared for each scan so the serial and date of an earlier scan never
                        // carry over.
                        ResultState.info.serialNo = "";
                        ResultState.info.packDate = "";
                        Message result = Message.obtain(handler, R.id.decode_succeeded, decodeResult);
                        Verify verify = captureActivity.verify;
                        ResultState.ResultType correct = ResultState.ResultType.MRS_CORRECT;
                        String text = ResultState.scannedText;
                        ResultState.ResultType resultType = ResultState.ResultType.OTHER_ERROR;
                        try {
                            BigInteger bigInteger = new BigInteger("0");
                            BigInteger base = new BigInteger("36");
                            int length = text.length();
                            ResultState.ResultType checked = ResultState.ResultType.NOTMRS;
                            // 8 to 12 base-36 characters, the last one with an even value
                            if (length >= 8 && length <= 12
                                    && "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(text.charAt(length - 1)) % 2 == 0) {
                                // The last character has an even index in the alphabet string, so
                                // for example '0', '2' or 'A' (10) pass and '1' or 'B' fail.
                                boolean valid = true;
                                for (int index = 0; index < text.length(); index++) {
                                    int digit = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(text.charAt(index));
                                    // Any character outside 0-9 and A-Z, lowercase letters
                                    // included, leaves the type as NOTMRS.
                                    if (digit < 0) {
                                        valid = false;
                                        break;
                                    }
                                    // Horner evaluation in base 36: for "AB" the value goes 0,
                                    // then 10, then 10*36+11 = 371.
                                    bigInteger = bigInteger.multiply(base).add(BigInteger.valueOf(digit));
                                }
                                if (valid) {
                                    // If the decimal value has fewer than six digits, as for
                                    // "00000000" whose value is 0, substring throws and the catch
                                    // leaves OTHER_ERROR.
                                    StringBuilder sb = new StringBuilder(bigInteger.toString());
                                    sb.reverse();
                                    ResultState.info.serialNo = text;
                                    // The first six reversed decimal digits hold the pack date
                                    if (Integer.parseInt(sb.toString().substring(0, 6)) > 202501) {
                                        // Only a six-digit prefix above 202501 counts: reversed
                                        // digits starting "202612" pass, while "202501" or
                                        // "199999" leave the type NOTMRS.
                                        ResultState.info.packDate = sb.toString().substring(0, 6);
                                        checked = correct;
                                    }
                                }
                            }
                            // Reached only when no exception was thrown; otherwise resultType
                            // stays OTHER_ERROR.
                            resultType = checked;
                        } catch (RuntimeException e2) {
                            // keeps OTHER_ERROR
                        }
                        if (resultType.equals(correct) && verify != null) {
                            // On the correct path serialNo was set to the scanned text, so PackDt
                            // receives the extracted date.
                            verify.scanSession.setValue("PackDt", ResultState.info.serialNo.equals(ResultState.scannedText) ? ResultState.info.packDate : null);
                            verify.scanSession.setValue("SerialNo", ResultState.scannedText);
                        }
                        int ordinal = resultType.ordinal();
                        // The first two constants of ResultType switch the reply to decode_NOTMRS,
                        // so reordering that enum changes which results take this branch.
                        if (ordinal == 0 || ordinal == 1) {
                            result = Message.obtain(handler, R.id.decode_NOTMRS, decodeResult);
                        }
                        Bundle bundle = new Bundle();
                        // The thumbnail takes every second pixel of every second row of the crop:
                        // a 400 by 300 crop gives 200 by 150 pixels.
                        int thumbWidth = luminanceSource.width / 2;
                        int thumbHeight = luminanceSource.height / 2;
                        int[] pixels = new int[thumbWidth * thumbHeight];
                        byte[] yuvData = luminanceSource.yuvData;
                        int dataWidth = luminanceSource.dataWidth;
                        int inputOffset = luminanceSource.left + (luminanceSource.top * dataWidth);
                        for (int row = 0; row < thumbHeight; row++) {
                            int outputOffset = row * thumbWidth;
                            for (int column = 0; column < thumbWidth; column++) {
                                // The & 255 reads the byte as unsigned; multiplying by 0x010101
                                // copies it into red, green and blue, and OR-ing 0xFF000000 makes
                                // the pixel opaque grey.
                                pixels[outputOffset + column] = ((yuvData[(column * 2) + inputOffset] & 255) * 65793) | -16777216;
                            }
                            // Moves two source rows down for each output row.
                            inputOffset += dataWidth * 2;
                        }
                        int cropWidth = luminanceSource.width;
                        Bitmap thumbnail = Bitmap.createBitmap(pixels, 0, cropWidth / 2, cropWidth / 2, thumbHeight, Bitmap.Config.ARGB_8888);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                        bundle.putByteArray("barcode_bitmap", byteArrayOutputStream.toByteArray());
                        // Integer division happens before the cast, so the factor is exactly 0.5
                        // for even widths and slightly less for odd ones, as 200/401 for a width
                        // of 401.
                        bundle.putFloat("barcode_scaled_factor", (float) (cropWidth / 2) / cropWidth);
                        result.setData(bundle);
                        result.sendToTarget();
                        return;
                    }
                    return;
                } else if (handler != null) {
                    Message.obtain(handler, R.id.decode_failed).sendToTarget();
                    return;
                } else {
                    return;
                }
            }
            if (what == R.id.quit) {
                this.running = false;
                // Quitting this thread's looper lets Looper.loop return and so ends
                // DecodeThread.run.
                Looper.myLooper().quit();
            }
        }
    }
}
