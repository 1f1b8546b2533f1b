/*
 * Tests that Emergency_call_Activity checks the subject before the message, starts nothing while
 * either is empty, and with both filled starts a chooser around an ACTION_SENDTO mail carrying the
 * subject and message.
 */
package com.valretec.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Emergency_call_ActivityTest extends BackendTestCase {

    @Test
    public void subjectThenMessageAreRequiredAndTheChooserCarriesBoth() throws Exception {
        // Signs in through the test server first, so the rider's data is stored before the screen
        // opens.
        signIn();
        Emergency_call_Activity activity = Robolectric.buildActivity(Emergency_call_Activity.class).setup().get();
        EditText subject = (EditText) activity.findViewById(R.id.subjectEt);
        EditText message = (EditText) activity.findViewById(R.id.emailET);
        // With both fields empty only the subject gets an error: the message is not checked until
        // the subject is filled.
        activity.findViewById(R.id.call_emergency_TV).performClick();
        assertEquals(activity.getString(R.string.please_enetr_subject), subject.getError().toString());
        assertNull(message.getError());
        subject.setText("Help");
        activity.findViewById(R.id.call_emergency_TV).performClick();
        assertEquals(activity.getString(R.string.describe_prob), message.getError().toString());
        // Nothing has been started while the message is empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
        message.setText("Flat tyre on the highway");
        // With both fields filled, a click on close_emergency_LL starts the chooser.
        activity.findViewById(R.id.close_emergency_LL).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent rides inside the chooser as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Fixed mailto address; the subject and text come from the two fields.
        assertEquals("mailto:+593992222222", mail.getData().toString());
        assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Flat tyre on the highway", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
