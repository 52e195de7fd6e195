/*
 * Lets other apps read one fixed file from this app's cache directory through a content URI, read
 * only. Every URI opens the same file, named by QUtils.logFileName, and the table operations of
 * the provider do nothing.
 */
package galvoLin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the cache copy that QUtils.createCachedFile makes, read only, under
 * content://galvoLin.provider/ to the apps that a share intent grants it to.
 */
public class LogFileProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The URI is never looked at, so any path under this authority gives this one file; if no
        // copy has been cached yet, open throws FileNotFoundException to the reading app.
        File logFile = new File(getContext().getCacheDir() + File.separator + QUtils.logFileName);
        return ParcelFileDescriptor.open(logFile, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Fixed for every URI; it matches the type that the share test sets on its ACTION_SEND
        // intent.
        return "text/txt";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The provider serves only file streams, so query returns no cursor, insert no URI, and
        // delete and update count zero rows.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
