/*
 * Shows the outcome of a scan, read from the shared scan record on the application object. It
 * shows a status line coloured by severity, plus rows for scan date, product, contact, contact
 * details, batch and pack date, each hidden when its value is empty. The Scan again button and
 * some menu items start VerifyActivity with a fresh scan record and close this screen. The menu
 * also offers help and, depending on the registration record, registering, verifying or
 * re-registering. Leaving with back needs two presses within two seconds.
 */
package com.galretro.verifier;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import dates.DateFormatter;

import app.verifier.ScanRecord;

import androidx.core.text.HtmlCompat;

public class ResultActivity extends Activity implements View.OnClickListener {
    public ImageView verifiedIcon;
    public TextView scanMessageView;
    public TextView scanDateView;
    public TextView productNameView;
    public TextView manufacturerView;
    public WebView detailsView;
    public TextView batchNoView;
    public TextView packDateView;
    public View resultsView;
    public TableRow productRow;
    public TableRow manufacturerRow;
    public TableRow manufacturerDetailsRow;
    public TableRow batchRow;
    public TableRow scanDateRow;
    /**
     * Cached in onCreate and used by the click and menu handlers.
     */
    public Verify verifyApp;
    public TableRow packDateRow;
    public long lastBackPressTime;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        verifyApp = (Verify) getApplicationContext();

        setContentView(R.layout.results);

        Button repeatScan = findViewById(R.id.scanagain);
        resultsView = findViewById(R.id.verification_results);

        scanDateRow = findViewById(R.id.scandate);
        productRow = findViewById(R.id.productinfo);
        manufacturerRow = findViewById(R.id.ManufInfo);
        manufacturerDetailsRow = findViewById(R.id.ManufDetails);
        batchRow = findViewById(R.id.BatchInfo);
        packDateRow = findViewById(R.id.PackDate);

        scanMessageView = findViewById(R.id.scanmsg);
        scanDateView = findViewById(R.id.scandt);
        productNameView = findViewById(R.id.productname);
        manufacturerView = findViewById(R.id.manufacturer);
        detailsView = findViewById(R.id.details);
        // Transparent so that the row behind the page shows through.
        detailsView.setBackgroundColor(Color.TRANSPARENT);
        batchNoView = findViewById(R.id.batchno);
        packDateView = findViewById(R.id.packdt);
        verifiedIcon = findViewById(R.id.isverified);

        repeatScan.setOnClickListener(this);

        // Kept invisible while the rows are filled in, and shown again at the end of onCreate.
        resultsView.setVisibility(View.INVISIBLE);

        if (!verifyApp.scanSession.getValue("ScanMesg").isEmpty()) {
            // ScanStatus 0 is shown green as Info with the verified icon, 1 and 2 orange as
            // Warning, and 3 red as DANGER. Any other value sets neither text nor colour here. An
            // empty ScanMesg hides the line whatever the status.
            switch (verifyApp.scanSession.getValue("ScanStatus")) {
                case "0":
                    scanMessageView.setTextColor(Color.rgb(51, 153, 0));
                    scanMessageView.setText("Info: " + verifyApp.scanSession.getValue("ScanMesg"));
                    verifiedIcon.setVisibility(View.VISIBLE);
                    break;
                case "1":
                case "2":
                    scanMessageView.setTextColor(Color.rgb(255, 153, 0));
                    scanMessageView.setText("Warning: " + verifyApp.scanSession.getValue("ScanMesg"));
                    break;
                case "3":
                    scanMessageView.setTextColor(Color.RED);
                    scanMessageView.setText("DANGER: " + verifyApp.scanSession.getValue("ScanMesg"));
                    break;
            }
        } else {
            scanMessageView.setVisibility(View.GONE);
        }

        if (!verifyApp.scanSession.getValue("FirstScannedOn").isEmpty()) {
            scanDateView.setText("First Scanned On:\t" + DateFormatter.format(verifyApp.scanSession.getValue("FirstScannedOn")));
        } else {
            scanDateRow.setVisibility(View.GONE);
        }

