/*
 * Robolectric tests for setting a saved tone as ringtone, notification, alarm or contact tone,
 * sharing it, and the write-settings prompt. SongPlayActivity and RingtoneConformPopUp are built
 * directly over a tone file. Results are read back through RingtoneManager defaults, the media and
 * contact rows Host exposes, and the toasts shown. allowInSettings accepts the permission dialog
 * and checks which system screen opens.
 */
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

public class SetToneTest extends AppTest {
    /**
     * The content URI the tests expect for the scanned tone; each successful set in these tests
     * resolves to it.
     */
    static final Uri SCANNED = Uri.parse("content://media/external/audio/media/1");

    SongPlayActivity player() throws IOException {
        tone("Ravi.wav");
        return Robolectric.buildActivity(SongPlayActivity.class, new Intent().putExtra("Name_File", "Ravi.wav")).setup().get();
    }

    RingtoneConformPopUp confirm() throws IOException {
        return Robolectric.buildActivity(RingtoneConformPopUp.class, new Intent().putExtra("song_path", tone("Ravi.wav").getPath())).setup().get();
    }

    @Test
    public void setsTheToneAsRingtoneNotificationOrAlarm() throws IOException {
        SongPlayActivity player = player();
        int[] buttons = {R.id.set_ring, R.id.set_notification, R.id.set_alarm};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        // After button i, the types up to i hold the tone and later ones are still unset. For
        // example, after Notification, ringtone and notification equal SCANNED while alarm is
        // null.
        for (int i = 0; i < 3; i++) {
            player.findViewById(buttons[i]).performClick();
            for (int j = 0; j < 3; j++) {
                assertEquals(j <= i ? SCANNED : null, RingtoneManager.getActualDefaultRingtoneUri(player, types[j]));
            }
            assertEquals("Tone changed successfully.", ShadowToast.getTextOfLatestToast());
        }
        // The media row stores the tone's file path in its _data column.
        assertEquals(tone("Ravi.wav").getPath(), Host.media.rows.get(0).getAsString("_data"));

        int toasts = ShadowToast.shownToastCount();
        // With the file deleted, another tap leaves the earlier ringtone in place and shows no new
        // toast.
        tone("Ravi.wav").delete();
        player.findViewById(R.id.set_ring).performClick();
        assertEquals(SCANNED, RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void contactGetsTheToneOnceContactsMayBeWritten() throws IOException {
        Uri asha = Host.addContact("Asha");
        SongPlayActivity player = player();
        player.findViewById(R.id.set_contact).performClick();
        String[] asked = shadowOf(player).getLastRequestedPermission().requestedPermissions;
        // The permission request itself is recorded as an activity started for a result, carrying
        // request code 10002.
        assertEquals(10002, shadowOf(player).getNextStartedActivityForResult().requestCode);
        assertEquals(Manifest.permission.WRITE_CONTACTS, asked[0]);
        // A denied result opens no contact picker.
        player.onRequestPermissionsResult(10002, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(player).getNextStartedActivityForResult());

        shadowOf(app).grantPermissions(asked);
        // Granting first and then delivering the result opens a picker of contacts.
        player.onRequestPermissionsResult(10002, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult pick = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, pick.intent.getType());
        shadowOf(player).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // Cancelling the picker assigns nothing and leaves a single toast shown in all.
        assertNull(Host.contacts.rows.get(0).get(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals(1, ShadowToast.shownToastCount());

        player.findViewById(R.id.set_contact).performClick();
        pick = shadowOf(player).getNextStartedActivityForResult();
        // Picking Asha stores SCANNED as her custom ringtone and names her in the toast.
        shadowOf(player).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(asha));
        assertEquals("Ringtone assigned to: Asha", ShadowToast.getTextOfLatestToast());
        assertEquals(SCANNED.toString(), Host.contacts.rows.get(0).get(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals(tone("Ravi.wav").getPath(), Host.media.rows.get(0).getAsString("_data"));
    }

    @Test
    public void shareSendsTheToneFile() throws IOException {
        SongPlayActivity player = player();
        player.findViewById(R.id.share_tone).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser action, send action and MIME type are joined so one assertion checks all
        // three.
        assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND + "audio/*", chooser.getAction() + send.getAction() + send.getType());
        assertEquals(SCANNED, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The receiver gets read access to SCANNED, plus text with a details?id= link built from
        // the package name.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
    }

    /** Taps OK on the write-settings dialog and returns the system screen that opens. */
    static IntentForResult allowInSettings(Activity screen) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This permission is required to set ringtone..", shadowOf(dialog).getMessage());
        // OK opens the system write-settings screen for this package with request code 5, once
        // queued work has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS + " package:" + "com.braviria.phone.caller.ringtone.mynameringtonemaker" + " 5", settings.intent.getAction() + " " + settings.intent.getData() + " " + settings.requestCode);
        return settings;
    }

    @Test
    public void withoutWriteSettingsThePlayerAsksForThem() throws IOException {
        // With Host.writeSettings(false), the dialog is expected as soon as the player is built.
        Host.writeSettings(false);
        allowInSettings(player());
    }

    @Test
    public void confirmScreenSetsTheRingtoneOrCancels() throws IOException {
        RingtoneConformPopUp cancelled = confirm();
        // Cancel finishes the screen without adding any media row.
        cancelled.findViewById(R.id.cancel_set).performClick();
        assertTrue(cancelled.isFinishing());
        assertTrue(Host.media.rows.isEmpty());

        RingtoneConformPopUp popUp = confirm();
        popUp.findViewById(R.id.set_ring).performClick();
        assertEquals(SCANNED, RingtoneManager.getActualDefaultRingtoneUri(popUp, RingtoneManager.TYPE_RINGTONE));
        // The success toast ends with the file name taken from song_path.
        assertEquals("Ringtone has been set successfully : Ravi.wav", ShadowToast.getTextOfLatestToast());
        assertTrue(popUp.isFinishing());

        RingtoneConformPopUp missing = confirm();
        tone("Ravi.wav").delete();
        // After the file is deleted, tapping set still leaves the earlier default at SCANNED.
        missing.findViewById(R.id.set_ring).performClick();
        assertEquals(SCANNED, RingtoneManager.getActualDefaultRingtoneUri(missing, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void confirmScreenAsksForWriteSettingsAndRetriesOnReturn() throws IOException {
        Host.writeSettings(false);
        RingtoneConformPopUp popUp = confirm();
        popUp.findViewById(R.id.set_ring).performClick();
        // Without write settings, set keeps the screen open and shows the dialog.
        assertFalse(popUp.isFinishing());
        IntentForResult settings = allowInSettings(popUp);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // A cancelled return shows a new dialog and sets nothing.
        shadowOf(popUp).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(popUp, RingtoneManager.TYPE_RINGTONE));

        settings = allowInSettings(popUp);
        Host.writeSettings(true);
        // Once settings are writable, returning from settings retries the set, which stores
        // SCANNED and finishes the screen.
        shadowOf(popUp).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(SCANNED, RingtoneManager.getActualDefaultRingtoneUri(popUp, RingtoneManager.TYPE_RINGTONE));
        assertTrue(popUp.isFinishing());
    }
}
