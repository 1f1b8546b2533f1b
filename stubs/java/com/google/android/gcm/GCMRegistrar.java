// Stand-in for the GCM registrar: keeps whether the app's server knows the registration, in
// SharedPreferences (false until set). Not the real library.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    public static boolean isRegisteredOnServer(Context context) {
        return context.getSharedPreferences("gcm_registrar", Context.MODE_PRIVATE)
                .getBoolean("registered_on_server", false);
    }
}