        if (!verifyApp.scanSession.getValue("ProductName").isEmpty()) {
            // Concatenating the parsed Spanned with a String keeps only its plain text, so tags in
            // the product name are stripped and no styling is shown.
            productNameView.setText("Product Name:\t" + HtmlCompat.fromHtml(verifyApp.scanSession.getValue("ProductName"), HtmlCompat.FROM_HTML_MODE_COMPACT));
        } else {
            productRow.setVisibility(View.GONE);
        }

        if (!verifyApp.scanSession.getValue("Manufacturer").isEmpty()) {
            manufacturerView.setText("Contact :\t" + verifyApp.scanSession.getValue("Manufacturer"));
        } else {
            manufacturerRow.setVisibility(View.GONE);
        }

        if(!verifyApp.scanSession.getValue("EmailID").isEmpty()){
            // Shown only when EmailID is present. The four values are joined with HTML line
            // breaks, so an empty phone, SMS or WhatsApp value still leaves its blank line.
            detailsView.loadData(
                    verifyApp.scanSession.getValue("EmailID") +
                            "<br/>" + verifyApp.scanSession.getValue("Phone") +
                            "<br/>" + verifyApp.scanSession.getValue("SMS") +
                            "<br/>" + verifyApp.scanSession.getValue("WhatsApp"),
                    "text/html", "UTF-8"
            );
        }else{
            manufacturerDetailsRow.setVisibility(View.GONE);
        }

        // The pack date depends on the batch: without a batch number both rows are hidden, even if
        // PackDt has a value.
        if (!verifyApp.scanSession.getValue("BatchNo").isEmpty()) {
            batchNoView.setText("Batch No:\t" + verifyApp.scanSession.getValue("BatchNo"));
            if (!verifyApp.scanSession.getValue("PackDt").isEmpty()) {
                packDateView.setText("Pack. Dt:\t" + DateFormatter.format(verifyApp.scanSession.getValue("PackDt")));
            } else {
                packDateRow.setVisibility(View.GONE);
            }
        } else {
            batchRow.setVisibility(View.GONE);
            packDateRow.setVisibility(View.GONE);
        }
        resultsView.setVisibility(View.VISIBLE);
        repeatScan.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onBackPressed() {
        // Same two-second double-press rule as the help screen: the first press only shows the
        // toast and records its time.
        if(lastBackPressTime + 2000 > System.currentTimeMillis())
        {
            super.onBackPressed();
        }
        else
        {
            Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT).show();
        }
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanagain:
                // A new empty scan record is set before VerifyActivity starts, so the next screen
                // begins without this result. Finishing keeps this screen off the back stack.
                verifyApp.scanSession = new ScanRecord();
                startActivity(new Intent(this, VerifyActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.capture, menu);
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Re-register first sets ID to "0" and then falls through to the register and verify
            // path. That path sets verifyRequested, clears the scan record and opens
            // VerifyActivity.
            case R.id.menu_reregister:
                verifyApp.registry.setValue("ID", "0");
            case R.id.menu_register:
            case R.id.menu_verify :
                verifyApp.verifyRequested = true;
                verifyApp.scanSession = new ScanRecord();
                startActivity(new Intent(this, VerifyActivity.class));
                finish();
                return true;
            case R.id.menu_help:
                // Help is opened without finishing, so leaving it returns to this screen.
                startActivity(new Intent(getApplicationContext(), HelpActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is shown. With ID "0" only Register appears. Otherwise Register
        // is hidden, Re-register is shown, and Verify is shown only while Status is "0". The ID
        // reset done by Re-register therefore switches later menus back to Register only.
        if (verifyApp.registry.getValue("ID").equals("0")) {
            menu.findItem(R.id.menu_register).setVisible(true);
            menu.findItem(R.id.menu_verify).setVisible(false);
            menu.findItem(R.id.menu_reregister).setVisible(false);
        } else {
            menu.findItem(R.id.menu_register).setVisible(false);
            menu.findItem(R.id.menu_verify).setVisible(verifyApp.registry.getValue("Status").equals("0"));
            menu.findItem(R.id.menu_reregister).setVisible(true);
        }

        return true;
    }
}
