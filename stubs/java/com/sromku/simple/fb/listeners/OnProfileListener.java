// Stand-in for the Facebook profile listener: onComplete gets the profile, onFail the reason there is none. Not the real library.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public abstract class OnProfileListener {

    public abstract void onComplete(Profile profile);

    public void onFail(String reason) {
    }
}
