/*
 * Lets a rider confirm a ride before sending it: the screen shows pickup, drop-off, car type, an
 * optional chosen driver, a fare estimate, a promo code field and a now-or-later choice. onCreate
 * seeds the fields from the launching Intent's extras. The map picker's results arrive in
 * onActivityResult, and the driver list dialog overwrites the same pickup, drop-off and driver
 * fields. Every server call goes through HttpRequester with a numeric service code, and
 * onTaskCompleted switches on that code to handle the reply. The fare (34), promo check (9181),
 * provider lists (25/37) and ride creation (30/31/32) all read shared state such as Type,
 * driverID, choice, laterTimePost, promoApplied, dropOffChosen and frompickupBtn.
 */
package com.valretec.rider.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.drivrrclient.adapter.DriverListAdapter;
import com.zendevan.drivrrclient.db.Address;
import com.zendevan.drivrrclient.db.DBHelper;
import com.zendevan.drivrrclient.interfaces.OnProgressCancelListener;
import com.zendevan.drivrrclient.models.Driver;
import com.zendevan.drivrrclient.models.SavedCard;
import com.zendevan.drivrrclient.parse.AsyncTaskCompleteListener;
import com.zendevan.drivrrclient.parse.HttpRequester;
import com.zendevan.drivrrclient.parse.ParseContent;
import com.zendevan.drivrrclient.utils.AndyUtils;
import com.zendevan.drivrrclient.utils.AppLog;
import com.zendevan.drivrrclient.utils.CircleTransform;
import com.zendevan.drivrrclient.utils.PreferenceHelper;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.valretec.rider.R;
import com.valretec.rider.UberViewPaymentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the custom action bar views, as the cancel listener for the
 * progress dialog shown by scheduleRequest, and as the completion listener for every HttpRequester
 * it starts, so all server replies come back through onTaskCompleted.
 */
public class NewChoiceActivity extends AppCompatActivity implements OnClickListener, OnProgressCancelListener, AsyncTaskCompleteListener {
    /**
     * Session source for scheduleRequest's token and id; preferenceHelper below is a separate
     * instance used only to store the payment type.
     */
    public PreferenceHelper pHelper;
    private LinearLayout distanceLL, priceLL, choose_CarType_LL;
    private CardView choose_driver_LL;
    private RelativeLayout addPickupLayout, addDropOffLayout;
    private TextView timeTextView, distanceTextView, priceTextView, pickupAddressTextView, dropOffTextView, carTypeTextView, distanceTV, priceTV, laterTimeTextView;
    private DBHelper dbHelper;
    private Locale myLocale;
    /**
     * Value sent as "datetime" by scheduleRequest; it stays empty unless a later time came in the
     * Intent or from the date picker.
     */
    private String laterTimePost ="";
    /**
     * Loaded in onCreate only so its size can be logged.
     */
    ArrayList<Address> tempAddresses = new ArrayList<Address>();
    /**
     * Request codes that onActivityResult uses to tell the pickup picker's result from the
     * drop-off picker's.
     */
    private final int PICKUP_LOCATION_REQUEST_CODE = 1;
    private final int DROPOFF_LOCATION_REQUEST_CODE = 2;
    /**
     * pickAdress, picklat and picklong hold the pickup picker's result; droplat and droplong hold
     * the drop-off as strings for createFareRequest; the remaining fields cache the last fare
     * reply and the promo code to send.
     */
    private String pickAdress = "", picklat = "", picklong = "", dropAddress = "", droplat = "", droplong = "",
            success = "", estimated_fare = "", time = "", distance = "", currency = "", promo_code = "";
    /**
     * Pickup as passed in the launching Intent, kept as strings and converted with Double.valueOf
     * when a request needs numbers.
     */
    private String pickAddress, pickLongitude, pickLatitude;
    /**
     * frompickupBtn turns true after the pickup picker returns, so requests use
     * currentLatLngPickup instead of the Intent's pickup; dropOffChosen turns true once a drop-off
     * is known, so scheduleRequest uses currentLatLngDropOff instead of the zero defaults below.
     */
    private Boolean frompickupBtn = false, dropOffChosen = false, fromMarkerBuble = false, fromDriverList = false;
    private String fromDriverListStr = "";
    private String Type;
    /**
     * Fallback drop-off coordinates that scheduleRequest sends when dropOffChosen is false.
     */
    private String dropOfflatitude = "0.0";
    private String dropOfflongitude = "0.0";
    private LatLng currentLatLngDropOff;
    private LatLng currentLatLngPickup;
    private int totalCount = 0;
    Context activityContext = this;
    String notesText = "";

    /**
     * True means a scheduled request: scheduleRequest then uses the later endpoint and service
     * code 31 instead of the now codes 30 or 32.
     */
    private boolean choice = false;
    private EditText notes_ET, promoCodeET;
    private RatingBar driver_rate_RBT;
    private ImageView driver_IMGV, driverCar_IMGV;
    private TextView driver_Name_TV, CarColor_TV, CarregNo_TV, carModel_TV, BasePrice_TV, TimePrice_TV,
    DistancePrice_TV, MinPrice_TV, codeDescription;
    private Button change_driver_BTN, applyPromoCode;

    /**
     * Driver shown on the card. It is filled from the Intent, from the pickup picker's result or
     * from the driver list dialog; setDriverDetails and showDriverDetail read it, and driverID is
     * sent as walker_id.
     */
    private String ProfilePic = "", CarPic = "", driverName = "", driverRating = "", driverID = "";
    private String driverMinimumPrice    = "";
    private String driverBasePrice       = "";
    private String driverTimePrice       = "";
    private String driverDistancePrice   = "";
    private String driverCarNo           = "";
    private String driverCarModel        = "";
    private String driverCarColor        = "";
    /**
     * Set only by the 9181 reply; while false the verify button sends an empty promo_code whatever
     * the text box holds.
     */
    boolean promoApplied = false;

