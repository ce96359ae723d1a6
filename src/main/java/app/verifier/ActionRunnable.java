/*
 * Main-thread half of the VerifyActivity tasks and the OpenActivity start-up. TaskRunnable posts
 * kinds 2, 0 and 3 for a VerifyTask through that task's main-thread handler, and posts kind 1 for
 * OpenActivity after its permission check. Kinds 0 and 3 dismiss the dialog made by kind 2, so
 * kind 2 has to run first; posting them in order to one looper keeps that order.
 */
package app.verifier;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galretro.verifier.OpenActivity;
import com.galretro.verifier.ResultActivity;
import com.galretro.verifier.VerifyActivity;

import support.VerifyHelper;

/**
 * Main-thread follow-up. Kind 0 applies a finished VerifyTask's outcome to its activity, kind 2
 * shows a starting VerifyTask's progress dialog and kind 3 dismisses it when the task is
 * cancelled or fails; any other kind continues scanning in OpenActivity.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    /**
     * A VerifyActivity.VerifyTask for kinds 0, 2 and 3, and an OpenActivity otherwise. A mismatch
     * fails with ClassCastException.
     */
    public final Object target;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
            switch (kind) {
                case 0:
                    int taskType;
                    Toast toast;
                    VerifyActivity.VerifyTask task = (VerifyActivity.VerifyTask) target;
                    VerifyActivity verifyActivity = task.outer;
                    verifyActivity.helper.dialog.dismiss();
                    String taskResult = task.result;
                    String taskMessage = task.message;
                    String taskType2 = task.functionName;
                    // A non-null result counts as success. On failure the message is always shown;
                    // on success it is shown only when non-empty.
                    if (taskResult != null) {
                        if (!taskMessage.isEmpty()) {
                            toast = Toast.makeText(verifyActivity, taskMessage, Toast.LENGTH_LONG);
                            toast.show();
                        }
                        // Names map to numbers: "Registration" to 1, "Scanning" to 2 and
                        // "Verification" to 0. Any other name gives -1, which matches no case.
                        switch (taskType2) {
                            case "Registration": taskType = 1; break;
                            case "Scanning": taskType = 2; break;
                            case "Verification": taskType = 0; break;
                            default: taskType = -1; break;
                        }
                        switch (taskType) {
                            case 0:
                                verifyActivity.showPanel("Results");
                                // Scanning starts only if the scan session has no serial number
                                // yet.
                                if (verifyActivity.verifyApp.scanSession.getValue("SerialNo").isEmpty()) {
                                    verifyActivity.startScan();
                                    break;
                                }
                                break;
                            case 1:
                                // The verify panel opens only when the registry status is exactly
                                // "0".
                                if (verifyActivity.verifyApp.registry.getValue("Status").equals("0"))
                                    verifyActivity.showPanel("Verify");
                                break;
                            case 2:
                                // A successful scan hands over to ResultActivity and finishes this
                                // one, so back does not return here.
                                Intent startIntent = new Intent(verifyActivity.self, ResultActivity.class);
                                verifyActivity.startActivity(startIntent);
                                verifyActivity.finish();
                                break;
                        }
                    } else {
                        toast = Toast.makeText(verifyActivity, taskMessage, Toast.LENGTH_LONG);
                        toast.show();
                        switch (taskType2) {
                            case "Scanning":
                                verifyActivity.showPanel("Results");
                                // When a serial number is already held, a failed scan queues a
                                // fresh Scanning task on the shared executor rather than calling
                                // startScan.
                                if (verifyActivity.verifyApp.scanSession.getValue("SerialNo").isEmpty())
                                    verifyActivity.startScan();
                                else {
                                    VerifyActivity.VerifyTask scanTask = verifyActivity.new VerifyTask("Scanning");
                                    BackgroundTask.EXECUTOR.execute(new TaskRunnable(scanTask, 0, new String[0]));
                                }
                                break;
                            case "Verification":
                                // A failed verification empties and focuses the password field for
                                // another try.
                                verifyActivity.passwordField.setText("");
                                verifyActivity.passwordField.requestFocus();
                                break;
                            case "Verify":
                                // Shows the four verify choices again.
                                verifyActivity.verifyButton.setVisibility(View.VISIBLE);
                                verifyActivity.verifyResendButton.setVisibility(View.VISIBLE);
                                verifyActivity.verifyReregisterButton.setVisibility(View.VISIBLE);
                                verifyActivity.verifyLaterButton.setVisibility(View.VISIBLE);
                                break;
                            case "Register":
                                verifyActivity.registrationButton.setVisibility(View.VISIBLE);
                                verifyActivity.registrationSkipButton.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    break;
                case 2:
                    VerifyActivity owner = ((VerifyActivity.VerifyTask) target).outer;
                    // A new VerifyHelper replaces any earlier one, so the later dismiss in kind 0
                    // or 3 acts on this task's dialog.
                    owner.helper = new VerifyHelper(owner);
                    owner.helper.dialog.show();
                    break;
                case 3:
                    ((VerifyActivity.VerifyTask) target).outer.helper.dialog.dismiss();
                    break;
                default:
                    ((OpenActivity) this.target).continueToScan();
            }
    }
}
