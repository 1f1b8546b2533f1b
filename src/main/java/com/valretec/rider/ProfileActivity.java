/*
 * Shows the signed-in rider's profile from the local database and lets the user edit it and send
 * it to the server. The screen starts read-only, and the submit button's label doubles as the mode
 * flag: the first tap enables the fields, the second validates and sends a multipart update.
 * Address fields are chained: the country list is fetched on create, picking a country fetches its
 * states, and picking a state fetches its cities; each result fills a shared list through
 * onTaskCompleted, keyed by service codes 19, 50, 51 and 55. A profile photo comes from the
 * gallery or camera, then goes through a square crop, EXIF rotation and downscaling before its
 * local path is stored for the next update.
 */
package com.valretec.rider;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.drivrrclient.adapter.CountryAdapter;
import com.zendevan.drivrrclient.adapter.StateAdapter;
import com.zendevan.drivrrclient.db.DBHelper;
import com.zendevan.drivrrclient.models.CountryModel;
import com.zendevan.drivrrclient.models.StateModels;
import com.zendevan.drivrrclient.models.User;
import com.zendevan.drivrrclient.parse.AsyncTaskCompleteListener;
import com.zendevan.drivrrclient.parse.HttpRequester;
import com.zendevan.drivrrclient.parse.MultiPartRequester;
import com.zendevan.drivrrclient.parse.ParseContent;
import com.zendevan.drivrrclient.utils.AndyUtils;
import com.zendevan.drivrrclient.utils.AppLog;
import com.zendevan.drivrrclient.utils.CircleTransform;
import com.zendevan.drivrrclient.utils.PreferenceHelper;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manage userProfile data 
 */