    private ArrayList<SavedCard> listSavedCards = new ArrayList<SavedCard>();
    /**
     * Created in onCreate so that onResume and onDestroy can call isShowing before any detail
     * dialog has been opened; showDriverDetail replaces it on each call.
     */
    private Dialog driverDetailDialog;
    PreferenceHelper preferenceHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is locked before super.onCreate so the activity starts in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_layout_himi);

        pHelper = new PreferenceHelper(this);
        driverDetailDialog = new Dialog(NewChoiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        ActionBar mActionBar = getSupportActionBar();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // The inflater comes from the action bar's themed context so the custom bar's views pick
        // up the bar theme.
        LayoutInflater mInflater = (LayoutInflater) mActionBar.getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mCustomView = mInflater.inflate(R.layout.custom_action_bar, null);

        ImageView icNotification = (ImageView) mCustomView.findViewById(R.id.btnActionNotification);
        icNotification.setOnClickListener(this);
        preferenceHelper= new PreferenceHelper(this);
        // Tints the notification icon white; that button closes the screen, see onClick.
        icNotification.setColorFilter(Color.parseColor("#FFFFFF"));
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.tvTitle);
        mTitleTextView.setText("Verify");
        mTitleTextView.setOnClickListener(this);

        dbHelper = new DBHelper(this);
        // The temp address count is only logged here.
        tempAddresses = dbHelper.getAllTempdata();
        totalCount = tempAddresses.size();  //temp addresses count
        Log.d("Total count ==", String.valueOf(totalCount));

        ImageView mImageViewDrawer = (ImageView) mCustomView.findViewById(R.id.btnActionMenu);
        mImageViewDrawer.setOnClickListener(this);
        mImageViewDrawer.setVisibility(View.GONE);

        // Toolbar setup failures are caught and printed, so the rest of onCreate still runs with
        // the default bar.
        try {
            // The mask includes title and home, so those flags are cleared while the custom view
            // flag is set.
            mActionBar.setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM
                            | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
            mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            Toolbar parent =(Toolbar)mActionBar.getCustomView().getParent();
            // Removes the toolbar's start and end insets so the custom view can span the whole
            // width.
            parent.setContentInsetsAbsolute(0,0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // to prevent clicking on background
        findViewById(R.id.carChoiceLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });

        // determine this is later request for now request
        choice = getIntent().getBooleanExtra("later_choice", false);

        // ui initializing
        if (choice) {
            ((RadioButton) findViewById(R.id.laterRadioBtn)).setChecked(true);
        } else {
            // When the screen is opened for an immediate ride the later button is hidden, so the
            // date picker in the radio listener cannot be reached through it.
            findViewById(R.id.laterRadioBtn).setVisibility(View.GONE);
        }
        choose_driver_LL = (CardView)findViewById(R.id.choose_driver_LL);

        priceLL = (LinearLayout)findViewById(R.id.price_LL);
        distanceLL = (LinearLayout)findViewById(R.id.distance_LL);

        addPickupLayout = (RelativeLayout)findViewById(R.id.pickUpAddress_RL);
        addDropOffLayout = (RelativeLayout)findViewById(R.id.dropOfAddress_RL);

        pickupAddressTextView = (TextView)findViewById(R.id.pickupAddressTextView);
        dropOffTextView = (TextView)findViewById(R.id.dropOffTextView);

        laterTimeTextView = (TextView)findViewById(R.id.laterTimeTextView);
        carTypeTextView = (TextView)findViewById(R.id.carTypeTextView);
        distanceTextView = (TextView)findViewById(R.id.distanceTextView);
        timeTextView = (TextView)findViewById(R.id.timeTextView);
        priceTextView = (TextView)findViewById(R.id.priceTextView);
        distanceTV = (TextView)findViewById(R.id.distanceTV);
        priceTV = (TextView)findViewById(R.id.priceTV);
        notes_ET = (EditText)findViewById(R.id.notes_ET);
        driver_rate_RBT = (RatingBar)findViewById(R.id.driver_rate_RBT);
        driver_IMGV = (ImageView)findViewById(R.id.driver_IMGV);
        driverCar_IMGV = (ImageView)findViewById(R.id.driverCar_IMGV);
        driver_Name_TV = (TextView)findViewById(R.id.driver_Name_TV);
        change_driver_BTN = (Button)findViewById(R.id.change_driver_BTN);
        carModel_TV = (TextView)findViewById(R.id.carModel_TV);
        CarColor_TV = (TextView)findViewById(R.id.CarColor_TV);
        CarregNo_TV = (TextView)findViewById(R.id.CarregNo_TV);
        BasePrice_TV    = (TextView)findViewById(R.id.BasePrice_TV);
        MinPrice_TV          = (TextView)findViewById(R.id.MinPrice_TV);
        TimePrice_TV    = (TextView)findViewById(R.id.TimePrice_TV);
        DistancePrice_TV        = (TextView)findViewById(R.id.DistancePrice_TV);
        promoCodeET = (EditText)findViewById(R.id.promoCodeET);
        applyPromoCode = (Button)findViewById(R.id.applyPromoCode);
        codeDescription = (TextView)findViewById(R.id.codeDescription);

        // All extras are read from this Bundle; flag extras come as strings, and Boolean.valueOf
        // returns true only for "true" in any case, so a missing or other value gives false.
        Bundle d = getIntent().getExtras();

        pickAddress = d.getString("PickUpAddress");
        pickLongitude = d.getString("PickUpLongitude");
        pickLatitude = d.getString("PickUpLatitude");
        fromMarkerBuble = Boolean.valueOf(d.getString("fromMarkerBuble"));
        fromDriverListStr = d.getString("fromDriverList");
        fromDriverList = Boolean.valueOf(fromDriverListStr);

        // getDouble returns 0.0 for a missing key, so this block runs only when a nonzero DropLat
        // was passed; it fills both the LatLng used by scheduleRequest and the strings used by
        // createFareRequest.
        if ((NewChoiceActivity.this.getIntent().getExtras().getDouble("DropLat") != 0))
        {
            currentLatLngDropOff = new LatLng(NewChoiceActivity.this.getIntent().getExtras().getDouble("DropLat"), NewChoiceActivity.this.getIntent().getExtras().getDouble("DropLang"));
            dropOffTextView.setText(NewChoiceActivity.this.getIntent().getExtras().getString("address"));
            dropAddress = NewChoiceActivity.this.getIntent().getExtras().getString("address");
            droplat = String.valueOf(NewChoiceActivity.this.getIntent().getExtras().getDouble("DropLat"));
            droplong = String.valueOf(NewChoiceActivity.this.getIntent().getExtras().getDouble("DropLang"));
            dropOffChosen = true;
        }

        // The driver card is shown only when the screen was opened from the driver list.
        if (fromDriverList){
            choose_driver_LL.setVisibility(View.VISIBLE);
        }else {
            choose_driver_LL.setVisibility(View.GONE);
        }

        pickupAddressTextView.setText(pickAddress);
        // Driver extras come as strings; setDriverDetails then draws them on the card.
        ProfilePic = NewChoiceActivity.this.getIntent().getStringExtra("ProfilePic");
        CarPic = NewChoiceActivity.this.getIntent().getStringExtra("CarPic");
        driverName = NewChoiceActivity.this.getIntent().getStringExtra("DriverName");
        driverRating = NewChoiceActivity.this.getIntent().getStringExtra("DriverRating");
        driverID = NewChoiceActivity.this.getIntent().getStringExtra("DriverID");
        driverMinimumPrice = NewChoiceActivity.this.getIntent().getStringExtra("MinPrice");
        driverBasePrice = NewChoiceActivity.this.getIntent().getStringExtra("BasePrice");
        driverTimePrice = NewChoiceActivity.this.getIntent().getStringExtra("TimePrice");
        driverDistancePrice = NewChoiceActivity.this.getIntent().getStringExtra("DistancePrice");
        driverCarNo = NewChoiceActivity.this.getIntent().getStringExtra("CarNo");
        driverCarModel = NewChoiceActivity.this.getIntent().getStringExtra("CarModel");
        driverCarColor = NewChoiceActivity.this.getIntent().getStringExtra("CarColor");

        setDriverDetails();

        carTypeTextView.setText(getIntent().getStringExtra("CAR_TYPE"));

        choose_CarType_LL = (LinearLayout)findViewById(R.id.choose_CarType_LL);

        Type = getIntent().getStringExtra("TYPE"); //type
        // Asks for a fare as soon as a drop-off is known, with the type and driver read above; the
        // reply is handled under code 34.
        if (dropOffChosen)
            createFareRequest();
        // A later time passed in the Intent is expected as "dd-MM-yyyy HH:mm".
        String LaterTime = getIntent().getStringExtra("later_time");

        if (LaterTime != null) {
            // For languages other than Arabic the string is parsed and formatted with the same
            // pattern and zone, which pads single-digit fields to two digits. If parsing fails
            // FromDate keeps the current time, so the current UTC time is both shown and posted.
            if (!getContextLocale(NewChoiceActivity.this).getLanguage().equals("ar")) {
                SimpleDateFormat dfFrom = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
                dfFrom.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date FromDate = new Date();
                    try {
                        FromDate = dfFrom.parse(getIntent().getStringExtra("later_time"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                laterTimePost = dfFrom.format(FromDate);
                laterTimeTextView.setText(laterTimePost);
            } else {
                laterTimePost = getIntent().getStringExtra("later_time");
                String NewLaterTime = changeDateFormat("dd-MM-yyyy HH:mm", "MMM dd, yyyy hh:mm aa", LaterTime);
                Log.d("LaterTime -->", LaterTime + " & NewTime -->" + NewLaterTime);
                laterTimeTextView.setText(NewLaterTime);
            }
        }

        RadioGroup nowLaterRadioGroup = (RadioGroup) findViewById(R.id.nowLaterRadioGroup);

        // Choosing now clears the later flag and label; choosing later only opens the picker, and
        // choice turns true only when listener.onDateTimeSet runs.
        nowLaterRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.nowRadioBtn) {
                    choice = false;
                    laterTimeTextView.setText("");
                } else {

                    new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(listener)
                            .setInitialDate(new Date())
                            .setIs24HourTime(false)
                            .build()
                            .show();
                }
            }
        });

        // The promo code is read at click time, and the request is sent only when the drop-off
        // label holds text; otherwise a toast asks for a drop-off.
        findViewById(R.id.btnVerify).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                NewChoiceActivity.this.promo_code = promoApplied ? promoCodeET.getText().toString() : "";

                if (dropOffTextView.getText().length() != 0 )
                {
                    dropAddress = dropOffTextView.getText().toString();
                    scheduleRequest();
                } else {
                    Toast.makeText(NewChoiceActivity.this, R.string.drop_off, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens the map picker in pickup mode; its result comes back under
        // PICKUP_LOCATION_REQUEST_CODE and may carry a driver as well. The TargetApi annotation
        // only changes lint checks.
        addPickupLayout.setOnClickListener(new OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                startActivityForResult(new Intent(NewChoiceActivity.this, ChoiceMapActivity.class).putExtra("TYPE", Type).putExtra("FROM", "PickUP").putExtra("IsDriver", fromDriverListStr), PICKUP_LOCATION_REQUEST_CODE);
            }
        });


        // Same picker in drop-off mode; the result sets the drop-off and asks for a new fare.
        addDropOffLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(NewChoiceActivity.this, ChoiceMapActivity.class).putExtra("TYPE", Type).putExtra("FROM", "DropOff").putExtra("IsDriver", fromDriverListStr), DROPOFF_LOCATION_REQUEST_CODE);
            }
        });

        // The IS_TAXI extra picks the taxi or private provider list; the reply opens the driver
        // list dialog.
        change_driver_BTN.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getIntent().getBooleanExtra("IS_TAXI", false))
                    getProviders(true);
                else
                    getProviders(false);
            }
        });

        // Tapping the driver picture opens the full detail dialog built by showDriverDetail.
        driver_IMGV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDriverDetail();
            }
        });

        // An empty code is refused locally with a toast; any other text goes to the server and the
        // reply sets promoApplied.
        applyPromoCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promoCodeET.getText().toString().equals("")) {
                    Toast.makeText(NewChoiceActivity.this, getResources().getString(R.string.enter_promo), Toast.LENGTH_SHORT).show();
                } else {
                    checkPromoCode(promoCodeET.getText().toString());
                }
            }
        });

    }


    /**
     * Receives the picked date and time, marks the request as a later one and stores the time in
     * laterTimePost.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            choice = true;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // This unpadded text is replaced by sdf.format on the next lines; it is kept only if
            // that call throws.
            String dateText = calendar.get(Calendar.DAY_OF_MONTH)+"-"+(calendar.get(Calendar.MONTH) + 1)+"-"+calendar.get(Calendar.YEAR);
            String strFormat = "dd-MM-yyyy HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
            try {
                dateText = sdf.format(date);
            } catch (Exception e) {
            }

        // Outside Arabic the text is parsed and formatted again with the same pattern, so
        // laterTimePost and the label both hold the picked time as "dd-MM-yyyy HH:mm"; a failed
        // parse would give the current time instead.
        if (!getContextLocale(NewChoiceActivity.this).getLanguage().equals("ar")) {
            SimpleDateFormat dfFrom = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date FromDate = new Date();
                try {
                    FromDate = dfFrom.parse(dateText);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            laterTimePost = dfFrom.format(FromDate);
            laterTimeTextView.setText(laterTimePost);
            } else {
                laterTimePost = dateText;
                dateText = changeDateFormat("dd-MM-yyyy HH:mm", "MMM dd, yyyy hh:mm aa", dateText);
                laterTimeTextView.setText(dateText);
            }
        }

        // Cancelling the picker changes no field, so choice and laterTimePost keep their earlier
        // values.
        @Override
        public void onDateTimeCancel() {
        }
    };


    /**
     * Validates a promo code with the server; the result arrives under code 9181 and decides
     * promoApplied. The code is appended to the query URL-encoded.
     */
    private void checkPromoCode(String code)
    {
        // Without a network only a toast is shown, and promoApplied keeps its current value.
        if (AndyUtils.isNetworkAvailable(this)) {
            HashMap<String, String> map = new HashMap<>();
            // User id, session token and the code go in the query string; Uri.encode escapes
            // characters such as spaces or '&' in the code so it cannot split the query.
            map.put("url", "https://api.rides.example/user/check_promo_code"+
                    "?id="+new PreferenceHelper(this).getUserId()+
                    "&token="+new PreferenceHelper(this).getSessionToken()+
            "&promo_code="+Uri.encode(code));
            // The log masks the token up to the next '&': "token=abc&promo_code=X" is logged as
            // "token=***&promo_code=X".
            Log.d("resp",(map+"").replaceAll("token=[^&]*", "token=***"));
            new HttpRequester(this, map, 9181, true, this);
        } else {
            AndyUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);
        }
    }

    /**
     * Sends pickup, drop-off, car type and chosen driver for a fare estimate; reply code 34 fills
     * the distance, time and price labels through getData, and a failed reply closes the screen.
     */
    private void createFareRequest() {
        /*pick up latlang and drop off latlang as parameters*/
        HashMap<String, String> request = new HashMap<String, String>();

        // The picker's pickup wins over the Intent's once frompickupBtn is set; the drop-off
        // always comes from the droplat and droplong strings.
        if (frompickupBtn) {
            request.put("latitude", String.valueOf(currentLatLngPickup.latitude));
            request.put("longitude", String.valueOf(currentLatLngPickup.longitude));
        } else {
            request.put("latitude", String.valueOf(pickLatitude));
            request.put("longitude", String.valueOf(pickLongitude));
        }
        request.put("url", "https://api.rides.example/user/fare_private");
        request.put("token", new PreferenceHelper(this).getSessionToken());
        request.put("id", new PreferenceHelper(this).getUserId());
        request.put("type", Type);
        request.put("D_longitude", String.valueOf(droplong));
        request.put("D_latitude", String.valueOf(droplat));
        // String.valueOf turns a null driverID into the text "null" rather than throwing.
        request.put("walker_id", String.valueOf(driverID));
        // HashMap.toString prints "{k=v, k=v}", so the token value ends at the next comma or
        // closing brace, which is what this pattern masks.
        Log.d("getFare-->", request.toString().replaceAll("token=[^,}]*", "token=***"));
        new HttpRequester(this, request, 34, this);
    }

    private void getCards() {
        AndyUtils.showCustomProgressDialog(this, getString(R.string.progress_loading), false, null);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", "https://api.rides.example/user/cards" + "?" + "id" + "=" + new PreferenceHelper(this).getUserId()+ "&" +
                "token" + "=" + new PreferenceHelper(this).getSessionToken());
        new HttpRequester(this, map, 20, true, this);
    }

    /**
     * Reverse-geocodes a point into one line: up to five matches are asked for but only the first
     * is used, and its first three address lines are joined with commas; lines two and three are
     * dropped when null or the text "null".
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(this);
        try {
            // Any failure returns "": an empty match list makes get(0) throw, and that exception
            // is caught below along with geocoder errors.
            List<android.location.Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 5);
            if (addresses != null) {
                StringBuilder strReturnedAddress = new StringBuilder("");
                String Adress1 = addresses.get(0).getAddressLine(0);
                String Adress2 = addresses.get(0).getAddressLine(1);
                String Adress3 = addresses.get(0).getAddressLine(2);
                String AddressFinal = "";

                if (Adress3 == null || Adress3.equals("null")) {
                    if (Adress2 == null || Adress2.equals("null")) {
                        AddressFinal = Adress1;
                        strReturnedAddress.append(AddressFinal);
                    } else {
                        AddressFinal = Adress1 + "," + Adress2;
                        strReturnedAddress.append(AddressFinal);
                    }

                } else {
                    AddressFinal = Adress1 + "," + Adress2 + "," + Adress3;
                    strReturnedAddress.append(AddressFinal);
                }

                strAdd = strReturnedAddress.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return strAdd;
    }

    /**
     * Without a network it returns after a toast; otherwise it asks for nearby drivers of the
     * current Type around the Intent's pickup coordinates.
     */
    private void getProviders(boolean isTaxi) {
        if (!AndyUtils.isNetworkAvailable(this)) {
            AndyUtils.showToast(getResources().getString(R.string.no_internet), this);
            return;
        }

        // Cancelable progress dialog with no cancel listener; both provider replies remove it.
        AndyUtils.showCustomProgressDialog(this, getString(R.string.text_contacting), true, null);
        HashMap<String, String> request = new HashMap<String, String>();

        request.put("url", isTaxi ? "https://api.rides.example/user/getproviderstaxi" : "https://api.rides.example/user/getproviders");

        request.put("token", new PreferenceHelper(this).getSessionToken());
        request.put("id", new PreferenceHelper(this).getUserId());
        request.put("latitude", String.valueOf(pickLatitude));
        request.put("longitude", String.valueOf(pickLongitude));
        request.put("type", Type);
        Log.d("drivers==",request.toString().replaceAll("token=[^,}]*", "token=***"));
        // Taxi and private lists use different endpoints and codes, 25 and 37, but both replies
        // end in showDriverListDialog.
        if (isTaxi)
            new HttpRequester(this, request, 25, this);
        else
            new HttpRequester(this, request, 37, this);
    }

    // now-later ride request creation
    private void scheduleRequest() {
        // Without a network it returns before the progress dialog is shown, so nothing needs
        // removing.
        if (!AndyUtils.isNetworkAvailable(this)) {
            AndyUtils.showToast(getResources().getString(R.string.no_internet), this);
            return;
        }

        // Passing this as the cancel listener routes a cancel to onProgressCancel.
        AndyUtils.showCustomProgressDialog(this, getString(R.string.text_creating_request), true, this);

        HashMap<String, String> request = new HashMap<String, String>();

        // The endpoint depends only on choice; IS_TAXI only sets the is_taxi flag here and, below,
        // picks code 30 over 32 for immediate rides.
        boolean isTaxi = getIntent().getBooleanExtra("IS_TAXI", false);
        if (isTaxi) {
            request.put("url", choice == true ? "https://api.rides.example/user/createrequestlater" : "https://api.rides.example/user/createrequestnow");
            request.put("is_taxi", "1");

        } else {
            request.put("url", choice == true ? "https://api.rides.example/user/createrequestlater" : "https://api.rides.example/user/createrequestnow");
            request.put("is_taxi", "0");
        }
        request.put("token", pHelper.getSessionToken());
        request.put("id", pHelper.getUserId());

        // Pickup comes from one of three sources: the picker's point, which is also saved as a
        // recent address from the picker's fields; the Intent's point when not opened from a
        // marker bubble, with the address looked up again and nothing saved; or the Intent's point
        // from a marker bubble, which is saved.
        if (frompickupBtn) {
            request.put("latitude", String.valueOf(currentLatLngPickup.latitude));
            request.put("longitude", String.valueOf(currentLatLngPickup.longitude));
            request.put("pickup", getCompleteAddressString(currentLatLngPickup.latitude, currentLatLngPickup.longitude));
            dbHelper.createRecentAddress(new Address(pickAdress, picklong, picklat));
        } else if (!fromMarkerBuble) {

            request.put("latitude", String.valueOf(pickLatitude));
            request.put("longitude", String.valueOf(pickLongitude));
            request.put("pickup", getCompleteAddressString(Double.valueOf(pickLatitude), Double.valueOf(pickLongitude)));
        } else {
            request.put("latitude", String.valueOf(pickLatitude));
            request.put("longitude", String.valueOf(pickLongitude));
            // taxi requests send the shown address, private ones look it up again
            if (isTaxi) {
                request.put("pickup", pickupAddressTextView.getText().toString());
            } else {
                request.put("pickup", getCompleteAddressString(Double.valueOf(pickLatitude), Double.valueOf(pickLongitude)));
            }
            dbHelper.createRecentAddress(new Address(pickAddress, pickLongitude, pickLatitude));
        }


        // Without a chosen drop-off the "0.0" defaults are sent and geocoded; otherwise the LatLng
        // set in onCreate or onActivityResult is used.
        if (!dropOffChosen) {
            request.put("D_latitude", dropOfflatitude);
            request.put("D_longitude", dropOfflongitude);
            request.put("dropoff", getCompleteAddressString(Double.valueOf(dropOfflatitude), Double.valueOf(dropOfflongitude)));
        } else {
            request.put("D_latitude", String.valueOf(currentLatLngDropOff.latitude));
            request.put("D_longitude", String.valueOf(currentLatLngDropOff.longitude));
            request.put("dropoff", getCompleteAddressString(currentLatLngDropOff.latitude, currentLatLngDropOff.longitude));
        }

        // String.valueOf turns the Editable into plain text; an empty box sends "".
        notesText = String.valueOf(notes_ET.getText());
        request.put("notes", notesText);

        request.put("type", Type);

        request.put("cod", "1");

        // An empty laterTimePost is sent as is for immediate rides.
        request.put("datetime", laterTimePost);

        request.put("walker_id", String.valueOf(driverID));

        request.put("promo_code", promo_code);

        // Reply codes are 31 for any later request, 30 for an immediate taxi ride and 32 for an
        // immediate private ride; onTaskCompleted handles each differently.
        if (choice) {
            new HttpRequester(this, request, 31, this);
        } else if (isTaxi) {
            new HttpRequester(this, request, 30, this);
        } else {
            new HttpRequester(this, request, 32, this);
        }

    }


    /**
     * On API 24 and up it takes the first entry of the configuration's locale list; older releases
     * have only the single locale field. The callers compare its language with "ar" to pick the
     * date display.
     */
    Locale getContextLocale(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            return context.getResources().getConfiguration().getLocales().get(0);
        else
            return context.getResources().getConfiguration().locale;
    }

    /**
     * Reformats a date string between two patterns using the default locale. A dateString that
     * does not match currentFormat is returned as it is.
     */
    public String changeDateFormat(String currentFormat, String requiredFormat, String dateString) {
        String result = "";
        // Both formatters use the device's default locale and time zone.
        SimpleDateFormat formatterOld = new SimpleDateFormat(currentFormat);
        SimpleDateFormat formatterNew = new SimpleDateFormat(requiredFormat);
        Date date = null;
        try {
            date = formatterOld.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateString;
        }
        // SimpleDateFormat.format accepts the millisecond long as a Number, so passing
        // date.getTime() gives the same text as passing the Date.
        result = formatterNew.format(date.getTime());
        return result;
    }

    /**
     * Parses a fare reply and fills the labels. Any missing key throws a JSONException that is
     * swallowed, which leaves the labels unchanged while the fields read before that key keep
     * their new values.
     */
    public void getData(String response) {
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(response);
            success = jObject.getString("success");
            estimated_fare = jObject.getString("estimated_fare");
            time = jObject.getString("time");
            distance = jObject.getString("distance");
            currency = jObject.getString("currency");
            Log.d("estimated_fare =", time);

            // Units are fixed text; the price is shown without the stored currency.
            distanceTextView.setText(distance+" miles");
            timeTextView.setText(time+" mins");
            priceTextView.setText(estimated_fare);
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A pickup result replaces the pickup and also the whole driver, so a result without
        // driver extras sets those fields to null before setDriverDetails redraws the card.
        if (requestCode == PICKUP_LOCATION_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {

            try {

                currentLatLngPickup = new LatLng(data.getDoubleExtra("Latitude", 0), data.getDoubleExtra("Longitude", 0));
                pickupAddressTextView.setText(data.getStringExtra("ADDRESS"));
                pickAdress = data.getStringExtra("ADDRESS");
                picklat = String.valueOf(data.getDoubleExtra("Latitude", 0));
                picklong = String.valueOf(data.getDoubleExtra("Longitude", 0));
                ProfilePic = data.getStringExtra("ProfilePic");
                CarPic = data.getStringExtra("CarPic");
                driverName = data.getStringExtra("DriverName");
                driverRating = data.getStringExtra("DriverRating");
                driverID = data.getStringExtra("DriverID");
                driverMinimumPrice   = data.getStringExtra("MinPrice");
                driverBasePrice      = data.getStringExtra("BasePrice");
                driverTimePrice      = data.getStringExtra("TimePrice");
                driverDistancePrice  = data.getStringExtra("DistancePrice");
                driverCarNo          = data.getStringExtra("CarNo");
                driverCarModel       = data.getStringExtra("CarModel");
                driverCarColor       = data.getStringExtra("CarColor");
                setDriverDetails();
                // frompickupBtn is set last, so if any earlier step throws, requests keep using
                // the Intent's pickup.
                frompickupBtn = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == DROPOFF_LOCATION_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            // Stores the drop-off in both forms, marks it chosen and asks for a new fare at once.
            currentLatLngDropOff = new LatLng(data.getDoubleExtra("Latitude", 0), data.getDoubleExtra("Longitude", 0));
            dropOffTextView.setText(data.getStringExtra("ADDRESS"));
            dropAddress = data.getStringExtra("ADDRESS");
            droplat = String.valueOf(data.getDoubleExtra("Latitude", 0));
            droplong = String.valueOf(data.getDoubleExtra("Longitude", 0));
            dropOffChosen = true;
            createFareRequest();
        } else {
            Toast.makeText(NewChoiceActivity.this, "Error while getting address", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide after the default back handling finishes the activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void onClick(View v) {

        // Only the notification button has a case; it closes the screen. The title and menu views
        // also route here but fall through and are ignored.
        switch (v.getId()) {

            case R.id.btnActionNotification:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;

        }
    }

    @Override
    public void onProgressCancel() {
        AndyUtils.removeCustomProgressDialog();
    }

    @Override
    protected void onResume() {

        // Closes a detail dialog left open before the screen returns to the foreground.
        if(driverDetailDialog.isShowing())
            driverDetailDialog.dismiss();
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog's window from outliving the activity.
        if(driverDetailDialog.isShowing())
            driverDetailDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Dispatches each reply by the service code its request was sent with; LongLogTag is
     * suppressed because some log tags here exceed Android's tag length limit.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        switch (serviceCode) {
            // The promo check opens no progress dialog, so none is removed here.
            case 9181: // promo code check
                AppLog.Log("promocode ::::","Providers:::\n"+response);
                try {
                    JSONObject jObject = new JSONObject(response);

                    // success is compared as the text "true"; type "1" labels the value as a
                    // percentage discount and any other type as a direct one.
                    if (jObject.getString("success").equals("true")) {
                        codeDescription.setVisibility(View.VISIBLE);
                        codeDescription.setTextColor(Color.WHITE);
                        promoApplied = true;
                        if (jObject.getString("type").equals("1"))
                        codeDescription.setText(jObject.getString("value") + " " + getResources().getString(R.string.percentPromo));
                        else
                        codeDescription.setText(jObject.getString("value") + " " + getResources().getString(R.string.directPromo));
                    } else {
                        // A refused code clears promoApplied and shows the server's "error" text
                        // in red; a JSON error leaves promoApplied as it was.
                        promoApplied = false;
                        codeDescription.setVisibility(View.VISIBLE);
                        codeDescription.setTextColor(Color.RED);
                        codeDescription.setText(jObject.getString("error"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // With at least one saved card the ride request is sent; with no cards or a failed
            // reply the payment screen opens instead.
            case 20: // saved cards
                AndyUtils.removeCustomProgressDialog();

                if (new ParseContent(this).isSuccess(response)) {
                    listSavedCards.clear();
                    new ParseContent(this).parseCards(response, listSavedCards);

                    if (listSavedCards.size() > 0)
                        scheduleRequest();
                    else {
                        Intent intent = new Intent(this, UberViewPaymentActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, UberViewPaymentActivity.class);
                    startActivity(intent);
                }
                // The stored payment type becomes "card" in every branch.
                preferenceHelper.putPaymentType("card");
                break;
            case 34: // fare estimate
                AndyUtils.removeCustomProgressDialog();

                // On failure the screen closes after the toast, so a bad fare reply ends the
                // booking flow.
                if (new ParseContent(this).isSuccess(response)) {

                    Log.d("output response", response);

                    getData(response);

                } else {
                    AndyUtils.showToast("Problem occured while Booking Later. Try again.", this);
                    finish();
                }
                break;

            case 30: // taxi request now
                AndyUtils.removeCustomProgressDialog();
                ParseContent pc = new ParseContent(this);
                Log.d("CREATE_REQUEST_PRIVATE_NOW-->", response.toString());

                // On success the request id is stored and the shared isFromNow flag is set; the
                // screen closes whether or not booking worked.
                if (pc.isSuccess(response)) {
                    new PreferenceHelper(this).putRequestId(pc.getRequestId(response));
                    Toast.makeText(this, R.string.now_book, Toast.LENGTH_LONG).show();
                    AndyUtils.isFromNow = true;

                } else {
                    AndyUtils.showToast("Problem occured while Booking Now. Try again.", this);
                }
                finish();
                break;

            case 31: // request later
                AndyUtils.removeCustomProgressDialog();
                ParseContent pc1 = new ParseContent(this);
                Log.d("CREATE_REQUEST_PRIVATE_NOW-->", response.toString());

                // On success the screen stays open until the dialog's OK button finishes it; on
                // failure it closes right away.
                if (pc1.isSuccess(response)) {

                    new AlertDialog.Builder(this)
                            .setTitle(R.string.text_verify_later)
                            .setMessage(R.string.later_book)
                            .setPositiveButton(R.string.text_select_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                } else {
                    AndyUtils.showToast("Problem occured while Booking Later. Try again.", this);
                    finish();
                }
                break;

            case 32: // private request now
                AndyUtils.removeCustomProgressDialog();

                ParseContent pc2 = new ParseContent(this);
                Log.d("CREATE_REQUEST_PRIVATE_NOW-->", response.toString());

                // Success here is judged by getRequestId returning something other than -1 rather
                // than by isSuccess.
                int requestId = pc2.getRequestId(response);
                if (requestId != -1) {
                    new PreferenceHelper(this).putRequestId(requestId);
                    Toast.makeText(this, "Now Booked Successfully. Waiting for driver to respond.", Toast.LENGTH_SHORT).show();
                    AndyUtils.isFromNow = true;

                } else {
                    AndyUtils.showToast("Problem occured while Booking Now. Try again.", this);
                }
                finish();
                break;


            case 37: // private providers
                AppLog.Log("Get Provider Private Response::::","Providers:::\n"+response);
                AndyUtils.removeCustomProgressDialog();

                ParseContent pct = new ParseContent(this);
                // A successful reply can still hold no drivers; org.json's getString returns
                // "null" for a JSON null, which is what this compare catches.
                if (pct.isSuccess(response)) {
                	/*This condition is used to check whether the message sent by the 'Private provider list' is getting response from server which 
                	 * having 'provider' as 'null' into the response.*/
                	try{
                		JSONObject jsonObject= new JSONObject(response);
                		if(jsonObject.getString("provider").equals("null")){
                			Toast.makeText(this, "No Private Driver found! Try Again", Toast.LENGTH_LONG).show();
                		}
                		else{
                			showDriverListDialog(pct.getDriverList(response));	
                		}
                	}catch(Exception exception){
                		// Any parse error is shown to the user as the exception text.
                		Toast.makeText(this,exception.toString(), Toast.LENGTH_LONG).show();
                	}

                }
                AndyUtils.removeCustomProgressDialog();
                break;

            case 25: // taxi providers
                AppLog.Log("Get Provider Response::::","Providers:::\n"+response);
                ParseContent pctaxi = new ParseContent(this);
                AndyUtils.removeCustomProgressDialog();

                // Same handling as code 37 but for the taxi list, with a taxi-specific empty
                // message.
                if (pctaxi.isSuccess(response)) {
				/*This condition is used to check whether the message sent by the 'Taxi provider list' is getting response from server which 
                	 * having 'provider' as 'null' into the response.*/
                	try{
                		JSONObject jsonObject= new JSONObject(response);
                		if(jsonObject.getString("provider").equals("null")){
                			Toast.makeText(this, "No Taxi Driver found! Try Again", Toast.LENGTH_LONG).show();
                		}
                		else{
                			showDriverListDialog(pctaxi.getDriverList(response));	
                		}
                	}catch(Exception exception){
                		Toast.makeText(this,exception.toString(), Toast.LENGTH_LONG).show();
                	}
                }
                AndyUtils.removeCustomProgressDialog();

                break;

            // Unknown codes are ignored.
            default:
                break;
        }
    }

    /**
     * Draws the current driver fields onto the card; both pictures get a circular crop, and a null
     * or empty URL loads the bundled icon with the same crop.
     */
    public void setDriverDetails(){
        driver_Name_TV.setText(driverName);
        if (ProfilePic != null && !ProfilePic.equals("")) {
            Picasso.with(this)
                    .load(ProfilePic)
                    .error(R.drawable.driver_user_icon)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.driver_user_icon)
                    .into(driver_IMGV);
        } else {
            Picasso.with(this)
                    .load(R.drawable.driver_user_icon)
                    .error(R.drawable.driver_user_icon)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.driver_user_icon)
                    .into(driver_IMGV);
        }

        if (CarPic != null && !CarPic.equals("")) {
            Picasso.with(this)
                    .load(CarPic)
                    .error(R.drawable.carimage_icon)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.carimage_icon)
                    .into(driverCar_IMGV);
        } else {
            Picasso.with(this)
                    .load(R.drawable.carimage_icon)
                    .error(R.drawable.carimage_icon)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.carimage_icon)
                    .into(driverCar_IMGV);
        }
        // An empty rating is replaced by "0" in the field itself, so parseFloat gets a number and
        // later readers see "0".
        if (driverRating.equals("")){
            driverRating = "0";
        }
        driver_rate_RBT.setRating(Float.parseFloat(driverRating));

        carModel_TV.setText(driverCarModel);
        CarColor_TV.setText(driverCarColor);
        CarregNo_TV.setText(driverCarNo);

        BasePrice_TV.setText(driverBasePrice);
        MinPrice_TV.setText(driverMinimumPrice);
        TimePrice_TV.setText(driverTimePrice);
        DistancePrice_TV.setText(driverDistancePrice);
    }

    /**
     * Builds a new dialog on each call and stores it in driverDetailDialog, so onResume and
     * onDestroy dismiss the latest one. Pictures here use square placeholders without the circular
     * crop.
     */
    public void showDriverDetail(){
        driverDetailDialog = new Dialog(NewChoiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        driverDetailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        driverDetailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        driverDetailDialog.setContentView(R.layout.driverinfo_dailog_layout);

        ImageView DriverImage  = (ImageView) driverDetailDialog.findViewById(R.id.driver_IMGV);
        ImageView CarImage     = (ImageView) driverDetailDialog.findViewById(R.id.car_IMGV);
        TextView DriverName    = (TextView)  driverDetailDialog.findViewById(R.id.driver_Name_TV);
        TextView CarModel      = (TextView)  driverDetailDialog.findViewById(R.id.car_model_TV);
        TextView CarColor      = (TextView)  driverDetailDialog.findViewById(R.id.car_color_Tv);
        TextView CarReg        = (TextView)  driverDetailDialog.findViewById(R.id.car_reg_TV);

        TextView BasePrice      = (TextView)  driverDetailDialog.findViewById(R.id.basePrice_TV);
        TextView MinPrice       = (TextView)  driverDetailDialog.findViewById(R.id.minPrice_TV);
        TextView TimePrice      = (TextView)  driverDetailDialog.findViewById(R.id.timePrice_TV);
        TextView DistancePrice  = (TextView)  driverDetailDialog.findViewById(R.id.distancePrice_TV);

        RatingBar DriverRating  = (RatingBar) driverDetailDialog.findViewById(R.id.driver_RB);

        LinearLayout CancelBTN    = (LinearLayout) driverDetailDialog.findViewById(R.id.close_dialog_LL);

        DriverName.setText(driverName);
        // Each price line is its label, two spaces and the raw price string.
        BasePrice.setText(getResources().getString(R.string.text_driver_base_price)+"  "+driverBasePrice);
        MinPrice.setText(getResources().getString(R.string.text_driver_min_price)+"  "+driverMinimumPrice);
        TimePrice.setText(getResources().getString(R.string.text_driver_time_price)+"  "+driverTimePrice);
        DistancePrice.setText(getResources().getString(R.string.text_driver_distance_price)+"  "+driverDistancePrice);

        RequestCreator requestCreatorDriver, requestCreatorCar;
        if (ProfilePic != null && !ProfilePic.equals(""))
            requestCreatorDriver = Picasso.with(this).load(ProfilePic);
        else
            requestCreatorDriver = Picasso.with(this).load(R.drawable.driver_square);

        requestCreatorDriver.error(R.drawable.driver_square)
                .placeholder(R.drawable.driver_square)
                .into(DriverImage);

        if (CarPic != null && !CarPic.equals(""))
            requestCreatorCar = Picasso.with(this).load(CarPic);
        else
            requestCreatorCar = Picasso.with(this).load(R.drawable.car_square);

        requestCreatorCar.error(R.drawable.car_square)
                .placeholder(R.drawable.car_square)
                .into(CarImage);

        // Same empty-rating handling as setDriverDetails, so an empty value becomes "0" for both.
        if (driverRating.equals("")){
            driverRating = "0";
        }
        DriverRating.setRating(Float.parseFloat(driverRating));

        CarModel.setText(driverCarModel);
        CarColor.setText(driverCarColor);
        CarReg.setText(driverCarNo);

        CancelBTN.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                driverDetailDialog.dismiss();
            }
        });

        driverDetailDialog.show();
    }

    /**
     * Shows the returned drivers in a full-screen list; a tap copies that driver into the driver
     * fields, redraws the card and closes the list, so the next scheduleRequest sends that driver
     * as walker_id.
     */
    public void showDriverListDialog(final ArrayList<Driver> driver){

        final Dialog dialog = new Dialog(NewChoiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.fragment_driver_list);

        ListView driverListView = (ListView) dialog.findViewById(R.id.listViewDriver);
        Button CancelButton = (Button) dialog.findViewById(R.id.cancel_dialog_BTN);
        driverListView.setAdapter(new DriverListAdapter(NewChoiceActivity.this,driver));

        CancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        driverListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                Log.d("driverName==", driver.get(position).getFirstName());
                // The shown name is first and last name joined by one space; rating and id are
                // turned into strings to match the other sources of these fields.
                driverName = driver.get(position).getFirstName()+" "+driver.get(position).getLastName();
                driverRating = String.valueOf(driver.get(position).getRating());
                driverID = String.valueOf(driver.get(position).getDriverId());
                ProfilePic = driver.get(position).getPicture();
                CarPic = driver.get(position).getCarpicture();

                driverMinimumPrice   = driver.get(position).getService_min_price();
                driverBasePrice      = driver.get(position).getService_base_price();
                driverTimePrice      = driver.get(position).getService_price_time();
                driverDistancePrice  = driver.get(position).getService_price_distance();
                driverCarNo          = driver.get(position).getRegno();
                driverCarModel       = driver.get(position).getModel();
                driverCarColor       = driver.get(position).getColor();
                setDriverDetails();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
