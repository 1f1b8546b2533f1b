package com.valretec.rider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zendevan.drivrrclient.fragments.UberRegisterFragment;
import com.zendevan.drivrrclient.fragments.UberSignInFragment;
import com.zendevan.drivrrclient.utils.Const;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

/**
 * Hosts the sign-in or the register fragment; the "isSignin" extra picks which one opens.
 */
public class RegisterActivity extends ActionBarBaseActivitiy {

	public PreferenceHelper phelper;

	@Override
	protected boolean checkState() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		phelper = new PreferenceHelper(this);
		if (getIntent().getBooleanExtra("isSignin", true))
			addFragment(new UberSignInFragment(), false, Const.FRAGMENT_SIGNIN);
		else
			addFragment(new UberRegisterFragment(), false, Const.FRAGMENT_REGISTER);
	}

	/**
	 * The register fragment asks for the storage and camera permissions through this activity,
	 * so their result is handed on to the fragment that is showing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentFragment);
		if (fragment != null)
			fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnActionNotification)
			onBackPressed();
	}
}