public class ProfileActivity extends ActionBarBaseActivitiy implements
		OnClickListener, AsyncTaskCompleteListener {
	
	/**
	 * These profile views stay disabled until edit mode; enableViews and disableViews toggle the
	 * same set, and both update methods read their text directly when building the request.
	 */
	private TextView FName_profileupdate_TV;
	private TextView LName_profileupdate_TV;
	private TextView email_profileupdate_TV;
	private TextView password_profileupdate_TV;
	private TextView Changepass_textview;
	private ImageView changePassword_IMGV;
	private TextView dob_profileupdate_TV;	
	private EditText phone_profileupdate_ET;
	private EditText bio_profileupdate_ET;
	private EditText address_profileupdate_ET;
	private TextView city_profileupdate_ET;
	private TextView state_profileupdate_ET;
	private TextView country_profileupdate_ET;
	private EditText emergency_profileupdate_ET;
	private EditText zip_profileupdate_ET;
	private Button tvProfileSubmit;	
	private RelativeLayout emailPassword_RL;
	
	
	/**
	 * profileImageData holds the absolute path of the rotated, downscaled JPEG written by
	 * getOrignalImage and is sent as "picture"; it stays null until a crop succeeds, so an update
	 * without a new photo sends null there.
	 */
	private String profileImageFilePath, profileImageData;
	private String loginType;
	private ImageView ivProfile;
	private Bitmap profilePicBitmap;
	/**
	 * File URI the camera app is told to write into; set in takePhotoFromCamera and read back when
	 * request 113 returns.
	 */
	private Uri uri = null;

	private PreferenceHelper preferenceHelper;
	private final String TAG = "profileActivity";

	/**
	 * commonPasswordStr and commonEmailStr hold the values last submitted, so a successful
	 * response can write them back into the views; sendDob is the birth date string sent to the
	 * server, seeded from the database and replaced by the picker.
	 */
	private String commonPasswordStr = "", commonEmailStr = "", sendDob = "";

	private DatePickerDialog datePicker;
	private Calendar calendar;
	private DateFormat dateFormatView;
	/**
	 * Initial date for the birth-date picker, set to today in onCreate; month is zero-based, as
	 * Calendar.MONTH returns it.
	 */
	private int year;
	private int month;
	private int day;
	private DBHelper dbHelper;
	// popup for state
	private Dialog stateDialog, cityDialog;
	/**
	 * The "Final" lists are what each dialog currently shows after search filtering, and item
	 * clicks index into them, so a tapped position matches the filtered row and not the full list.
	 */
	private ArrayList<String> cityListFinal = new ArrayList<String>();
	private ArrayList<StateModels> stateListFinal = new ArrayList<StateModels>();
	private ArrayAdapter cityAdapter;
	private StateAdapter stateAdapter;

	// popup for password
	private Dialog dialog;
	/**
	 * Key of the JSON array in the city response parsed under service code 51.
	 */
	private final String CITIES = "cities";

	/**
	 * Full lists filled by the server responses (cities 51, states 50, countries 55); they are
	 * empty until those arrive, which is why the city and state fields refuse to open their
	 * dialogs while empty.
	 */
	private ArrayList<String> cityList = new ArrayList<String>();
	private ArrayList<StateModels> stateList = new ArrayList<StateModels>();
	private ArrayList<CountryModel> countryList = new ArrayList<CountryModel>();
	private ArrayList<CountryModel> countryFinalList = new ArrayList<CountryModel>();
	private Dialog countryDialog;
	private CountryAdapter countryAdapter;
	private TextView rider_cntryCode_TV;
	private TextView cntrycode_profileupdate_ET;
	
	
	@Override
	protected boolean checkState() {
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Orientation is fixed before super.onCreate and the layout are set, so the screen is
		// built in portrait.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		setTitle(getString(R.string.text_profile));
		
		setIconMenu(R.drawable.profile_icon);
		FName_profileupdate_TV = (TextView)findViewById(R.id.FName_profileupdate_TV);
		LName_profileupdate_TV = (TextView)findViewById(R.id.LName_profileupdate_TV);
		email_profileupdate_TV = (TextView)findViewById(R.id.email_profileupdate_TV);		
		
		// The password dialog's layout is inflated here so its views already exist whenever
		// showPasswordChangeDialog looks them up.
		dialog = new Dialog(ProfileActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.change_password_dialogscreen);
		// Unlike the dialog's views, the change-password icon is looked up in the activity's own
		// layout.
		changePassword_IMGV = (ImageView) findViewById(R.id.changePassword_IMGV);
		password_profileupdate_TV = (TextView)findViewById(R.id.password_profileupdate_TV);		
		dob_profileupdate_TV = (TextView)findViewById(R.id.dob_profileupdate_TV);		
		phone_profileupdate_ET = (EditText)findViewById(R.id.phone_profileupdate_ET);		
		bio_profileupdate_ET = (EditText)findViewById(R.id.bio_profileupdate_ET);		
		address_profileupdate_ET = (EditText)findViewById(R.id.address_profileupdate_ET);		
		city_profileupdate_ET = (TextView)findViewById(R.id.city_profileupdate_ET);		
		state_profileupdate_ET = (TextView)findViewById(R.id.state_profileupdate_ET);		
		country_profileupdate_ET = (TextView)findViewById(R.id.country_profileupdate_ET);		
		emergency_profileupdate_ET = (EditText)findViewById(R.id.emergency_profileupdate_ET);		
		zip_profileupdate_ET = (EditText)findViewById(R.id.zip_profileupdate_ET);		
		tvProfileSubmit = (Button)findViewById(R.id.tvProfileSubmit);		
		ivProfile = (ImageView) findViewById(R.id.ivProfileProfile);
		emailPassword_RL = (RelativeLayout) findViewById(R.id.emailPassword_RL);
		
		ivProfile.setOnClickListener(this);
		changePassword_IMGV.setOnClickListener(this);
		tvProfileSubmit.setOnClickListener(this);
		dob_profileupdate_TV.setOnClickListener(this);
		city_profileupdate_ET.setOnClickListener(this);
		state_profileupdate_ET.setOnClickListener(this);
		country_profileupdate_ET.setOnClickListener(this);
		
		// Initial label "edit profile" marks read-only mode; onClick compares against this exact
		// string to decide whether to enable editing or submit.
		tvProfileSubmit.setText(getResources().getString(R.string.text_edit_profile));
		// The inherited action button gets a back arrow; clicks on R.id.btnActionNotification are
		// routed to onBackPressed in onClick.
		btnNotification.setImageResource(R.drawable.arrow_back);
		preferenceHelper = new PreferenceHelper(this);
		// Only "manual" logins see the email/password block with the stored password filled in;
		// any other login type hides it, and updateSimpleProfile then sends the request through
		// updateSocialProfile without email or password.
		loginType = preferenceHelper.getLoginBy();
		AppLog.Log("Oper-Rider:-", "Login type==+> "+loginType);
		if (loginType.equals("manual")) {
			emailPassword_RL.setVisibility(View.VISIBLE);
			password_profileupdate_TV.setText(preferenceHelper.getPassword());
		} else {
			emailPassword_RL.setVisibility(View.GONE);
		}
		disableViews();
		
		// The picker opens on today's date; year, month and day are never updated afterwards, so
		// it always reopens at today rather than at the chosen date.
		calendar = Calendar.getInstance();
		dateFormatView = new SimpleDateFormat("MM-dd-yyyy");
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// The country request starts before setData fills the fields; its reply arrives later
		// through onTaskCompleted with code 55, while setData reads the database synchronously.
		getCountry();
		setData();
	}

	
	/**
	 * Load user data and display in screen
	 */
	private void setData() {

		// Reads the single stored user; the picture is loaded only when its URL is non-empty, with
		// the default icon as placeholder and on error, and otherwise the layout's image stays.
		dbHelper = new DBHelper(getApplicationContext());
		User user = dbHelper.getUser();

		if (user.getPicture() != null && !user.getPicture().equals("")) {

			Picasso.with(ProfileActivity.this).load(user.getPicture())
					.error(R.drawable.rider_user_icon)
					.transform(new CircleTransform()).placeholder(R.drawable.rider_user_icon)
					.into(ivProfile);

		}

		FName_profileupdate_TV.setText(user.getFname());
		LName_profileupdate_TV.setText(user.getLname());
		email_profileupdate_TV.setText(user.getEmail());		
		phone_profileupdate_ET.setText(user.getContact());		
		dob_profileupdate_TV.setText(user.getDob());		
		bio_profileupdate_ET.setText(user.getBio());
		address_profileupdate_ET.setText(user.getAddress());
		city_profileupdate_ET.setText(user.getCity());
		state_profileupdate_ET.setText(user.getState());
		country_profileupdate_ET.setText(user.getCountry());
		emergency_profileupdate_ET.setText(user.getEmergencyno());
		
		// Seeding sendDob with the stored date means an update that never touches the picker
		// resends the existing date unchanged.
		sendDob =  user.getDob();
		zip_profileupdate_ET.setText(user.getZipcode());

	}

	/**
	 * Method to make enable the Views 
	 */
	private void enableViews() {
		// Email and password are not in this set; they can only be changed through the password
		// dialog.
		FName_profileupdate_TV.setEnabled(true);
		LName_profileupdate_TV.setEnabled(true);
		phone_profileupdate_ET.setEnabled(true);		
		dob_profileupdate_TV.setEnabled(true);			
		bio_profileupdate_ET.setEnabled(true);
		address_profileupdate_ET.setEnabled(true);
		city_profileupdate_ET.setEnabled(true);
		state_profileupdate_ET.setEnabled(true);
		country_profileupdate_ET.setEnabled(true);
		emergency_profileupdate_ET.setEnabled(true);
		zip_profileupdate_ET.setEnabled(true);
		ivProfile.setEnabled(true);

	}

	/**
	 * Method to make disable the Views 
	 */
	private void disableViews() {

		FName_profileupdate_TV.setEnabled(false);
		LName_profileupdate_TV.setEnabled(false);
		phone_profileupdate_ET.setEnabled(false);		
		dob_profileupdate_TV.setEnabled(false);			
		bio_profileupdate_ET.setEnabled(false);
		address_profileupdate_ET.setEnabled(false);
		city_profileupdate_ET.setEnabled(false);
		state_profileupdate_ET.setEnabled(false);
		country_profileupdate_ET.setEnabled(false);
		emergency_profileupdate_ET.setEnabled(false);
		zip_profileupdate_ET.setEnabled(false);
		ivProfile.setEnabled(false);

	}
	
	/**
	 * Method to verify the Entered values
	 * Fn name,Lname,Email,phone Number should not null
	 */
	private void onUpdateButtonClick() {
		
		// Checks run in order and stop at the first failure with its toast. The password rule
		// applies only when the field is visible and non-empty: "abc" (3 chars) is rejected, while
		// an empty field passes. Bio, address, city, state, country, zip and emergency number are
		// not checked.
		if (FName_profileupdate_TV.getText().length() == 0) {
			AndyUtils.showToast(getResources().getString(R.string.text_enter_name), this);
		} else if (LName_profileupdate_TV.getText().length() == 0) {
			AndyUtils.showToast(getResources().getString(R.string.text_enter_lname), this);
		} else if (email_profileupdate_TV.getText().length() == 0) {
			AndyUtils.showToast(getResources().getString(R.string.text_enter_email), this);
		} else if (!AndyUtils.eMailValidation(email_profileupdate_TV.getText().toString())) {
			AndyUtils.showToast(getResources().getString(R.string.text_enter_valid_email), this);
		} else if (password_profileupdate_TV.getVisibility() == View.VISIBLE
				&& password_profileupdate_TV.getText().length() > 0
				&& password_profileupdate_TV.getText().length() < 6) {
			AndyUtils.showToast(getResources().getString(R.string.text_enter_password_valid), this);
		} else if (phone_profileupdate_ET.getText().length() == 0) {
			AndyUtils.showToast(getResources().getString(R.string.text_enter_number), this);
		} else {
			// Saved so that onTaskCompleted can write these values back into the views and
			// preferences once the server accepts the update.
			commonPasswordStr = password_profileupdate_TV.getText().toString();
			commonEmailStr = email_profileupdate_TV.getText().toString();
			updateSimpleProfile(loginType,commonPasswordStr, commonEmailStr);
		}
 
	}
	
	/**
	 * Show the Popup selet to choose the Image Option
	 * From gallery and Take photo from Camera 
	 */
	private void showPictureDialog() {
		AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
		pictureDialog.setTitle(getResources().getString(R.string.text_choosepicture));

		// Item order matters: index 0 is the gallery and index 1 the camera, matching the switch
		// below.
		String[] pictureDialogItems = {getResources().getString(R.string.text_gallary), getResources().getString(R.string.text_camera)};

		pictureDialog.setItems(pictureDialogItems, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							switch (i) {
							case 0:
								choosePhotoFromGallary();
								break;

							case 1:
								takePhotoFromCamera();
								break;
							}
						}
					});
		pictureDialog.show();
	}
	
	
	/**
	 * Show the Custom Date picker dialog
	 */
	private void showDialog() {
		// DatePicker months are zero-based, so one is added: picking 5 March 1990 arrives as
		// (1990, 2, 5) and becomes "3-5-1990". setMaxDate at the current time blocks future dates.
		DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {

				showStartDate(selectedYear, selectedMonth + 1, selectedDay);

			}

		};
		datePicker = new DatePickerDialog(ProfileActivity.this, pickerListener, year, month, day);
		datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
		datePicker.show();

	}

	
	/**
	 * Display the Selected Date 
	 * @param year
	 *            year which date set
	 * @param month
	 *            month which date set
	 * @param day
	 *            day which date set
	 */
	private void showStartDate(int year, int month, int day) {
		// No zero padding is applied, so 5 March 1990 is "3-5-1990", not "03-05-1990"; the same
		// string goes to the view and to sendDob.
		dob_profileupdate_TV.setText(month + "-" + day + "-" + year);
		sendDob = month + "-" + day + "-" + year;

	}
	
	/**
	 * Method to take the photo from Camera
	 * Start crop after taking image from camera
	 */
	private void takePhotoFromCamera() {
		// Builds a fresh file named after the current milliseconds in the external storage root;
		// an existing file of that name is deleted and recreated, so the camera writes into an
		// empty file whose URI is kept in uri for the 113 result.
		Calendar calendar = Calendar.getInstance();

		File file = new File(Environment.getExternalStorageDirectory(),
				(calendar.getTimeInMillis() + ".jpg"));
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		uri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 113);
	}

	/**
	 * Method to choose the image from gallery
	 * Start crop after choose image from Gallery
	 */
	private void choosePhotoFromGallary() {

		// Result comes back under request code 112, and its data URI is passed on to the crop
		// step.
		Intent galleryIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(galleryIntent, 112);

	}

	@Override
	public void onClick(View v) {

		// Every registered view routes here by id. The submit button flips from edit mode to
		// submit by its label: the first tap enables fields and relabels it, and later taps
		// validate and send.
		switch (v.getId()) {
		case R.id.btnActionNotification:
			onBackPressed();
			break;

		case R.id.tvProfileSubmit:
			if (tvProfileSubmit.getText().toString()
					.equals(getResources().getString(R.string.text_edit_profile))) {
				enableViews();
				FName_profileupdate_TV.requestFocus();
				tvProfileSubmit.setText(getResources().getString(R.string.text_update_profile));
			} else {

				onUpdateButtonClick();

			}
			break;

		case R.id.ivProfileProfile:
			showPictureDialog();
			break;
		// Cities exist only after a state was picked and its city list arrived, and states only
		// after a country was picked, so these branches show a toast instead of an empty dialog.
		case R.id.city_profileupdate_ET:
			if (cityList.size() != 0) {
				showCityDialog();
			}else{
				Toast.makeText(ProfileActivity.this, "please verify state...", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.changePassword_IMGV:
			showPasswordChangeDialog(
					password_profileupdate_TV.getText().toString(),
					email_profileupdate_TV.getText().toString());
			break;
		case R.id.state_profileupdate_ET:
			if (stateList.size() != 0) {
				showStateDialog();
			}else{
				Toast.makeText(ProfileActivity.this, "please verify Country...", Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.country_profileupdate_ET:
			showCountryDialog();
			break;
		case R.id.dob_profileupdate_TV:	
			showDialog();
			break;
		default:
			break;
		}

	}

	
	/**
	 * Show dialog to display the Update Password Dialog
	 * @param currentPassword entered in edit profile page
	 * @param currentEmail entered in edit profile page
	 */
	public void showPasswordChangeDialog(String currentPassword,
			String currentEmail) {

		// Views are looked up in the reused dialog on each call, and setOnClickListener replaces
		// earlier handlers, so repeated openings do not stack listeners; the fields are prefilled
		// with the current screen values.
		final EditText passwordEditText = (EditText) dialog.findViewById(R.id.new_password_ET);
		final EditText emailEditText = (EditText) dialog.findViewById(R.id.new_email_ET);
		Button submitButton = (Button) dialog.findViewById(R.id.changePassword_BTN);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancel_diloag_BTN);
		emailEditText.setText(currentEmail);
		passwordEditText.setText(currentPassword);
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!passwordEditText.getText().toString().equals("")) {
					if (!passwordEditText.getText().toString().equals("")) {
						// The trimmed password must be longer than 5 characters: "abc12" is
						// rejected and "abc123" accepted. The email is not validated here, and the
						// dialog stays open until the update response dismisses it.
						if (passwordEditText.getText().toString().trim().length() > 5) {
							commonPasswordStr = passwordEditText.getText().toString().trim();
							commonEmailStr = emailEditText.getText().toString();
							updateSimpleProfile(loginType, commonPasswordStr,commonEmailStr);
						} else {
							Toast.makeText(ProfileActivity.this, "please enter long password", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ProfileActivity.this, "please enter new password", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ProfileActivity.this, "please enter old password", Toast.LENGTH_SHORT).show();
				}
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Method used to display the Popup to listout the state values 
	 */
	public void showStateDialog() {
		// A new dialog is built on every call, and the shown list is reset to the full state list.
		// This assignment shares the same list object, but filtering always builds a new list, so
		// stateList itself is never changed here.
		stateListFinal = stateList;
		stateDialog = new Dialog(ProfileActivity.this);
		stateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		stateDialog.setContentView(R.layout.address_popup_screen);
		stateAdapter = new StateAdapter(ProfileActivity.this, stateListFinal);

		final TextView heading_TV = (TextView) stateDialog.findViewById(R.id.select_TV);
		final EditText search_ET = (EditText) stateDialog.findViewById(R.id.searchCity_ET);
		final ListView stateListView = (ListView) stateDialog.findViewById(R.id.state_LV);
		ImageView cancel_stateSelection = (ImageView) stateDialog.findViewById(R.id.cancel_select);
		stateListView.setAdapter(stateAdapter);
		heading_TV.setText(getResources().getString(R.string.text_select_state));
		search_ET.setHint(getResources().getString(R.string.text_search_state));

		stateListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,long id) {
				
				// Position indexes the filtered list. The state's code is sent to getCity (service
				// 51), and the dialog stays open until that response dismisses it and preselects
				// the first city.
				state_profileupdate_ET.setText(stateListFinal.get(position).getState());
				getCity(stateListFinal.get(position).getState_code());
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard's current visibility rather than forcing a
				// state.
				mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

			}
		});

		search_ET.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
				// Clearing the search box restores the full list, covering the case where the
				// filter below left a stale subset.
				if (search_ET.getText().length() == 0) {
					stateListFinal = stateList;
					stateAdapter = new StateAdapter(ProfileActivity.this, stateListFinal);
					stateListView.setAdapter(stateAdapter);
				}
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {

			}

			public void onTextChanged(CharSequence arg0, int start, int before,int count) {
				// Case-insensitive substring filter over the full list; names shorter than the
				// query are skipped because they cannot contain it. Typing "ar" against "Arizona"
				// and "Ohio" keeps only "Arizona".
				int textlength = arg0.length();
				ArrayList<StateModels> temp_stateList = new ArrayList<StateModels>();
				for (StateModels state : stateList) {
					if (textlength <= state.getState().length()) {
						if (state.getState().toLowerCase().contains(arg0.toString().toLowerCase())) {
							temp_stateList.add(state);
						}
					}
				}

				stateListFinal = temp_stateList;
				stateAdapter = new StateAdapter(ProfileActivity.this, stateListFinal);
				stateListView.setAdapter(stateAdapter);

			}
		});

		cancel_stateSelection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stateDialog.dismiss();

			}
		});
		stateDialog.show();
	}

	/**
	 * Method used to diaplay the country List
	 */
	private void showCountryDialog() {

		// Same searchable dialog pattern as the state picker, over countryList; a new dialog and
		// adapter are built on each call.
		countryFinalList = countryList;
		countryDialog = new Dialog(ProfileActivity.this);
		countryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		countryDialog.setContentView(R.layout.address_popup_screen);
		 countryAdapter = new CountryAdapter(ProfileActivity.this,countryFinalList);
		
		final EditText search_ET = (EditText) countryDialog.findViewById(R.id.searchCity_ET);
		TextView select_TV = (TextView) countryDialog.findViewById(R.id.select_TV);
		final ListView countryListView = (ListView) countryDialog.findViewById(R.id.state_LV);
		ImageView cancel_countrySelection = (ImageView) countryDialog.findViewById(R.id.cancel_select);
		countryListView.setAdapter(countryAdapter);
		select_TV.setText(getResources().getString(R.string.text_select_country));
		search_ET.setHint(getResources().getString(R.string.text_search_country));

		countryListView.setOnItemClickListener(new OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,long id) {
				
				country_profileupdate_ET.setText(countryFinalList.get(position).getName());
				// The chosen country's id fetches its states under service code 50; unlike the
				// state picker, this dialog closes right away.
				getState(countryFinalList.get(position).getCountryId());
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				countryDialog.dismiss();
			}
		});

		search_ET.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
				if (search_ET.getText().length() == 0) {

					countryFinalList = countryList;
					countryAdapter = new CountryAdapter(ProfileActivity.this,countryFinalList);
					countryListView.setAdapter(countryAdapter);
				}
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {

			}

			public void onTextChanged(CharSequence arg0, int start, int before,int count) {
				
				// Same case-insensitive substring filter as the state dialog, applied to country
				// names; the result replaces the shown list and adapter.
				int textlength = arg0.length();
				ArrayList<CountryModel> temp_countryList = new ArrayList<CountryModel>();
				for (CountryModel countryModel : countryList) {
					if (textlength <= countryModel.getName().length()) {
						if (countryModel.getName().toLowerCase().contains(arg0.toString().toLowerCase())) {
							temp_countryList.add(countryModel);
						}
					}
				}

				countryFinalList = temp_countryList;
				countryAdapter = new CountryAdapter(ProfileActivity.this,countryFinalList);
				countryListView.setAdapter(countryAdapter);
			}
		});

		cancel_countrySelection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				countryDialog.dismiss();

			}
		});
		countryDialog.show();

		}
	
	/**
	 * Method used to disply the City list dialog
	 */
	public void showCityDialog() {

		// City picker uses a plain ArrayAdapter of names with the same search behaviour; picking a
		// city only sets the field and closes the dialog.
		cityListFinal = cityList;
		cityDialog = new Dialog(ProfileActivity.this);
		cityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cityDialog.setContentView(R.layout.address_popup_screen);
		cityAdapter = new ArrayAdapter<String>(ProfileActivity.this,R.layout.address_list_item,cityListFinal);
		
		final TextView heading_TV = (TextView) cityDialog.findViewById(R.id.select_TV);
		final EditText searchEditText = (EditText) cityDialog.findViewById(R.id.searchCity_ET);
		heading_TV.setText(getResources().getString(R.string.text_select_city));
		searchEditText.setHint(getResources().getString(R.string.text_search_city));

		final ListView cityListView = (ListView) cityDialog.findViewById(R.id.state_LV);
		ImageView cancel_citySelection = (ImageView) cityDialog.findViewById(R.id.cancel_select);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,long id) {
				
				city_profileupdate_ET.setText(cityListFinal.get(position).toString());
				cityDialog.dismiss();
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				if (searchEditText.getText().length() == 0) {
					cityListFinal = cityList;
					cityAdapter = new ArrayAdapter<String>(ProfileActivity.this,R.layout.address_list_item,cityListFinal);
					cityListView.setAdapter(cityAdapter);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int start1, int before,int count) {
				// Filters the full city list by case-insensitive substring and rebuilds the
				// adapter on each keystroke.
				int textlength = arg0.length();
				ArrayList<String> templist = new ArrayList<String>();
				for (String city : cityList) {
					if (textlength <= city.toString().length()) {
						if (city.toString().toLowerCase().contains(arg0.toString().toLowerCase())) {
							templist.add(city);
						}
					}
				}
				cityListFinal = templist;
				cityAdapter = new ArrayAdapter<String>(ProfileActivity.this,R.layout.address_list_item,cityListFinal);
				cityListView.setAdapter(cityAdapter);

			}
		});

		cancel_citySelection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cityDialog.dismiss();
			}
		});
		cityDialog.show();

	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Branch order matters: a successful crop is handled first, and any request returning
		// Crop.RESULT_ERROR is treated as a crop failure; only the remaining results reach the
		// per-request branches below.
		if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
			String realPathFromURI = getRealPathFromURI(Crop.getOutput(data));
			Picasso.with(ProfileActivity.this).load(Crop.getOutput(data))
					.error(R.drawable.rider_user_icon)
					.transform(new CircleTransform()).placeholder(R.drawable.rider_user_icon)
					.into(ivProfile);
			// The cropped file is turned into a rotated, downscaled JPEG whose path becomes the
			// picture sent on the next update.
			profileImageData = getOrignalImage(realPathFromURI);
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(ProfileActivity.this,Crop.getError(data).getMessage(),Toast.LENGTH_SHORT).show();
		} else {

			if (requestCode == 113) {
				// A cancelled capture leaves the file empty, so nothing is cropped.
				if (resultCode != RESULT_OK)
					return;
				if (uri != null) {
					// The camera wrote into the file prepared in takePhotoFromCamera, so its URI
					// is cropped directly.
					profileImageFilePath = uri.getPath();
					AppLog.Log(TAG, "Take photo on this result");
					beginCrop(uri);
				} else {

					Toast.makeText(ProfileActivity.this, getResources().getString(R.string.toast_unable_to_selct_image), Toast.LENGTH_LONG).show();
				}

			} else if (requestCode == 112) {
				// A gallery pick with no data, such as a cancelled one, is ignored.
				if (data == null)
					return;
				Uri selectedImage = data.getData();
				AppLog.Log(TAG, "Choose photo on this result");
				beginCrop(selectedImage);

			} else if (requestCode == Crop.REQUEST_CROP) {
				AppLog.Log(TAG, "Crop photo on this result");
				handleCrop(resultCode, data);

			}

		}

	}
	
	/**
	 * Method used to get the real path of the image
	 * @param contentUri	image uri
	 * @return	image path
	 */
	private String getRealPathFromURI(Uri contentUri) {
		// Queries the content resolver for the URI; with no cursor the URI's own path is used,
		// otherwise the DATA column of the first row is read and the cursor closed.
		String path = null;
		Cursor cursor = getContentResolver().query(contentUri, null, null,
				null, null);
		if (cursor == null) {
			path = contentUri.getPath();
		} else {
			cursor.moveToFirst();
			int column_index = cursor
					.getColumnIndex(MediaStore.MediaColumns.DATA);
			path = cursor.getString(column_index);
			cursor.close();
		}

		return path;
	}

	
	/**
	 * Rotates with a matrix about the origin; createBitmap sizes the result to the rotated bounds,
	 * so 90 and 270 degrees swap width and height.
	 */
	public static Bitmap RotateBitmap(Bitmap source, float angle)
	   {
	      Matrix matrix = new Matrix();
	      matrix.postRotate(angle);
	      return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	   
	   }
	
	/**
	 * Store the selected Image to local Storage
	 * And get the original path of the selected image 
	 * @param selectedPath	Image Path
	 * @return selected originnal image path 
	 */
	public String getOrignalImage(String selectedPath) { 
		
		
		// If EXIF cannot be read, orientation is treated as normal. Only the three pure rotations
		// are corrected; other orientation values leave the bitmap as decoded.
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(selectedPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
		Bitmap bmp = decodeFile(new File(selectedPath));
		int rotation = exif == null ? ExifInterface.ORIENTATION_NORMAL : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
		                ExifInterface.ORIENTATION_NORMAL);

		switch (rotation) {
		
		case ExifInterface.ORIENTATION_NORMAL:
		    // Do nothing. The original image is fine.
			break;
			
		case ExifInterface.ORIENTATION_ROTATE_90:
			bmp = RotateBitmap(bmp, 90);
			break;
			
		case ExifInterface.ORIENTATION_ROTATE_180:
			bmp = RotateBitmap(bmp, 180);
			break;
			
		case ExifInterface.ORIENTATION_ROTATE_270:
			bmp = RotateBitmap(bmp, 270);
			break;
		}
		
		// The result is written as a quality-100 JPEG under a "Pick RiderProfile" folder in
		// external storage, named with the current milliseconds; the absolute path is returned, or
		// "" if writing throws.
		File mainDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Pick RiderProfile");
		File file = new File(mainDir, "Profile" + System.currentTimeMillis() + ".jpg");
		if (!mainDir.exists()) {
			mainDir.mkdirs();
		}
		try {
			FileOutputStream outpt = new FileOutputStream(file);

			bmp.compress(Bitmap.CompressFormat.JPEG, 100, outpt);
			outpt.flush();
			outpt.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Decodes in two passes: first only the bounds, then the pixels with a power-of-two sample
	 * size. Halving continues while both halves stay at least 70: 4000x3000 goes through
	 * 2000x1500, 1000x750, 500x375, 250x187 and 125x93, then stops since 62 < 70, giving scale 32.
	 * Any IOException yields null.
	 */
	private Bitmap decodeFile(File file) {
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream stream = new FileInputStream(file);
			BitmapFactory.decodeStream(stream, null, o);
			stream.close();

			// The new size we want to scale to
			final int REQUIRED_SIZE = 70;

			// Find the correct scale value.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;

			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			stream = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(stream, null,
					o2);
			stream.close();
			return bitmap;
		} catch (IOException e) {
		}
		return null;
	}
	
	/**
	 * Method to begin the crop the image
	 * @param selectedImage store the selected image
	 */
	private void beginCrop(Uri selectedImage) {
		// The crop writes to a new file in the external storage root named with the current
		// milliseconds; asSquare fixes a 1:1 crop, and the result returns under Crop.REQUEST_CROP.
		Uri outputUri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), Calendar.getInstance()
				.getTimeInMillis()
				+ ".jpg"));
		Crop.of(selectedImage, outputUri).asSquare().start(this);
	}
	
	/**
	 * Method to handle the result of the crop operation
	 * @param resultCode	operation success or not
	 * @param result	Intent contains related data
	 */
	private void handleCrop(int resultCode, Intent result) {
		// Same handling as the crop-success branch in onActivityResult: show the cropped image
		// round, then store the processed copy's path.
		if (resultCode == RESULT_OK) {
			
			AppLog.Log("Oper-Rider:-", "Handle crop");
			String realPathFromURI = getRealPathFromURI(Crop.getOutput(result));
			Picasso.with(ProfileActivity.this) .load(Crop.getOutput(result))
			.error(R.drawable.rider_user_icon)
			.transform(new CircleTransform())
			.placeholder(R.drawable.rider_user_icon)
			.into(ivProfile);
			profileImageData = getOrignalImage(realPathFromURI);
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Method used to update the entered Profile values to server 
	 * @param loginCheck entered in edit profile page
	 * @param passwordStr entered in edit profile page
	 * @param Email entered in edit profile page
	 */
	private void updateSimpleProfile(String loginCheck, String passwordStr,
			String Email) {
		// With no network, the method returns before any progress dialog is shown; otherwise the
		// dialog stays until onTaskCompleted removes it.
		if (!AndyUtils.isNetworkAvailable(this)) {
			AndyUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);
			return;
		}
		AndyUtils.showCustomProgressDialog(this,getResources().getString(R.string.progress_update_profile), false,null);
		// Only "manual" logins send email and password; any other login type goes through
		// updateSocialProfile, which omits both. Both paths post with service code 19.
		if (loginCheck.equals("manual")) {
			AppLog.Log(TAG, "Simple Profile update method");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("url", "https://rider-api.example/user/update");
			map.put("id", preferenceHelper.getUserId());
			map.put("token", preferenceHelper.getSessionToken());
			map.put("first_name", FName_profileupdate_TV.getText().toString());
			map.put("last_name", LName_profileupdate_TV.getText().toString());
			map.put("email", Email);
			map.put("password", passwordStr);
			// Carries the local path of the processed image, or null when no new photo was cropped
			// in this session.
			map.put("picture", profileImageData);
			map.put("phone", phone_profileupdate_ET.getText().toString());
			map.put("bio", bio_profileupdate_ET.getText().toString());
			map.put("address", address_profileupdate_ET.getText().toString());
			map.put("state", state_profileupdate_ET.getText().toString());
			map.put("dob", sendDob);
			map.put("city", city_profileupdate_ET.getText().toString());
			map.put("emergencyno", emergency_profileupdate_ET.getText().toString());
			map.put("country", country_profileupdate_ET.getText().toString().trim());
			map.put("zipcode", zip_profileupdate_ET.getText().toString().trim());
			// log the request without the credentials
			HashMap<String, String> logMap = new HashMap<String, String>(map);
			logMap.remove("password");
			logMap.remove("token");
			Log.d("UpdateProfile-->", logMap.toString());
			new MultiPartRequester(this, map, 19, this);
		} else {
			updateSocialProfile(loginCheck);
		}

	}

	/**
	 * Method used to update the entered data to server 
	 * @param loginCheck login type of the user
	 */
	private void updateSocialProfile(String loginCheck) {
		// Same fields as the manual update minus email and password; the caller has already
		// checked the network and shown the progress dialog.
		AppLog.Log(TAG, "profile social update  method");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", "https://rider-api.example/user/update");
		map.put("id", preferenceHelper.getUserId());
		map.put("token", preferenceHelper.getSessionToken());
		map.put("first_name", FName_profileupdate_TV.getText().toString());
		map.put("last_name", LName_profileupdate_TV.getText().toString());
		map.put("address", address_profileupdate_ET.getText().toString());
		map.put("phone", phone_profileupdate_ET.getText().toString());
		map.put("picture", profileImageData);
		map.put("state", state_profileupdate_ET.getText().toString());
		map.put("city", city_profileupdate_ET.getText().toString());
		map.put("emergencyno", emergency_profileupdate_ET.getText().toString());
		map.put("dob", sendDob);
		map.put("country", country_profileupdate_ET.getText().toString().trim());
		map.put("bio", bio_profileupdate_ET.getText().toString());
		map.put("zipcode", zip_profileupdate_ET.getText().toString().trim());
		new MultiPartRequester(this, map, 19, this);

	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home behaves like back; the event is still passed to the superclass afterwards.
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			onBackPressed();
			break;

		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onTaskCompleted(String response, int serviceCode) {
		// The progress dialog shown by any of the four requests is removed first, whatever the
		// service code.
		AndyUtils.removeCustomProgressDialog();
		AppLog.Log(TAG, response);

		switch (serviceCode) {

		case 19: {

			AndyUtils.removeCustomProgressDialog();

			// On success, the stored user is deleted and rebuilt from the response, and the
			// submitted password and email are shown and the password saved to preferences. The
			// password dialog is dismissed after success and after failure.
			if (new ParseContent(this).isSuccessWithStoreId(response)) {
				Toast.makeText(this,getString(R.string.toast_update_success),Toast.LENGTH_SHORT).show();
				new DBHelper(this).deleteUser();
				new ParseContent(this).parseUserAndStoreToDb(response);
				password_profileupdate_TV.setText(commonPasswordStr);
				email_profileupdate_TV.setText(commonEmailStr);
				PreferenceHelper preferenceHelper = new PreferenceHelper(this);
				preferenceHelper.putPassword(password_profileupdate_TV.getText().toString());
			} else {
				
				Toast.makeText(this, getString(R.string.toast_update_failed), Toast.LENGTH_SHORT).show();
			}

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

		}
			break;

		case 50:
			AppLog.Log(TAG, "GET_STATE :" + response);

			if (new ParseContent(this).isSuccess(response)) {

				// States replace the whole list only on success, so a failed reply leaves the
				// previous country's states in place.
				stateList = new ParseContent(this).getAllState(response);
			}else{
				AndyUtils.showToast("Response is null", this);
			}

			break;
			
		case 55:
			AppLog.Log(TAG, "GET_STATE :" + response);

			if (new ParseContent(this).isSuccess(response)) {
				countryList = new ParseContent(this).getAllCountry(response);
			}else{
				AndyUtils.showToast("Response is null", this);
			}

			break;

		case 51:
			AppLog.Log(TAG, "GET_CITY :" + response);

			if (new ParseContent(this).isSuccess(response)) {
				

				// The city list is cleared and refilled in place. getCity is only called from the
				// state dialog's item click, so stateDialog exists here; if it is still showing,
				// it is closed and the first city preselected. An empty array leaves the list
				// empty and the dialog open.
				if (!TextUtils.isEmpty(response)) {
					cityList.clear();
					AppLog.Log("Oper-Rider:-", response);

					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray jsonArray = jsonObject.getJSONArray(CITIES);
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								cityList.add(obj.getString("name"));
							}
							if (stateDialog.isShowing()) {
								stateDialog.dismiss();
								if (cityList.size() != 0) {
									city_profileupdate_ET.setText(cityList.get(0).toString());
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}else{
				AndyUtils.showToast("Response is null", this);
			}
			break;
		}
	}
	
	/**
	 * Method used to get the list of the states based on the country values
	 * @param countryId id of the selected country
	 */
	private void getState(Integer countryId) {
		// Fetches regions for the country id as a query parameter; the reply is handled under
		// service code 50 in onTaskCompleted.
		if (!AndyUtils.isNetworkAvailable(this)) {
			AndyUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);
			return;
		}
		AndyUtils.showCustomProgressDialog(this, "", false, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", "https://rider-api.example/provider/getregion?countryId=" + countryId);
		new HttpRequester(this, map, 50, true, this);

	}
	
	/**
	 * method used to display the associated cities
	 * @param regionId region id of the selected state
	 */
	private void getCity(String regionId) {
		// regionId is the selected state's state code; cities come back under service code 51.
		if (!AndyUtils.isNetworkAvailable(this)) {
			AndyUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);
			return;
		}
		AndyUtils.showCustomProgressDialog(this, "", false, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", "https://rider-api.example/provider/getcity?regionId=" + regionId);
		Log.d("resp", "" + map);
		new HttpRequester(this, map, 51, true, this);

	}
	
	/**
	 * Method used to get the list of counties
	 */
	private void getCountry() {
		// Called once from onCreate; if the device is offline then, countryList stays empty and
		// the country dialog opens with no entries.
		if (!AndyUtils.isNetworkAvailable(this)) {
			AndyUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);
			return;
		}
		AndyUtils.showCustomProgressDialog(this, "", false, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", "https://rider-api.example/provider/getcountry?");
		new HttpRequester(this, map, 55, true, this);

	}
}
