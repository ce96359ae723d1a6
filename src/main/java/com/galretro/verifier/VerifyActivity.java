/*
 * Runs a one-time registration and password check, then hands off to a barcode capture screen and
 * fetches results for the scanned item. onCreate reads the registry held by the application object
 * and picks a panel. onClick either updates that registry, switches panels, starts a scan, or
 * queues a VerifyTask on BackgroundTask.EXECUTOR. VerifyTask runs one of three jobs chosen by its
 * name: registration with the remote service, a local password check, or repeated lookup of scan
 * results. The activity and task share state through verifyApp's registry, scanSession, counter
 * and verifyRequested, so panel choice depends on what those jobs wrote.
 */
package com.galretro.verifier;

import crypto.Encryptor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.verifier.BackgroundTask;
import app.verifier.EmailTextWatcher;
import app.verifier.PhoneTextWatcher;
import support.RequestHelper;
import app.verifier.ScanRecord;
import app.verifier.ScanState;
import app.verifier.TaskRunnable;
import support.VerifyHelper;

import com.galretro.verifier.zxing.client.android.CaptureActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own click listener for all six buttons, so onClick dispatches on the clicked
 * view's id.
 */
public class VerifyActivity extends Activity implements View.OnClickListener {

    public View oneTimeRegistrationView;
    public View oneTimeVerificationView;
    /**
     * Set in onCreate by casting the application context, so the application class must be Verify;
     * it holds the registry and scan session that VerifyTask reads and writes.
     */
    public Verify verifyApp;
    /**
     * Milliseconds of the previous back press; it starts at 0, so the first press always shows the
     * toast instead of exiting.
     */
    public long lastBackPressTime;
    public final VerifyActivity self = this;
    public EditText emailField;
    public EditText contactField;
    public EditText passwordField;
    public Button registrationButton;
    public Button registrationSkipButton;
    public Button verifyButton;
    public Button verifyResendButton;
    public Button verifyReregisterButton;
    public Button verifyLaterButton;
    public Spinner roleSpinner;
    public VerifyHelper helper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        verifyApp = (Verify) getApplicationContext();
        setContentView(R.layout.verify);

        registrationButton = (Button) findViewById(R.id.registration_button);
        registrationSkipButton = (Button) findViewById(R.id.registration_skip);
        verifyButton = (Button) findViewById(R.id.verify_button);
        verifyResendButton = (Button) findViewById(R.id.verify_resend);
        verifyReregisterButton = (Button) findViewById(R.id.verify_reregister);
        verifyLaterButton = (Button) findViewById(R.id.verify_later);
        emailField = (EditText) findViewById(R.id.registration_email);
        emailField.addTextChangedListener(new EmailTextWatcher(emailField));
        contactField = (EditText) findViewById(R.id.registration_contact);
        contactField.addTextChangedListener(new PhoneTextWatcher(contactField));
        passwordField = (EditText) findViewById(R.id.verify_password);
        roleSpinner = (Spinner) findViewById(R.id.role);
        oneTimeRegistrationView = (View) findViewById(R.id.one_time_registration);
        oneTimeVerificationView = (View) findViewById(R.id.one_time_verification);

        registrationButton.setOnClickListener(this);
        registrationSkipButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        verifyResendButton.setOnClickListener(this);
        verifyReregisterButton.setOnClickListener(this);
        verifyLaterButton.setOnClickListener(this);

