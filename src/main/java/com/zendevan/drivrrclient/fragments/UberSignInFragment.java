/*
 * Signs the rider in by email and password, by Facebook id or by Google account, all through one
 * login endpoint under service code 2. onCreate builds a Google sign-in client that also requests
 * the email. onCreateView binds the form, prefills the remembered email and routes the buttons to
 * onClick. onResume sends a social login when the Facebook id held in AndyUtils is non-empty.
 * Google results arrive through onActivityResult and handleSignInResult into updateUI.
 * onTaskCompleted stores the user on success and opens MainMenuDrawerActivity; otherwise it shows
 * a failure toast.
 */
package com.zendevan.drivrrclient.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.drivrrclient.parse.HttpRequester;
import com.zendevan.drivrrclient.parse.ParseContent;
import com.zendevan.drivrrclient.utils.AndyUtils;
import com.zendevan.drivrrclient.utils.Const;
import com.zendevan.drivrrclient.utils.PreferenceHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.valretec.rider.MainMenuDrawerActivity;
import com.valretec.rider.activities.FbLoginActivity;
import com.taxiecuador.rider.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * The host, registerActivity, comes from UberBaseFragmentRegister and supplies titles, fragment
 * navigation and the context for preferences.
 */
public class UberSignInFragment extends UberBaseFragmentRegister {
    Button fbLoginButton, googleLoginButton, submitButton;
    private EditText password_ET, email_ET;
    private TextView forgot_TV, register_TV;
    /**
     * The Facebook activity is started with code 7, which onActivityResult ignores. This fragment
     * picks up the Facebook id only from AndyUtils.id in onResume.
     */
    private static final int RC_SIGN_IN = 0;

    GoogleSignInClient googleSignInClient;


    private boolean mSignInClicked;

