/*
 * Lets the rider pick a pickup place and a car type, then book now or at a chosen time. onCreate
 * requests the car types under service code 26, and onTaskCompleted fills two parallel lists that
 * the horizontal RecyclerView shows. A tap on a row sets selectedType and marks only that row.
 * pickup_TV opens ChoiceMapActivity for a result, which is kept in pickup. The now and later
 * buttons pass through canBook before book builds the NewChoiceActivity intent.
 * PrivateMenuDrawerActivity reuses all of this unchanged.
 */
package com.valretec.rider;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.valretec.rider.activities.ChoiceMapActivity;
import com.valretec.rider.activities.NewChoiceActivity;
import com.zendevan.drivrrclient.adapter.CarType_ListAdapter;
import com.zendevan.drivrrclient.models.VehicalType;
import com.zendevan.drivrrclient.parse.HttpRequester;
import com.zendevan.drivrrclient.parse.ParseContent;
import com.zendevan.drivrrclient.utils.AndyUtils;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Booking menu: the rider picks the pickup and a car type, then books now or later in
 * NewChoiceActivity. The "IS_TAXI" extra says whether it is a taxi or a private ride.
 */
public class TaxiMenuDrawerActivity extends ActionBarBaseActivitiy implements RecyclerView.OnChildAttachStateChangeListener {

	/**
	 * The request code is matched in onActivityResult to tell the pickup result apart.
	 */
	private static final int PICKUP_REQUEST_CODE = 1;
	/**
	 * carTypes and carTypeIds are filled together, so the same index names the same type in both.
	 */
	private ArrayList<VehicalType> carTypes = new ArrayList<VehicalType>();
	private ArrayList<String> carTypeIds = new ArrayList<String>();
	/**
	 * -1 means no type is chosen; otherwise it is an index into both lists.
	 */
	private int selectedType = -1;
	private RecyclerView carTypes_RV;
	private TextView pickup_TV;
	/**
	 * This is the whole result intent from ChoiceMapActivity; it stays null until one returns
	 * RESULT_OK.
	 */
	private Intent pickup;

