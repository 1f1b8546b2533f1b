/*
 * Shows the rider's saved cards. getCards loads them under service code 20, and onTaskCompleted
 * refills the list. PaymentListAdapter calls removeCards, which deletes a card under service code
 * 22, and a successful delete loads the list again. In pay-by-card mode, tapping a row returns
 * that card's id and finishes.
 */
package com.valretec.rider;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendevan.drivrrclient.adapter.PaymentListAdapter;
import com.zendevan.drivrrclient.models.SavedCard;
import com.zendevan.drivrrclient.parse.HttpRequester;
import com.zendevan.drivrrclient.parse.ParseContent;
import com.zendevan.drivrrclient.utils.AndyUtils;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rider's saved cards. Each can be removed; when started with "paybycard" a tapped card is
 * returned as the "cardId" extra.
 */
public class UberViewPaymentActivity extends ActionBarBaseActivitiy implements AdapterView.OnItemClickListener {

	/**
	 * This same list object is handed to the adapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private ArrayList<SavedCard> listSavedCards = new ArrayList<SavedCard>();
	private PaymentListAdapter adapter;

	@Override
	protected boolean checkState() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uber_view_payment);
		btnActionMenu.setVisibility(View.GONE);
		setTitle(getString(R.string.text_drawer_payment));
		// Only the presence of the extra counts; its value is never read.
		boolean payByCard = getIntent().hasExtra("paybycard");
		adapter = new PaymentListAdapter(this, listSavedCards, payByCard);
		ListView cards_LV = (ListView) findViewById(R.id.cards_LV);
		cards_LV.setAdapter(adapter);
		// Without the extra, rows have no item click handler.
		if (payByCard)
			cards_LV.setOnItemClickListener(this);
		getCards();
	}

	private void getCards() {
		AndyUtils.showCustomProgressDialog(this, getString(R.string.progress_loading), false, null);
		HashMap<String, String> map = new HashMap<String, String>();
		// The user id and session token travel in the URL query string for this request.
		map.put("url", "https://api.rides.example/user/cards?id=" + new PreferenceHelper(this).getUserId()
				+ "&token=" + new PreferenceHelper(this).getSessionToken());
		new HttpRequester(this, map, 20, true, this);
	}

	/**
	 * Called by PaymentListAdapter once the rider confirms the removal.
	 */
	public void removeCards(int position) {
		AndyUtils.showCustomProgressDialog(this, getString(R.string.progress_loading), false, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", "https://api.rides.example/user/deletecard");
		map.put("id", new PreferenceHelper(this).getUserId());
		map.put("token", new PreferenceHelper(this).getSessionToken());
		// position indexes the current list, so it must come from the rows the adapter is showing
		// now.
		map.put("card_id", String.valueOf(listSavedCards.get(position).getId()));
		new HttpRequester(this, map, 22, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setResult(RESULT_OK, new Intent().putExtra("cardId", String.valueOf(listSavedCards.get(position).getId())));
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnActionNotification)
			onBackPressed();
	}

	@Override
	public void onTaskCompleted(String response, int serviceCode) {
		// The dialog is removed for every reply, including failed ones, which otherwise change
		// nothing.
		AndyUtils.removeCustomProgressDialog();
		if (serviceCode == 20 && new ParseContent(this).isSuccess(response)) {
			// Clearing first makes a reload replace the rows instead of appending duplicates.
			listSavedCards.clear();
			new ParseContent(this).parseCards(response, listSavedCards);
			adapter.notifyDataSetChanged();
		} else if (serviceCode == 22 && new ParseContent(this).isSuccess(response)) {
			// After a delete the full list is fetched again, so the rows match the server rather
			// than a local removal.
			getCards();
		}
	}
}
