package com.zenvivel.fly.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

/**
 * Every getter and setter here uses the same private preferences file, named by
 * getPreferencesName().
 */
public class UserPrefs {

    // Replace with the actual 24-byte key.
    private static final byte[] secretKey = new byte[24];

    /**
     * Gets the login username of the current user.
     * 
     * @param context
     *            a context to get SharedPreferences
     * @return username in plaintext, or "", if no username is stored.
     */
    public static String getUsername(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                getPreferencesName(), Context.MODE_PRIVATE);
        String userName = prefs.getString("username", null);

        // A missing key and a stored empty string both return "". Callers never get null here.
        return (TextUtils.isEmpty(userName)) ? "" : userName;
    }

    /**
     * Gets the login password of the current user.
     * 
     * 需要解密
     * 
     * @param context
     *            a context to get SharedPreferences
     * @return password in plaintext, or "", if no password is stored.
     */
    public static String getPassword(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                getPreferencesName(), Context.MODE_PRIVATE);
        String ciphertext = prefs.getString("password", null);

        String password = "";
        if (!TextUtils.isEmpty(ciphertext)) {
            // The stored value is Base64 text of the encrypted bytes. This undoes the encoding
            // from saveCredentials, and decryption must use the same key.
            byte[] data = Base64.decode(ciphertext.getBytes(), Base64.DEFAULT);
            byte[] decode = CipherUtils.decrypt(secretKey, data);

            // This uses the default charset, as password.getBytes() does in saveCredentials. Both
            // sides must use the same charset for non-ASCII passwords to round-trip.
            password = new String(decode);
        }

        return password;
    }

    /**
     * Saves credentials based on SharedPreferences.
     * 
     * 需要加密
     * 
     * @param context
     *            a context to get SharedPreferences
     * @param username
     *            username in plaintext
     * @param password
     *            password in plaintext
     */
    public static void saveCredentials(Context context, String username,
            String password) {
        // If either argument is null, both stored values are left unchanged. Empty strings are
        // still saved.
        if (username == null || password == null)
            return;
        SharedPreferences prefs = context.getSharedPreferences(
                getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("username", username);
        byte[] encodePwd = CipherUtils.encrypt(secretKey,
                password.getBytes());
        editor.putString("password",
                Base64.encodeToString(encodePwd, 0, encodePwd.length, Base64.DEFAULT));
        // commit() writes synchronously before returning, so a read made right afterwards sees
        // both values.
        editor.commit();
    }
    
    public static void setScreenImg(Context context, String url) {

        SharedPreferences prefs = context.getSharedPreferences(
                getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("screen_img", url);
        editor.commit();
    }
    
    
    public static void setScreenImgUrl(Context context, String url) {

        SharedPreferences prefs = context.getSharedPreferences(
                getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("screen_img_url", url);
        editor.commit();
    }
    
    public static String getScreenImg(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                getPreferencesName(), Context.MODE_PRIVATE);
        // Returns null, not "", when nothing is stored, unlike getUsername.
        return prefs.getString("screen_img", null);
    }

    
    public static String getScreenImgUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                getPreferencesName(), Context.MODE_PRIVATE);
        return prefs.getString("screen_img_url", null);
    }

    
    /**
     * Changing this name makes previously saved values unreachable.
     */
    public static String getPreferencesName() {
        return "userinfo";

    }

}
