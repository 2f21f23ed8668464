/*
 * Decides whether the top app on screen is either the host app or an installed system app, so a
 * caller can tell when its window has lost the foreground to an ordinary app. The top package is
 * captured once, in the constructor. On API 21 and up it comes from process importance and state;
 * below that it comes from the running-task list. isForeground rebuilds the set of system package
 * names on every call and compares it with that captured snapshot, so a fresh instance is needed
 * to see a later change of the top app.
 */
package com.melvitix.powerenter;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForegroundChecker {
    private Context context;
    private List<ApplicationInfo> installedApps;
    private List<String> packageNames;
    private PackageManager packageManager = null;
    private ActivityManager activityManager = null;
    /**
     * Foreground package or process name, taken once at construction; null when
     * getForegroundProcess finds no matching process.
     */
    private String topPackage;
    private int sdkVersion;

    public ForegroundChecker(Context context) {
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        packageManager = context.getPackageManager();
        packageNames = new ArrayList<>();
        activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
        try {
            // Build.VERSION.SDK is a string; an unparsable value falls back to 0, which sends init
            // down the pre-21 branch.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }

        if (sdkVersion >= 21) {
            topPackage = getForegroundProcess(context);
        } else {
            // Takes the first entry of getRunningTasks(1) as the top task; its topActivity
            // supplies the package name.
            ActivityManager.RunningTaskInfo foregroundTaskInfo = activityManager.getRunningTasks(1).get(0);
            topPackage = foregroundTaskInfo.topActivity.getPackageName();
        }
    }


    public void setWhitelist(List<String> whitelist) {

    }


    /**
     * Returns true when the captured top package equals the given context's package name or names
     * a system app; returns false when topPackage is null. The list of system apps comes from the
     * PackageManager obtained in init.
     */
    public boolean isForeground(Context context) {
        boolean equals = false;

        installedApps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        packageNames.clear();
        // Sorting by display name does not change the result, since below only membership in
        // packageNames is tested.
        Collections.sort(installedApps, new ApplicationInfo.DisplayNameComparator(packageManager));

        for (int i = 0; i < installedApps.size(); i++) {
            ApplicationInfo appInfo = installedApps.get(i);

            // Only packages carrying FLAG_SYSTEM are kept; for example, a user-installed app at
            // the top is not in the list and yields false.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                packageNames.add(appInfo.packageName);
            }
        }


        if (topPackage != null) {
            equals = topPackage.equals(context.getPackageName());

            for (String tmp:packageNames) {
                if (tmp.equals(topPackage)) {
                    equals = true;
                }
            }
            return equals;
        } else {
            return equals;
        }
    }

    /**
     * Reads the processState field by reflection, then returns the processName of the first
     * running process whose importance is 100 (IMPORTANCE_FOREGROUND) and whose processState is 2.
     * Returns null when no process matches.
     */
    public static String getForegroundProcess(Context paramContext) {
        Class<RunningAppProcessInfo> clazz = null;
        Field field = null;
        try {
            clazz = RunningAppProcessInfo.class;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // If this lookup fails, field stays null; field.getInt below then throws inside its
            // own try, the catch absorbs it, and no process can match.
            field = clazz.getDeclaredField("processState");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ActivityManager am = (ActivityManager) paramContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        RunningAppProcessInfo currentAPP = null;

        for (int i = 0; i < appList.size(); i++) {
            RunningAppProcessInfo ai = appList.get(i);

            if (ai.importance == 100) {
                Integer localInteger = null;

                try {
                    localInteger = field.getInt(ai);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A null localInteger means the read failed, so that process is skipped rather
                // than matched.
                if ((localInteger != null) && (localInteger == 2)) {
                    currentAPP = ai;
                    break;
                }
            }
        }

        return (currentAPP != null) ? currentAPP.processName : null;
    }

    /**
     * Falls back to returning the package name itself when the package is not installed.
     */
    public String getAppLabel(String packageName) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }
}
