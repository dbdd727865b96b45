/*
 * Holds one app's package name, label and a selection flag. getInstalledApps can be called on any
 * instance and builds a fresh list of such holders from the PackageManager, with isSelected left
 * false. System apps are recognised by the FLAG_SYSTEM bit of ApplicationInfo.flags.
 */
package com.evnenia.entice.shivsena.autoReplyCls;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * An app on the phone that auto reply may answer for.
 */
public class PackgsInfo {
    public String pname;
    public String appname;
    public boolean isSelected = false;

    /**
     * The phone's installed apps; system apps only when getSysPackages is true.
     */
    public ArrayList<PackgsInfo> getInstalledApps(boolean getSysPackages, Context ctx) {
        ArrayList<PackgsInfo> res = new ArrayList<>();
        PackageManager pm = ctx.getPackageManager();
        // Flags of 0 ask for the basic application info only.
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            if (!getSysPackages && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            PackgsInfo newInfo = new PackgsInfo();
            newInfo.pname = app.packageName;
            // loadLabel gives the app's display label and falls back to the package name when the
            // app has none.
            newInfo.appname = app.loadLabel(pm).toString();
            res.add(newInfo);
        }
        return res;
    }
}
