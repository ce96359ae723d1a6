/*
 * Shows a fixed, HTML-formatted help text about the scanning, registration and verification
 * screens, closes when its OK button is clicked, and needs two back presses within two seconds to
 * leave. The activity is its own click listener, so onCreate must register it on the OK button
 * before clicks reach onClick.
 */
package com.galretro.verifier;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

public class HelpActivity extends Activity implements View.OnClickListener {
    public long lastBackPressTime;
    public TextView contentsView;
    public Button okButton;

    @Override   
    public final void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        okButton = findViewById(R.id.helpok);
        contentsView = findViewById(R.id.help_contents);

        okButton.setOnClickListener(this);
        // The markup is parsed once at creation. Compact mode puts block elements such as the
        // headings and paragraphs on lines of their own, separated by single line breaks.
        contentsView.setText(HtmlCompat.fromHtml(
                "<h2>Acme Verifier Help</h2>" +
                        "<h3>Screens:</h3>" +
                        "<p><h4>Scanning:</h4>This will scan for BarCode and check if the Bar code Scanned is a &#39;Acme&#39; BarCode. Once a &#39;Acme&#39; Code is found it will display results as per the information registered in &#39;Acme&#39; Database<br /></p>" +
                        "<p><h4>Registration Form:</h4>This is a one time optional Registration form which will register your information in our database. Once registration is done, the app will not ask for registration again, unless the app was re-installed or app data was cleared. <br /></p>" +
                        "<p><h4>Verification Form:</h4>Once the registration is successful, This form will verify that the password sent to you email id matches the password entered by you. This is also one time process." +
                        "If you have not recieved the mail, then you can press &#39;Resend Password&#39;, or &#39;Re-Register&#39;." +
                        "<br/></p>", HtmlCompat.FROM_HTML_MODE_COMPACT));
    }

    @Override
    public final void onBackPressed() {
        // The field starts at zero, so the first press always shows the toast. For example, a
        // press at 10,000 ms stores 10,000, and a second press at 11,500 ms exits because 12,000
        // exceeds 11,500.
        if(lastBackPressTime + 2000 > System.currentTimeMillis())
        {
            super.onBackPressed();
        }
        else
        {
            Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT).show();
        }
        // Updated on every press, including the one that exits, so each toast restarts the
        // two-second window.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.helpok){
            finish();
        }
    }

}
