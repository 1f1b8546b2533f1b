/*
 * Hosts UberMainMenuFragment beside a drawer list of seven titles. Positions 0 to 5 start the
 * activity at the same index in PAGES, and position 6, the last title, logs out. The action-bar
 * menu button opens the drawer.
 */
package com.valretec.rider;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendevan.drivrrclient.adapter.DrawerAdapter;
import com.zendevan.drivrrclient.db.DBHelper;
import com.zendevan.drivrrclient.fragments.UberMainMenuFragment;
import com.zendevan.drivrrclient.models.ApplicationPages;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import java.util.ArrayList;

/**
 * The main menu (taxi or private) with a drawer of the rider's screens; the last item logs out.
 */
public class MainMenuDrawerActivity extends ActionBarBaseActivitiy implements AdapterView.OnItemClickListener {

	/**
	 * The order here must match the first six titles built in onCreate, because the row position
	 * is used directly as the index.
	 */
	private static final Class<?>[] PAGES = {ProfileActivity.class, HistoryActivity.class,
			ChooseLanguageActivity.class, UberViewPaymentActivity.class, Emergency_call_Activity.class,
			ChatActivity.class};
	private DrawerLayout drawerLayout;
	private ListView drawerList;

	@Override
	protected boolean checkState() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu_drawer);
		setBackIconVisibilty(false);
		setIconMenu(R.drawable.menu_icon);
		setTitle(getString(R.string.app_name));
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		ArrayList<ApplicationPages> pages = new ArrayList<ApplicationPages>();
		// Seven titles against six pages, so only the logout row falls past PAGES. Each entry gets
		// an empty second argument.
		for (int title : new int[]{R.string.text_profile, R.string.text_history, R.string.text_drawer_changelanguage,
				R.string.text_drawer_payment, R.string.text_drawer_emergency, R.string.text_drawer_chaat,
				R.string.text_drawer_logout})
			pages.add(new ApplicationPages(getString(title), ""));
		drawerList.setAdapter(new DrawerAdapter(this, pages));
		drawerList.setOnItemClickListener(this);
		addFragment(UberMainMenuFragment.newInstance(), false, "main_menu");
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other view are ignored.
		if (v.getId() == R.id.btnActionMenu)
			drawerLayout.openDrawer(drawerList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The drawer is closed first, so it is already shut when the next screen or the logout
		// returns.
		drawerLayout.closeDrawer(drawerList);
		// For example, position 3 opens UberViewPaymentActivity, and position 6 is not less than
		// 6, so it falls through to logout.
		if (position < PAGES.length) {
			startActivity(new Intent(this, PAGES[position]));
			return;
		}
		// The preferences are cleared and the stored user is deleted before returning to the main
		// activity.
		new PreferenceHelper(this).Logout();
		new DBHelper(this).deleteUser();
		goToMainActivity();
	}
}
