/*
 * Feeds real replies from the BackendTestCase server, plus some hand-written strings, to the two
 * success checks of ParseContent. isSuccess must accept only a true success flag and refuse error
 * replies, HTML, null and replies from unreachable hosts. isSuccessWithStoreId must also store the
 * user id and token, and must store nothing when either is missing. The second test uses the
 * stored token to show the server accepts only the current one.
 */
package com.zendevan.drivrrclient.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valretec.rider.BackendTestCase;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ParseContentTest extends BackendTestCase {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ParseContent parse = new ParseContent(context);

    @Test
    public void failureRepliesAreNotSuccessAndStoreNothing() throws Exception {
        String wrong = send("https://api.example/user/login", "email", "ana@example.com", "password", "nope");
        assertFalse(parse.isSuccessWithStoreId(wrong));
        assertEquals("Invalid email or password", new JSONObject(wrong).getString("error"));
        // For an unreachable host, send still returns JSON, with an error key in place of a reply.
        String unreachable = send("https://unknown-host.invalid/user/login");
        assertFalse(parse.isSuccess(unreachable));
        assertTrue(new JSONObject(unreachable).has("error"));
        assertFalse(parse.isSuccess("<html>Bad gateway</html>"));
        assertFalse(parse.isSuccess(null));
        assertFalse(parse.isSuccessWithStoreId("{\"success\":true}")); // no id or token
        // Every reply so far was a failure, so no id may have been stored.
        assertNull(new PreferenceHelper(context).getUserId());
        // The flag also counts as true when it is sent as the string "true".
        assertTrue(parse.isSuccess("{\"success\":\"true\"}"));
    }

    @Test
    public void serverRefusesABadToken() throws Exception {
        String login = send("https://api.example/user/login", "email", "ana@example.com",
                "password", "secret12", "login_by", "manual");
        assertTrue(parse.isSuccessWithStoreId(login));
        PreferenceHelper prefs = new PreferenceHelper(context);
        // A made-up token is refused even with the right user id.
        String stale = send("https://api.example/user/update", "id", prefs.getUserId(),
                "token", "stale", "first_name", "Eve");
        assertFalse(parse.isSuccess(stale));
        assertEquals("Not a valid token", new JSONObject(stale).getString("error"));
        String fresh = send("https://api.example/user/update", "id", prefs.getUserId(),
                "token", prefs.getSessionToken(), "first_name", "Eve");
        assertTrue(parse.isSuccess(fresh));
        assertEquals("Eve", new JSONObject(fresh).getString("first_name"));
    }
}
