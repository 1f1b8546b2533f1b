package com.valretec.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.valretec.rider.R;
import com.zendevan.drivrrclient.utils.AndyUtils;

/**
 * Asks Facebook for the signed-in profile, keeps its id in AndyUtils.id for the sign-in and register
 * screens, and returns its "ID", "EMAIL" and "NAME" with RESULT_OK;
 * without a profile it finishes with RESULT_CANCELED and no data.
 */
public class FbLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_login);

        SimpleFacebook.getInstance(this).getProfile(new OnProfileListener() {
            @Override
            public void onComplete(Profile profile) {
                AndyUtils.id = profile.getId();
                Intent data = new Intent();
                data.putExtra("ID", profile.getId());
                data.putExtra("EMAIL", profile.getEmail());
                data.putExtra("NAME", profile.getName());
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFail(String reason) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
