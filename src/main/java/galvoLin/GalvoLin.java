package galvoLin;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.qtproject.qt5.android.QtNative;
import org.qtproject.qt5.android.bindings.QtActivity;

/**
 * Activity whose static helpers return their results as strings ("true", "false", "success" or "")
 * rather than Java types.
 */
public class GalvoLin extends QtActivity{
    private static final String siosAppId = "com.siemens.industry.onlinesupport";

    /**
     * Set in onCreate; every static helper that reads it needs onCreate to have run first.
     */
    private static Context context;

    /**
     * Holds this activity from onCreate on and is used only to change orientation.
     */
    private static Activity currentActivity;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        currentActivity=this;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Same request code as in showFilePickerForXlsx; change both together.
            case 4711:
                if (resultCode == RESULT_OK) {
                    // The URI of the selected file
                    final Uri uri = data.getData();

                }
                break;
        }
        // Passed on to the Qt activity for every request code, including 4711.
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * pre-conditions :
     * post-conditions :
     * params : NA
     * returns : return if sios app is installed or not on the device for which it is invoked
     */
    static String isSIOSAppInstalled()
    {
        // Found means the package manager knows the package id; the app is not started.
        boolean bFound=appOnDeviceFound(siosAppId);
        if(bFound)
        {
            return "true";
        }
        else
        {
            return "false";
        }
    }

    /**
     * pre-conditions :
     * post-conditions :
     * params : NA
     * returns : opens play store on device , parsing currect application id
     */
    static String findSIOSInStore()
    {
        // "" if no installed app handles the market scheme.
        try {
            QtNative.activity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + siosAppId)));
        } catch (ActivityNotFoundException e) {
            return "";
        }
        return "success";
    }

    /**
     * pre-conditions :
     * post-conditions :
     * params : NA
     * returns : open sios app on selected product
     */
    public static String openSIOSApp(String strMLFB)
    {
        Intent i = new Intent();
        // Starts the target in its own task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Implicit intent matched by action only; the product query travels in the QUERY extra.
        i.setAction("com.siemens.industry.onlinesupport.SIOS_SEARCH_PRODUCT");
        i.putExtra("QUERY",strMLFB);
        // "" if no installed app handles the action.
        try {
            QtNative.activity().startActivity(i);
        } catch (ActivityNotFoundException e) {
            return "";
        }
        return "success";
    }

    /**
     * True if the package is installed, false on NameNotFoundException; the activity list
     * requested is never read.
     */
    private static  boolean appOnDeviceFound(String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    /**
     * pre-conditions :
     * post-conditions :
     * params : NA
     * returns : device id, or the build serial if no telephony service is available
     */
    public static String getDeviceID()
    {

        // getSystemService gives null on devices without telephony, and getDeviceId throws where
        // the app may not read the phone state; the build serial is then returned instead.
        TelephonyManager telephonyManager    = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
        try {
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            return android.os.Build.SERIAL;
        }

        else
                return android.os.Build.SERIAL;
    }


    /**
     * pre-conditions :
     * post-conditions :
     * params : NA
     * returns : share file
     */
    public static String share(final String strFileURI)
    {

        // Without a running Qt activity nothing is copied or shown and "" is returned.
        if(QtNative.activity()==null)
            return "";

        try {
            // Copies the file into the cache under QUtils.logFileName; a failed copy is only
            // printed and sharing still goes on.
            QUtils.createCachedFile(context,strFileURI);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The chooser wraps the single intent from getFileIntent; the filtered intents are added
        // as extra choices.
        Intent intent = Intent.createChooser(QUtils.getFileIntent(strFileURI), "Share Via");

        LabeledIntent[] extraIntents = QUtils.getFileterdIntent(context,strFileURI);


        intent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,extraIntents);


        QtNative.activity().startActivity(intent);
        return "success";
    }


    /**
     * pre-conditions :
     * post-conditions :
     * params : NA
     * returns : device tag
     */
    public static String getDeviceTag()
    {
        return (android.os.Build.TAGS);
    }


    /**
     * pre-conditions :
     * post-conditions :
     * params : NA
     * returns : linux kernel version
     */
    public static String getKernalVersion()
    {
        return (System.getProperty("os.version"));
    }


    /**
     * pre-conditions :
     * post-conditions :
     * params : NA
     * returns : app version name
     */
    public static String getAppVersion()
    {
        PackageManager manager = context.getPackageManager();
        // Stays "" if the app's own package is not found.
        String appVersion = "";
        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.v("INFO", " package name ==========" + context.getPackageName());
        return appVersion;
    }

    /**
     * pre-conditions :
     * post-conditions :
     * params : asset path and file name
     * returns : path of the cached copy of the asset
     */
    public static String getCachedFilePath(final String strFileURI , final String strFilename)
    {
        if(QtNative.activity()==null)
            return "";

        Log.v("INFO", " actual file path ==========" + strFileURI);
        try {
            QUtils.createCachedFileFromAsset(context,strFileURI, strFilename);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Same path that createCachedFileFromAsset writes to, returned whether or not the copy
        // succeeded.
        String strCachedFilePath =  context.getCacheDir() + File.separator+strFilename;

        Log.v("INFO", " cached file path ==========" + strCachedFilePath);
        return strCachedFilePath;
    }

    /**
     * method description : this method show window for file picker for xlsx file
     * post-conditions : after calling this method, handle event for activity result of requested code
     * params : NA
     * returns : void
     */
    public static void showFilePickerForXlsx()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // The result comes back in onActivityResult with request code 4711.
        QtNative.activity().startActivityForResult(
                Intent.createChooser(intent, "Select an xlsx file"), 4711);
    }

    public static String setPortraitOrientation(boolean bPortrait)
    {
        Log.v("INFO", " ============ PORTRAIT ORIENTATION ==========" );

        // false returns to sensor orientation, not to landscape.
        if(bPortrait)
        {
            currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }


        return "";
    }

    public static String getAndroidSDKVersion()
    {
        return(Integer.toString(android.os.Build.VERSION.SDK_INT));
    }

    public static String isCameraAccessGranted()
    {
        Log.v("INFO", " ============ java isCameraAccessGranted ==========" );
        // Below API 23 permissions are granted at install time, so camera access is reported as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            Log.v("INFO", " ============  isCameraAccessGranted - android version < 23 ==========" );
            return "true";
        }
        else
        {
            int permission = PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA);
            Log.v("INFO", " ============ Ret Value = " + permission );
            // Any result other than granted, including a denial by app op, gives "false".
            if (permission != PermissionChecker.PERMISSION_GRANTED)
            {
                Log.v("INFO", " ============ checkSelfPermission - Denied  ==========" );
                return "false";
            }
            else
            {
                Log.v("INFO", " ============ checkSelfPermission - granted  ==========" );
            }
        }
        return "true";
    }

}
