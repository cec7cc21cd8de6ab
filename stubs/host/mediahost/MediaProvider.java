package mediahost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric host stand-in for the phone's media provider (authority "media"): the video and
 * audio tables of the external volume, content://media/external/{video,audio}/media and their
 * item URIs, over SQLite. Selections, arguments and sort orders go to SQLite as the caller gives
 * them. Deleting a row deletes its file, as on a phone.
 */
public class MediaProvider extends ContentProvider {
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT,"
            + " _size INTEGER, duration INTEGER, date_added INTEGER, datetaken INTEGER, bucket_id TEXT,"
            + " bucket_display_name TEXT, mime_type TEXT, artist TEXT, album_id INTEGER, is_music INTEGER, title_key TEXT)";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // An unnamed database lives in memory: each run of the host starts with an empty library.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE video " + COLUMNS);
                db.execSQL("CREATE TABLE audio " + COLUMNS);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** content://media/external/video/media[/id] gives "video". */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !segments.get(0).equals("external") || !segments.get(2).equals("media")
                || !(segments.get(1).equals("video") || segments.get(1).equals("audio"))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return segments.get(1);
    }

    /** An item URI narrows the caller's selection to its row. */
    private static String selection(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        String row = "_id = " + ContentUris.parseId(uri);
        return selection == null ? row : "(" + selection + ") AND " + row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = selection(uri, selection);
        List<String> files = new ArrayList<>();
        try (Cursor cursor = db.query(table(uri), new String[]{"_data"}, where, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                files.add(cursor.getString(0));
            }
        }
        int count = db.delete(table(uri), where, selectionArgs);
        for (String file : files) {
            new File(file).delete();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