	@Override
	protected boolean checkState() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taxi_menu_drawer);
		btnActionMenu.setVisibility(View.GONE);
		// A missing IS_TAXI extra counts as false, giving the private title.
		setTitle(getString(getIntent().getBooleanExtra("IS_TAXI", false) ? R.string.text_taxi : R.string.text_private));
		pickup_TV = (TextView) findViewById(R.id.pickup_TV);
		pickup_TV.setOnClickListener(this);
		findViewById(R.id.now_BTN).setOnClickListener(this);
		findViewById(R.id.later_BTN).setOnClickListener(this);
		carTypes_RV = (RecyclerView) findViewById(R.id.carTypes_RV);
		carTypes_RV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		// The adapter is given the same list this activity appends to, so notifyDataSetChanged is
		// enough after each change.
		carTypes_RV.setAdapter(new CarType_ListAdapter(carTypes, this));
		// Each row gets this activity as its click listener when attached, and onClick tells rows
		// apart from buttons by their parent.
		carTypes_RV.addOnChildAttachStateChangeListener(this);

		AndyUtils.showCustomProgressDialog(this, getString(R.string.progress_loading), false, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", "https://api.rides.example/user/gettypes");
		map.put("id", new PreferenceHelper(this).getUserId());
		map.put("token", new PreferenceHelper(this).getSessionToken());
		new HttpRequester(this, map, 26, this);
	}

	@Override
	public void onTaskCompleted(String response, int serviceCode) {
		// The dialog is removed for any service code. A failed or other reply then returns and
		// leaves the list empty.
		AndyUtils.removeCustomProgressDialog();
		if (serviceCode != 26 || !new ParseContent(this).isSuccess(response))
			return;
		try {
			// A type without "id" or "name" throws and ends the loop. Types read before it stay in
			// both lists, and the list is still refreshed. A missing "icon" becomes an empty
			// string.
			JSONArray types = new JSONObject(response).getJSONArray("types");
			for (int i = 0; i < types.length(); i++) {
				JSONObject type = types.getJSONObject(i);
				carTypeIds.add(type.getString("id"));
				carTypes.add(new VehicalType(type.getString("name"), type.optString("icon")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		carTypes_RV.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onChildViewAttachedToWindow(View view) {
		view.setOnClickListener(this);
	}

	@Override
	public void onChildViewDetachedFromWindow(View view) {
	}

	@Override
	public void onClick(View v) {
		// getChildAdapterPosition gives -1 for a view without an adapter position, which leaves no
		// row marked and canBook failing.
		if (v.getParent() == carTypes_RV) {
			selectedType = carTypes_RV.getChildAdapterPosition(v);
			// Every entry is rewritten, so at most one stays selected.
			for (int i = 0; i < carTypes.size(); i++)
				carTypes.get(i).isSelected = i == selectedType;
			carTypes_RV.getAdapter().notifyDataSetChanged();
			return;
		}
		switch (v.getId()) {
			case R.id.btnActionNotification:
				onBackPressed();
				break;
			case R.id.pickup_TV:
				// With no type chosen yet, the map screen receives an empty TYPE.
				startActivityForResult(new Intent(this, ChoiceMapActivity.class)
						.putExtra("TYPE", selectedType < 0 ? "" : carTypeIds.get(selectedType))
						.putExtra("FROM", "PickUP").putExtra("IsDriver", "true"), PICKUP_REQUEST_CODE);
				break;
			case R.id.now_BTN:
				// A null later time means booking now.
				if (canBook())
					book(null);
				break;
			case R.id.later_BTN:
				// The picker only opens once both choices are made, starting at the current time
				// with a 24-hour clock.
				if (canBook())
					new SlideDateTimePicker.Builder(getSupportFragmentManager())
							.setListener(new SlideDateTimeListener() {
								@Override
								public void onDateTimeSet(Date date) {
									// The format is day-month-year with 24-hour time, so seven in
									// the evening is written "19:00". The English locale keeps the
									// digits Western whatever the device language.
									book(new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH).format(date));
								}
							})
							.setInitialDate(new Date())
							.setIs24HourTime(true)
							.build()
							.show();
				break;
		}
	}

	/**
	 * Only the first missing choice is reported: with neither chosen, just the pickup toast
	 * appears.
	 */
	private boolean canBook() {
		if (pickup == null)
			AndyUtils.showToast(getString(R.string.text_select_pickup), this);
		else if (selectedType < 0)
			AndyUtils.showToast(getString(R.string.text_select_cartype), this);
		return pickup != null && selectedType >= 0;
	}

	/**
	 * Opens NewChoiceActivity with the chosen pickup, the pickup result's empty driver extras and
	 * the car type; a null laterTime books now.
	 */
	private void book(String laterTime) {
		// putExtras copies every pickup result extra first, so the explicit puts after it
		// overwrite any key of the same name. The coordinates, read as doubles (0 if absent), are
		// sent on as strings.
		startActivity(new Intent(this, NewChoiceActivity.class).putExtras(pickup)
				.putExtra("PickUpAddress", pickup.getStringExtra("ADDRESS"))
				.putExtra("PickUpLatitude", String.valueOf(pickup.getDoubleExtra("Latitude", 0)))
				.putExtra("PickUpLongitude", String.valueOf(pickup.getDoubleExtra("Longitude", 0)))
				.putExtra("fromMarkerBuble", "true")
				.putExtra("fromDriverList", "true")
				.putExtra("TYPE", carTypeIds.get(selectedType))
				.putExtra("CAR_TYPE", carTypes.get(selectedType).getName())
				.putExtra("IS_TAXI", getIntent().getBooleanExtra("IS_TAXI", false))
				.putExtra("later_choice", laterTime != null)
				.putExtra("later_time", laterTime));
	}

	/**
	 * Only RESULT_OK replaces pickup, so cancelling the map keeps the earlier choice.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICKUP_REQUEST_CODE && resultCode == RESULT_OK) {
			pickup = data;
			pickup_TV.setText(data.getStringExtra("ADDRESS"));
		}
	}
}
