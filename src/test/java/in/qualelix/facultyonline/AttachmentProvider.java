/*
 * Serves the files of the static folder as content URIs whose last path segment is the file name,
 * so a test can give the app a uri that the app then queries for name and size and opens for
 * reading.
 */
package in.qualelix.facultyonline;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Plays the document picker's part: hands out files of the test's temporary folder by name.
 */
public class AttachmentProvider extends ContentProvider {

    public static final String AUTHORITY = "in.qualelix.facultyonline.test.files";
    /**
     * Shared by every instance and unset until a test assigns it. While it is null, new File(null,
     * name) resolves the name against the working directory.
     */
    public static File folder;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        File file = new File(folder, uri.getLastPathSegment());
        // With no projection the cursor offers both OpenableColumns. Its single row holds the
        // file's name and its length in bytes, and File.length gives 0 for a file that does not
        // exist.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection
                : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.newRow().add(OpenableColumns.DISPLAY_NAME, file.getName()).add(OpenableColumns.SIZE, file.length());
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every uri is reported as a PDF, whatever file it names.
        return "application/pdf";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
