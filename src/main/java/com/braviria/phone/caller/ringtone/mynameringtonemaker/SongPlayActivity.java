/*
 * Plays one saved tone and lets the user set it as the default ringtone, notification or alarm
 * sound, give it to a contact, or share it. onCreate builds the path from the my_name_ring_tone
 * folder in external storage and the 'Name_File' extra, plays it through playMySong if the file
 * exists, and wires each button. Default tones go through a media scan and then RingtoneManager.
 * Contact tones go through a permission check, the contact picker and onActivityResult. Sharing
 * and contact assignment both turn the path into a MediaStore URI with getAudioContentUri.
 */
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SongPlayActivity extends AppCompatActivity {
    ImageView play_pause, loop;
    MediaPlayer mPlayer;
    /**
     * play_pause_flag is true while the tone should be playing and decides what the play/pause
     * button does next; loop_flag mirrors the player's looping setting. Both start false.
     */
    boolean play_pause_flag, loop_flag = false;
    String song, fileS;
    LinearLayout set_ring, set_notification, set_alarm, set_contact, share_tone;
    /**
     * These request codes tie the permission request and the contact pick to
     * onRequestPermissionsResult and onActivityResult.
     */
    int PERMISSION_REQUEST_CONTACT = 10002;
    int SELECT_PHONE_NUMBER = 10003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_play);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Creates the tone folder if it is missing; song below points into it.
        File main_directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/my_name_ring_tone/");
        if (!main_directory.exists()) {
            main_directory.mkdirs();
        }

        // From Android 6.0, system default tones can only be changed once the write-settings
        // permission is granted, so the dialog is shown when it isn't yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                showWritePermissionDialog();
            }
        }

        play_pause = findViewById(R.id.play_pause);
        loop = findViewById(R.id.loop);
        Intent intent = getIntent();
        fileS = intent.getStringExtra("Name_File");
        song = Environment.getExternalStorageDirectory().getAbsolutePath() + "/my_name_ring_tone/" + fileS;

        File file = new File(song);
        // A missing file skips playMySong, so mPlayer stays null and the play/pause and loop
        // buttons get no listeners, since those are set up there.
        if (file.exists()){
            playMySong();
        }

        set_ring = findViewById(R.id.set_ring);
        set_notification = findViewById(R.id.set_notification);
        set_alarm = findViewById(R.id.set_alarm);
        set_contact = findViewById(R.id.set_contact);
        share_tone = findViewById(R.id.share_tone);


        set_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setAsRingtone maps 1, 2 and 3 to ringtone, notification and alarm.
                setAsRingtone(1);
            }
        });

        set_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsRingtone(2);
            }
        });

        set_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsRingtone(3);
            }
        });

        set_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForContactPermission();

            }
        });
        share_tone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTone();
            }
        });
    }

    /**
     * Opens the tone with an asynchronous prepare; playback begins in onPrepared, which also sets
     * the pause icon. A data-source failure is only printed.
     */
    private void playMySong() {
        mPlayer = new MediaPlayer();
        Uri songUri = Uri.parse(song);

        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mPlayer.setDataSource(getApplicationContext(), songUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mPlayer != null) {
            try {
                mPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
                play_pause_flag = true;
                play_pause.setBackgroundResource(R.drawable.ic_pause);
            }
        });

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the tone ends, the flag follows loop_flag. Without looping, the icon shows
                // play and the next tap starts the tone again from the beginning; with loop_flag
                // set, the pause icon is kept.
                play_pause_flag = loop_flag;
                play_pause.setBackgroundResource(R.drawable.ic_play);
                if (loop_flag)
                    play_pause.setBackgroundResource(R.drawable.ic_pause);
            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag, not the player's state, decides: true pauses and shows play, false
                // starts and shows pause.
                if (play_pause_flag) {
                    play_pause_flag = false;
                    play_pause.setBackgroundResource(R.drawable.ic_play);
                    mPlayer.pause();
                } else {
                    play_pause_flag = true;
                    play_pause.setBackgroundResource(R.drawable.ic_pause);
                    mPlayer.start();
                }
            }
        });

        loop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles looping on the player and tints the icon gray when looping is on, white
                // when off.
                if (loop_flag) {
                    loop_flag = false;
                    mPlayer.setLooping(false);
                    loop.setColorFilter(ContextCompat.getColor(SongPlayActivity.this, R.color.white), PorterDuff.Mode.MULTIPLY);
                } else {
                    loop_flag = true;
                    mPlayer.setLooping(true);
                    loop.setColorFilter(ContextCompat.getColor(SongPlayActivity.this, R.color.gray), PorterDuff.Mode.MULTIPLY);
                }
            }
        });
    }

    private void showWritePermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This permission is required to set ringtone..");
        builder.setTitle("Permission needed");
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                writePermission();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens the system screen where this app can be granted the write-settings permission, using
     * request code 5.
     */
    public void writePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // for android 6.0
            Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            permissionIntent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
            startActivityForResult(permissionIntent, 5);
        }
    }

    /**
     * Has the media scanner index the tone, then in the scan callback sets the default for the
     * type chosen by i: 1 ringtone, 2 notification, 3 alarm, anything else ringtone. Returns true
     * at once, before the scan ends, so the outcome shows only as a toast.
     */
    public boolean setAsRingtone(final int i) {
        String[] paths = {song};
        MediaScannerConnection.scanFile(this, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                System.out.println("Ringtone file " + path + " was scanned seccessfully: " + uri);
                // Both branches below set type from i before it is used.
                int type = RingtoneManager.TYPE_ALARM;

                // With no scanned path, the chosen type is pointed at a media URI built from the
                // path of the system default ringtone setting, not at this tone.
                if (path == null || path.isEmpty()) {
                    switch (i) {

                        case 1:
                            type = RingtoneManager.TYPE_RINGTONE;
                            break;

                        case 2:
                            type = RingtoneManager.TYPE_NOTIFICATION;
                            break;

                        case 3:
                            type = RingtoneManager.TYPE_ALARM;
                            break;

                        default:
                            type = RingtoneManager.TYPE_RINGTONE;
                    }

                    String systemRingtonePath = Settings.System.DEFAULT_RINGTONE_URI.getPath();
                    Uri systemRingtoneUri = MediaStore.Audio.Media.getContentUriForPath(new File(systemRingtonePath).getAbsolutePath());
                    try {
                        RingtoneManager.setActualDefaultRingtoneUri(SongPlayActivity.this, type, systemRingtoneUri);
                    } catch (Throwable t) {
                        System.out.println(t);
                    }
                } else if (uri != null) {
                    switch (i) {

                        case 1:
                            type = RingtoneManager.TYPE_RINGTONE;
                            break;

                        case 2:
                            type = RingtoneManager.TYPE_NOTIFICATION;
                            break;

                        case 3:
                            type = RingtoneManager.TYPE_ALARM;
                            break;

                        default:
                            type = RingtoneManager.TYPE_RINGTONE;
                    }


                    try {
                        // uri is the MediaStore content URI the scanner gave for the file. A
                        // failed scan gives none, and then nothing is set.
                        RingtoneManager.setActualDefaultRingtoneUri(SongPlayActivity.this, type, uri);
                        // The scan callback does not run on the UI thread, so the toast is posted
                        // to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SongPlayActivity.this, "Tone changed successfully.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Throwable t) {
                        System.out.println(t.toString());
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        // super finishes the screen first; playback is stopped here, and the player is released
        // later in onDestroy.
        super.onBackPressed();
        if (mPlayer != null) {
            if (mPlayer.isPlaying())
                mPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen is left, its player is freed when it goes.
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /**
     * Sends a chooser for an audio ACTION_SEND, with the app name as subject and a store link
     * built from this package name as text.
     */
    private void shareTone() {
        System.out.println(song);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        String shareMessage = "\nMake amazing ringtones with your name. \n\n";
        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        intent.setType("audio/*");
        // The tone goes as its media-store content URI, which the receiving app may read.
        Uri toneUri = getAudioContentUri(this, new File(song).getAbsolutePath());
        intent.putExtra(Intent.EXTRA_STREAM, toneUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share Audio Clip"));
    }


    /**
     * On Android 6.0 and later without WRITE_CONTACTS, the permission is requested, after an
     * explaining dialog if the system says one should be shown, and the answer comes to
     * onRequestPermissionsResult. Otherwise the picker opens at once.
     */
    public void askForContactPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    builder.setTitle("Contacts access needed");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("please confirm Contacts access");
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The request is made when the dialog is dismissed, whether by OK or
                            // otherwise.
                            requestPermissions(
                                    new String[]
                                            {Manifest.permission.WRITE_CONTACTS}
                                    , PERMISSION_REQUEST_CONTACT);
                        }
                    });
                    builder.show();


                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS}, PERMISSION_REQUEST_CONTACT);

                }
            } else {
                getContact();

            }
        } else {
            getContact();
        }
    }

    /**
     * Lets the user pick a contact; the picked contact's URI comes back to onActivityResult under
     * SELECT_PHONE_NUMBER.
     */
    private void getContact() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
        contactPickerIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        startActivityForResult(contactPickerIntent, SELECT_PHONE_NUMBER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is asked for, so the first result decides; on denial nothing
        // happens.
        if (PERMISSION_REQUEST_CONTACT == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getContact();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SELECT_PHONE_NUMBER == requestCode) {

            // Any failure in this block, including a pick with no data, ends in the catch below,
            // which shows the exception message. The cursor is closed on every path.
            Cursor cursor = null;
            try {
                Uri uri = data.getData();
                // The picked URI's last path segment is used as the contact id.
                String contactId = uri.getLastPathSegment();
                String[] projection = new String[]{
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER,
                        ContactsContract.Contacts.CUSTOM_RINGTONE,
                };
                cursor = getContentResolver().query(uri, projection, null, null, null);
                cursor.moveToFirst();
                String currentId = cursor.getString(
                        cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String name = cursor.getString(
                        cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));


                // The contact row at CONTENT_URI plus its _ID gets the tone's media URI string as
                // its custom ringtone; getAudioContentUri may first insert a MediaStore row for
                // the file.
                Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, currentId);
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, getAudioContentUri(this, new File(song).getAbsolutePath()).toString());
                getContentResolver().update(lookupUri, values, null, null);

                Toast.makeText(SongPlayActivity.this, "Ringtone assigned to: " + name, Toast.LENGTH_LONG).show();

            } catch (Exception e) {

                Toast.makeText(SongPlayActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }


        }

    }

    /**
     * Finds the MediaStore audio row whose DATA column equals absPath and returns
     * EXTERNAL_CONTENT_URI with its id appended, so id 42 gives .../audio/media/42. With no match,
     * it inserts a new row holding only that path and returns its URI; an empty path returns null.
     * The cursor is closed on each path.
     */
    public static Uri getAudioContentUri(Context context, String absPath) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=? ",
                new String[]{absPath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (!absPath.isEmpty()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.DATA, absPath);
                return context.getContentResolver().insert(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }


    /**
     * Makes sure the tone folder exists, copies the asset trending/<fileS> into it, then plays the
     * tone. A failed copy is logged, and playMySong runs either way.
     */
    private void copyFileToStorage() throws IOException {
        String path = Environment.getExternalStorageDirectory() + "/my_name_ring_tone";

        File f = new File(path);

        if (!f.exists()) {
            f.mkdirs();
        }

        AssetManager assetManager = getAssets();
        try {
            // Read from the asset
            InputStream in = assetManager.open("trending/" + fileS);
            OutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/my_name_ring_tone/" + fileS);
            CopyStream(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + fileS, e);
        }

        playMySong();

    }

    /**
     * Copies through a 5 KB buffer until read returns 0 or -1 at the end of the stream; neither
     * stream is closed here.
     */
    private void CopyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024 * 5];
        int read = in.read(buffer);
        while (read > 0) {
            out.write(buffer, 0, read);
            read = in.read(buffer);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow goes through onBackPressed, so playback stops just as it does on
        // the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
