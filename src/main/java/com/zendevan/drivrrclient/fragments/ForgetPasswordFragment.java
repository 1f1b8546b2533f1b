/*
 * Lets the rider ask the server to reset the password for an e-mail address. A click on the submit
 * button runs hasPendingAction to check the address. forgetPassword then checks the network, shows
 * a progress dialog and starts a POST tagged FORGET_PASSWORD. onTaskCompleted runs on the main
 * thread, closes the dialog, and either confirms and returns to the previous screen or shows the
 * server's error, with a generic message as the fallback.
 */
package com.zendevan.drivrrclient.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zendevan.drivrrclient.parse.HttpRequester;
import com.zendevan.drivrrclient.utils.AndyUtils;
import com.taxiecuador.rider.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the server to reset the password of an e-mail, shows its answer, and on success goes back
 * to the sign-in screen.
 */
public class ForgetPasswordFragment extends UberBaseFragmentRegister {
    /**
     * Tags this fragment's request so onTaskCompleted can ignore replies that carry any other
     * code.
     */
    private static final int FORGET_PASSWORD = 3;
    private EditText email_forgot_ET;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        registerActivity.setTitle(getString(R.string.text_forgot_password_title));
        View rootView = inflater.inflate(R.layout.fragment_forget_password, container, false);
        email_forgot_ET = (EditText) rootView.findViewById(R.id.email_forgot_ET);
        rootView.findViewById(R.id.submit_forgot_BTN).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // hasPendingAction returns true only for a non-empty, well-formed address, and shows a
        // toast with the reason otherwise.
        if (v.getId() == R.id.submit_forgot_BTN && hasPendingAction())
            forgetPassword();
    }

    private void forgetPassword() {
        // The network is checked before the dialog is shown, so an offline tap leaves no dialog
        // open.
        if (!AndyUtils.isNetworkAvailable(registerActivity)) {
            AndyUtils.showToast(getString(R.string.no_internet), registerActivity);
            return;
        }
        AndyUtils.showCustomProgressDialog(registerActivity,
                getString(R.string.text_forgot_password_sending), false, null);
        HashMap<String, String> map = new HashMap<String, String>();
        // HttpRequester takes "url" out as the address and sends "email" as a form field in a
        // POST.
        map.put("url", "https://api.example/user/forgotpassword");
        map.put("email", email_forgot_ET.getText().toString().trim());
        new HttpRequester(registerActivity, map, FORGET_PASSWORD, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        if (serviceCode != FORGET_PASSWORD)
            return;
        // The dialog is closed for every reply with this code, whether it succeeded or failed.
        AndyUtils.removeCustomProgressDialog();
        String error = null;
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.optBoolean("success")) {
                    AndyUtils.showToast(getString(R.string.text_forgot_password_sent), registerActivity);
                    OnBackPressed();
                    return;
                }
                // A reply such as {"success":false,"error":"..."} shows that text, and with no
                // "error" key this stays null. HttpRequester's own failure replies arrive in the
                // same shape.
                error = jsonObject.optString("error", null);
            } catch (JSONException e) {
                // Not JSON: the generic message below.
            }
        }
        AndyUtils.showToast(TextUtils.isEmpty(error) ? getString(R.string.try_again) : error,
                registerActivity);
    }

    /**
     * Back to the sign-in screen this fragment was opened from.
     */
    @Override
    public boolean OnBackPressed() {
        // Pops the top back-stack entry, and true reports the back press as handled.
        registerActivity.getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    protected boolean hasPendingAction() {
        // The text is trimmed first, so an address made only of spaces counts as empty.
        String email = email_forgot_ET.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            AndyUtils.showToast(getString(R.string.text_enter_email), registerActivity);
            return false;
        }
        if (!AndyUtils.eMailValidation(email)) {
            AndyUtils.showToast(getString(R.string.text_enter_valid_email), registerActivity);
            return false;
        }
        return true;
    }
}
