/*
 * Runs the rider sign-up form: it collects name, email, password, phone, birth date, address and a
 * profile picture, validates them in isValid and posts them as one multipart register request. The
 * form can be pre-filled from Google or Facebook sign-in, and those paths leave type and socialId
 * set, which register uses to pick the manual or the social request. Country, state and city come
 * from chained lookups: picking a country calls getState and picking a state calls getCity. Each
 * HTTP reply returns through onTaskCompleted under the service code of its request (55, 50, 51,
 * and 1 for registration) and fills the shared lists that the search dialogs filter. Photos go
 * from gallery or camera through onActivityResult to a square crop, then getOrignalImage
 * downsamples, rotates and saves a copy whose path in filePath must be set before submission.
 */
package com.zendevan.drivrrclient.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.drivrrclient.adapter.CountryAdapter;
import com.zendevan.drivrrclient.adapter.StateAdapter;
import com.zendevan.drivrrclient.models.CountryModel;
import com.zendevan.drivrrclient.models.StateModels;
import com.zendevan.drivrrclient.parse.HttpRequester;
import com.zendevan.drivrrclient.parse.MultiPartRequester;
import com.zendevan.drivrrclient.parse.ParseContent;
import com.zendevan.drivrrclient.utils.AndyUtils;
import com.zendevan.drivrrclient.utils.AppLog;
import com.zendevan.drivrrclient.utils.CircleTransform;
import com.zendevan.drivrrclient.utils.Const;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.valretec.rider.MainMenuDrawerActivity;
import com.valretec.rider.activities.FbLoginActivity;
import com.taxiecuador.rider.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class UberRegisterFragment extends UberBaseFragmentRegister {

    /**
     * Request code used when asking for the storage permissions on the gallery path;
     * onRequestPermissionsResult matches it and resumes choosePhotoFromGallary after a grant.
     */
    private static final int READ_EXTERNAL_STORAGE = 121;
    /**
     * Request code used when asking for the camera permission; on a grant
     * onRequestPermissionsResult calls takePhotoFromCamera.
     */
    private static final int CAMERA = 123;
    public ImageView profileImg_register_IMGV;
    private LinearLayout submit_register_LL, Edit_Pass_LL;
    /**
     * Holds the picked gallery URI or the camera output file. The camera reply is checked only by
     * result code, so case 113 of onActivityResult reads this field to start the crop.
     */
    private Uri uri = null;
    /**
     * Absolute path of the processed profile picture written by getOrignalImage; isValid refuses
     * to submit while it is null or empty, and both register paths send it as the picture entry.
     */
    private String filePath = null;
    private EditText LName_register_ET, FName_register_ET, email_register_ET, phone_register_ET, address_register_ET,
            bio_register_ET, zipCode_register_ET, password_register_ET, confirm_password_register_ET;
    private GoogleSignInClient googleSignInClient;
    /**
     * Request code for the Google sign-in activity; onActivityResult routes it to
     * handleSignInResult.
     */
    private static final int RC_SIGN_IN = 0;
    private boolean mSignInClicked;
    private Button GP_register_LL, FB_register_LL;
    private TextView dob_register_TV, state_register_ET, city_register_ET, cntryCode_register_TV, country_register_ET;
    private Calendar calendar;
    private int year, month, day;
    private DatePickerDialog datePicker;
    private String socialUrl;
    private DateFormat dateFormatView;
    /**
     * type starts as manual and is switched to facebook or google by the social sign-in paths;
     * register uses it to choose between the manual and the social request, and socialId is sent
     * as social_unique_id.
     */
    private String dob = "", type = "manual", socialId = "";
    private ParseContent pContent;
    private SimpleFacebook mSimpleFacebook;
    private final String TAG = "RegisterFragment";
    /**
     * Birth date set only by showStartDate; both register requests send this value, so it stays
     * empty until a date is picked.
     */
    private String sendDob = "";
    /**
     * cityList holds every city from the latest city reply; filteredCityList is what the city
     * dialog shows and is the same list object until a search narrows it.
     */
    ArrayList<String> cityList = new ArrayList<>(), filteredCityList = new ArrayList<>();


    /**
     * stateList is replaced by each state reply; stateListFinal is the state dialog's current,
     * possibly filtered, view of it and is what list taps index into.
     */
    private ArrayList<StateModels> stateList = new ArrayList<>(), stateListFinal = new ArrayList<>();
    private Dialog stateDialog, cityDialog, countryDialog;
    private StateAdapter stateAdapter;
    private ArrayAdapter cityAdapter;
    private CountryAdapter countryAdapter;
    /**
     * countryModelList is the full country reply; countryFinalList is the country dialog's
     * possibly filtered view, shared with the full list until a search replaces it.
     */
    private ArrayList<CountryModel> countryModelList = new ArrayList<>(), countryFinalList = new ArrayList<>();
    /**
     * JSON key of the array read from a city reply.
     */
    private final String CITIES = "cities";
    /**
     * Display name of the default locale's country, set in onCreate and matched against the
     * dial-code entries to choose a default code.
     */
    private String country;
    /**
     * Dial-code entries from ParseContent; the code shown is the text from an entry's last space
     * to its end.
     */
    ArrayList<String> countryCodes;

    /**
     * Returns a new bitmap rotated by angle degrees with filtering; createBitmap fits the result
     * to the rotated bounds, so a 90 or 270 degree turn swaps width and height. The source bitmap
     * is left as it is.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }


    /**
     * Starts a square crop of source, writing the result to a new JPEG named by the current
     * milliseconds in the external storage root; the crop result comes back to onActivityResult as
     * Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        /*
         * destination: file path of the image after crop
         */
        final File destination = new File(Environment.getExternalStorageDirectory(),
                Calendar.getInstance().getTimeInMillis() + ".jpg");
        Crop.of(source, Uri.fromFile(destination)).asSquare()
                .start(registerActivity);
    }


    /**
     * Opens the system image picker; the pick returns under request code 112, where
     * onActivityResult passes the chosen URI to beginCrop.
     */
    private void choosePhotoFromGallary() {

        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        registerActivity.startActivityForResult(galleryIntent, 112, Const.FRAGMENT_REGISTER);

    }

    /**
     * Decodes f downsampled so its shorter side stays near 70 pixels: a bounds-only pass reads the
     * size, then the sample size doubles while both halved sides stay at least 70. For a 1000x800
     * file the loop steps to 500x400, 250x200 and 125x100, then stops because 62 is under 70,
     * giving scale 8 and a bitmap of about 125x100. Returns null if the file can't be read.
     */
    private Bitmap decodeFile(File f) {
        try {
            /* Decode image size */
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decode fills outWidth and outHeight without allocating pixels, which is
            // why the stream is opened a second time for the real decode.
            options.inJustDecodeBounds = true;
            FileInputStream stream = new FileInputStream(f);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();

            /* The new size we want to scale to */
            final int REQUIRED_SIZE = 70;

            /* Find the sample size for the required size */
            int width_tmp = options.outWidth, height_tmp = options.outHeight;
            int scale = 1;
            // A file under 140 pixels on either side breaks out at once, so scale stays 1 and the
            // image is decoded at full size.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            /* Decode with inSampleSize */
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize keeps one pixel in scale along each axis, so scale 8 cuts each side to
            // an eighth.
            o2.inSampleSize = scale;
            stream = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, o2);
            stream.close();
            return bitmap;
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Requests the cities of a region, given as the state code taken from the state dialog; the
     * reply arrives in onTaskCompleted under service code 51. Without a network it only shows a
     * toast and sends nothing.
     */
    private void getCity(String id) {
        String url = "https://api.rider.example/provider/getcity?regionId=" + id;
        if (!AndyUtils.isNetworkAvailable(getActivity())) {
            AndyUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), getActivity());
            return;
        }

        // The progress dialog opened here is closed by the case 51 reply handler.
        AndyUtils.showCustomProgressDialog(registerActivity, "", true, null);

        HashMap<String, String> localHashMap = new HashMap<>();
        localHashMap.put("url", url);

        Log.d("resp", "" + localHashMap);

        // The map carries only the URL; the service code 51 and this fragment as listener let
        // onTaskCompleted tell this reply from the others.
        new HttpRequester(getActivity(), localHashMap, 51, true, this);

    }

    /**
     * Loads the country list once the activity is created; the reply under service code 55 fills
     * countryModelList, which showCountryDialog lists.
     */
    private void getCountry() {

        String url = "https://api.rider.example/provider/getcountry?";
        if (!AndyUtils.isNetworkAvailable(getActivity())) {
            AndyUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), getActivity());
            return;
        }

        AndyUtils.showCustomProgressDialog(getActivity(), "", true, null);

        HashMap<String, String> localHashMap = new HashMap<>();
        localHashMap.put("url", url);
        new HttpRequester(getActivity(), localHashMap, 55, true, this);

    }

    /**
     * Fetches the profile through SimpleFacebook and switches the form to facebook mode: both
     * social buttons are disabled, the password block is hidden so isValid skips the password
     * checks, and the id goes to socialId and to AndyUtils.id so that getProfile in onResume keeps
     * the social mode.
     */
    private void getFbProfile() {
        AndyUtils.showCustomProgressDialog(registerActivity, getString(R.string.text_getting_info), true, null);
        mSimpleFacebook.getProfile(new OnProfileListener() {
            @Override
            public void onComplete(Profile profile) {
                AndyUtils.removeCustomProgressDialog();
                AppLog.Log("Uber", "My profile id = " + profile.getId());

                FB_register_LL.setEnabled(false);
                GP_register_LL.setEnabled(false);
                email_register_ET.setText(profile.getEmail());
                FName_register_ET.setText(profile.getFirstName());

                LName_register_ET.setText(profile.getLastName());
                socialId = profile.getId();

                AndyUtils.id = socialId;
                type = "facebook";

                Edit_Pass_LL.setVisibility(View.GONE);
                // A missing picture or the literal text null leaves socialUrl null and the profile
                // image unchanged.
                if (TextUtils.isEmpty(profile.getPicture())
                        || profile.getPicture()
                        .equalsIgnoreCase("null")) {
                    socialUrl = null;
                } else {
                    socialUrl = profile.getPicture();
                    Picasso.with(getActivity())
                            .load(profile.getPicture())
                            .error(R.drawable.rider_user_icon)
                            .transform(new CircleTransform())
                            .placeholder(R.drawable.rider_user_icon)
                            .into(profileImg_register_IMGV);
                }

            }
        });
    }

    /**
     * Called from onResume with the values kept in AndyUtils: any non-empty id puts the form in
     * social mode with type facebook and the password block hidden, whichever sign-in stored the
     * id, while an empty id re-enables and shows the password fields.
     */
    private void getProfile(String email, String fName, String lName,
                            String id) {
        // id must be non-null here, since equals is called on it; an empty string means no social
        // sign-in.
        if (!id.equals("")) {
            password_register_ET.setEnabled(false);
            Edit_Pass_LL.setVisibility(View.GONE);
            type = "facebook";
            socialId = id;
            email_register_ET.setText(email);
            FName_register_ET.setText(fName);
            LName_register_ET.setText(lName);

        } else {
            password_register_ET.setEnabled(true);
            Edit_Pass_LL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a URI to a file path: when the resolver returns no cursor, the URI's own path is used;
     * otherwise the MediaStore DATA column of the first row is read.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = registerActivity.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String s = cursor.getString(index);
            cursor.close();
            return s;
        }
    }

    /**
     * Requests the regions of the chosen country; the reply under service code 50 replaces
     * stateList, which the state field needs before its picker will open.
     */
    private void getState(Integer countryId) {
        String url = "https://api.rider.example/provider/getregion?countryId=" + countryId;
        if (!AndyUtils.isNetworkAvailable(getActivity())) {
            AndyUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), getActivity());
            return;
        }

        AndyUtils.showCustomProgressDialog(getActivity(), "", false, null);

        HashMap<String, String> localHashMap = new HashMap<>();
        localHashMap.put("url", url);
        new HttpRequester(getActivity(), localHashMap, 50, true, this);

    }

    /**
     * After a successful crop, shows the cropped image in the round profile view and runs
     * getOrignalImage on its file, storing the saved copy's path in filePath. A crop error shows
     * the library's message and leaves filePath unchanged; other result codes change nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            AppLog.Log("Oper-Rider:-", "Handle crop");
            String path = getRealPathFromURI(Crop.getOutput(result));
            Picasso.with(getActivity()).load(Crop.getOutput(result)).error(R.drawable.rider_user_icon).transform(new CircleTransform())
                    .placeholder(R.drawable.rider_user_icon)
                    .into(profileImg_register_IMGV);

            filePath = getOrignalImage(path);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(registerActivity, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getResult throws ApiException when sign-in failed; that case passes null to updateUI, which
     * only shows a toast.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Signed in successfully, show authenticated UI.
            updateUI(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            updateUI(null);
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, showing one toast for it
     * and focusing the field or opening its picker. Password, its minimum of 6 characters and the
     * matching confirmation are checked only while the password block is visible, which is manual
     * mode. A picture is required in every mode. Returns true only when no message was set.
     */
    private boolean isValid() {
        String message = null;
        boolean isValid = true;
        if (TextUtils.isEmpty(FName_register_ET.getText().toString().trim())) {
            message = getString(R.string.text_enter_name);
            FName_register_ET.requestFocus();
        } else if (TextUtils.isEmpty(LName_register_ET.getText().toString().trim())) {
            message = getString(R.string.text_enter_lname);
            LName_register_ET.requestFocus();
        } else if (filePath == null || filePath.equals("")) {
            message = getString(R.string.pleaseChooseImage);
            profileImg_register_IMGV.requestFocus();
        } else if (TextUtils.isEmpty(email_register_ET.getText().toString().trim())) {
            message = getString(R.string.text_enter_email);
            email_register_ET.requestFocus();
        } else if (!AndyUtils.eMailValidation(email_register_ET.getText().toString().trim())) {
            message = getString(R.string.text_enter_valid_email);
            email_register_ET.requestFocus();
        } else if (Edit_Pass_LL.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(password_register_ET.getText().toString())) {
            message = getString(R.string.text_enter_password);
            password_register_ET.requestFocus();
        } else if (Edit_Pass_LL.getVisibility() == View.VISIBLE
                && password_register_ET.getText().toString().length() < 6) {
            message = getString(R.string.text_enter_password_valid);
            password_register_ET.requestFocus();
        } else if (Edit_Pass_LL.getVisibility() == View.VISIBLE
                && confirm_password_register_ET.getText().toString()
                .equals("")) {
            message = getString(R.string.enter_confirm_pass);
            confirm_password_register_ET.requestFocus();
        }

        else if (Edit_Pass_LL.getVisibility() == View.VISIBLE
                && !confirm_password_register_ET.getText().toString()
                .equals(password_register_ET.getText().toString())) {
            message = getString(R.string.pass_and_confirm_pass);
            password_register_ET.requestFocus();
        } else if (TextUtils.isEmpty(phone_register_ET.getText().toString()
                .trim())) {
            message = getString(R.string.text_enter_number);
            phone_register_ET.requestFocus();
        } else if (phone_register_ET.getText().toString().length() <= 6) {
            message = getString(R.string.text_enter_valid_numner);
            phone_register_ET.requestFocus();
        } else if (TextUtils.isEmpty(dob_register_TV.getText().toString())) {
            message = getString(R.string.enter_dob);
            address_register_ET.requestFocus();
        } else if (TextUtils.isEmpty(address_register_ET.getText()
                .toString().trim())) {
            message = getString(R.string.text_enter_address);
            address_register_ET.requestFocus();
        } else if (TextUtils.isEmpty(country_register_ET.getText()
                .toString().trim())) {
            message = getString(R.string.choose_country);
            // A missing country opens the country picker instead of focusing a field.
            showCountryDialog();
        } else if ( stateList.size() != 0 && TextUtils.isEmpty(state_register_ET.getText()
                .toString())) {
            message = getString(R.string.select_state);
            showStateDialog();
        } else if (TextUtils.isEmpty(city_register_ET.getText()
                .toString().trim())) {
            message = getString(R.string.enter_city);
        } else if (TextUtils.isEmpty(zipCode_register_ET.getText()
                .toString().trim())) {
            message = getString(R.string.enter_zip);
            zipCode_register_ET.requestFocus();
        }
        if (message != null) {
            isValid = false;
            Toast.makeText(registerActivity, message, Toast.LENGTH_SHORT)
                    .show();
        }
        return isValid;
    }

    /**
     * Manual sign-up builds the full multipart map including the password here; any other loginBy
     * goes to registerSocial, which sends social_unique_id in place of the password. Both post
     * under service code 1, handled in onTaskCompleted.
     */
    private void register(String loginBy, String socialId) {

        dob = dob_register_TV.getText().toString();
        if (TextUtils.isEmpty(dob))
            dob = " ";

        if (loginBy.equalsIgnoreCase("manual")) {
            HashMap<String, String> localHashMap = new HashMap<>();
            localHashMap.put("url", "https://api.rider.example/user/register");
            localHashMap.put("first_name", FName_register_ET.getText().toString());
            localHashMap.put("last_name", LName_register_ET.getText().toString());
            localHashMap.put("email", email_register_ET.getText().toString());
            localHashMap.put("password", password_register_ET.getText().toString());
            // When register runs from the submit button, isValid has already required a non-empty
            // filePath, so the picture entry is present.
            if (filePath != null) {
                localHashMap.put("picture", filePath);
            }
            // The dial code is trimmed because it is stored with the leading space kept by
            // substring at lastIndexOf: a code text of " +1" and the number 5551234 give
            // +15551234.
            localHashMap.put("phone", cntryCode_register_TV.getText().toString().trim() + phone_register_ET.getText().toString());
            localHashMap.put("device_token", registerActivity.phelper.getDeviceToken());
            localHashMap.put("device_type", "android");
            localHashMap.put("address", address_register_ET.getText().toString());
            localHashMap.put("dob", sendDob);
            localHashMap.put("bio", bio_register_ET.getText().toString());
            localHashMap.put("zipcode", zipCode_register_ET.getText().toString());
            localHashMap.put("state", state_register_ET.getText().toString());
            localHashMap.put("city", city_register_ET.getText().toString());
            localHashMap.put("country", country_register_ET.getText().toString());
            localHashMap.put("login_by", "manual");

            AndyUtils.showCustomProgressDialog(registerActivity, getString(R.string.text_registering), true, null);
            new MultiPartRequester(registerActivity, localHashMap, 1, this);

        } else {
            registerSocial(socialId, loginBy);
        }

    }

    /**
     * Builds the social sign-up request from the form: loginBy is sent as login_by, id as
     * social_unique_id, and no password is included.
     */
    private void registerSocial(String id, String loginBy) {
        String first_name = FName_register_ET.getText().toString();
        String last_name = LName_register_ET.getText().toString();
        String email = email_register_ET.getText().toString();

        HashMap<String, String> localHashMap = new HashMap<>();
        localHashMap.put("url", "https://api.rider.example/user/register");
        localHashMap.put("first_name", first_name);
        localHashMap.put("last_name", last_name);
        localHashMap.put("email", email);
        localHashMap.put("social_unique_id", id);
        if (filePath != null) {
            localHashMap.put("picture", filePath);
        }
        localHashMap.put("phone", cntryCode_register_TV.getText().toString().trim() + phone_register_ET.getText().toString());
        localHashMap.put("device_token", registerActivity.phelper.getDeviceToken());
        localHashMap.put("device_type", "android");
        localHashMap.put("address", address_register_ET.getText().toString());
        localHashMap.put("dob", sendDob);
        localHashMap.put("bio", bio_register_ET.getText().toString());
        localHashMap.put("zipcode", zipCode_register_ET.getText().toString());
        localHashMap.put("state", state_register_ET.getText().toString());
        localHashMap.put("city", city_register_ET.getText().toString());
        localHashMap.put("country", country_register_ET.getText().toString());
        localHashMap.put("login_by", loginBy);

        AndyUtils.showCustomProgressDialog(registerActivity, getString(R.string.text_registering), true, null);
        new MultiPartRequester(registerActivity, localHashMap, 1, this);

    }

    /**
     * Builds a new dialog on each call, listing countryModelList, which is empty until the country
     * reply arrives. Typing filters by case-insensitive substring and clearing the box restores
     * the full list; a tap sets the country text, starts getState for that country's id, toggles
     * the keyboard and closes the dialog.
     */
    private void showCountryDialog() {

        // The dialog starts unfiltered, with the final list being the same object as the full list
        // until a search replaces it.
        countryFinalList = countryModelList;
        countryDialog = new Dialog(getActivity());
        countryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countryDialog.setContentView(R.layout.address_popup_screen);

        countryAdapter = new CountryAdapter(getActivity(), countryFinalList);

        final EditText searchCity_ET = (EditText) countryDialog.findViewById(R.id.searchCity_ET);

        final TextView selectTitle = (TextView) countryDialog.findViewById(R.id.select_TV);
        final ListView countryListView = (ListView) countryDialog.findViewById(R.id.state_LV);
        final ImageView cancel_select_IV = (ImageView) countryDialog.findViewById(R.id.cancel_select);

        countryListView.setAdapter(countryAdapter);
        selectTitle.setText(getResources().getString(R.string.text_select_country));
        searchCity_ET.setHint(getResources().getString(R.string.text_search_country));

        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Indexes countryFinalList because that is what the adapter shows; after a search
                // the row positions differ from countryModelList.
                country_register_ET.setText(countryFinalList.get(position).getName());
                // Choosing a country does not clear an earlier state or city; the new state list
                // replaces stateList when its reply arrives.
                getState(countryFinalList.get(position).getCountryId());

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard so that it closes along with the dialog.
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                countryDialog.dismiss();
            }

        });

        searchCity_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
                // A name shorter than the query can't contain it, so the length test skips it
                // before the substring test; the query an keeps Canada and drops Peru.
                int size = charSequence.length();
                ArrayList<CountryModel> filteredArray = new ArrayList<CountryModel>();
                for (CountryModel model : countryModelList) {
                    if (size <= model.getName().length()) {
                        if (model.getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filteredArray.add(model);
                        }
                    }
                }
                // A new adapter is set on each keystroke instead of updating the old one.
                countryFinalList = filteredArray;
                countryAdapter = new CountryAdapter(getActivity(), countryFinalList);
                countryListView.setAdapter(countryAdapter);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box restores the full list object; onTextChanged has already produced
                // the same rows, since every name contains the empty string.
                if (searchCity_ET.getText().length()==0){
                    countryFinalList = countryModelList;
                    countryAdapter = new CountryAdapter(getActivity(), countryFinalList);
                    countryListView.setAdapter(countryAdapter);
                }
            }
        });

        cancel_select_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryDialog.dismiss();
            }
        });

        countryDialog.show();

    }

    /**
     * Opens a date picker that starts at the date captured in onCreateView and is capped at the
     * current time, so no future birth date can be chosen.
     */
    private void showDialog() {
        DatePickerDialog.OnDateSetListener date_picker = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker arg0, int year, int month,
                                  int day) {
                // DatePicker months are zero-based, so one is added: March arrives as 2 and is
                // shown as 3.
                showStartDate(year, month + 1, day);
            }
        };
        datePicker = new DatePickerDialog(registerActivity,
                date_picker, year, month, day);

        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());

        datePicker.show();

    }

    /**
     * Offers gallery or camera. From Android 6 on, each option first checks its runtime
     * permission; if it is missing, the permission is requested with READ_EXTERNAL_STORAGE or
     * CAMERA as request code and the action resumes in onRequestPermissionsResult, otherwise it
     * runs directly.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(registerActivity);
        pictureDialog.setTitle(getString(R.string.text_choosepicture));
        String[] pictureDialogItems = {
                getString(R.string.text_gallary),
                getString(R.string.text_camera)};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // The request is made only when both storage permissions are
                                    // missing; holding either one goes straight to the gallery.
                                    if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                            && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE);
                                    } else {
                                        choosePhotoFromGallary();
                                    }
                                } else {
                                    choosePhotoFromGallary();
                                }
                                break;
                            case 1:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.CAMERA}, CAMERA);
                                    } else {
                                        takePhotoFromCamera();
                                    }
                                } else {
                                    takePhotoFromCamera();
                                }
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /**
     * Shows and stores the date as month-day-year with no zero padding, so 5 March 2000 becomes
     * 3-5-2000; focus then moves to the address field.
     */
    private void showStartDate(int year, int month, int day) {
        dob_register_TV.setText(month + "-" + day + "-" + year);
        sendDob = month + "-" + day + "-" + year;
        address_register_ET.requestFocus();
    }

    /**
     * Creates an empty JPEG named by the current time in the external storage root, deleting a
     * file of that name first, and asks the camera to write the photo there. The file URI is kept
     * in uri so the request code 113 result can start the crop from it.
     */
    private void takePhotoFromCamera() {
        final Calendar c = Calendar.getInstance();

        File image = new File(Environment.getExternalStorageDirectory(),
                c.getTimeInMillis() + ".jpg");
        if (!image.exists()) {
            try {
                image.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            image.delete();
            try {
                image.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        uri = Uri.fromFile(image);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        registerActivity.startActivityForResult(cameraIntent, 113, Const.FRAGMENT_REGISTER);

    }

    /**
     * Fills the form from a Google account and switches it to google mode: socialId and the
     * AndyUtils fields get the account data, so getProfile in onResume keeps the password block
     * hidden. Both social buttons are disabled and the email is copied. With a space in the
     * display name the given and family names fill the two name fields; otherwise the whole
     * display name becomes the first name. A null account only shows a toast.
     */
    private void updateUI(GoogleSignInAccount account) {
        if (account != null) {

            String personName = account.getDisplayName();
            String FName = account.getGivenName();
            String LName = account.getFamilyName();
            String email = account.getEmail();
            socialId = account.getId();
            AndyUtils.id = socialId;
            AndyUtils.email = email;
            AndyUtils.name = personName;
            AndyUtils.firstName = FName;
            AndyUtils.lastName = LName;
            String url = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null;
            mSignInClicked = false;
            GP_register_LL.setEnabled(false);
            FB_register_LL.setEnabled(false);
            Edit_Pass_LL.setVisibility(View.GONE);
            email_register_ET.setText(email);
            type = "google";
            if (personName != null && personName.contains(" ")) {
                personName.split(" ");
                FName_register_ET.setText(FName);
                LName_register_ET.setText(LName);
            } else {
                FName_register_ET.setText(personName);
            }

            // A missing photo URL or the text null leaves socialUrl null; this path loads no image
            // into the profile view.
            if (TextUtils.isEmpty(url) || url.equalsIgnoreCase("null")) {
                socialUrl = null;
            } else {
                socialUrl = url;
            }
        } else {
            Toast.makeText(getActivity(), "Person information is null", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back sends the activity to its main screen and returns false.
     */
    @Override
    public boolean OnBackPressed() {
        registerActivity.goToMainActivity();
        return false;
    }

    /**
     * Produces the upload copy of a picture: it decodes the file downsampled by decodeFile,
     * rotates it by an EXIF orientation of 90, 180 or 270 degrees, and writes it as a JPEG at
     * quality 100 into the Pick RiderProfile folder of external storage under a time-stamped name.
     * Other orientation values leave the image unrotated. Returns the absolute path, or an empty
     * string if writing fails.
     */
    public String getOrignalImage(String filepath) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap_orig = decodeFile(new File(filepath));
        // An EXIF block that could not be read counts as normal orientation, so no rotation is
        // applied.
        int orientation = ei == null ? ExifInterface.ORIENTATION_NORMAL : ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap_orig = RotateBitmap(bitmap_orig, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap_orig = RotateBitmap(bitmap_orig, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap_orig = RotateBitmap(bitmap_orig, 270);
                break;
        }
        File sd = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                + "/Pick RiderProfile");
        File dest = new File(sd, "Profile" + System.currentTimeMillis() + ".jpg");

        // mkdirs runs before the stream opens, so the first save also creates the folder.
        if (!sd.exists()) {
            sd.mkdirs();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(dest);
            bitmap_orig.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return dest.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Starts the country lookup, then picks a default dial code: each entry containing the
     * locale's country name overwrites the code, so the last match wins, and with no match the
     * first entry is used. The shown code keeps the leading space from lastIndexOf, which register
     * trims away.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pContent = new ParseContent(registerActivity);
        getCountry();
        AppLog.Log("Oper-Rider:-", country);

        countryCodes = pContent.parseCountryCodes();

        for (int i =0; i<countryCodes.size(); i++){
            if (countryCodes.get(i).contains(country)){
                cntryCode_register_TV.setText(countryCodes.get(i).substring(countryCodes.get(i).lastIndexOf(" ")));
            }
        }

        if (TextUtils.isEmpty(cntryCode_register_TV.getText())){
            cntryCode_register_TV.setText(countryCodes.get(0).substring(countryCodes.get(0).lastIndexOf(" ")));
        }

    }

    /**
     * Routes results by request code: 0 for Google sign-in, 7 for the Facebook login activity, 112
     * for a gallery pick, 113 for a camera shot and Crop.REQUEST_CROP for the crop. Both image
     * sources go through beginCrop, and only the crop result reaches handleCrop, which sets
     * filePath.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case RC_SIGN_IN:
                handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(imageReturnedIntent));
                break;

            // Facebook login result
            case 7:

                if (imageReturnedIntent != null) {

                    // The login activity returns ID, EMAIL and NAME extras; this path fills
                    // socialId, the email and the name fields, and does not change type or the
                    // password block.
                    String ID = imageReturnedIntent.getStringExtra("ID");
                    String EMAIL = imageReturnedIntent.getStringExtra("EMAIL");
                    String NAME = imageReturnedIntent.getStringExtra("NAME");

                    AndyUtils.email = EMAIL;
                    AndyUtils.name = NAME;
                    socialId = ID;

                    // A one-word name is the first name alone.
                    int space = AndyUtils.name.indexOf(" ");
                    AndyUtils.firstName = space < 0 ? AndyUtils.name : AndyUtils.name.substring(0, space);
                    // For a name of A B C the first name is A and the last name is B C.
                    AndyUtils.lastName = space < 0 ? "" : AndyUtils.name.substring(space + 1);

                    email_register_ET.setText(EMAIL);
                    FName_register_ET.setText(AndyUtils.firstName);
                    LName_register_ET.setText(AndyUtils.lastName);
                }
                break;

            // Photo picked from gallery
            case 112:
                // When no intent comes back nothing is done; an intent without data shows a toast.
                if (imageReturnedIntent != null) {
                    uri = imageReturnedIntent.getData();
                    if (uri != null) {
                        registerActivity.setFbTag(Const.FRAGMENT_REGISTER);
                        beginCrop(uri);
                    } else {
                        Toast.makeText(registerActivity, "unable to select image", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            // Photo taken with camera
            case 113:
                // A cancelled capture leaves the file empty, so nothing is cropped.
                if (resultCode != Activity.RESULT_OK)
                    break;
                if (uri != null) {
                    registerActivity.setFbTag(Const.FRAGMENT_REGISTER);
                    beginCrop(uri);
                } else {
                    Toast.makeText(registerActivity, "unable to select image", Toast.LENGTH_LONG).show();
                }
                break;

            case Crop.REQUEST_CROP:
                AppLog.Log("Oper-Rider:-", "Crop photo on activity result");
                // A crop result without an intent is ignored, so filePath keeps its earlier value.
                if (imageReturnedIntent != null)
                    handleCrop(resultCode, imageReturnedIntent);
                break;
        }
    }

    /**
     * One handler for every view registered in onCreateView. socialUrl is cleared on each click
     * before the dispatch.
     */
    @Override
    public void onClick(View view) {

        socialUrl = null;
        switch (view.getId()) {
            case R.id.GP_register_LL:
                // An account already signed in on the device fills the form at once; otherwise the
                // sign-in activity starts and its result arrives as RC_SIGN_IN.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
                if (account != null)
                    updateUI(account);
                else {
                    Intent signInIntent = googleSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }

                break;

            case R.id.FB_register_LL:
                startActivityForResult(new Intent(getActivity(), FbLoginActivity.class), 7);
                break;
            case R.id.submit_register_LL:

                // Submission uses the mode left in type and socialId by the social sign-in paths,
                // manual by default.
                if (isValid())
                    register(type, socialId);
                break;

            case R.id.dob_register_TV:
                showDialog();
                break;
            case R.id.profileImg_register_IMGV:
                showPictureDialog();
                break;

            case R.id.state_register_ET:
                // The state picker opens only after a state reply has filled stateList.
                if (stateList.size()!=0) {
                    showStateDialog();
                }else Toast.makeText(getActivity(), "please select Country...", Toast.LENGTH_SHORT).show();
                break;

            case R.id.city_register_ET:

                // The city picker opens only after a city reply has filled cityList.
                if (cityList.size() != 0) {
                    showCityDialog();
                }else Toast.makeText(getActivity(), "please select state...", Toast.LENGTH_SHORT).show();

                break;

            case R.id.country_register_ET:
                showCountryDialog();
                break;

            case R.id.cntryCode_register_TV:
                final AlertDialog.Builder builder = new AlertDialog.Builder(registerActivity);
                builder.setTitle("Country codes");
                // Lists every dial-code entry; a pick keeps the text from its last space on, the
                // same way onActivityCreated sets the default.
                final String[] codeArray = new String[countryCodes.size()];
                countryCodes.toArray(codeArray);
                builder.setItems(codeArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cntryCode_register_TV.setText(codeArray[which].substring(codeArray[which].lastIndexOf(" ")));
                    }
                }).show();

                break;

        }
    }

    /**
     * Builds the Google sign-in client with the email requested, which updateUI copies into the
     * form, and records the locale's country name for the default dial code.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoogleSignInOptions opts = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient= GoogleSignIn.getClient(getActivity(), opts);
        country = Locale.getDefault().getDisplayCountry();
    }

    /**
     * Inflates the form, binds each field and routes all clicks to onClick. year, month and day
     * capture today's date, with a zero-based month, as the date picker's starting point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        registerActivity.setTitle(getResources().getString(R.string.text_register_small));
        registerActivity.btnActionMenu.setVisibility(View.GONE);

        View view = inflater.inflate(R.layout.register, container, false);
        /*** Linear layout ****/
        submit_register_LL = (LinearLayout) view
                .findViewById(R.id.submit_register_LL);
        GP_register_LL = (Button) view.findViewById(R.id.GP_register_LL);
        FB_register_LL = (Button) view.findViewById(R.id.FB_register_LL);
        Edit_Pass_LL = (LinearLayout) view.findViewById(R.id.Edit_Pass_LL);

        /*** Edit text *****/
        email_register_ET = (EditText) view
                .findViewById(R.id.email_register_ET);
        FName_register_ET = (EditText) view
                .findViewById(R.id.FName_register_ET);
        LName_register_ET = (EditText) view
                .findViewById(R.id.LName_register_ET);
        city_register_ET = (TextView) view.findViewById(R.id.city_register_ET);
        country_register_ET = (TextView) view.findViewById(R.id.country_register_ET);
        state_register_ET = (TextView) view.findViewById(R.id.state_register_ET);
        bio_register_ET = (EditText) view.findViewById(R.id.bio_register_ET);
        phone_register_ET = (EditText) view
                .findViewById(R.id.phone_register_ET);
        zipCode_register_ET = (EditText) view.findViewById(R.id.zipCode_register_ET);
        address_register_ET = (EditText) view
                .findViewById(R.id.address_register_ET);
        password_register_ET = (EditText) view
                .findViewById(R.id.password_register_ET);
        confirm_password_register_ET = (EditText) view
                .findViewById(R.id.confirm_password_register_ET);
        dob_register_TV = (TextView) view.findViewById(R.id.dob_register_TV);

        profileImg_register_IMGV = (ImageView) view.findViewById(R.id.profileImg_register_IMGV);
        cntryCode_register_TV = (TextView) view.findViewById(R.id.cntryCode_register_TV);
        cntryCode_register_TV.setOnClickListener(this);

        profileImg_register_IMGV.setOnClickListener(this);
        GP_register_LL.setOnClickListener(this);
        FB_register_LL.setOnClickListener(this);
        submit_register_LL.setOnClickListener(this);
        dob_register_TV.setOnClickListener(this);
        state_register_ET.setOnClickListener(this);
        city_register_ET.setOnClickListener(this);
        country_register_ET.setOnClickListener(this);


        calendar = Calendar.getInstance();
        dateFormatView = new SimpleDateFormat("MM-dd-yyyy");

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        return view;
    }

    /**
     * Decides by re-checking the first permission of the request: if it is now granted, the
     * gallery or camera action matching the request code runs and a granted toast shows; otherwise
     * a denied toast shows.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ActivityCompat.checkSelfPermission(getActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case READ_EXTERNAL_STORAGE:
                    choosePhotoFromGallary();
                    break;
                case CAMERA:
                    takePhotoFromCamera();
                    break;
            }
            Toast.makeText(getActivity(), "Permission granted", Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks this fragment as current and re-applies any social sign-in stored in the AndyUtils
     * fields. A stored full name with a space overrides the stored first and last names, split at
     * the first space, so A B C gives A and B C.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerActivity.currentFragment = Const.FRAGMENT_REGISTER;
        registerActivity.actionBar.setTitle(getString(R.string.text_register_small));
        String id = AndyUtils.id;
        String email = AndyUtils.email;

        String name = AndyUtils.name;
        String firstName = AndyUtils.firstName;
        String lastName = AndyUtils.lastName;

        // name must be non-null here, since equals is called on it.
        if (!name.equals("") && name.contains(" ")) {
            firstName = name.substring(0, name.indexOf(" "));
            lastName = name.substring(name.indexOf(" ") + 1);
        }

        getProfile(email, firstName, lastName, id);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Receives every HTTP reply, keyed by the service code given to its requester: 1 registration,
     * 50 states, 51 cities, 55 countries. Each case first closes the progress dialog opened by its
     * request.
     */
    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        switch (serviceCode) {
            // register request
            case 1:
                AndyUtils.removeCustomProgressDialog();
                // On success the user is stored, the typed password and email are saved through
                // the preference helper, and the main drawer activity replaces this one.
                if (pContent.isSuccessWithStoreId(response)) {
                    Toast.makeText(registerActivity, getString(R.string.toast_register_success), Toast.LENGTH_SHORT).show();
                    pContent.parseUserAndStoreToDb(response);
                    registerActivity.phelper.putPassword(password_register_ET.getText().toString());
                    registerActivity.phelper.putRemberEmail(email_register_ET.getText().toString());
                    registerActivity.startActivity(new Intent(registerActivity, MainMenuDrawerActivity.class));
                    registerActivity.finish();
                } else {
                    Toast.makeText(registerActivity, getString(R.string.toast_register_failed), Toast.LENGTH_SHORT).show();
                }
                break;

            // state list
            case 50:
                AndyUtils.removeCustomProgressDialog();
                AppLog.Log(TAG, "GET_STATE :" + response);
                if (pContent.isSuccess(response)) {
                    // The state list object is replaced, not filled, so a state dialog built
                    // earlier keeps the old list.
                    stateList = pContent.getAllState(response);

                } else {
                    AndyUtils.showToast("Response is null", registerActivity);

                }
                break;
            // city list
            case 51:
                AndyUtils.removeCustomProgressDialog();
                AppLog.Log(TAG, "GET_CITY :" + response);

                if (pContent.isSuccess(response)) {
                    if (!TextUtils.isEmpty(response)) {
                        // cityList is cleared in place before parsing, so a city dialog whose list
                        // is still the same object sees the new cities.
                        cityList.clear();
                        AppLog.Log("Oper-Rider:-", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            JSONArray jsonArray = jsonObject.getJSONArray(CITIES);
                            // An empty cities array leaves cityList empty, so a click on the city
                            // field shows the select-state toast.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject_ = jsonArray.getJSONObject(i);
                                    cityList.add(jsonObject_.getString("name"));
                                }
                                // The city dialog opens by itself, with the first city pre-filled,
                                // only if the state dialog is still showing when this reply
                                // arrives.
                                if (stateDialog.isShowing()) {
                                    stateDialog.dismiss();
                                    if (cityList.size() != 0) {
                                        city_register_ET.setText(cityList.get(0).toString());
                                        showCityDialog();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse error is printed and cityList keeps the cities added before
                            // it.
                            e.printStackTrace();
                        }

                    }
                } else {
                    AndyUtils.showToast("Response is null", registerActivity);

                }
                break;

            // country list
            case 55:
                AndyUtils.removeCustomProgressDialog();
                AppLog.Log(TAG, "GET_Country :" + response);

                if (pContent.isSuccess(response)) {
                    // countryModelList is replaced, so the next showCountryDialog call lists the
                    // new countries.
                    countryModelList = pContent.getAllCountry(response);

                } else {
                    AndyUtils.showToast("Response is null", registerActivity);
                }

                break;

        }
    }

    /**
     * For each signing certificate of the named package, logs the Base64 form of its SHA digest; a
     * missing package prints the stack trace and a missing algorithm is ignored.
     */
    public void printHashKey() {
        PackageInfo info;
        try {
            info = getActivity().getPackageManager().getPackageInfo("com.it.drivrrclient", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                Base64.encodeToString(md.digest(), Base64.DEFAULT);
                md.update(signature.toByteArray());
                Log.d("=====:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
        }

    }

    /**
     * Builds a new searchable city dialog over cityList, with the same filtering and reset rules
     * as the country dialog; a tap sets the city, closes the dialog, moves focus to the zip code
     * field and toggles the keyboard.
     */
    public void showCityDialog() {

        if (filteredCityList == null) {
            Toast.makeText(getActivity(), "Please Select State", Toast.LENGTH_SHORT).show();
            return;

        }
        // The dialog starts unfiltered, sharing the cityList object until a search replaces the
        // filtered list.
        filteredCityList = cityList;
        cityDialog = new Dialog(getActivity());
        cityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cityDialog.setContentView(R.layout.address_popup_screen);
        cityAdapter = new ArrayAdapter(getActivity(), R.layout.address_list_item, filteredCityList);

        final TextView select = (TextView) cityDialog.findViewById(R.id.select_TV);
        final EditText searchCity_ET = (EditText) cityDialog.findViewById(R.id.searchCity_ET);
        select.setText(getResources().getString(R.string.text_select_city));
        searchCity_ET.setHint(getResources().getString(R.string.text_search_city));
        final ListView cityListView = (ListView) cityDialog.findViewById(R.id.state_LV);
        final ImageView cancel_select_IV = (ImageView) cityDialog.findViewById(R.id.cancel_select);


        cityListView.setAdapter(cityAdapter);

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Indexes filteredCityList because that is what the adapter shows, so the tapped
                // row matches after a search.
                city_register_ET.setText(filteredCityList.get(position).toString());
                cityDialog.dismiss();
                zipCode_register_ET.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            }

        });

        searchCity_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
                int size = charSequence.length();
                ArrayList<String> filteredArray = new ArrayList<>();

                for (String model : cityList) {
                    if (size <= model.toString().length()) {
                        if (model.toString().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filteredArray.add(model);
                        }
                    }
                }
                filteredCityList = filteredArray;
                cityAdapter = new ArrayAdapter(getActivity(), R.layout.address_list_item, filteredCityList);
                cityListView.setAdapter(cityAdapter);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchCity_ET.getText().length()==0){
                    filteredCityList = cityList;
                    cityAdapter = new ArrayAdapter(getActivity(), R.layout.address_list_item, filteredCityList);
                    cityListView.setAdapter(cityAdapter);
                }
            }
        });

        cancel_select_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cityDialog.dismiss();
            }
        });

        cityDialog.show();

    }

    /**
     * Builds a new searchable state dialog over stateList, with the same filtering and reset rules
     * as the country dialog; a tap sets the state name and calls getCity with that state's code,
     * whose reply may open the city dialog.
     */
    public void showStateDialog() {

        stateListFinal = stateList;
        if (stateListFinal == null) {
            Toast.makeText(getActivity(), "Please Select city", Toast.LENGTH_SHORT).show();
            return;

        }
        stateDialog = new Dialog(getActivity());
        stateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stateDialog.setContentView(R.layout.address_popup_screen);

        stateAdapter = new StateAdapter(getActivity(), stateListFinal);

        final TextView select = (TextView) stateDialog.findViewById(R.id.select_TV);
        final EditText searchState_ET = (EditText) stateDialog.findViewById(R.id.searchCity_ET);

        final ListView stateListView = (ListView) stateDialog.findViewById(R.id.state_LV);
        final ImageView cancel_select_IV = (ImageView) stateDialog.findViewById(R.id.cancel_select);

        stateListView.setAdapter(stateAdapter);
        select.setText(getResources().getString(R.string.text_select_state));
        searchState_ET.setHint(getResources().getString(R.string.text_search_state));
        stateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Indexes stateListFinal because that is what the adapter shows, so the tapped row
                // matches after a search.
                state_register_ET.setText(stateListFinal.get(position).getState());
                getCity(stateListFinal.get(position).getState_code());

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                stateDialog.dismiss();
            }

        });

        searchState_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
                int size = charSequence.length();
                ArrayList<StateModels> filteredArray = new ArrayList<StateModels>();
                // Filters from the full stateList on every keystroke, so deleting characters
                // widens the results again.
                for (StateModels model : stateList) {
                    if (size <= model.getState().length()) {
                        if (model.getState().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filteredArray.add(model);
                        }
                    }
                }
                stateListFinal = filteredArray;
                stateAdapter = new StateAdapter(getActivity(), stateListFinal);
                stateListView.setAdapter(stateAdapter);

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchState_ET.getText().length()==0){
                    stateListFinal = stateList;
                    stateAdapter = new StateAdapter(getActivity(), stateListFinal);
                    stateListView.setAdapter(stateAdapter);
                }
            }
        });

        cancel_select_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stateDialog.dismiss();
            }
        });

        stateDialog.show();

    }

    /**
     * Reports no pending work, as a constant.
     */
    @Override
    protected boolean hasPendingAction() {
        return false;
    }

}