    private boolean mIntentInProgress;
    private boolean isViaSocial = false;
    private static final String TAG = "google";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DEFAULT_SIGN_IN plus requestEmail gives an account with an id and an email; only the id
        // is sent to the server.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        registerActivity.setTitle(getResources().getString(R.string.text_signin_small));
        registerActivity.btnActionMenu.setVisibility(View.GONE);
        View rootView = inflater.inflate(R.layout.login, container, false);
        email_ET = (EditText) rootView.findViewById(R.id.email_ET);
        password_ET = (EditText) rootView.findViewById(R.id.password_ET);
        fbLoginButton = (Button) rootView.findViewById(R.id.FB_login_LL);
        googleLoginButton = (Button) rootView.findViewById(R.id.GP_login_LL);
        submitButton = (Button) rootView.findViewById(R.id.submit_LL);
        forgot_TV = (TextView) rootView.findViewById(R.id.forgot_TV);
        register_TV = (TextView) rootView.findViewById(R.id.register_TV);
        // Prefills the email that onTaskCompleted saved after the last successful login.
        email_ET.setText(new PreferenceHelper(registerActivity).getRemberEmail());
        register_TV.setOnClickListener(this);
        forgot_TV.setOnClickListener(this);
        googleLoginButton.setOnClickListener(this);
        fbLoginButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The back arrow defers to the activity's own back handling.
        rootView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // Logs the signing key hash of the installed package
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(
                    "com.valretec.rider",
                    PackageManager.GET_SIGNATURES);
            // Each signing certificate is digested with SHA and Base64-encoded. Any failure is
            // only logged, so the view is still returned.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("hash key", new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        return rootView;
    }

    @Override
    public boolean OnBackPressed() {
        // Leaving sign-in sends the rider to the host's main activity.
        registerActivity.goToMainActivity();
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the host which fragment is on screen.
        registerActivity.currentFragment = Const.FRAGMENT_SIGNIN;
        registerActivity.actionBar.setTitle("LOGIN");
        // The Facebook id and email are read from static fields in AndyUtils. The email is passed
        // on, but getProfile acts only on the id.
        String fb_id = AndyUtils.id;
        String email = AndyUtils.email;
        getProfile(email, fb_id);

    }

    private void getProfile(String curEmail, String fbId) {

        // fbId must not be null, because equals is called on it. Each resume with a non-empty id
        // sends a new facebook login request.
        if (!fbId.equals("")) {
            isViaSocial = true;
            loginSocial(AndyUtils.id, "facebook");
        } else
            isViaSocial = false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Google sign-in request code is handled here.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in fails or is cancelled; that path logs the
            // status code and shows the null-account toast.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            updateUI(account);
        } catch (ApiException e) {
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            updateUI(null);
        }
    }

    /**
     * A non-null account triggers a social login keyed by the Google account id with login_by
     * "google"; a null account shows a long toast.
     */
    private void updateUI(GoogleSignInAccount account) {
        if (account != null) {
            String personName = account.getDisplayName();
            String personGivenName = account.getGivenName();
            String personFamilyName = account.getFamilyName();
            String email = account.getEmail();
            loginSocial(account.getId(), "google");
        } else
            Toast.makeText(getActivity(), "Person information is null", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit_LL:
                // The form is validated first, and nothing is sent when validation fails.
                if (hasPendingAction())
                    login();
                break;
            case R.id.register_TV:
                registerActivity.addFragment(new UberRegisterFragment(), true,
                        Const.FRAGMENT_REGISTER);
                break;
            case R.id.forgot_TV:
                registerActivity.addFragment(new ForgetPasswordFragment(), true,
                        "FOEGETPASSFRAGMENT");
                break;
            case R.id.FB_login_LL:
                Intent i = new Intent(getActivity(), FbLoginActivity.class);
                startActivityForResult(i, 7);
                break;
            case R.id.GP_login_LL:
                // If the device already has a signed-in Google account, it is reused and the
                // Google sign-in screen is skipped.
                mSignInClicked = true;
                if(GoogleSignIn.getLastSignedInAccount(getActivity())!=null)
                    updateUI(GoogleSignIn.getLastSignedInAccount(getActivity()));
                else
                    startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // The progress dialog is removed for every reply, before the service code is checked.
        ParseContent pContent = new ParseContent(registerActivity);
        AndyUtils.removeCustomProgressDialog();
        super.onTaskCompleted(response, serviceCode);
        switch (serviceCode) {
            case 2:
                // On success the user is written to the local store, and the password and email
                // fields are remembered. After a social login these hold whatever is in the
                // fields, possibly empty.
                if (pContent.isSuccessWithStoreId(response)) {
                    pContent.parseUserAndStoreToDb(response);
                    new PreferenceHelper(registerActivity).putPassword(password_ET.getText()
                            .toString());
                    new PreferenceHelper(registerActivity).putRemberEmail(email_ET.getText()
                            .toString());
                    startActivity(new Intent(registerActivity, MainMenuDrawerActivity.class));
                    registerActivity.finish();
                } else {
                    AndyUtils.showToast(
                            getResources().getString(R.string.signin_failed),
                            registerActivity);
                    // Re-enables the social buttons so the rider can try again.
                    fbLoginButton.setEnabled(true);
                    googleLoginButton.setEnabled(true);
                }
                break;

            default:
                break;
        }
    }

    private void login() {
        // Without a network the method shows a toast and returns before any dialog or request.
        if (!AndyUtils.isNetworkAvailable(registerActivity)) {
            AndyUtils.showToast(getResources().getString(R.string.no_internet), registerActivity);
            return;
        }
        AndyUtils.showCustomProgressDialog(registerActivity,
                getResources().getString(R.string.text_signing), false, null);
        HashMap<String, String> map = new HashMap<String, String>();
        // The "url" entry names the endpoint for HttpRequester. The other entries are the
        // manual-login form fields, and the reply comes back as service code 2.
        map.put("url", "https://api.example/user/login");
        map.put("email", email_ET.getText().toString());
        map.put("password", password_ET.getText().toString());
        map.put("device_type", "android");
        map.put("device_token", new PreferenceHelper(registerActivity).getDeviceToken());
        map.put("login_by", "manual");
        new HttpRequester(registerActivity, map, 2, this);

    }

    /**
     * Same endpoint and code as login(), but it sends social_unique_id instead of email and
     * password. loginBy names the provider, "facebook" or "google".
     */
    private void loginSocial(String socialId, String loginBy) {
        if (!AndyUtils.isNetworkAvailable(registerActivity)) {
            AndyUtils.showToast(getResources().getString(R.string.no_internet), registerActivity);
            return;
        }
        AndyUtils.showCustomProgressDialog(registerActivity,
                getResources().getString(R.string.text_signin), false, null);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", "https://api.example/user/login");
        map.put("social_unique_id", socialId);
        map.put("device_type", "android");
        map.put("device_token", new PreferenceHelper(registerActivity).getDeviceToken());
        map.put("login_by", loginBy);
        new HttpRequester(registerActivity, map, 2, this);

    }

    /**
     * The first failing check wins, in the order empty email, invalid email, empty password. For
     * example, with both fields empty only the "enter email" message is shown.
     */
    @Override
    protected boolean hasPendingAction() {
        String errorMessage = null;
        if (TextUtils.isEmpty(email_ET.getText().toString()))
            errorMessage = getResources().getString(R.string.text_enter_email);

        else if (!AndyUtils.eMailValidation(email_ET.getText().toString()))
            errorMessage = getResources().getString(R.string.text_enter_valid_email);

        else {
            if (TextUtils.isEmpty(password_ET.getText().toString()))
                errorMessage = getResources().getString(R.string.text_enter_password);
        }

        if (errorMessage != null) {
            Toast.makeText(registerActivity, errorMessage, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


}
