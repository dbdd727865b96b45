/*
 * Stores the app's flags and string payloads in one private SharedPreferences file. Every setter
 * puts its value through the shared editor and commits at once. Every getter reads with a fixed
 * default for when the key is absent. getAutoSender also makes up a default package list when none
 * is stored, and autoReply.checkPackage parses that JSON.
 */
package com.evnenia.entice.shivsena.autoReplyCls;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

public class PrefManager {

    /**
     * 0 is Context.MODE_PRIVATE, so only this app can read the preferences file.
     */
    int PRIVATE_MODE = 0;
    Context _context;
    SharedPreferences pref;
    /**
     * One editor is created per instance and reused by every setter, and each setter commits right
     * away, so writes are never batched across calls.
     */
    SharedPreferences.Editor editor;
    private  static  final String PREF_NAME = "sarkarv4-welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final  String IS_DB_SET = "IsDBSet";
    private static final String LOGGED_USER = "loggedUser";
    private static final String TALUKAS = "appTaluka";
    private static final String APPAssembly = "appAssembly";
    private static final String MENU_OPTIONS = "offlineMenuOptions";
    private static final String APPSETTINGS = "appSettings";
    private  static final  String AUTOREPLYFOR = "autoReplyBy";
    private static final String AUTOREPLY = "AutoReply";
    private static  final  String UPDATE_WH_USERS = "UpdateWhatsappUsers";

    public PrefManager(Context context) {
        this._context = context;
        pref = this._context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public boolean getFirstTimeLaunch() {
        // The default is true, so a fresh install with no stored key counts as a first launch
        // until setFirstTimeLaunch(false) is called.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public int getDBSet() {
        // Returns 0 when no status has been stored yet.
        return pref.getInt(IS_DB_SET, 0);
    }

    public void setIsDbSet(int status) {
        editor.putInt(IS_DB_SET, status);
        editor.commit();
    }

    public String getLoggedUser() {
        // A missing key gives an empty string rather than null, so callers always get a non-null
        // value; the string getters below follow the same rule.
        return pref.getString(LOGGED_USER, "");
    }

    public void setLoggedUser(String loggedUser) {
        editor.putString(LOGGED_USER, loggedUser);
        editor.commit();
    }

    public String getTalukas() {
        return pref.getString(TALUKAS, "");
    }

    public void setTalukas(String appTaluka) {
        editor.putString(TALUKAS,appTaluka);
        editor.commit();
    }

    public String getAPPAssembly() {
        return pref.getString(APPAssembly, "");
    }

    public void setAPPAssembly(String appAssembly) {
        editor.putString(APPAssembly, appAssembly);
        editor.commit();
    }

    public String getMenuOptions() {
        return pref.getString(MENU_OPTIONS, "");
    }

    public void setMenuOptions(String offlineMenuOptions) {
        editor.putString(MENU_OPTIONS, offlineMenuOptions);
        editor.commit();
    }

    public String getAppsettings() {
        return pref.getString(APPSETTINGS, "");
    }

    public void setAppsettings(String value) {
        editor.putString(APPSETTINGS, value);
        editor.commit();
    }

    /**
     * When nothing is stored, builds a one-entry list with pname com.whatsapp and serializes it
     * with Gson into a JSON array. That default is not written back, so it is rebuilt on every
     * call until setAutoSender stores a list.
     */
    public String getAutoSender(){
        String val = pref.getString(AUTOREPLYFOR,"");
        if (val.isEmpty()){
            ArrayList<PackgsInfo> tmpPacks = new ArrayList<>();
            PackgsInfo info = new PackgsInfo();
            info.pname = "com.whatsapp";
            info.appname = "WhatsApp";
            tmpPacks.add(info);

            val = new Gson().toJson(tmpPacks);
        }
        return val;
    }

    /**
     * The value must be a JSON array of PackgsInfo like the one getAutoSender builds, because
     * checkPackage parses it with that type. It is also written to the debug log.
     */
    public void setAutoSender(String appValues){
        editor.putString(AUTOREPLYFOR,appValues);
        Log.d("SENDERMETHOD",appValues);
        editor.commit();
    }

    public void setAutoreply(boolean selected){
        editor.putBoolean(AUTOREPLY,selected);
        editor.commit();
    }

    public boolean getAutoreply(){
        // Auto reply stays off until it is enabled; while this is false, parseIncommingMsg returns
        // an empty reply.
        return pref.getBoolean(AUTOREPLY,false);
    }

    public  void setUpdatedWHUsers(String users){
        editor.putString(UPDATE_WH_USERS,users);
        editor.commit();
    }

    public String getUpdatedWHUsers(){
        return pref.getString(UPDATE_WH_USERS,"");
    }
}
