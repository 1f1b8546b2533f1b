package com.valretec.rider;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zendevan.drivrrclient.parse.HttpRequester;
import com.zendevan.drivrrclient.parse.ParseContent;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Backend tests that start signed in: user/login, then the user stored as the sign-in screen stores it. */
public abstract class SignedInTestCase extends BackendTestCase {

    /** Sends user/login; on success stores the user (prefs and DB) as UberSignInFragment does. */
    protected static boolean signIn(String email, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", "https://api.example/user/login");
        map.put("email", email);
        map.put("password", password);
        map.put("login_by", "manual");
        final String[] reply = new String[1];
        new HttpRequester(context, map, 2, (response, serviceCode) -> reply[0] = response);
        waitFor(() -> reply[0] != null);
        ParseContent parse = new ParseContent(context);
        if (!parse.isSuccessWithStoreId(reply[0]))
            return false;
        parse.parseUserAndStoreToDb(reply[0]);
        new PreferenceHelper(context).putPassword(password);
        return true;
    }

    protected static void signIn() throws Exception {
        assertTrue(signIn("ana@example.com", "secret12"));
    }
}
