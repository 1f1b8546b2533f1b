/*
 * Turns the backend's JSON reply strings into booleans, ids, model lists and stored state. Each
 * method parses the raw text itself through json. List methods get their array through array,
 * which returns an empty array for unreadable replies or missing keys, so they give empty lists
 * instead of throwing. isSuccessWithStoreId writes the session into PreferenceHelper, and
 * parseUserAndStoreToDb replaces the user row in DBHelper. The other methods only build objects:
 * Gson maps History, Driver and SavedCard by field name, and the rest are copied field by field
 * with opt getters.
 */
package com.zendevan.drivrrclient.parse;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.zendevan.drivrrclient.db.DBHelper;
import com.zendevan.drivrrclient.models.AllUserList_model_class;
import com.zendevan.drivrrclient.models.CountryModel;
import com.zendevan.drivrrclient.models.Driver;
import com.zendevan.drivrrclient.models.History;
import com.zendevan.drivrrclient.models.SavedCard;
import com.zendevan.drivrrclient.models.StateModels;
import com.zendevan.drivrrclient.models.User;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads the backend's JSON replies. Every reply has "success" (true, or the text "true") and
 * "error" on failure. Lists come under "countries", "regions", "requests", "users", "groups",
 * "members", "messages", "provider" and "cards"; trips, drivers and cards use the field names of
 * History, Driver and SavedCard.
 */
public class ParseContent {
    private static final String TAG = "ParseContent";
    /**
     * parseCountryCodes reads this asset line by line.
     */
    private static final String COUNTRY_CODES_FILE = "country_codes.txt";
    private final Context context;
    /**
     * Built once here, and only isSuccessWithStoreId writes through it.
     */
    private final PreferenceHelper pHelper;

    public ParseContent(Context context) {
        this.context = context;
        pHelper = new PreferenceHelper(context);
    }

    private JSONObject json(String response) throws JSONException {
        // A null reply becomes empty text, which JSONObject rejects with JSONException, so each
        // caller's catch block covers null replies too.
        return new JSONObject(response == null ? "" : response);
    }

    public boolean isSuccess(String response) {
        try {
            // optBoolean accepts true or the text "true"; a missing key or any other value gives
            // false.
            return json(response).optBoolean("success", false);
        } catch (JSONException e) {
            Log.e(TAG, "not a JSON reply: " + response);
            return false;
        }
    }

