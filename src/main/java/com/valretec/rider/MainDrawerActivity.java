/*
 * Shows the stored ride's state and, once the ride is finished but not yet rated, opens the
 * feedback screen. onCreate and every "walker_status" local broadcast call getRequest. getRequest
 * posts the user id, session token and stored request id under service code 27. onTaskCompleted
 * turns the returned JobStatus flags into an index into R.array.ride_states. For a finished,
 * unrated ride it also reads the nested driver and bill and adds UberFeedbackFragment. The
 * receiver is only registered between onResume and onPause, so a broadcast sent while the screen
 * is paused does not trigger a reload.
 */
package com.valretec.rider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendevan.drivrrclient.fragments.UberFeedbackFragment;
import com.zendevan.drivrrclient.models.Bill;
import com.zendevan.drivrrclient.models.Driver;
import com.zendevan.drivrrclient.models.JobStatus;
import com.zendevan.drivrrclient.parse.HttpRequester;
import com.zendevan.drivrrclient.parse.ParseContent;
import com.zendevan.drivrrclient.utils.AndyUtils;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The stored ride's state. A finished ride that is not rated yet opens the feedback (and the
 * unpaid bill); a "walker_status" push reads the state again.
 */
public class MainDrawerActivity extends ActionBarBaseActivitiy {

	/**
	 * Both helpers are created in onCreate and are null before it runs.
	 */
	public PreferenceHelper pHelper;
	public ParseContent pContent;
	private TextView status_TV;
	/**
	 * The intent's contents are ignored; any broadcast with the registered action causes a full
	 * reload from the server.
	 */
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getRequest();
		}
	};

	@Override
	protected boolean checkState() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_drawer);
		pHelper = new PreferenceHelper(this);
		pContent = new ParseContent(this);
		// The drawer menu button is hidden here, so this screen has no way to open a drawer.
		btnActionMenu.setVisibility(View.GONE);
		setBackIconVisibilty(false);
		setTitle(getString(R.string.app_name));
		status_TV = (TextView) findViewById(R.id.status_TV);
		// This is the first load; later loads only come from the receiver.
		getRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// LocalBroadcastManager delivers only broadcasts sent inside this process, and the
		// registration is undone in onPause.
		LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("walker_status"));
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
		super.onPause();
	}

	/**
	 * The progress dialog shown here is removed in onTaskCompleted, but only for service code 27.
	 * The request id is stored as a number and sent as its string form.
	 */
	private void getRequest() {
		AndyUtils.showCustomProgressDialog(this, getString(R.string.progress_loading), false, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", "https://api.rides.example/user/getrequest");
		map.put("id", pHelper.getUserId());
		map.put("token", pHelper.getSessionToken());
		map.put("request_id", String.valueOf(pHelper.getRequestId()));
		// Service code 27 is how onTaskCompleted recognises this reply, since this activity is
		// also the listener for the base class's requests.
		new HttpRequester(this, map, 27, this);
	}

	@Override
	public void onTaskCompleted(String response, int serviceCode) {
		// Other service codes go to the base class unchanged, and the dialog is left to whatever
		// opened it.
		if (serviceCode != 27) {
			super.onTaskCompleted(response, serviceCode);
			return;
		}
		AndyUtils.removeCustomProgressDialog();
		Gson gson = new Gson();
		JobStatus status = gson.fromJson(response, JobStatus.class);
		// The flags are tested from the most advanced stage down, so the highest stage wins. For
		// example, success with is_completed 0, is_walk_started 1 and is_walker_arrived 1 gives 5,
		// not 4. success false gives 0, and a nonzero confirmed_walker with no later flag gives 2.
		// ride_states must therefore hold at least seven entries.
		int state = !status.success ? 0 : status.is_completed == 1 ? 6 : status.is_walk_started == 1 ? 5
				: status.is_walker_arrived == 1 ? 4 : status.is_walker_started == 1 ? 3
				: status.confirmed_walker != 0 ? 2 : 1;
		status_TV.setText(getResources().getStringArray(R.array.ride_states)[state]);
		// Only state 6 with is_walker_rated other than 1 continues; every other state just shows
		// its text.
		if (state != 6 || status.is_walker_rated == 1)
			return;
		try {
			// The response is parsed again as a JSONObject because driver and bill are nested
			// objects that Gson must read into their own types. If either key is missing, a
			// JSONException is printed and no feedback is shown.
			JSONObject json = new JSONObject(response);
			Driver driver = gson.fromJson(json.getJSONObject("driver").toString(), Driver.class);
			driver.setBill(gson.fromJson(json.getJSONObject("bill").toString(), Bill.class));
			UberFeedbackFragment feedback = new UberFeedbackFragment();
			Bundle args = new Bundle();
			args.putParcelable("driver", driver);
			feedback.setArguments(args);
			// The bill travels to the feedback fragment inside the parcelled driver.
			addFragment(feedback, false, "feedback");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
