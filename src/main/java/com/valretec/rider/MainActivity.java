/*
 * Entry screen for a user who is not signed in; if a stored user id exists it forwards straight to
 * MainMenuDrawerActivity and finishes. Otherwise it shows sign-in and register buttons that both
 * open RegisterActivity with an isSignin flag, terms and policy links that lay a
 * TermsAndPolicyFragment over the container while hiding the view layout, and a language chooser
 * that stores a locale code, applies it and relaunches the screen. The lang, checkedItem, view and
 * backPressedOnce fields are shared between onCreate's listeners and onBackPressed.
 */
package com.valretec.rider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zendevan.drivrrclient.fragments.TermsAndPolicyFragment;
import com.zendevan.drivrrclient.utils.AndyUtils;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class MainActivity extends Activity implements OnClickListener {

	private LinearLayout chooseLanguage_LL;
	private Button signin_LL;
	private Button signup_LL;
	private Button choose_language;
	/**
	 * Index of the current language in the chooser dialog: 0 English, 1 Arabic, 2 Spanish; it
	 * stays 0 when the stored code matches none of them.
	 */
	private int checkedItem;

	private PreferenceHelper pHelper;

	/**
	 * Hidden while a terms or policy fragment is shown; onBackPressed makes it visible again.
	 */
	private LinearLayout view;

	@Override
    public void onBackPressed() {
        // Any back press restores the layout, whether it then pops a fragment or not, so closing a
        // terms page brings the buttons back.
        if (view.getVisibility()==View.GONE){
            view.setVisibility(View.VISIBLE);
        }
        // With an empty back stack, back would close the activity, so two presses are needed: the
        // first sets backPressedOnce and shows a toast, a second press within 2000 ms exits, and
        // after that delay the flag is cleared again.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            if (backPressedOnce) {
                super.onBackPressed();
            } else {
                backPressedOnce = true;
                Toast.makeText(this, getString(R.string.clcik_to_back_again), Toast.LENGTH_SHORT).show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.backPressedOnce = false;
                    }
                }, 2000);
            }
        } else {
            // A fragment is on the back stack, so the default handling pops it instead of leaving.
            super.onBackPressed();
        }
    }
    /**
     * An empty code returns with the locale unchanged; otherwise the new locale becomes the
     * default and is written into the base context's resources, so later getString calls resolve
     * in that language.
     */
    private void changeLang(String lang) {
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);// Set Selected Locale
		Locale.setDefault(myLocale);// set new locale as default
		Configuration config = new Configuration();// get Configuration
		config.locale = myLocale;// set config locale as selected locale
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());// Update
																		// the
																		// config
	}

	PreferenceHelper appPreferences;
	private Locale myLocale;
	private String lang;

	private Boolean ischooseLang = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		// On coming back to this screen, a fresh instance is started and this one finished, so the
		// stored locale is applied again through onCreate.
		Intent refresh = new Intent(this, MainActivity.class);
		startActivity(refresh);// Start the same Activity
		finish(); // finish Activity.
		this.onCreate(null);
	}


	@Override
	public void onClick(View view) {
		// Both buttons open the same activity; the isSignin extra tells sign-in (true) from
		// register (false).
		Intent intent_main = new Intent(this, RegisterActivity.class);
		switch (view.getId()) {

		case R.id.login:
			// Blanks the static id, name and email held in AndyUtils before opening the screen.
			AndyUtils.id="";
			AndyUtils.name="";
			AndyUtils.email="";
			intent_main.putExtra("isSignin", true);
			startActivity(intent_main);
			this.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			// Finishing removes this screen from the task once the register screen is up.
			finish();

			break;
		case R.id.register:
			AndyUtils.id="";
			AndyUtils.name="";
			AndyUtils.email="";
			intent_main.putExtra("isSignin", false);
			startActivity(intent_main);
			this.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			finish();
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before super.onCreate runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
        printHashKey();
		// A non-empty stored user id skips this screen entirely: the layout, buttons and listeners
		// below are never set up, so view stays null in that case.
		if (!isFinishing() && !TextUtils.isEmpty(new PreferenceHelper(MainActivity.this).getUserId())){
			startActivity(new Intent(this,MainMenuDrawerActivity.class));
			finish();
		}else {
			pHelper = new PreferenceHelper(this);

			setContentView(R.layout.activity_main);

			appPreferences = new PreferenceHelper(getApplicationContext());
			signin_LL = (Button) findViewById(R.id.login);
			signup_LL = (Button) findViewById(R.id.register);
			choose_language = (Button) findViewById(R.id.choose_language);

			view = (LinearLayout) findViewById(R.id.view);

			signin_LL.setOnClickListener(this);
			signup_LL.setOnClickListener(this);

			// A null stored code falls back to the English locale string. For example, a stored
			// code equal to the Arabic_locale string is applied and gives checkedItem 1.
			lang = appPreferences.getLanguageCode();

			if (lang == null) {
				lang = getString(R.string.English_locale);
			}
			changeLang(lang);

			if (lang.equals(getString(R.string.English_locale))) {

				checkedItem = 0;
			} else if (lang.equals(getString(R.string.Arabic_locale))) {

				checkedItem = 1;

			} else if (lang.equals(getString(R.string.Spanish_locale))) {

				checkedItem = 2;

			}
			// The fragment gets its page address as the url argument and is added to the back
			// stack, so back removes it; the home layout is hidden meanwhile.
			findViewById(R.id.terms).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    Fragment mFragment = new TermsAndPolicyFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url","http://company.example/terms_and_conditions.html");
                    mFragment.setArguments(bundle);
                    FragmentManager mFragmentManager = getFragmentManager();
                    FragmentTransaction mFragmentTransaction = mFragmentManager
                            .beginTransaction();
                    mFragmentTransaction.add(R.id.container, mFragment).addToBackStack(null).commit();
                    MainActivity.this.view.setVisibility(View.GONE);


                }
            });

			// Same as the terms link, with the privacy policy address.
			findViewById(R.id.policy).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    Fragment mFragment = new TermsAndPolicyFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url","http://company.example/privacy_policy.html");
                    mFragment.setArguments(bundle);
                    FragmentManager mFragmentManager = getFragmentManager();
                    FragmentTransaction mFragmentTransaction = mFragmentManager
                            .beginTransaction();
                    mFragmentTransaction.add(R.id.container, mFragment).addToBackStack(null).commit();
                    MainActivity.this.view.setVisibility(View.GONE);


                }
            });


			// Opens a single-choice dialog whose preselected row is checkedItem.
			choose_language.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder list_Langauge = new AlertDialog.Builder(
							MainActivity.this);
					list_Langauge.setTitle(R.string.text_chooselanguage);

					String[] items = new String[] {
							getString(R.string.text_language_english),
							getString(R.string.text_language_arabic),
							getString(R.string.text_language_spanish) };
					list_Langauge.setSingleChoiceItems(items, checkedItem,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// which follows the order of items; any other value returns
									// without saving or closing the dialog.
									if (which == 0) {
										lang = getString(R.string.English_locale);
									} else if (which == 1) {
										lang = getString(R.string.Arabic_locale);
									} else if (which == 2) {
										lang = getString(R.string.Spanish_locale);
									} else {
										return;
									}
									// The code is saved before it is applied, then this instance
									// finishes and its own intent is started again so the screen
									// is rebuilt with the new language.
									appPreferences.setLanguageCode(lang);
									changeLang(lang);
									dialog.dismiss();
                                    finish();
                                    MainActivity.this.overridePendingTransition(R.anim.slide_in_right,
                                            R.anim.slide_out_left);

									startActivity(getIntent());
								}
							});
					list_Langauge.show();
				}
			});


		}



	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Set by the first back press on an empty back stack and reset by the delayed runnable.
	 */
	boolean backPressedOnce = false;


    /**
     * For each signing signature of the named package, logs the Base64 form of its SHA digest
     * under the tag "KeyHash:". A missing package or algorithm only prints a stack trace, and
     * onCreate carries on.
     */
    public void printHashKey() {

        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.oper.rider", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(),
                        Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

}
