/*
 * Base activity that builds a custom action bar on creation, keeps the app in portrait with the
 * screen on and applies the saved language, swaps fragments into content_frame, and shows a ride
 * invoice dialog with cash, card and e-mail actions. The startActivityForResult and
 * startIntentSenderForResult overloads that take a fragment id or tag remember it in mFragmentId
 * or mFragmentTag, and onActivityResult uses that to pass results back to that fragment. In the
 * invoice flow, the cash button posts a request answered under service code 38. The card button
 * opens a payment screen with request code 9181, whose OK result sends a card charge answered
 * under code 52. onTaskCompleted handles both replies, either dismissing the dialog or opening
 * MainDrawerActivity.
 */
package com.valretec.rider;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.IntentSender.SendIntentException;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.drivrrclient.fragments.UberBaseFragmentRegister;
import com.zendevan.drivrrclient.models.VehicalType;
import com.zendevan.drivrrclient.parse.AsyncTaskCompleteListener;
import com.zendevan.drivrrclient.parse.HttpRequester;
import com.zendevan.drivrrclient.parse.ParseContent;
import com.zendevan.drivrrclient.utils.AndyUtils;
import com.zendevan.drivrrclient.utils.AppLog;
import com.zendevan.drivrrclient.utils.CircleTransform;
import com.zendevan.drivrrclient.utils.PreferenceHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

@SuppressLint("NewApi")
public abstract class ActionBarBaseActivitiy extends AppCompatActivity implements OnClickListener, AsyncTaskCompleteListener {

	/**
	 * Set in onCreate from getSupportActionBar; the rest of onCreate dereferences it, so the theme
	 * must provide an action bar.
	 */
	public ActionBar actionBar;
	/**
	 * Views from the custom_action_bar layout, found in onCreate; they are null before that, so
	 * the setters below must not run earlier.
	 */
	public ImageView btnNotification, btnActionMenu, actionBar_filter_history,actionBarGroupImg_IMGV,actionBar_app_icon;
	public TextView tvTitle, actionBarGroupName_TV;
	public LinearLayout actionbarGroup_Title_LL,actionBar_Title_LL,actionBar_title_lltop1;
	/**
	 * Id of the fragment that receives the next activity result; 0 means none, and a positive id
	 * is checked before mFragmentTag.
	 */
	private int mFragmentId = 0;
	/**
	 * Tag of the fragment that receives the next activity result; null or empty means none, and
	 * each setter clears the other field so only one is in use.
	 */
	private String mFragmentTag = null;
	PreferenceHelper preferenceHelper;
	/**
	 * Built once in onCreate and reused by every showBillDialog call; a successful code 38 reply
	 * dismisses it.
	 */
	private Dialog mDialog;
	private String lang;
	private ParseContent parseContent;
	/**
	 * stores the tag of the current visible fragment
	 */
	public String currentFragment=null;
	private int i = 0;
	protected abstract boolean checkState();


