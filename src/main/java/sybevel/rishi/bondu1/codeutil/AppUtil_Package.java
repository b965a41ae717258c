/*
 * Answers questions about packages on the device through PackageManager and opens the Play Store
 * page of a package. Most checks scan the list from getInstalledPackages(0) and, when
 * getSysPackages is false, skip packages with no version name. getAppInfo and loadAllPackages also
 * skip any package whose name contains "com.android". verifyAppInstall and isAppInstalled use a
 * different test, the presence of a launch intent.
 */
package sybevel.rishi.bondu1.codeutil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import sybevel.rishi.bondu1.codelogic.AppList;

public class AppUtil_Package {

    // Count how many of the given apps are installed on the phone.
    public static int verifyAppInstall(ArrayList<String> plist, Context cc){
        boolean isInstall;
        String pname;
        // Counts matches, so a package named twice in plist is counted twice; a null or empty list
        // gives 0.
        int k=0;
        if(plist!=null && plist.size()>0){
            for(int i=0; i<plist.size(); i++){
                pname= plist.get(i);
                isInstall= AppUtil_Package.isAppInstalled(cc, pname);
                if(isInstall){ k++;}
            }
        }
        return k;
    }

    // Check whether an app exist in your android phone. Return true, isInstalled.
    public static boolean isAppInstalled(Context context, String pname) {
        boolean isFound= false;
        PackageManager manager= context.getPackageManager();
        try{
            // A package is reported only if it has a launchable activity, so an installed package
            // with no launcher entry counts as not installed.
            Intent i= manager.getLaunchIntentForPackage(pname);
            if(i!=null){
                isFound= true;
            }

        } catch(Exception e){ }
        return isFound;
    }

    // Open an app directly from the Play Store app.
    public static void openAppFromPlaystore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        // Needed to start an activity from a context that is not an Activity; startActivity throws
        // ActivityNotFoundException if nothing handles the market: scheme.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Check whether the installed version of this app equals vname.
    public static boolean isAppUptoDate(PackageManager pm, boolean getSysPackages, String vname){
        boolean isNew= false;

        List<PackageInfo> packs= pm.getInstalledPackages(0);

        for (int i=0; i<packs.size(); i++) {
            PackageInfo pp= packs.get(i);
            if ((getSysPackages == false) && (pp.versionName == null)) { continue; }
            if(pp.packageName.equals("sybevel.rishi.bondu1")) {
                String ver= pp.versionName;
                // Exact string match: vname "1.2" against an installed "1.2.0" gives false, and so
                // does a version name skipped by the filter above.
                if(vname.equals(ver)){
                    isNew= true;
                    break;
                }
            }
        }
        return isNew;
    }

    // Check whether a new app is installed on the phone. "No" or "Yes, <package>".
    public static String isNewlyAppInstalled(PackageManager pm, boolean getSysPackages, long t1){
        String isNewlyInstalled= "No";

        List<PackageInfo> packs= pm.getInstalledPackages(0);

        for (int i=0; i<packs.size(); i++) {
            PackageInfo pp= packs.get(i);
            if ((getSysPackages == false) && (pp.versionName == null)) { continue; }
            // Install times are milliseconds since the epoch; with t1 1000, a package first
            // installed at 1500 returns "Yes, <its name>".
            long dt= pp.firstInstallTime;
            if(dt>t1) {
                isNewlyInstalled= "Yes, "+pp.packageName;
                // Stops at the first later install in list order, which need not be the most
                // recent one.
                break;
            }
        }
        return isNewlyInstalled;
    }

    // Get the app name and package name of the given installed package.
    public static AppList getAppInfo(PackageManager pm, boolean getSysPackages, String pname) {
        // Returned as created when no package matches, so callers get an AppList with no name set.
        AppList appinfo= new AppList();
        List<PackageInfo> packs= pm.getInstalledPackages(0);

        for (int i=0; i<packs.size(); i++) {
            PackageInfo pp= packs.get(i);
            if ((getSysPackages == false) && (pp.versionName == null)) { continue; }
            if(pp.packageName.contains("com.android")) { continue; }
            if(pp.packageName.equals(pname)) {
                appinfo.setAppName(pp.applicationInfo.loadLabel(pm).toString());
                appinfo.setPackageName(pname);
            }
        }
        return appinfo;
    }

    // Read all Packages in the phone. IncludeSystemPackages as Boolean.
    public static ArrayList<String> loadAllPackages(PackageManager pm, boolean getSysPackages) {
        ArrayList<String> plist= new ArrayList<String>();
        List<PackageInfo> packs= pm.getInstalledPackages(0);

        for (int i=0; i<packs.size(); i++) {
            PackageInfo pp= packs.get(i);
            if ((getSysPackages == false) && (pp.versionName == null)) { continue; }
            String ss="";
            if(pp.packageName.contains("com.android")) { continue; }
            ss="\nAppName :- "+pp.applicationInfo.loadLabel(pm).toString();
            ss+="\nPackName :- "+pp.packageName;
            try {
                ss += "\nFirst Install :- " + pp.firstInstallTime;
                ss += "\nDate :- " + AppUtil_Date.getDate(pp.firstInstallTime, "dd/MM/yyyy HH:mm:ss.SSS");
                ss+= "\n";
                // The add sits inside the try, so if the install date cannot be formatted the
                // package is left out of the list entirely.
                plist.add(ss);
            } catch (Exception e){ }
        }
        return plist;
    }
}
