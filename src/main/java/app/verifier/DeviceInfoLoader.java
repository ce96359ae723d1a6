/*
 * Startup step that loads the saved registry before device information is gathered. When the
 * registry file exists in the app's files directory, its lines are read and joined, decrypted with
 * Encryptor and merged into verify.registry as XML. The counter is then set from the registry's
 * ID. A missing file, a read error or a failed merge leaves the registry as it was. In every case
 * the step then updates the status text and schedules DeviceInfoStep.
 */
package app.verifier;

import crypto.Encryptor;

import android.os.Handler;

import com.galretro.verifier.OpenActivity;
import com.galretro.verifier.R;
import com.galretro.verifier.Verify;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public final class DeviceInfoLoader implements Runnable {
        public final OpenActivity activity;
        public final Verify verify;
        public final Handler handler;

        public DeviceInfoLoader(OpenActivity activity, Verify verify, Handler handler) {
            this.activity = activity;
            this.verify = verify;
            this.handler = handler;
        }

        @Override
        public final void run() {
            Boolean fileExists = false;
            String fileName = verify.registryFileName;
            try {
                File file = new File(activity.getFilesDir(), fileName);
                fileExists = file.exists();
            } catch (Exception e) {
                e.toString();
            }
            // Existence is checked first, so with no file the read is skipped entirely.
            if(fileExists) {
                try {
                    String stringFromFile = "";
                    fileName = verify.registryFileName;
                    try {
                        FileInputStream fis = activity.openFileInput(fileName);
                        if (fis != null) {
                            InputStreamReader inputStreamReader = new InputStreamReader(fis);
                            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                            StringBuilder stringBuilder = new StringBuilder();
                            String receiveString2;
                            // readLine drops line breaks, so the decrypted input is the file's
                            // lines joined with nothing between them.
                            while ((receiveString2 = bufferedReader.readLine()) != null) {
                                stringBuilder.append(receiveString2);
                            }
                            fis.close();
                            stringFromFile = stringBuilder.toString();
                        }
                    } catch (FileNotFoundException e) {
                        e.toString();
                    } catch (IOException e) {
                        e.toString();
                    }
                    stringFromFile = Encryptor.decrypt(stringFromFile);
                    if (!stringFromFile.isEmpty()) {
                        verify.registry.mergeFromXml(stringFromFile);
                        // If the ID value does not parse as an int, parseInt throws into the outer
                        // catch. The merged values stay, but counter keeps its old value.
                        verify.counter = Integer.parseInt(verify.registry.getValue("ID"));
                    }
                }
                catch (Exception e) {
                }
            }
            activity.statusView.setText(R.string.getting_the_device_information);
            Handler handler2 = this.handler;
            DeviceInfoStep deviceStep = new DeviceInfoStep(activity, verify, handler2);
            // Runs the next step on the handler 1000 ms later, whether or not a registry was
            // loaded.
            handler2.postDelayed(deviceStep, 1000);
        }
    }
