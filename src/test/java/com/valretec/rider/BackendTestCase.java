package com.valretec.rider;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.content.Context;

import com.valretec.rider.backend.Backend;
import com.zendevan.drivrrclient.parse.HttpRequester;
import com.zendevan.drivrrclient.parse.ParseContent;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;

/** Base of the tests that talk to the backend replacement (stubs/server) through the app's own requesters. */
public abstract class BackendTestCase {

    @Before
    public void startBackend() throws IOException {
        try {
            Backend.start();
        } catch (IllegalStateException e) {
            if (!(e.getCause() instanceof BindException))
                throw e; // another Robolectric sandbox already serves the port
        }
        stub("reset");
    }

    /** Runs the main looper until the condition holds: the app's requesters answer on it. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Sends the fields to the url through the app's HttpRequester and gives the reply it hands on. */
    protected static String send(String url, String... keysAndValues) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", url);
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        final String[] reply = new String[1];
        new HttpRequester(RuntimeEnvironment.getApplication(), map, 0, (response, serviceCode) -> reply[0] = response);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Sends user/login; on success stores the user (prefs and DB) as UberSignInFragment does. */
    protected static boolean signIn(String email, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String reply = send("https://api.example/user/login", "email", email, "password", password, "login_by", "manual");
        ParseContent parse = new ParseContent(context);
        if (!parse.isSuccessWithStoreId(reply))
            return false;
        parse.parseUserAndStoreToDb(reply);
        new PreferenceHelper(context).putPassword(password);
        return true;
    }

    /** The seed rider signs in. */
    protected static void signIn() throws Exception {
        if (!signIn("ana@example.com", "secret12"))
            throw new AssertionError("sign-in failed");
    }

    /** Calls one of the replacement's own stub/ paths (what drivers, the card provider and mail do). */
    protected static String stub(String pathAndQuery) throws IOException {
        InputStream in = new URL("https://api.example/stub/" + pathAndQuery).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
