package com.zendevan.drivrrclient.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.widget.Toast;

import com.zendevan.drivrrclient.interfaces.OnProgressCancelListener;

/**
 * Toasts, the single progress dialog, the network check and e-mail validation, plus the social
 * sign-in details (id, name, email, first and last name) shared between the sign-in screens.
 */
public class AndyUtils {
    public static String id = "", name = "", email = "", firstName = "", lastName = "";
    /**
     * Set when a ride is requested for now rather than for later.
     */
    public static boolean isFromNow;

    private static ProgressDialog progressDialog;

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows one progress dialog at a time, replacing any that is showing. When cancelable, a back
     * press cancels it and the listener, if any, gets onProgressCancel.
     */
    public static void showCustomProgressDialog(Context context, String message, boolean cancelable,
                                                final OnProgressCancelListener listener) {
        removeCustomProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onProgressCancel();
                }
            }
        });
        progressDialog.show();
    }

    public static void removeCustomProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean eMailValidation(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
