package com.valretec.rider;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valretec.rider.backend.Backend;

import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.URL;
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