        verifyApp.registry.toXml();    // get registry values
        // The registration panel appears only when ID is still "0" and the user asked to verify.
        // For example, ID "12", Status "0" and verifyRequested true load the saved fields and show
        // the Verify panel.
        if (!verifyApp.registry.getValue("ID").equals("0") ||    // check if we have registered
                !verifyApp.verifyRequested) {               // check if our user wants to verify
            loadSavedFields();
            if (verifyApp.registry.getValue("Status").equals("0") && verifyApp.verifyRequested)    // if we haven't verified
                showPanel("Verify");
            else {
                // "Results" matches no case in showPanel, so both one-time panels are left hidden.
                showPanel("Results");
                if (verifyApp.scanSession.getValue("SerialNo").isEmpty())   // if we have not scanned anything yet
                    startScan();
            }
        } else
            showPanel("Register");

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu then hides the register, verify and reregister items before each
        // display, so only the remaining items, such as help, are usable.
        getMenuInflater().inflate(R.menu.capture, menu);
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_register).setVisible(false);
        menu.findItem(R.id.menu_verify).setVisible(false);
        menu.findItem(R.id.menu_reregister).setVisible(false);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Only the help item is handled here; every other id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_help:
                startActivity(new Intent(getApplicationContext(), HelpActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        
        // On success the capture screen's ScanRecord under "VERIFYINFO" replaces the session, and
        // the Scanning job fetches its results.
        if (resultCode == RESULT_OK) {
            verifyApp.scanSession =  (ScanRecord) intent.getParcelableExtra("VERIFYINFO");
            VerifyTask vtask = new VerifyTask("Scanning");
            BackgroundTask.EXECUTOR.execute(new TaskRunnable(vtask, 0, new String[0]));
        } else if (resultCode == 2) {
            recreate();
        } else {
            // Any other result, such as a cancelled scan, calls the superclass handler directly
            // and skips the double-press check in onBackPressed.
            super.onBackPressed();
        }
    }

    @Override
    public final void onBackPressed() {

        // Exits only if the previous press was under 2000 ms ago. For example, a press at 10000
        // shows the toast; a press at 11500 exits because 12000 > 11500, while one at 12500 shows
        // the toast again.
        if (this.lastBackPressTime + 2000 > System.currentTimeMillis())
            super.onBackPressed();
        else
            Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT).show();

        // Updated on every press, so each new press is measured from the one before it.
        this.lastBackPressTime = System.currentTimeMillis();

    }

    public final void startScan() {

        // A fresh record drops the earlier serial number and scan message, so the Scanning job
        // starts from an empty session.
        verifyApp.scanSession = new ScanRecord();
        ScanState helper = new ScanState(this);
        Collection<String> decodeFormats = ScanState.SUPPORTED_FORMATS;
        Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);

        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // Joins the formats with commas, so formats A and B become "A,B".
        if (decodeFormats != null) {
            StringBuilder scanFormats = new StringBuilder();
            for (String format : decodeFormats) {
                if (scanFormats.length() > 0) {
                    scanFormats.append(',');
                }
                scanFormats.append(format);
            }
            intent.putExtra("SCAN_FORMATS", scanFormats.toString());
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // pass the scanner's extra options on to the capture screen
        Iterator<Map.Entry<String, Object>> i = helper.params.entrySet().iterator();

        // Each param keeps its type when it is an Integer, Long, Boolean, Double, Float or Bundle;
        // any other value is passed as its toString text.
        while (i.hasNext()) {
            Map.Entry<String, Object> entry = i.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Integer)
                intent.putExtra(key, (Integer) value);
            else if (value instanceof Long)
                intent.putExtra(key, (Long) value);
            else if (value instanceof Boolean)
                intent.putExtra(key, (Boolean) value);
            else if (value instanceof Double)
                intent.putExtra(key, (Double) value);
            else if (value instanceof Float)
                intent.putExtra(key, (Float) value);
            else if (value instanceof Bundle)
                intent.putExtra(key, (Bundle) value);
            else
                intent.putExtra(key, value.toString());
        }
        // The result comes back to onActivityResult, which checks only the result code and not
        // this request code.
        helper.activity.startActivityForResult(intent, 49374);

    }

    public final void loadSavedFields() {

        // Saved email, contact and role are restored only when a non-blank email is stored. Role
        // codes U, R and W map to spinner positions 0, 1 and 2; any other code leaves the spinner
        // as it is.
        if (!verifyApp.registry.getValue("EmailID").trim().isEmpty()) {
            emailField.setText(verifyApp.registry.getValue("EmailID"));
            contactField.setText(verifyApp.registry.getValue("Contact"));
            switch (verifyApp.registry.getValue("Role")) {
                case "U":
                    roleSpinner.setSelection(0);
                    break;
                case "R":
                    roleSpinner.setSelection(1);
                    break;
                case "W":
                    roleSpinner.setSelection(2);
                    break;
            }
        }
        // An empty contact field gets a dialing code instead. The country is the text after the
        // first '-' of the stored value (for example "en-IN" gives "IN"), or the device locale's
        // country when nothing is stored.
        if (contactField.getText().toString().isEmpty()) {
            String country = verifyApp.registry.getValue("Country");
            if (country.trim().isEmpty())
                country = Locale.getDefault().getCountry();
            else
                country = country.split("-")[1];
            String code = "";
            if (!country.trim().isEmpty()) {
                // Each entry is read as "code,country", and the first entry whose second part
                // matches wins. If none matches, code stays empty and the field is set to empty
                // text.
                String[] codes = getResources().getStringArray(R.array.CountryCodes);
                for (int i = 0; i < codes.length; i++) {
                    String cpair[] = codes[i].split(",");
                    if (cpair[1].trim().equals(country.trim())) {
                        code = cpair[0];
                        break;
                    }
                }
            }
            contactField.setText(code);
        }

    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.registration_button:  // send webservice to register new user.
                String email = emailField.getText().toString();
                // If email or pattern is not valid, show toast
                if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Toast.makeText(getApplicationContext(), "Email ID is not valid.", Toast.LENGTH_SHORT).show();
                    emailField.requestFocus();
                } else if (contactField.getText().toString().length() < 6) {
                    Toast.makeText(getApplicationContext(), "Phone number is not valid.", Toast.LENGTH_SHORT).show();
                    contactField.requestFocus();
                } else if (roleSpinner.getSelectedItem().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Choose Consumer/Reseller/Wholeseller Role..", Toast.LENGTH_SHORT).show();
                } else
                    submitRegistration(true);
                break;
            case R.id.verify_resend:  // send the registration again with the saved fields

                passwordField.setText("");
                // Passing false sends the values already in the registry without reading the form.
                submitRegistration(false);
                break;

            case R.id.registration_skip:

                // Storing the counter as ID means ID is no longer "0", so the next onCreate skips
                // the registration panel.
                verifyApp.registry.setValue("ID", Integer.toString(verifyApp.counter));
                verifyApp.verifyRequested = false;
                showPanel("Results");
                if (verifyApp.scanSession.getValue("SerialNo").isEmpty())   // if we have not scanned anything yet
                    startScan();
                break;

            case R.id.verify_button:  // check the password and save the verified status

                // The password check runs as a VerifyTask on the shared executor, not on the click
                // thread.
                VerifyTask vtask = new VerifyTask("Verification");
                BackgroundTask.EXECUTOR.execute(new TaskRunnable(vtask, 0, new String[0]));
                break;

            case R.id.verify_later:  // show results and read next product

                // With verifyRequested false, the next onCreate goes to Results even while Status
                // is still "0".
                verifyApp.verifyRequested = false;
                showPanel("Results");
                if (verifyApp.scanSession.getValue("SerialNo").isEmpty())   // if we have not scanned anything yet
                    startScan();
                break;

            case R.id.verify_reregister:  // reregister

                // Clears the password, shows the registration form and refills it from the
                // registry.
                passwordField.setText("");
                showPanel("Register");
                loadSavedFields();
                break;

        }
    }

    public final void submitRegistration(boolean fields) {

        if (fields) {

            verifyApp.registry.setValue("EmailID", emailField.getText().toString());
            verifyApp.registry.setValue("Contact", contactField.getText().toString());

            // Turns spinner labels into the role codes that loadSavedFields reads back; any other
            // label keeps the previous Role value.
            switch (roleSpinner.getSelectedItem().toString()) {
                case "CONSUMER":
                    verifyApp.registry.setValue("Role", "U");
                    break;
                case "STOCKIST/RETAILER":
                    verifyApp.registry.setValue("Role", "R");
                    break;
                case "WHOLESELLER":
                    verifyApp.registry.setValue("Role", "W");
                    break;
            }
        }

        // The Registration job reads the registry as it was set above.
        VerifyTask rtask = new VerifyTask("Registration");
        BackgroundTask.EXECUTOR.execute(new TaskRunnable(rtask, 0, new String[0]));

    }

    public final void showPanel(String view) {

        // Both panels are hidden first, so "Results" or any unknown name leaves neither visible.
        oneTimeRegistrationView.setVisibility(View.INVISIBLE);
        oneTimeVerificationView.setVisibility(View.INVISIBLE);
        switch (view) {
            case "Verify":
                oneTimeVerificationView.setVisibility(View.VISIBLE);
                break;
            case "Register":
                oneTimeRegistrationView.setVisibility(View.VISIBLE);
                break;
        }

    }
    /**
     * Writes msg to an app-private file, replacing its contents because MODE_PRIVATE does not
     * append. An IOException gives false rather than propagating.
     */
    public final boolean writeFile(String fname, String msg) {

        try {
            FileOutputStream fos;
            fos = openFileOutput(fname, MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write(msg);
            osw.flush();
            osw.close();
            return true;
        } catch (IOException e) {
            e.getMessage();
            return false;
        }
    }

    /**
     * After doInBackground, result null marks failure and message holds the text for the user.
     * functionName picks the job.
     */
    public final class VerifyTask extends BackgroundTask<String> {
        public String result = "";
        public String message = "";
        public final String functionName;
        public final VerifyActivity outer = VerifyActivity.this;

        public VerifyTask(String name) {
            super();
            functionName = name;
        }

        @Override
        public final void doInBackground(final String... args) {

            switch (functionName) {

                // Sends the encrypted delimited registry to "RegisterData", decrypts the reply and
                // merges it into the registry, then takes the returned ID as the new counter. The
                // raw encrypted reply is what gets saved as the registry file.
                case "Registration":
                    try {
                        String rs = null;
                        verifyApp.registry.toDelimitedString();
                        rs = Encryptor.encrypt(verifyApp.registry.toDelimitedString());
                        result = RequestHelper.build(rs, "RegisterData");
                        String rString = Encryptor.decrypt(result);
                        verifyApp.registry.mergeFromXml(rString);
                        verifyApp.counter = Integer.parseInt(verifyApp.registry.getValue("ID"));
                        // A failed write becomes an exception so it shares the catch path, which
                        // sets result to null and the failure message.
                        if (!writeFile(verifyApp.registryFileName, result))
                            throw new IOException("registry not saved");
                        message = "Registration done. Please check your email for password";
                    } catch (Exception e) {
                        result = null;
                        message = "Registration Failed. Please try registering again";
                        e.getMessage();
                    }
                    break;
                case "Verification":
                    result = "Verfied";
                    boolean ret = true;
                    String password = passwordField.getText().toString();
                    // An empty password is rejected even if the stored password is also empty.
                    if (password.isEmpty() || !verifyApp.registry.getValue("Password").equals(password)) {
                        message = "Invalid Password, Try Again.";
                        result = null;
                        break;
                    }
                    // Only Status 0 is promoted to 1; any other value is kept.
                    if (Integer.parseInt(verifyApp.registry.getValue("Status")) == 0)
                        verifyApp.registry.setValue("Status", "1");
                    try {
                        // The registry is stored as encrypted XML, the same encrypted form the
                        // registration path saves.
                        String rString = verifyApp.registry.toXml();
                        ret = writeFile(verifyApp.registryFileName, Encryptor.encrypt( rString));
                    } catch (Exception e) {
                        ret = false;
                    }
                    // A false return from writeFile or an exception from encryption both end here
                    // with result null.
                    if (!ret) {
                        message = "Error in writing registration file. Try again.";
                        result = null;
                    }
                    break;
                case "Scanning":
                    int count = 0;
                    try {
                        // up to three attempts until the service returns a scan message
                        while (verifyApp.scanSession.getValue("ScanMesg").isEmpty() && count <= 2) {
                            String req = verifyApp.buildVerificationKey();
                            result = RequestHelper.build(req, "GetData");
                            String rString = Encryptor.decrypt(result);
                            verifyApp.scanSession.mergeFromXml(rString);
                            count++;
                        }
                        // ScanMesg is still empty after the attempts, so the session is cleared
                        // and result is null.
                        if (verifyApp.scanSession.getValue("ScanMesg").isEmpty()) {
                            message = "Error in getting results: Remote Service Down.";
                            verifyApp.scanSession.clear();
                            result = null;
                        }
                    } catch (Exception e) {

                        e.getMessage();
                        // Any exception while requesting, decrypting or merging clears the
                        // session, and the exception's text goes into message.
                        message = "Error in getting results:" + e.getMessage();
                        verifyApp.scanSession.clear();
                        result = null;
                    }
                    break;
            }
        }

    }

}
