package com.garvorio.userapp.utils;

import com.garvorio.userapp.database.DBHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state and small helpers. db is the app-wide database, opened by
 * SplashTestActivity.initializeDBs (BaseActivity.onCreate calls it).
 */
public class Utils {

    public static DBHelper db;

    public static final String EMPTY_STRING = "";

    /**
     * True when the text parses as a JSON object or a JSON array; false for null or other text.
     */
    public static boolean isJSONValid(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONObject(text);
        } catch (JSONException ex) {
            try {
                new JSONArray(text);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the text parses as a JSON array; false for null or other text.
     */
    public static boolean isJSONArray(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONArray(text);
            return true;
        } catch (JSONException ex) {
            return false;
        }
    }
}
