/*
 * Keeps the signed-in rider and recently used pickup addresses in a local SQLite database with two
 * tables. The user table is built from USER_COLUMNS, and createUser and getUser map User fields to
 * those columns by position, so all three must stay in the same order. createUser only inserts, so
 * a single user row depends on callers running deleteUser first. createRecentAddress appends
 * addresses, and getAllTempdata reads them back newest first.
 */
package com.zendevan.drivrrclient.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendevan.drivrrclient.models.User;

import java.util.ArrayList;

/**
 * Local database: the signed-in user (one row) and the recent pickup addresses.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "rider.db";
    /**
     * Raising this makes onUpgrade drop both tables with all their rows, including the stored
     * user.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_USER = "user";
    private static final String TABLE_ADDRESS = "recent_address";
    /**
     * Position matters here: index i is value i in createUser and cursor column i in getUser, so a
     * new column must go into all three at the same place.
     */
    private static final String[] USER_COLUMNS = {"user_id", "first_name", "last_name", "email",
            "phone", "picture", "dob", "bio", "address", "city", "state", "country", "zipcode",
            "emergencyno"};

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder user = new StringBuilder("CREATE TABLE " + TABLE_USER + " (");
        // The i == 0 test puts ", " before every column except the first, which gives "user_id
        // TEXT, first_name TEXT, ..." inside the parentheses.
        for (int i = 0; i < USER_COLUMNS.length; i++)
            user.append(i == 0 ? "" : ", ").append(USER_COLUMNS[i]).append(" TEXT");
        db.execSQL(user.append(')').toString());
        // _id grows with each insert, and getAllTempdata sorts on it to list the newest address
        // first.
        db.execSQL("CREATE TABLE " + TABLE_ADDRESS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " address TEXT, longitude TEXT, latitude TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADDRESS);
        onCreate(db);
    }

    public long createUser(User user) {
        String[] values = {user.getId(), user.getFname(), user.getLname(), user.getEmail(),
                user.getContact(), user.getPicture(), user.getDob(), user.getBio(), user.getAddress(),
                user.getCity(), user.getState(), user.getCountry(), user.getZipcode(),
                user.getEmergencyno()};
        ContentValues row = new ContentValues();
        for (int i = 0; i < USER_COLUMNS.length; i++)
            row.put(USER_COLUMNS[i], values[i] == null ? "" : values[i]);
        return getWritableDatabase().insert(TABLE_USER, null, row);
    }

    /**
     * The signed-in user, or null when none is stored.
     */
    public User getUser() {
        // Columns are requested in USER_COLUMNS order, so the indices 0 to 13 below line up with
        // them.
        Cursor cursor = getReadableDatabase().query(TABLE_USER, USER_COLUMNS, null, null, null,
                null, null, "1");
        try {
            if (!cursor.moveToFirst())
                return null;
            User user = new User();
            user.setId(cursor.getString(0));
            user.setFname(cursor.getString(1));
            user.setLname(cursor.getString(2));
            user.setEmail(cursor.getString(3));
            user.setContact(cursor.getString(4));
            user.setPicture(cursor.getString(5));
            user.setDob(cursor.getString(6));
            user.setBio(cursor.getString(7));
            user.setAddress(cursor.getString(8));
            user.setCity(cursor.getString(9));
            user.setState(cursor.getString(10));
            user.setCountry(cursor.getString(11));
            user.setZipcode(cursor.getString(12));
            user.setEmergencyno(cursor.getString(13));
            return user;
        } finally {
            // Closing in finally releases the cursor on the empty-table return as well as after
            // the user is filled.
            cursor.close();
        }
    }

    public int deleteUser() {
        // A null where clause deletes every row and returns the count removed, which is 0 when no
        // user was stored.
        return getWritableDatabase().delete(TABLE_USER, null, null);
    }

    /**
     * There is no duplicate check, so storing the same address twice adds two rows.
     */
    public long createRecentAddress(Address address) {
        ContentValues row = new ContentValues();
        row.put("address", address.getAddress());
        row.put("longitude", address.getLongitude());
        row.put("latitude", address.getLatitude());
        return getWritableDatabase().insert(TABLE_ADDRESS, null, row);
    }

    /**
     * The recent addresses, newest first.
     */
    public ArrayList<Address> getAllTempdata() {
        ArrayList<Address> list = new ArrayList<Address>();
        Cursor cursor = getReadableDatabase().query(TABLE_ADDRESS,
                new String[]{"address", "longitude", "latitude"}, null, null, null, null, "_id DESC");
        try {
            // The cursor starts before the first row, so moveToNext visits each row once, and an
            // empty table gives an empty list.
            while (cursor.moveToNext())
                list.add(new Address(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        } finally {
            cursor.close();
        }
        return list;
    }
}
