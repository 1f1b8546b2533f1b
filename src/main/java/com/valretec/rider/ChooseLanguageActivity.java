/*
 * Lets the user pick English, Arabic or Spanish and save it as the app language. On start the
 * saved code, or English when none is saved, checks the matching radio button. Each change of
 * selection updates the local lang and the shared Const.Params.LANGUAGE_CODE at once. Save writes
 * lang to preferences and reopens the main menu.
 */
package com.valretec.rider;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zendevan.drivrrclient.utils.Const;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import java.util.Locale;

public class ChooseLanguageActivity extends ActionBarBaseActivitiy {

	private RadioGroup radioGroup;
	private RadioButton englishRB, arabic_RB, spanishRB;
	private Button save_BTN;
	/**
	 * Locale code of the current choice; it reaches preferences only when Save is pressed.
	 */
	private String lang = "";
	private Locale myLocale;
	PreferenceHelper prefHelper;

	@Override
	protected boolean checkState() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_language);
		setIconMenu(R.drawable.language_icon);

		prefHelper = new PreferenceHelper(getApplicationContext());

		englishRB = (RadioButton) findViewById(R.id.english_RB);
		arabic_RB = (RadioButton) findViewById(R.id.arabic_RB);
		spanishRB = (RadioButton) findViewById(R.id.spanish_RB);

		save_BTN = (Button) findViewById(R.id.save_BTN);

		btnNotification.setImageResource(R.drawable.arrow_back);
		save_BTN.setOnClickListener(this);
		setTitle(getString(R.string.text_drawer_changelanguage));

		lang = prefHelper.getLanguageCode();
		// Only null falls back to English. A stored code matching none of the three leaves every
		// button unchecked, and Save without a new pick writes that same code back.
		if (lang == null ){
			lang = getString(R.string.English_locale);
		}

		if (lang.equals(getString(R.string.English_locale))) {
			englishRB.setChecked(true);
			arabic_RB.setChecked(false);
			spanishRB.setChecked(false);

		} else if (lang.equals(getString(R.string.Arabic_locale))) {
			englishRB.setChecked(false);
			arabic_RB.setChecked(true);
			spanishRB.setChecked(false);

		} else if (lang.equals(getString(R.string.Spanish_locale))) {
			englishRB.setChecked(false);
			arabic_RB.setChecked(false);
			spanishRB.setChecked(true);
		}

		radioGroup = (RadioGroup) findViewById(R.id.language_RG);

		// The listener is attached after the initial setChecked calls, so the preselection does
		// not fire it or change the shared code.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.english_RB:
					lang = getString(R.string.English_locale);
					break;
				case R.id.arabic_RB:
					lang = getString(R.string.Arabic_locale);
					break;
				case R.id.spanish_RB:
					lang = getString(R.string.Spanish_locale);
					break;
				default:
					// An unrecognised id returns without touching the shared code.
					return;
				}

				// The shared static changes on every pick, before and even without Save, while
				// preferences keep the old value until Save.
				Const.Params.LANGUAGE_CODE = lang;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnActionNotification:
			ChooseLanguageActivity.this.onBackPressed();
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;

		case R.id.save_BTN:
			prefHelper.setLanguageCode(lang);
			// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing main menu instance in
			// the task, and finish removes this screen as well.
			startActivity(new Intent(this, MainMenuDrawerActivity.class).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP));
			
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (myLocale != null) {
			newConfig.locale = myLocale;
			Locale.setDefault(myLocale);
			getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
		}
	}
}
