/*
 * Shows the signed-in user's stored emergency contact and lets them send it an email with a
 * subject and description. onCreate loads the contact through setData and writes it into
 * emergency_contact_TV. callEmergency later reads the recipient back from that view, so the view's
 * text is what the send path uses. Two controls lead to callEmergency: a click on
 * call_emergency_TV routed through onClick, and a direct listener on close_emergency_LL.
 */
package com.valretec.rider;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevan.drivrrclient.db.DBHelper;
import com.zendevan.drivrrclient.models.User;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

@SuppressWarnings("deprecation")
public class Emergency_call_Activity extends ActionBarBaseActivitiy {

    private EditText subjectEt, emailET;

    private TextView call_emergency_TV, emergency_contact_TV;

    private DBHelper dbHelper;
    PreferenceHelper prefHelper;
    /**
     * Stays "" when no user is stored or the stored value counts as blank, so the contact view is
     * then empty.
     */
    String emergencyContact = "";

    private void setData() {
        dbHelper = new DBHelper(getApplicationContext());
        User user = dbHelper.getUser();
        if (user != null) {
            // Both an empty string and the literal text "null" are treated as no contact and map
            // to "".
            if ((user.getEmergencyno().equals("")) || user.getEmergencyno().equals("null"))
                emergencyContact = "";
            else
                emergencyContact = user.getEmergencyno();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_contact_screen);
        setIconMenu(R.drawable.emergency_contact);
        prefHelper = new PreferenceHelper(getApplicationContext());

        emergency_contact_TV = (TextView) findViewById(R.id.emergency_contact_TV);
        call_emergency_TV = (TextView) findViewById(R.id.call_emergency_TV);
        subjectEt = (EditText) findViewById(R.id.subjectEt);
        emailET = (EditText) findViewById(R.id.emailET);

        // The activity itself is the listener, so these clicks arrive in onClick below and are
        // told apart by view id.
        call_emergency_TV.setOnClickListener(this);
        btnNotification.setImageResource(R.drawable.arrow_back);
        setTitle(getResources().getString(R.string.text_drawer_emergency));



        // Must run before the next line, otherwise the view shows the initial "" instead of the
        // stored contact.
        setData();
        emergency_contact_TV.setText(emergencyContact);
        findViewById(R.id.close_emergency_LL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callEmergency();
            }
        });

    }


    @Override
    protected boolean checkState() {
        return false;
    }

    public void callEmergency(){
        // The subject is checked before the description, so only the first empty field gets the
        // error and the focus; whitespace-only input counts as empty.
        if(subjectEt.getText().toString().trim().equals("")){
            subjectEt.setError(getString(R.string.please_enetr_subject));
            subjectEt.requestFocus();
        }else if(emailET.getText().toString().trim().equals("")){
            emailET.setError(getString(R.string.describe_prob));
            emailET.requestFocus();
        }else{
            // The recipient is the emergency contact that emergency_contact_TV shows.
            // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email.
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:" + emergency_contact_TV.getText().toString()));
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subjectEt.getText().toString());
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailET.getText().toString());
            // A chooser is shown, so the user picks the mail app each time.
            startActivity(Intent.createChooser(emailIntent, "Send Email"));
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnActionNotification:
                onBackPressed();
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;

            case R.id.call_emergency_TV:
                callEmergency();
                break;

            default:
                break;
        }
    }
}