	/**
	 * 
	 * replace the fragment with new data
	 */
	public void addFragment(Fragment fragment, boolean addToBackStack, String tag) {
		// Replaces whatever is in content_frame; commitAllowingStateLoss lets this run after
		// onSaveInstanceState without throwing, at the cost of the change being lost if the
		// activity is then recreated.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		   // The four animations are enter, exit, pop enter and pop exit, so popping the entry
		   // slides the other way.
		   fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
		// The back stack entry is named by the same tag, so it can later be popped by that name.
		if (addToBackStack)
			fragmentTransaction.addToBackStack(tag);
		fragmentTransaction.replace(R.id.content_frame, fragment, tag);
		fragmentTransaction.commitAllowingStateLoss();
	}
	 
	
	/**
	 * 
	 * replace the fragment with new data
	 */
	public void addFragmentWithStateLoss(Fragment fragment, boolean addToBackStack, String tag) {
		// Same replace and commit as addFragment, but with no custom animations.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if (addToBackStack)
			fragmentTransaction.addToBackStack(tag);
		fragmentTransaction.replace(R.id.content_frame, fragment, tag);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	
	/**
	 * this function change the format of the date
	 * 
	 * @param fromDateFormat
	 * @param toDateFormat
	 * @param sourceDate
	 * @return
	 */
	public String changeDateFormat(String fromDateFormat, String toDateFormat, String sourceDate) {
		// Both formats use the default locale, which setAppLanguage changes, so month names and
		// AM/PM follow the app language.
		SimpleDateFormat currentFormat = new SimpleDateFormat(fromDateFormat);
		SimpleDateFormat toformat = new SimpleDateFormat(toDateFormat);
		Date date = null;
		try {
			// Input that does not match fromDateFormat throws ParseException here and is returned
			// unchanged; with the patterns showBillDialog passes, an hour of 14 and minute of 05
			// come out as 02:05 PM.
			date = currentFormat.parse(sourceDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// A time in another form is shown as it came.
			return sourceDate;
		}
		
		String formatedDate = toformat.format(date.getTime());
		
		Log.d("fromDateFormat-->", fromDateFormat + " sourceDate-->" + sourceDate);
		Log.d("toDateFormat-->", toDateFormat + " formattedDate-->" + formatedDate);
		
		return formatedDate;
	}


	/**
	 * 
	 * clear the back stack
	 */
	public void clearBackStack() {
		FragmentManager fm = getSupportFragmentManager();
		// Popping the first entry inclusively removes it and every entry above it, emptying the
		// stack; the pop is queued and runs later on the main thread.
		if (fm.getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
			fm.popBackStack(first.getId(),
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		return;
	}

	public void clearBackStackImmidiate() {
		FragmentManager fm = getSupportFragmentManager();
		// A null name with the inclusive flag pops every entry, and unlike clearBackStack it
		// finishes before returning.
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	public void goToMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// REORDER_TO_FRONT brings a running MainActivity forward instead of stacking a new one,
		// and finish removes this activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();

	}

	private Locale myLocale;

	protected void setAppLanguage(String language) {
		// An empty code leaves the locale as it is; a null code would throw here, which onCreate
		// avoids by defaulting to "en".
		if (language.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(language);
		// Changes the JVM default locale as well as the resources, so SimpleDateFormat and other
		// locale-aware code follow the same language.
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = null;
		// A stored fragment id wins over a stored tag; if neither is set, no fragment gets the
		// result.
		if (mFragmentId > 0) {
			fragment = getSupportFragmentManager().findFragmentById(mFragmentId);
		} else if (mFragmentTag != null
				&& !mFragmentTag.equalsIgnoreCase("")) {
			fragment = getSupportFragmentManager().findFragmentByTag(
					mFragmentTag);
		}
		if (null != fragment) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		// 9181 is the request code the card button in showBillDialog uses; an OK result carries
		// the chosen card's id in the "cardId" extra, which is posted with the user id, request id
		// and token under service code 52.
		if (requestCode == 9181 && resultCode == RESULT_OK) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("url", "https://api.rider.example/user/paybycard");
			map.put("id", new PreferenceHelper(this).getUserId());
			map.put("request_id",String.valueOf( new PreferenceHelper(this).getRequestId()));
			map.put("token", new PreferenceHelper(this)
					.getSessionToken());
			map.put("card_id", data.getExtras()
					.getString("cardId"));
			new HttpRequester(this, map,
					52, this);
			// The progress dialog stays up until onTaskCompleted handles code 52 and removes it.
			AndyUtils
					.showCustomProgressDialog(this, getString(R.string.app_name), true, null);
		}
	}



	@Override
	public void onBackPressed() {
		// If currentFragment names a fragment that is visible, that fragment handles back itself;
		// otherwise the normal activity back handling runs.
		if (!TextUtils.isEmpty(currentFragment)) {
                // The fragment under this tag must be of this type, or the cast throws
                // ClassCastException.
                UberBaseFragmentRegister uberBaseFragmentRegister=(UberBaseFragmentRegister)getSupportFragmentManager().findFragmentByTag(currentFragment);
			if (null!=uberBaseFragmentRegister&&uberBaseFragmentRegister.isVisible()) {
				uberBaseFragmentRegister.OnBackPressed();
			}else{
				super.onBackPressed();
			}
		}else {
			super.onBackPressed();
		}
		// The reverse slide runs on every back press, whichever branch was taken.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Locking portrait before super.onCreate avoids the activity starting in landscape and
		// then being recreated.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);
         actionBar = getSupportActionBar();
		 preferenceHelper=new PreferenceHelper(getApplicationContext());
		


		// Cleared again in onDestroy, so the screen stays on only while this activity exists.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
		// Inflating with the action bar's themed context makes the custom views use the action
		// bar's theme.
		LayoutInflater inflator = (LayoutInflater) actionBar.getThemedContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.custom_action_bar, null);

		btnNotification = (ImageView) v
				.findViewById(R.id.btnActionNotification);
		btnActionMenu = (ImageView) v.findViewById(R.id.btnActionMenu);
		actionBar_filter_history=(ImageView)v.findViewById(R.id.actionBar_filter_history);
		actionBarGroupImg_IMGV=(ImageView)v.findViewById(R.id.actionBarGroupImg_IMGV);
		actionBar_app_icon=(ImageView)v.findViewById(R.id.actionBar_app_icon);

        actionbarGroup_Title_LL=(LinearLayout)v.findViewById(R.id.actionbarGroup_Title_LL);
		actionBar_Title_LL=(LinearLayout)v.findViewById(R.id.actionBar_Title_LL);
		actionBar_title_lltop1 = (LinearLayout) v
				.findViewById(R.id.llTop1);


		btnNotification.setColorFilter(Color.parseColor("#FFFFFF"));
		btnNotification.setOnClickListener(this);
		actionbarGroup_Title_LL.setOnClickListener(this);
		actionBar_filter_history.setOnClickListener(this);
		btnActionMenu.setOnClickListener(this);
		parseContent=new ParseContent(this);
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		actionBarGroupName_TV = (TextView) v.findViewById(R.id.actionBarGroupName_TV);
		tvTitle.setOnClickListener(this);

		mDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		preferenceHelper=new PreferenceHelper(getApplicationContext());
		lang = preferenceHelper.getLanguageCode();
		// A missing saved language falls back to "en", so setAppLanguage never gets null.
		if(lang == null)
			lang = "en";
		
		setAppLanguage(lang);
		
		try {
			// The mask covers custom view, title and home; the value sets only custom view, so
			// title and home icon are turned off.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
					ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
			actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,  ActionBar.LayoutParams.MATCH_PARENT));
			// Zero insets let the custom view span the whole toolbar; if the parent is not a
			// Toolbar the exception is printed and ignored, so the activity still opens.
			Toolbar parent=(Toolbar)actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up/Home button goes through the same onBackPressed logic as the hardware back key.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			onBackPressed();
			break;
		}
		// True is returned for every item, so no menu item is passed on to the superclass.
		return true;
	}

	/**
	 * remove the all fragment from the activty
	 * 
	 * @param fragment
	 * @param addToBackStack
	 * @param tag
	 */

	public void removeAllFragment(Fragment fragment, boolean addToBackStack,
			String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Every back stack entry is popped synchronously before the new fragment replaces
		// content_frame, leaving at most the one new entry on the stack.
		fragmentManager.popBackStackImmediate(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		if (addToBackStack)
			fragmentTransaction.addToBackStack(tag);
		fragmentTransaction.replace(R.id.content_frame, fragment);
		// A plain commit throws IllegalStateException if called after the activity state is saved,
		// unlike addFragment.
		fragmentTransaction.commit();

	}

	public void setBackIconVisibilty(boolean flag) {
		// GONE removes the icon from the layout, so the title area can take its space.
		btnNotification.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	public void setFbTag(String tag) {

		// Clearing the id makes onActivityResult look the fragment up by this tag.
		mFragmentId = 0;
		mFragmentTag = tag;
	}

	public void setIcon(int iconId) {
		btnNotification.setImageResource(iconId);
	}

	public void setIconMenu(int iconId) {
		btnActionMenu.setImageResource(iconId);
		btnActionMenu.setColorFilter(Color.parseColor("#FFFFFF"));
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);

	}

	public void startActivityForResult(Intent intent, int requestCode,
			int fragmentId, Bundle options) {
		// Storing the id and clearing the tag routes the result to the fragment with this id.
		mFragmentId = fragmentId;
		mFragmentTag = null;
		super.startActivityForResult(intent, requestCode, options);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	public void startActivityForResult(Intent intent, int requestCode,
			int fragmentId) {
		mFragmentId = fragmentId;
		mFragmentTag = null;
		super.startActivityForResult(intent, requestCode);
	}

	public void startActivityForResult(Intent intent, int requestCode,
			String fragmentTag) {
		// Storing the tag and zeroing the id routes the result to the fragment with this tag.
		mFragmentTag = fragmentTag;
		mFragmentId = 0;
		super.startActivityForResult(intent, requestCode);
	}

	public void startActivityForResult(Intent intent, int requestCode,
			String fragmentTag, Bundle options) {
		mFragmentTag = fragmentTag;
		mFragmentId = 0;
		super.startActivityForResult(intent, requestCode, options);
	}

	public void startIntentSenderForResult(Intent intent,
			int requestCode, String fragmentTag, Bundle options) {
		// Takes a plain Intent and starts it with startActivityForResult, recording the tag as the
		// other overloads do.
		mFragmentTag = fragmentTag;
		mFragmentId = 0;
		super.startActivityForResult(intent, requestCode, options);
	}

	@Override
	@Deprecated
	public void startIntentSenderForResult(IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags) throws SendIntentException {
		super.startIntentSenderForResult(intent, requestCode, fillInIntent,
				flagsMask, flagsValues, extraFlags);

	}

	@Override
	@Deprecated
	public void startIntentSenderForResult(IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags, Bundle options)
			throws SendIntentException {

		super.startIntentSenderForResult(intent, requestCode, fillInIntent,
				flagsMask, flagsValues, extraFlags, options);

	}

	public void startIntentSenderForResult(IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags, Bundle options, String fragmentTag)
			throws SendIntentException {
		// Records the tag before sending, so the result reaches the fragment with that tag.
		mFragmentTag = fragmentTag;
		mFragmentId = 0;
		super.startIntentSenderForResult(intent, requestCode, fillInIntent,
				flagsMask, flagsValues, extraFlags, options);

	}

	public void startIntentSenderForResult(IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags, String fragmentTag)
			throws SendIntentException {
		// Same as the overload above, without an options bundle.
		mFragmentTag = fragmentTag;
		mFragmentId = 0;
		super.startIntentSenderForResult(intent, requestCode, fillInIntent,
				flagsMask, flagsValues, extraFlags);

	}

	@Override
	public void onTaskCompleted(String response, int serviceCode) {
		Log.d("code:--"," "+serviceCode);
		switch (serviceCode) {
			// Reply to the cash payment posted by postRequestForPAymentComplete; the invoice
			// dialog closes only on success, so after a failure it stays open for another try.
			case 38:
				AndyUtils.removeCustomProgressDialog();
				AppLog.Log("Response-->", "CREATE_REQUEST_PAYMENT_COMPLETEED :" + response);
				if (parseContent.isSuccess(response))
					mDialog.dismiss();
				break;
			// Shows the sent-by-e-mail toast only when the reply reports success.
			case 54:
				AndyUtils.removeCustomProgressDialog();
				AppLog.Log("Response-->", "SEND_INVOICE:" + response);
				if (parseContent.isSuccess(response)) {
					Toast.makeText(ActionBarBaseActivitiy.this,R.string.sent_by_email,Toast.LENGTH_SHORT).show();
				}
				break;
			// Reply to the card charge sent from onActivityResult; both outcomes open
			// MainDrawerActivity with private_flag set to true and differ only in the toast.
			case 52:
				AndyUtils.removeCustomProgressDialog();

				try {
					Log.d("requestinprogresr",response);
					JSONObject jsonObject = new JSONObject(response);
					Intent intent;
					if (jsonObject.getBoolean("success")) {
						AndyUtils.showToast(getString(R.string.paymet_succsess),this);
                        intent = new Intent(ActionBarBaseActivitiy.this,MainDrawerActivity.class)
                                .putExtra("private_flag",true);
					} else {
						AndyUtils.showToast(getString(R.string.try_again), this);
                        intent = new Intent(ActionBarBaseActivitiy.this,MainDrawerActivity.class)
                                .putExtra("private_flag",true);

                    }
                    startActivity(intent);
				} catch (Exception e) {
					AndyUtils.removeCustomProgressDialog();
					e.printStackTrace();
				}

				break;
			default:
				break;
		}
	}
	/**
	 *
	 * shows the invoice dialog of a ride with its fare details and the
	 * payment options
	 */
	@SuppressLint("SetTextI18n")
	public void showBillDialog(final String requestId, String status, final String driverImageUrl, String driverName,
							   double rating, String carModel, String carNo, String carColor,
							   String basePrice, String timePrice,
							   String milePrice, String miniPrice,
							   String pickUpDateNTime, String dropOffDateNTime,
							   String totalTravelTime, String sourceDistance,
							   String unit, String TravelTimePrice,
							   String TravelDistancePrice, String TravelBasePrice,
							   String TravelTotalPrice, String pickUpAddress,
							   String dropoffAddress, ArrayList<VehicalType> invoiceItems,String Toll_charge
			, String service_charge,String payment,String payment_type,String service_tax,String promo_value) {

		// A transparent window background lets the invoice layout's own shape show through.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.setCancelable(false);
		// Setting the content again on each call replaces the previous invoice, so every view
		// below is looked up fresh.
		mDialog.setContentView(R.layout.dialog_invoice_layout);

		TextView Invoice_TV = (TextView) mDialog.findViewById(R.id.Invoice_TV);
		LinearLayout pay_byCash_LL = (LinearLayout) mDialog
				.findViewById(R.id.pay_byCash_LL);
		LinearLayout pay_byCard_LL = (LinearLayout) mDialog
				.findViewById(R.id.pay_byCard_LL);
		LinearLayout invoiceClose_LL = (LinearLayout) mDialog
				.findViewById(R.id.invoiceClose_LL);
		LinearLayout invoiceOpen_LL = (LinearLayout) mDialog
				.findViewById(R.id.invoiceOpen_LL);
		LinearLayout closeDialog_LL = (LinearLayout) mDialog
				.findViewById(R.id.closeDialog_LL);
		LinearLayout sendInvoice_LL = (LinearLayout) mDialog
				.findViewById(R.id.sendInvoice_LL);
		LinearLayout paymentLL  = (LinearLayout) mDialog
				.findViewById(R.id.paymentLL);



		TextView bill_driver_Name_TV = (TextView) mDialog
				.findViewById(R.id.bill_driver_Name_TV);
		TextView bill_carModel_TV = (TextView) mDialog
				.findViewById(R.id.bill_carModel_TV);
		TextView bill_carColor_TV = (TextView) mDialog
				.findViewById(R.id.bill_carColor_TV);
		TextView bill_carNo_TV = (TextView) mDialog
				.findViewById(R.id.bill_carNo_TV);
		TextView bill_basePrice_TV = (TextView) mDialog
				.findViewById(R.id.bill_basePrice_TV);
		TextView bill_timePrice_TV = (TextView) mDialog
				.findViewById(R.id.bill_timePrice_TV);
		TextView bill_miniPrice_TV = (TextView) mDialog
				.findViewById(R.id.bill_miniPrice_TV);
		TextView bill_travelServiceTax_TV = (TextView) mDialog
				.findViewById(R.id.bill_travelServiceTax_TV);
		TextView bill_milePrice_TV = (TextView) mDialog
				.findViewById(R.id.bill_milePrice_TV);
		TextView bill_pickupDT_TV = (TextView) mDialog
				.findViewById(R.id.bill_pickupDT_TV);
		TextView bill_dropOffDT_TV = (TextView) mDialog
				.findViewById(R.id.bill_dropOffDT_TV);
		LinearLayout dropOffDT_LL  = (LinearLayout) mDialog
				.findViewById(R.id.dropOffDT_LL);
		TextView bill_travel_Time = (TextView) mDialog
				.findViewById(R.id.bill_travel_Time);
		TextView bill_travel_Distance = (TextView) mDialog
				.findViewById(R.id.bill_travel_Distance);
		TextView bill_travelBasePrice_TV = (TextView) mDialog
				.findViewById(R.id.bill_travelBasePrice_TV);
		TextView bill_travelTimePrice_TV = (TextView) mDialog
				.findViewById(R.id.bill_travelTimePrice_TV);
		TextView bill_travelDistancePrice_TV = (TextView) mDialog
				.findViewById(R.id.bill_travelDistancePrice_TV);
		TextView bill_travelTollPrice_TV = (TextView) mDialog
				.findViewById(R.id.bill_travelTollPrice_TV);
		TextView bill_payment_TV = (TextView) mDialog
				.findViewById(R.id.bill_payment_TV);
		TextView bill_travelServicePrice_TV = (TextView) mDialog
				.findViewById(R.id.bill_travelServicePrice_TV);
		TextView bill_travelTotalPrice_TV = (TextView) mDialog
				.findViewById(R.id.bill_travelTotalPrice_TV);
		TextView bill_pickupAddress_TV = (TextView) mDialog
				.findViewById(R.id.bill_pickupAddress_TV);
		TextView bill_dropoffAddress_TV = (TextView) mDialog
				.findViewById(R.id.bill_dropoffAddress_TV);


		TextView bill_promoValue_TV = (TextView) mDialog
				.findViewById(R.id.bill_promoValue_TV);




		RatingBar bill_ratingBar = (RatingBar) mDialog
				.findViewById(R.id.bill_driver_rating_RTBAR);
		ImageView bill_profile_image = (ImageView) mDialog
				.findViewById(R.id.bill_driver_IMGV);


		// A status equal to the text_close string means a closed ride: the dialog shows read-only
		// details, can be cancelled, and shows the payment only when payment_type is "1",
		// otherwise " -- ".
		if (status.equals(getString(R.string.text_close))) {
			Invoice_TV.setText(R.string.ride_details);
			mDialog.setCancelable(true);
			invoiceClose_LL.setVisibility(View.VISIBLE);
			invoiceOpen_LL.setVisibility(View.GONE);
			bill_payment_TV.setText((payment_type.equals("1")) ?payment :  " -- ");
		} else {
			// An open invoice cannot be dismissed by back or outside touch; it is left through the
			// close button or a successful cash payment.
			mDialog.setCancelable(false);
			invoiceClose_LL.setVisibility(View.GONE);
			invoiceOpen_LL.setVisibility(View.VISIBLE);
			bill_payment_TV.setText(payment );

			// The payment options row appears only when payment_type is "1".
			if(payment_type.equals("1"))
			{
				paymentLL.setVisibility(View.VISIBLE);
			}else{
				paymentLL.setVisibility(View.GONE);
			}



		}

		bill_driver_Name_TV.setText(driverName);
		bill_carModel_TV.setText(carModel);
		bill_carColor_TV.setText(carColor);
		bill_carNo_TV.setText(carNo);
		bill_pickupAddress_TV.setText(pickUpAddress);
		bill_dropoffAddress_TV.setText(dropoffAddress);
		bill_basePrice_TV.setText(basePrice);
		bill_miniPrice_TV.setText(miniPrice);
		bill_timePrice_TV.setText(timePrice);
		bill_travelServiceTax_TV.setText(service_tax);
		bill_promoValue_TV.setText(promo_value);
		// An empty drop-off time hides its whole row; otherwise the stored "yyyy-MM-dd HH:mm:ss"
		// value is reformatted for display.
		if(dropOffDateNTime.equals("")){
			dropOffDT_LL.setVisibility(View.GONE);
		}else{
			dropOffDT_LL.setVisibility(View.VISIBLE);
			bill_dropOffDT_TV
					.setText(changeDateFormat("yyyy-MM-dd HH:mm:ss","MMM dd, yyyy hh:mm aa",dropOffDateNTime));
		}

		// An empty pickup time leaves that text view as the layout set it.
		if(!pickUpDateNTime.equals(""))
			bill_pickupDT_TV
			.setText(changeDateFormat("yyyy-MM-dd HH:mm:ss","MMM dd, yyyy hh:mm aa",pickUpDateNTime));
		bill_milePrice_TV.setText(milePrice);
		// The travel time is a bare number with the localized minutes suffix appended.
		bill_travel_Time.setText(totalTravelTime+getString(R.string.mins));
		bill_travel_Distance.setText(sourceDistance+" "+unit);
		bill_travelBasePrice_TV.setText(TravelBasePrice);
		bill_travelTimePrice_TV.setText(TravelTimePrice);
		bill_travelDistancePrice_TV.setText(TravelDistancePrice);
		bill_travelTollPrice_TV.setText(Toll_charge);
		bill_travelServicePrice_TV.setText(service_charge);
		bill_travelTotalPrice_TV.setText(TravelTotalPrice);
		bill_ratingBar.setRating((float) rating);


		// With no image URL the profile view keeps its layout image; otherwise Picasso shows the
		// default driver icon while loading or on error, then draws the loaded image through
		// CircleTransform.
		if (driverImageUrl != null && !driverImageUrl.equals("")) {
			Picasso.with(this).load(driverImageUrl)
					.error(R.drawable.driver_user_icon)
					.placeholder(R.drawable.driver_user_icon)
					.transform(new CircleTransform()).into(bill_profile_image);
		}
		closeDialog_LL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		sendInvoice_LL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postRequestForSendInvoice(requestId);
			}
		});

		pay_byCash_LL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cash payment uses the request id stored in preferences, not the requestId
				// passed to this method.
				postRequestForPAymentComplete(String.valueOf(preferenceHelper.getRequestId()),"cash");
			}
		});
		pay_byCard_LL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the two-argument startActivityForResult, which leaves mFragmentId and
				// mFragmentTag as they were; the OK result is handled in onActivityResult under
				// 9181.
				startActivityForResult(new Intent(ActionBarBaseActivitiy.this,
						UberViewPaymentActivity.class).putExtra(
						"paybycard", "ok"),
						9181);

			}
		});
		mDialog.show();
	}
	/***
	 * this method reports the payment of a request as completed with the
	 * given payment type
	 *
	 */
	private void postRequestForPAymentComplete(String request_id, String paytag) {

		// The progress dialog is removed when onTaskCompleted handles code 38.
		AndyUtils.showCustomProgressDialog(this, getString(R.string.text_Submit_payment),true,null);
		HashMap<String, String> params = new HashMap<String, String>();
		// The user id, session token, request id and payment type are sent as query parameters in
		// the URL itself.
		params.put("url",
				"https://api.rider.example/user/requestpaymentcompleted?"
						+ "id" + "="
						+ new PreferenceHelper(this).getUserId() + "&"
						+ "token" + "="
						+ new PreferenceHelper(this).getSessionToken() + "&"
						+ "request_id" + "=" + request_id + "&"
						+ "payment_type" + "="+paytag);
		Log.d("resp",""+params);
		// The reply comes back to this activity's onTaskCompleted under service code 38.
		new HttpRequester(this, params,
				38, true, this);

	}
	/**
	 *
	 * this method is for sending invoice
	 */
	private void postRequestForSendInvoice(String requestId) {
		AndyUtils.showCustomProgressDialog(this, getString(R.string.text_Send_Invoice),  true,null);
		// Posts form fields through AsyncHttpClient instead of HttpRequester, so the reply is
		// handled by the handler below and not by onTaskCompleted.
		AsyncHttpClient client = new  AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", new PreferenceHelper(this).getUserId());
		params.put("request_id", requestId);
		params.put("token", new PreferenceHelper(this).getSessionToken());
		client.post("https://api.rider.example/user/getinvoice", params, new TextHttpResponseHandler() {

			// A failed request only removes the progress dialog; the user gets no message.
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				AndyUtils.removeCustomProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseString) {
				AndyUtils.removeCustomProgressDialog();
				AppLog.Log("Response-->", "SEND_INVOICE:" + responseString);
				// The sent-by-e-mail toast appears only when the parsed reply reports success.
				if (parseContent.isSuccess(responseString)) {
					Toast.makeText(ActionBarBaseActivitiy.this,R.string.sent_by_email,Toast.LENGTH_SHORT).show();
				}
			}

		});
	}


	}
