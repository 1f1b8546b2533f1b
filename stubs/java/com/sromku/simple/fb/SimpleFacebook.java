// Stand-in for the Facebook sign-in service: nobody is signed in, so every profile request fails. Not the real library.
package com.sromku.simple.fb;

import android.app.Activity;

import com.sromku.simple.fb.listeners.OnProfileListener;

public class SimpleFacebook {

    private SimpleFacebook() {
    }

    public static SimpleFacebook getInstance(Activity activity) {
        return new SimpleFacebook();
    }

    public void getProfile(OnProfileListener listener) {
        listener.onFail("not signed in to Facebook");
    }
}
