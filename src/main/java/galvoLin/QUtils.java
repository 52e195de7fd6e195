package galvoLin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class QUtils {

    /**
     * The content URIs in getFileIntent and getFileterdIntent end with this name, so changing it
     * changes what every share intent points at.
     */
    public static final String logFileName ="DiagBufferLogs.csv";

    /**
     * pre-conditions :
     * post-conditions :
     * params : context, path of the file to copy
     * returns : cache file to send
     */
    public static void createCachedFile(Context context, String strFileURI) throws IOException {

        Log.e("file URL " , context.getCacheDir() +File.separator+ logFileName);
        File logFileToSent = new File(context.getCacheDir() +File.separator+ logFileName);
        // createNewFile just returns false if the file already exists; FileOutputStream then
        // truncates it, so each call replaces the previous copy.
        logFileToSent.createNewFile();

        // strFileURI is read as a plain filesystem path; if it is missing, FileNotFoundException
        // reaches the caller after an empty cache file has already been created.
        InputStream in = new FileInputStream(strFileURI);
        OutputStream out = new FileOutputStream(logFileToSent);

        byte[] buf = new byte[1024];
        int len;
        // read gives -1 at end of stream; a 2500-byte file is copied as writes of 1024, 1024 and
        // 452 bytes, logging once per chunk.
        while ((len = in.read(buf)) > 0) {

            Log.e("file Write Success " , context.getCacheDir() +File.separator);
            out.write(buf, 0, len);
        }
        in.close();
        out.close();

    }


    /**
     * pre-conditions :
     * post-conditions :
     * params : context, asset path, target file name
     * returns : cache file to send
     */
    public static void createCachedFileFromAsset(Context context, String strFileURI , String strFileName) throws IOException {

        AssetManager am=context.getAssets();


        Log.e("file Path ** " , strFileURI);
        Log.e("file URL **" , context.getCacheDir() +File.separator+ strFileName);
        // The cache name comes from the caller, so this copy is only shared if the caller passes
        // logFileName.
        File logFileToSent = new File(context.getCacheDir() +File.separator+ strFileName);
        logFileToSent.createNewFile();

        // Here strFileURI is a path relative to the APK assets folder, not a filesystem path.
        InputStream in = am.open(strFileURI);
        OutputStream out = new FileOutputStream(logFileToSent);

        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            Log.e("file Write Success " , context.getCacheDir() +File.separator);
            out.write(buf, 0, len);
        }
        in.close();
        out.close();


    }


    /**
     * pre-conditions :
     * post-conditions :
     * params : file path
     * returns : send intent to send via GMail or any other option
     */
    public static Intent getFileIntent(String strFileURI) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        Log.e("file URL " , strFileURI);
        final String qAndroidDeviceprovider = "content://galvoLin.provider/";


        Log.e("file URI " , Uri.parse(qAndroidDeviceprovider+logFileName).toString());

        shareIntent.setType("text/txt");
        // Limits this intent to Gmail; in share it is the chooser's main target, and
        // getFileterdIntent supplies the other apps.
        shareIntent.setPackage("com.google.android.gm");
        // The path goes as text, and the cache copy as a stream that LogFileProvider serves.
        shareIntent.putExtra(Intent.EXTRA_TEXT,  strFileURI);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(qAndroidDeviceprovider+logFileName));
        // Lets the receiving app read the content URI without holding a permission of its own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return shareIntent;
    }


    /**
     * pre-conditions :
     * post-conditions :
     * params : context, file path
     * returns : LabeledIntent to send
     */
    public static LabeledIntent[] getFileterdIntent(Context context, String strFileURI) {

        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/txt");

        // Lists every activity that accepts a text/txt send; if it is empty, an empty array is
        // returned.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        List<LabeledIntent> targetSendIntent = new ArrayList<LabeledIntent>();
        if (!resInfo.isEmpty()){
            final String qAndroidDeviceprovider = "content://galvoLin.provider/";

            Uri fileURI =  Uri.parse(qAndroidDeviceprovider+logFileName);

            Log.e("app Package Name  " , context.getPackageName());
            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                Log.e("Package Name  " , packageName);
                // A substring match, so any package whose name contains this app's package or
                // Gmail's is skipped; Gmail is already the chooser's main target and would
                // otherwise appear twice.
                if (packageName.contains(context.getPackageName()) || packageName.contains("com.google.android.gm")) {  // not adding self app package or Gmail to intent list

                }
                else
                {
                    Intent targetedShareIntent = new Intent();
                    Log.e("file URL " , strFileURI);
                    Log.e("file URI " , fileURI.toString());

                    // An explicit component makes each entry launch exactly the resolved activity.
                    targetedShareIntent.setComponent (new ComponentName (packageName, resolveInfo.activityInfo.name));
                    targetedShareIntent.setAction(Intent.ACTION_SEND);

                    targetedShareIntent.setType("text/txt");
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, strFileURI);
                    targetedShareIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
                    targetedShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    targetedShareIntent.setPackage(packageName);


                    // Takes its label and icon from the resolve info, so the chooser shows each
                    // app under its own name.
                    targetSendIntent.add(new LabeledIntent(  targetedShareIntent, packageName, resolveInfo.loadLabel(context.getPackageManager()), resolveInfo.icon));
                }

            }
        }

        return targetSendIntent.toArray(new LabeledIntent[targetSendIntent.size()]);
    }


}