    /**
     * On success keeps the signed-in user's id, session token and login type.
     */
    public boolean isSuccessWithStoreId(String response) {
        // Success is checked first, so a failed login leaves the stored id and token as they were.
        if (!isSuccess(response))
            return false;
        try {
            JSONObject object = json(response);
            // Unlike optString, getString throws when "id" or "token" is missing, which sends
            // control to the catch and a false result.
            pHelper.putUserId(object.getString("id"));
            pHelper.putSessionToken(object.getString("token"));
            // Replies without "login_by" are recorded as "manual".
            pHelper.putLoginBy(object.optString("login_by", "manual"));
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "user reply without id or token", e);
            return false;
        }
    }

    /**
     * Stores the user of a login, register or update reply as the signed-in user.
     */
    public void parseUserAndStoreToDb(String response) {
        try {
            JSONObject object = json(response);
            User user = new User();
            // optString gives "" for missing keys and text for numbers (id 42 becomes "42"), so no
            // field is null.
            user.setId(object.optString("id"));
            user.setFname(object.optString("first_name"));
            user.setLname(object.optString("last_name"));
            user.setEmail(object.optString("email"));
            user.setContact(object.optString("phone"));
            user.setPicture(object.optString("picture"));
            user.setDob(object.optString("dob"));
            user.setBio(object.optString("bio"));
            user.setAddress(object.optString("address"));
            user.setCity(object.optString("city"));
            user.setState(object.optString("state"));
            user.setCountry(object.optString("country"));
            user.setZipcode(object.optString("zipcode"));
            user.setEmergencyno(object.optString("emergencyno"));
            DBHelper dbHelper = new DBHelper(context);
            // Deleting before creating keeps a single user row, the one getUser reads.
            dbHelper.deleteUser();
            dbHelper.createUser(user);
        } catch (JSONException e) {
            // Only an unparseable reply gets here, because the opt getters do not throw; the
            // stored user is then left untouched.
            Log.e(TAG, "bad user reply", e);
        }
    }

    private JSONArray array(String response, String key) {
        try {
            JSONArray array = json(response).optJSONArray(key);
            // A missing key or a non-array value gives an empty array, so the callers' loops run
            // zero times.
            return array == null ? new JSONArray() : array;
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public ArrayList<CountryModel> getAllCountry(String response) {
        ArrayList<CountryModel> list = new ArrayList<CountryModel>();
        JSONArray array = array(response, "countries");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            CountryModel country = new CountryModel();
            // optInt gives 0 for a missing id, and it also reads a numeric string such as "7" as
            // 7.
            country.setCountryId(object.optInt("id"));
            country.setName(object.optString("name"));
            list.add(country);
        }
        return list;
    }

    public ArrayList<StateModels> getAllState(String response) {
        ArrayList<StateModels> list = new ArrayList<StateModels>();
        JSONArray array = array(response, "regions");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            StateModels state = new StateModels();
            state.setState(object.optString("name"));
            // The region's id is read as text and becomes its state code.
            state.setState_code(object.optString("id"));
            list.add(state);
        }
        return list;
    }

    /**
     * Lines of the asset file, each "Country +code".
     */
    public ArrayList<String> parseCountryCodes() {
        ArrayList<String> list = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(COUNTRY_CODES_FILE), "UTF-8"));
            // Lines are trimmed and blank ones skipped, so "  Ecuador +593 " is kept as "Ecuador
            // +593".
            for (String line; (line = reader.readLine()) != null; )
                if (line.trim().length() > 0)
                    list.add(line.trim());
            reader.close();
        } catch (IOException e) {
            // A missing asset or a read error is logged, and any lines read before it stay in the
            // list.
            Log.e(TAG, "no " + COUNTRY_CODES_FILE, e);
        }
        return list;
    }

    public ArrayList<History> parseHistory(String response, ArrayList<History> list) {
        // Gson fills History objects by field name from the array text and appends them to the
        // caller's list, which is also returned. A reply with no requests appends nothing.
        list.addAll(Arrays.asList(new Gson().fromJson(array(response, "requests").toString(), History[].class)));
        return list;
    }

    public ArrayList<AllUserList_model_class.UserList> getAllUserList(String response) {
        ArrayList<AllUserList_model_class.UserList> list = new ArrayList<AllUserList_model_class.UserList>();
        JSONArray array = array(response, "users");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            AllUserList_model_class.UserList user = new AllUserList_model_class.UserList();
            // Each user's id, names, picture and type are copied as text, and absent keys become
            // empty strings.
            user.setUserId(object.optString("id"));
            user.setUserFname(object.optString("first_name"));
            user.setUserLname(object.optString("last_name"));
            user.setUserImg(object.optString("picture"));
            user.setUserType(object.optString("type"));
            list.add(user);
        }
        return list;
    }

    public ArrayList<AllUserList_model_class.GroupList> getAllGroupList(String response) {
        ArrayList<AllUserList_model_class.GroupList> list = new ArrayList<AllUserList_model_class.GroupList>();
        JSONArray array = array(response, "groups");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            AllUserList_model_class.GroupList group = new AllUserList_model_class.GroupList();
            group.setGroupID(object.optString("id"));
            group.setGroupTitle(object.optString("title"));
            group.setGroupImage(object.optString("image"));
            group.setGroupCreatedBy(object.optString("created_by"));
            group.setGroupCreatedByType(object.optString("created_by_type"));
            list.add(group);
        }
        return list;
    }

    public ArrayList<AllUserList_model_class.MemberList> getAllMemberList(String response) {
        ArrayList<AllUserList_model_class.MemberList> list = new ArrayList<AllUserList_model_class.MemberList>();
        JSONArray array = array(response, "members");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            AllUserList_model_class.MemberList member = new AllUserList_model_class.MemberList();
            member.setMemberId(object.optString("id"));
            member.setMemberName(object.optString("name"));
            member.setMemberPicture(object.optString("picture"));
            member.setMemberType(object.optString("type"));
            list.add(member);
        }
        return list;
    }

    public ArrayList<AllUserList_model_class.MessageList> getAllMessageList(String response) {
        ArrayList<AllUserList_model_class.MessageList> list = new ArrayList<AllUserList_model_class.MessageList>();
        JSONArray array = array(response, "messages");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            AllUserList_model_class.MessageList message = new AllUserList_model_class.MessageList();
            // Message fields carry a member_ prefix, unlike the member list's id, name, picture
            // and type.
            message.setMemberId(object.optString("member_id"));
            message.setMemberName(object.optString("member_name"));
            message.setMemberPicture(object.optString("member_picture"));
            message.setMemberType(object.optString("member_type"));
            message.setMessage(object.optString("message"));
            message.setCreatedat(object.optString("created_at"));
            list.add(message);
        }
        return list;
    }

    /**
     * The id of a created request, -1 when the reply has none.
     */
    public int getRequestId(String response) {
        try {
            // The result is also -1 when request_id is missing or not a number, or when the reply
            // does not parse.
            return json(response).optInt("request_id", -1);
        } catch (JSONException e) {
            return -1;
        }
    }

    public ArrayList<Driver> getDriverList(String response) {
        // Arrays.asList is fixed-size, so wrapping it in a new ArrayList gives callers a list they
        // can add to.
        return new ArrayList<Driver>(Arrays.asList(
                new Gson().fromJson(array(response, "provider").toString(), Driver[].class)));
    }

    public ArrayList<SavedCard> parseCards(String response, ArrayList<SavedCard> list) {
        // Appends in the same way as parseHistory, but from the "cards" array.
        list.addAll(Arrays.asList(new Gson().fromJson(array(response, "cards").toString(), SavedCard[].class)));
        return list;
    }
}
