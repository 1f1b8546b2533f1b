/*
 * Keeps the rider app's saved values in one private SharedPreferences file, one getter and setter
 * pair per key. Every write goes through apply, so a value is visible at once to any
 * PreferenceHelper in the process and reaches disk later. String getters default to "" except the
 * user id, session token and language code, which default to null; the request id defaults to -1.
 * clearRequestData and Logout remove groups of keys in a single edit.
 */
package com.zendevan.drivrrclient.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values: the signed-in user's id, session token and login type, the device's
 * push token, the remembered e-mail and password, the current ride request, the language, the
 * history date filter and the chat group that is open.
 */
public class PreferenceHelper {
    /**
     * Every instance opens this same file, so a value put through one helper is read back through
     * any other, including those built in tests.
     */
    private static final String PREF_NAME = "rider_preferences";
    private static final String USER_ID = "user_id";
    private static final String SESSION_TOKEN = "session_token";
    private static final String LOGIN_BY = "login_by";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String PASSWORD = "password";
    private static final String REMEMBER_EMAIL = "remember_email";
    private static final String REQUEST_ID = "request_id";
    private static final String PAYMENT_TYPE = "payment_type";
    private static final String LANGUAGE_CODE = "language_code";
    private static final String IS_HISTORY_FILTER = "is_history_filter";
    private static final String START_DATE = "start_date";
    private static final String END_DATE = "end_date";
    private static final String SEND_START_DATE = "send_start_date";
    private static final String SEND_END_DATE = "send_end_date";
    private static final String GROUP_ID = "group_id";
    private static final String GROUP_NAME = "group_name";
    private static final String GROUP_IMAGE = "group_image";
    private static final String GROUP_CREATED_BY = "group_created_by";
    private static final String GROUP_CREATED_BY_TYPE = "group_created_by_type";

    private final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply updates memory at once and writes in the background; a failed disk write is not
        // reported to the caller.
        preferences.edit().putString(key, value).apply();
    }

    public void putUserId(String userId) {
        put(USER_ID, userId);
    }

    public String getUserId() {
        // Defaults to null, not "", so a caller can tell "never stored" apart from an empty id.
        return preferences.getString(USER_ID, null);
    }

    public void putSessionToken(String sessionToken) {
        put(SESSION_TOKEN, sessionToken);
    }

    public String getSessionToken() {
        return preferences.getString(SESSION_TOKEN, null);
    }

    public void putLoginBy(String loginBy) {
        put(LOGIN_BY, loginBy);
    }

    public String getLoginBy() {
        // Unlike the user id, an unset login type reads as "".
        return preferences.getString(LOGIN_BY, "");
    }

    public void putDeviceToken(String deviceToken) {
        put(DEVICE_TOKEN, deviceToken);
    }

    public String getDeviceToken() {
        return preferences.getString(DEVICE_TOKEN, "");
    }

    public void putPassword(String password) {
        put(PASSWORD, password);
    }

    public String getPassword() {
        return preferences.getString(PASSWORD, "");
    }

    public void putRemberEmail(String email) {
        put(REMEMBER_EMAIL, email);
    }

    public String getRemberEmail() {
        return preferences.getString(REMEMBER_EMAIL, "");
    }

    /**
     * Stored as an int, so this key must only be read with getInt; getString on it throws
     * ClassCastException.
     */
    public void putRequestId(int requestId) {
        preferences.edit().putInt(REQUEST_ID, requestId).apply();
    }

    /**
     * The current ride request, -1 when there is none.
     */
    public int getRequestId() {
        return preferences.getInt(REQUEST_ID, -1);
    }

    /**
     * Forgets the current ride request and how it is paid.
     */
    public void clearRequestData() {
        // The history filter, language, user and chat-group keys stay untouched.
        preferences.edit().remove(REQUEST_ID).remove(PAYMENT_TYPE).apply();
    }

    public void putPaymentType(String paymentType) {
        put(PAYMENT_TYPE, paymentType);
    }

    public void setLanguageCode(String languageCode) {
        put(LANGUAGE_CODE, languageCode);
    }

    /**
     * The saved language code, null until one is saved.
     */
    public String getLanguageCode() {
        return preferences.getString(LANGUAGE_CODE, null);
    }

    public void putIsHistoryFilter(boolean isFilter) {
        // Stored as a boolean under its own key; no getter here reads it back.
        preferences.edit().putBoolean(IS_HISTORY_FILTER, isFilter).apply();
    }

    public void putStartDate(String date) {
        put(START_DATE, date);
    }

    public String getStartDate() {
        return preferences.getString(START_DATE, "");
    }

    public void putEndDate(String date) {
        put(END_DATE, date);
    }

    public String getEndDate() {
        return preferences.getString(END_DATE, "");
    }

    public void putSendStartDate(String date) {
        put(SEND_START_DATE, date);
    }

    public String getSendStartDate() {
        return preferences.getString(SEND_START_DATE, "");
    }

    public void putSendEndDate(String date) {
        put(SEND_END_DATE, date);
    }

    public String getSendEndDate() {
        return preferences.getString(SEND_END_DATE, "");
    }

    public void putGroupId(String groupId) {
        put(GROUP_ID, groupId);
    }

    public String getGroupId() {
        return preferences.getString(GROUP_ID, "");
    }

    public void putGroupName(String groupName) {
        put(GROUP_NAME, groupName);
    }

    public String getGroupName() {
        return preferences.getString(GROUP_NAME, "");
    }

    public void putGroupImage(String groupImage) {
        put(GROUP_IMAGE, groupImage);
    }

    public String getGroupImage() {
        return preferences.getString(GROUP_IMAGE, "");
    }

    public void putGroupCreatedBy(String createdBy) {
        put(GROUP_CREATED_BY, createdBy);
    }

    public String getGroupCreatedBy() {
        return preferences.getString(GROUP_CREATED_BY, "");
    }

    public void putGroupCreatedByType(String createdByType) {
        put(GROUP_CREATED_BY_TYPE, createdByType);
    }

    public String getGroupCreatedByType() {
        return preferences.getString(GROUP_CREATED_BY_TYPE, "");
    }

    /**
     * Forgets the signed-in user: id, session token, login type, password and the current ride
     * request. The remembered e-mail, device token and language stay.
     */
    public void Logout() {
        // Besides the keys listed above, this edit also drops the payment type and all five
        // open-group keys; the history filter flag and its four date strings are kept.
        preferences.edit().remove(USER_ID).remove(SESSION_TOKEN).remove(LOGIN_BY).remove(PASSWORD)
                .remove(REQUEST_ID).remove(PAYMENT_TYPE).remove(GROUP_ID).remove(GROUP_NAME)
                .remove(GROUP_IMAGE).remove(GROUP_CREATED_BY).remove(GROUP_CREATED_BY_TYPE).apply();
    }
}
