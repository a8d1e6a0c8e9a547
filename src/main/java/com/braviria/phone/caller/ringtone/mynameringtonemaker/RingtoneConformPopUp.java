/*
 * Confirms and sets a file as the device's default ringtone, taking the path from the "song_path"
 * extra. On API 23 and up, the confirm button first checks write-settings access. Without it, a
 * dialog leads to the system settings screen, and onActivityResult repeats the attempt when that
 * screen returns with request code 5. setAsRingtone hands the file to the media scanner and sets
 * the ringtone from the content URI the scanner reports; this happens on the scan's own callback,
 * after the method has returned.
 */
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class RingtoneConformPopUp extends AppCompatActivity {
    private TextView setRingtone;
    private TextView cancel;
    /**
     * Set from the intent before the permission check, so onActivityResult can reuse the same path
     * after the settings screen returns.
     */
    String songPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_conform_pop_up);

        setRingtone = findViewById(R.id.set_ring);
        cancel = findViewById(R.id.cancel_set);
        setRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                songPath = getIntent().getStringExtra("song_path");
                // Without write-settings access the ringtone cannot be set: ask first, and
                // onActivityResult retries.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(RingtoneConformPopUp.this)) {
                    showWritePermissionDialog();
                    return;
                }
                // setAsRingtone returns true once the scan is requested. The toast and finish
                // therefore happen before the scan callback changes the ringtone.
                if (setAsRingtone(songPath)) {
                    Toast.makeText(RingtoneConformPopUp.this, "Ringtone has been set successfully : " + songPath.substring(songPath.lastIndexOf("/")+1), Toast.LENGTH_LONG).show();
                }
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public boolean setAsRingtone(final String filePath) {
        // The scanner adds the file to the media store and passes back its content URI, and the
        // ringtone is set to that URI rather than to the file path.
        MediaScannerConnection
                .scanFile(this, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        System.out.println("Ringtone file " + path + " was scanned seccessfully: " + uri);
                        // With no scanned path, the path of the system default ringtone URI is
                        // turned into a media-store content URI and applied instead. A non-null
                        // uri is used directly, and a null uri with a path changes nothing.
                        if (path == null || path.isEmpty()) {
                            String systemRingtonePath = Settings.System.DEFAULT_RINGTONE_URI.getPath();
                            File ringtone = new File(systemRingtonePath);
                            Uri systemRingtoneUri = MediaStore.Audio.Media.getContentUriForPath(ringtone.getAbsolutePath());
                            try {
                                RingtoneManager.setActualDefaultRingtoneUri(RingtoneConformPopUp.this, RingtoneManager.TYPE_RINGTONE, systemRingtoneUri);
                            } catch (Throwable t) {
                                // failures are ignored
                            }
                        } else if (uri != null) {
                            try {
                                RingtoneManager.setActualDefaultRingtoneUri(RingtoneConformPopUp.this, RingtoneManager.TYPE_RINGTONE, uri);
                            } catch (Throwable t) {
                                // failures are ignored
                            }
                        }
                    }
                });
        // The result is fixed at true; it neither waits for nor reflects the scan.
        return true;

    }

    private void showWritePermissionDialog() {
        // OK opens the system write-settings screen. Cancel only closes the dialog and leaves this
        // screen open for another try.
        AlertDialog.Builder builder = new AlertDialog.Builder(RingtoneConformPopUp.this);
        builder.setMessage("This permission is required to set ringtone..");
        builder.setTitle("Permission needed");
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                writePermission();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void writePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The "package:" URI opens the setting for this app alone.
            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
            // Request code 5 is the value onActivityResult checks.
            startActivityForResult(intent, 5);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached only through writePermission, which runs on API 23 and up, so canWrite is
        // available here.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                if (setAsRingtone(songPath)) {
                    Toast.makeText(RingtoneConformPopUp.this, "Ringtone has been set successfully : " + songPath.substring(songPath.lastIndexOf("/")+1), Toast.LENGTH_LONG).show();
                }
                finish();
            } else if (!Settings.System.canWrite(this)) {
                showWritePermissionDialog();

            }
        }
    }
}
