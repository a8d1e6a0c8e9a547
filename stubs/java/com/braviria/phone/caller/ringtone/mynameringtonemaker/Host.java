// Stand-in for the phone itself (the Android host), which Robolectric runs in part: not the app's code.
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone's part, which Robolectric leaves out: voices for the six languages, a decoder for any
 * sound file, the media store, the contacts, and a media scanner that calls back.
 */
public class Host {
    static Table media;
    static Table contacts;

    static void install() {
        for (Locale locale : new Locale[]{Locale.US, new Locale("hi", "IN"), Locale.JAPAN, Locale.KOREA, Locale.CHINA, new Locale("es", "ES")}) {
            ShadowTextToSpeech.addLanguageAvailability(locale);
        }
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        media = new Table();
        contacts = new Table();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
    }

    /** Whether the app may write system settings, as the system's write-settings screen sets it. */
    static void writeSettings(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Adds a contact and returns the URI that the contact picker hands back for it. */
    static Uri addContact(String name) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        return contacts.insert(ContactsContract.Contacts.CONTENT_URI, values);
    }

    /** A table of rows keyed by _id; a URI ending in an id picks that row, else the selection picks by its one argument. */
    public static class Table extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        boolean matches(Uri uri, ContentValues row, String selection, String[] args) {
            String last = uri.getLastPathSegment();
            if (last.matches("\\d+")) {
                return row.getAsString("_id").equals(last);
            }
            return args == null || args[0].equals(row.getAsString(selection.split("=")[0].trim()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                if (matches(uri, row, selection, args)) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put("_id", rows.size() + 1);
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int count = 0;
            for (ContentValues row : rows) {
                if (matches(uri, row, selection, args)) {
                    row.putAll(values);
                    count++;
                }
            }
            return count;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/x-wav";
        }
    }

    /** The media scanner: adds each file to the media store, once, and calls back with its URI, or with none for a missing file. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                if (!new File(path).exists()) {
                    callback.onScanCompleted(path, null);
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.DATA, path);
                Uri uri = null;
                for (ContentValues row : media.rows) {
                    if (path.equals(row.getAsString(MediaStore.Audio.Media.DATA))) {
                        uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row.getAsLong("_id"));
                    }
                }
                callback.onScanCompleted(path, uri != null ? uri : media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
            }
        }
    }
}
