/*
 * Tests ChooseLanguageActivity: the radio button checked on start follows the stored language
 * code, with English when none is stored; save stores the picked code, opens
 * MainMenuDrawerActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes; btnNotification finishes
 * without saving.
 */
package com.valretec.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseLanguageActivityTest {

    private static ChooseLanguageActivity start() {
        return Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
    }

    @Test
    public void pickedLanguageIsSavedAndTheMainMenuOpens() {
        ChooseLanguageActivity activity = start();
        // Fresh Robolectric preferences hold no language code, so English is the default choice.
        assertTrue(((RadioButton) activity.findViewById(R.id.english_RB)).isChecked());
        activity.findViewById(R.id.spanish_RB).performClick();
        activity.findViewById(R.id.save_BTN).performClick();
        assertEquals("es", new PreferenceHelper(activity).getLanguageCode());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMenuDrawerActivity.class.getName(), next.getComponent().getClassName());
        // Bit test, since other flags may be set alongside CLEAR_TOP.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesTheStoredLanguageUnchanged() {
        // Stored before the activity starts so it is read during setup.
        new PreferenceHelper(RuntimeEnvironment.getApplication()).setLanguageCode("ar");
        ChooseLanguageActivity activity = start();
        assertTrue(((RadioButton) activity.findViewById(R.id.arabic_RB)).isChecked());
        activity.findViewById(R.id.english_RB).performClick();
        // A different language is picked but not saved; only the stored "ar" must survive.
        activity.btnNotification.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("ar", new PreferenceHelper(activity).getLanguageCode());
    }
}
