/*
 * Handles Google Cloud Messaging callbacks for the rider app and turns them into user-facing
 * feedback. Registration saves the device token in preferences and announces it with a
 * package-scoped broadcast. Each incoming message is shown as a status-bar notification, and its
 * "team" value is forwarded through a local broadcast. A deleted-messages callback posts a
 * notification with the count, and error callbacks either do nothing or defer to the base class.
 */
package com.alridex.rider;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.zendevan.drivrrclient.utils.AndyUtils;
import com.zendevan.drivrrclient.utils.AppLog;
import com.zendevan.drivrrclient.utils.PreferenceHelper;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.valretec.rider.CommonUtilities;
import com.valretec.rider.MainDrawerActivity;
import com.taxiecuador.rider.R;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	private void generateNotification(Context context, String message) {

		// The three flags clear any existing task, so tapping the notification starts
		// MainDrawerActivity fresh, and the "fromNotification" extra marks how it was opened.
		Intent in=new Intent(GCMIntentService.this,MainDrawerActivity.class);
		in.putExtra("fromNotification", "notification");
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		String title = context.getString(R.string.app_name);

		// FLAG_ONE_SHOT lets this PendingIntent fire only once, and every notification uses
		// request code 0.
		PendingIntent pIntent = PendingIntent.getActivity(GCMIntentService.this, 0, in,PendingIntent.FLAG_ONE_SHOT);

		Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.logo_app)
		.setContentTitle(title)
		.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
		.setContentText(message)
		.setAutoCancel(true)
		.setSound(ringtoneUri)
		.setContentIntent(pIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// A fixed id of 1 makes each new notification replace the previous one instead of
		// stacking.
		notificationManager.notify(1, builder.build());

	}

	private void publishResults(String registrationId, int result) {
		Intent intent = new Intent("com.uberorg.REGISTER_GCM");
		// setPackage limits delivery of the registration result to receivers in this app's own
		// package.
		intent.setPackage(getPackageName());
		intent.putExtra("result", result);
		intent.putExtra("regid", registrationId);
		sendBroadcast(intent);
	}

	/**
	 * Method called on device registered
	 **/
	@Override
	protected void onRegistered(Context context, String registrationId) {
		CommonUtilities.displayMessage(context, "Device Registerd");
		PreferenceHelper preferenceHelper = new PreferenceHelper(context);
		// The token is saved to preferences before the broadcast is published.
		preferenceHelper.putDeviceToken(registrationId);
		AppLog.Log("Device token-->", "received");
		publishResults(registrationId, Activity.RESULT_OK);
	}

	/**
	 * Method called on device unregistered
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		CommonUtilities.displayMessage(context, "Device Unregistered");
		GCMRegistrar.isRegisteredOnServer(context);
	}

	/**
	 * Method called on Receiving a new message
	 * */
	@Override
	protected void onMessage(final Context context, Intent intent) {

		AppLog.Log("notification:-- ", intent.getExtras()+"");
		// getString returns null for a missing key, so a null message or team passes straight into
		// the notification and the broadcast.
		String message = intent.getExtras().getString("message");
		String team=intent.getExtras().getString("team");
		// Listeners registered for "walker_status" inside the app receive the raw team value
		// through LocalBroadcastManager.
		Intent i = new Intent("walker_status");
		i.putExtra("walker_status_extra", team);
		CommonUtilities.displayMessage(context, message);
		generateNotification(context, message);
		LocalBroadcastManager.getInstance(context).sendBroadcast(i);

		// Any progress dialog still showing is dismissed after the message has been handled.
		AndyUtils.removeCustomProgressDialog();
	}

	/**
	 * Method called on receiving a deleted message
	 * */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		// For example, a total of 3 yields the text "message deleted 3".
		String message = "message deleted " + total;
		CommonUtilities.displayMessage(context, message);
		// notifies user
		generateNotification(context, message);
	}

	/**
	 * Method called on Error
	 * */
	@Override
	public void onError(Context context, String errorId) {
	}

	/**
	 * Delegates to GCMBaseIntentService, so its default decision on retrying stays in effect.
	 */
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

}
