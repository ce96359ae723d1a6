/*
 * Tests VerifyActivity against a real VerifierService started on a free port for each test,
 * reached through the "verifier.service" system property. Mail the service sends is captured in a
 * byte buffer, so tests can read the mailed ID and password. The tests cover the registration form
 * and its checks, the verify panel, a task that throws, and scan results shown on ResultActivity.
 * Each test starts with a new registry holding a device ID and country, and the service is stopped
 * after it.
 */
package com.galretro.verifier;

import static com.galretro.verifier.Device.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.verifier.Registration;
import app.verifier.ScanRecord;
import app.verifier.TaskRunnable;

import com.galretro.verifier.zxing.client.android.CaptureActivity;

import crypto.Encryptor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import service.VerifierService;
import support.RequestHelper;

@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {
    /**
     * The PrintStream flushes automatically, so each mailed message is already in this buffer when
     * a test reads it.
     */
    private final ByteArrayOutputStream mail = new ByteArrayOutputStream();
    private VerifierService service;
    private Verify verify;

    @Before
    public void setUp() throws Exception {
        verify = (Verify) app();
        verify.registry = new Registration();
        verify.scanSession = new ScanRecord();
        // Scan results depend on the device ID; the scan test later switches it to get a different
        // outcome.
        verify.registry.deviceId = "dev-1";
        verify.registry.country = "India-IN";
        serve();
    }

    @After
    public void stop() {
        service.stop();
    }

    private void serve() throws Exception {
        // Port 0 lets the service pick a free port, which is read back from service.port once it
        // has started.
        service = new VerifierService(0, VerifierService.DEFAULT_CATALOGUE, new PrintStream(mail, true));
        service.start();
        // serve can be called again after a stop, so the property is reset to point at the new
        // port.
        System.setProperty("verifier.service", "http://127.0.0.1:" + service.port);
    }

    private VerifyActivity open(boolean verifyRequested) {
        // verifyRequested must be set before the activity is created. True shows the verify panel;
        // false makes it start CaptureActivity.
        verify.verifyRequested = verifyRequested;
        return Robolectric.buildActivity(VerifyActivity.class).setup().get();
    }

    /** Clicks and runs the main looper until a toast shows. */
    private static String toastAfter(View button) throws InterruptedException {
        // The count is taken before the click, so a toast with the same text as the last one still
        // counts. The wait is needed because the request runs off the main thread.
        int shown = ShadowToast.shownToastCount();
        button.performClick();
        Device.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Also used by ResultActivityTest; it consumes the next started intent and returns it so the
     * screen can be built from it.
     */
    static Intent assertStarted(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Registration saved() throws Exception {
        Registration saved = new Registration();
        // Decrypts registry.txt into a new Registration, so what was saved can be compared with
        // the one in memory.
        saved.mergeFromXml(Encryptor.decrypt(Files.readString(app().getFileStreamPath("registry.txt").toPath())));
        return saved;
    }

    @Test
    public void registerChecksTheFieldsThenSavesTheReplyAndShowsVerify() throws Exception {
        var controller = Robolectric.buildActivity(VerifyActivity.class).setup();
        // The capture screen's menu Register answers 2: recreated on the Register panel
        verify.verifyRequested = true;
        shadowOf(controller.get()).receiveResult(assertStarted(controller.get(), CaptureActivity.class), 2, null);
        Device.idle(0);
        VerifyActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.oneTimeRegistrationView.getVisibility());
        // The contact field starts with the "+91" prefix already filled in.
        assertEquals("+91", activity.contactField.getText().toString());

        activity.emailField.setText("user@example");
        // The email error is set as soon as the text changes, before any click.
        assertEquals("Enter a valid email.", activity.emailField.getError().toString());
        assertEquals("Email ID is not valid.", toastAfter(activity.registrationButton));
        activity.emailField.setText("user@example.com");
        assertNull(activity.emailField.getError());
        activity.contactField.setText("+9198");
        assertEquals("Phone number is not valid.", toastAfter(activity.registrationButton));
        activity.contactField.setText("91a98765432109999");
        // The field filters what is typed: the letter is dropped, a plus is added and the text is
        // cut to +91 and ten digits.
        assertEquals("+919876543210", activity.contactField.getText().toString());

        service.stop();
        // With the service stopped, the request fails; serve then starts a new one for the retry.
        assertTrue(toastAfter(activity.registrationButton).startsWith("Registration Failed"));
        serve();
        assertTrue(toastAfter(activity.registrationButton).startsWith("Registration done"));
        Registration registry = verify.registry;
        assertEquals(registry.toXml(), saved().toXml());
        assertTrue(registry.toXml().contains("<EmailID>user@example.com</EmailID><Password>" + registry.getValue("Password")
                + "</Password><Contact>+919876543210</Contact><Role>U</Role><DeviceID>dev-1<"));
        // The mailed message carries the ID and password the service assigned.
        assertTrue(mail.toString().contains("ID: " + registry.getValue("ID") + "\nPassword: " + registry.getValue("Password")));
        assertEquals(View.VISIBLE, activity.oneTimeVerificationView.getVisibility());

        activity.registrationSkipButton.performClick();
        assertStarted(activity, CaptureActivity.class);
    }

    @Test
    public void verifyPanelChecksThePasswordResendsReregistersAndLater() throws Exception {
        Registration registry = verify.registry;
        registry.email = "user@example.com";
        registry.contact = "+919876543210";
        registry.role = "R";
        // Registers straight through RequestHelper without the UI, so the registry holds an ID and
        // password and the buffer holds one mailed message.
        registry.mergeFromXml(Encryptor.decrypt(RequestHelper.build(Encryptor.encrypt(registry.toDelimitedString()), "RegisterData")));
        String mailed = mail.toString();
        VerifyActivity activity = open(true);
        assertEquals(View.VISIBLE, activity.oneTimeVerificationView.getVisibility());
        // An empty password and a wrong one both get the same refusal.
        for (String wrong : new String[] {"", "nope"}) {
            activity.passwordField.setText(wrong);
            assertEquals("Invalid Password, Try Again.", toastAfter(activity.verifyButton));
        }
        assertTrue(toastAfter(activity.verifyResendButton).startsWith("Registration done"));
        // Resend mails the same message again, so the buffer now holds it twice.
        assertEquals(mailed + mailed, mail.toString());
        activity.verifyLaterButton.performClick();
        assertStarted(activity, CaptureActivity.class);

        activity = open(true);
        activity.verifyReregisterButton.performClick();
        assertEquals(View.VISIBLE, activity.oneTimeRegistrationView.getVisibility());
        // Re-register fills the form from the registry; role "R" shows as STOCKIST/RETAILER.
        assertEquals("user@example.com +919876543210 STOCKIST/RETAILER", activity.emailField.getText() + " "
                + activity.contactField.getText() + " " + activity.roleSpinner.getSelectedItem());

        VerifyActivity last = open(true);
        last.passwordField.setText(registry.getValue("Password"));
        last.verifyButton.performClick();
        // The password check runs off the main thread, so the test waits for the next screen
        // before reading the saved Status.
        Device.waitFor(() -> shadowOf(last).peekNextStartedActivity() != null);
        assertEquals("1", saved().getValue("Status"));
        assertStarted(last, CaptureActivity.class);
    }

    @Test
    public void aTaskThatFailsUnexpectedlyStillDismissesItsProgressDialog() {
        VerifyActivity activity = open(true);
        // TaskRunnable runs the task here on the test thread; the task throws, and the dialog must
        // still be gone once posted work has run.
        new TaskRunnable(activity.new VerifyTask(null), 0, new String[0]).run(); // switch on null throws
        Device.idle(0);
        assertFalse(activity.helper.dialog.isShowing());
    }

    /** Answers the scan as the capture screen does and waits for the check. */
    private VerifyActivity scanned(String serial) throws InterruptedException {
        verify.scanSession = new ScanRecord(); // as "Scan again" leaves it
        VerifyActivity activity = open(false);
        ScanRecord record = new ScanRecord();
        record.serialNo = serial;
        record.packDt = "202503";
        int shown = ShadowToast.shownToastCount();
        shadowOf(activity).receiveResult(assertStarted(activity, CaptureActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("VERIFYINFO", record));
        Device.waitFor(() -> activity.isFinishing() || ShadowToast.shownToastCount() > shown);
        return activity;
    }

    /** The message colour and kind, then the rows ("-" for a hidden row). */
    private String results(String serial, int... rows) throws InterruptedException {
        Intent next = assertStarted(scanned(serial), ResultActivity.class);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        StringBuilder sb = new StringBuilder(activity.scanMessageView.getCurrentTextColor() + " "
                + activity.scanMessageView.getText().toString().split(":")[0]);
        for (int row : rows) {
            TextView view = activity.findViewById(row);
            sb.append('|').append(((View) view.getParent()).getVisibility() == View.GONE ? "-" : view.getText());
        }
        return sb.toString();
    }

    @Test
    public void aScannedCodeIsCheckedAndItsResultsShown() throws Exception {
        int[] rows = {R.id.productname, R.id.manufacturer, R.id.batchno, R.id.packdt, R.id.scandt};
        // The first scan from device "dev-1" shows green Info with all product rows.
        assertTrue(results("H39718MEQ", rows).matches(Color.rgb(51, 153, 0) + " Info\\|Product Name:\t"
                + "Paracetamol 500 mg tablets \\(10 x 10\\)\\|Contact :\tNorthwind Pharma Ltd\\|Batch No:\tPCM2503A"
                + "\\|Pack. Dt:\tMar 2025\\|First Scanned On:\t.+ 20\\d\\d, \\d\\d:\\d\\d"));
        verify.registry.deviceId = "dev-2";
        // The same serial from another device ID gives an orange Warning.
        assertEquals(Color.rgb(255, 153, 0) + " Warning", results("H39718MEQ"));
        // An unknown serial gives red DANGER with the product rows hidden and only the scan date
        // shown.
        assertTrue(results("N2ZW9GY0Q", rows).startsWith(Color.RED + " DANGER|-|-|-|-|First Scanned On:"));

        service.stop();
        VerifyActivity activity = scanned("H39718MEQ");
        // With the service down, the check fails with a toast, and VerifyActivity goes back to
        // scanning.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error in getting results"));
        assertStarted(activity, CaptureActivity.class);
    }
}
