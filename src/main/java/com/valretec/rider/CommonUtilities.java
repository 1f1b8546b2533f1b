package com.valretec.rider;

import android.content.Context;
import android.content.Intent;

/**
 * Passes push status messages on to the app's screens.
 */
public final class CommonUtilities {

	/** Broadcast action of displayMessage; the text is in EXTRA_MESSAGE. */
	public static final String DISPLAY_MESSAGE_ACTION = "com.valretec.rider.DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";

	private CommonUtilities() {
	}

	/** Sends the message in a broadcast limited to this app's package. */
	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
