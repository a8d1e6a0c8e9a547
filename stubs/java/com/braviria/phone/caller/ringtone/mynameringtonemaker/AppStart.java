// Stand-in for the phone's launcher and its user: the README's start command, not a test.
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * The start: does the host's part, launching SplashActivity under Robolectric and printing each
 * screen. -Dsteps takes what a user does, ';' between steps: tap:TEXT (a text or a view id),
 * type:TEXT, seek:N, back, grant, deny, result:OK or result:CANCELED (the answer of the screen the
 * app opened last for a result; a contact picker answers OK with the contact "Asha", CANCELED with
 * no data), write-settings:on or write-settings:off (whether the app may write system settings).
 * Not part of the test run: mvn test -Dtest=AppStart -Dsteps="tap:Hindi;tap:Make name ringtone"
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    Application app;
    Deque<Activity> screens = new ArrayDeque<>();
    MediaPlayer sound;
    String settings;
    int position, toasts;
    TextToSpeech connected;
    Uri contact;

    @Test
    public void start() {
        app = RuntimeEnvironment.getApplication();
        Host.install();
        contact = Host.addContact("Asha");
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound = player);
        screens.push(Robolectric.setupActivity(SplashActivity.class));
        show();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("\n> " + step);
            act(step.split(":", 2)[0], step.contains(":") ? step.split(":", 2)[1] : "");
            show();
        }
    }

    void act(String what, String arg) {
        Activity top = screens.peek();
        ShadowActivity shadow = shadowOf(top);
        if (what.equals("tap")) {
            View view = find(root(), arg);
            if (view == null) {
                System.out.println("  no view: " + arg);
            } else if (view instanceof ListView) {
                ((ListView) view).performItemClick(null, position, position);
            } else {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
            }
        } else if (what.equals("type")) {
            ((EditText) find(root(), "edit")).setText(arg);
        } else if (what.equals("seek")) {
            ((SeekBar) find(root(), "seek")).setProgress(Integer.parseInt(arg));
        } else if (what.equals("back")) {
            top.onBackPressed();
        } else if (what.equals("grant") || what.equals("deny")) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, what.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (what.equals("grant")) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            }
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else if (what.equals("write-settings")) {
            Host.writeSettings(arg.equals("on"));
        } else if (what.equals("result")) {
            Intent asked = shadow.getNextStartedActivityForResult().intent;
            // Unlike a real screen, which may return any data, only an OK answer to an ACTION_PICK
            // request carries data here (the contact added at start); every other answer carries
            // none.
            Intent data = arg.equals("OK") && Intent.ACTION_PICK.equals(asked.getAction()) ? new Intent().setData(contact) : null;
            shadow.receiveResult(asked, arg.equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        }
    }

    /** The dialog on top if one shows, else the screen on top. */
    View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screens.peek().getWindow().getDecorView();
    }

    /** The first shown view whose text or id name is the key; "edit" and "seek" find the first field or bar. */
    View find(View view, String key) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        for (position = 0; view instanceof ListView && position < ((ListView) view).getCount(); position++) {
            if (key.equals(String.valueOf(((ListView) view).getItemAtPosition(position)))) {
                return view;
            }
        }
        if ((view instanceof TextView && key.equals(((TextView) view).getText().toString())) || (key.equals("edit") && view instanceof EditText) || (key.equals("seek") && view instanceof SeekBar) || (view.getId() > 0 && key.equals(idName(view)))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Runs what the app posted, opens what it started, and prints the screen and what changed on the phone. */
    void show() {
        for (boolean busy = true; busy; ) {
            shadowOf(Looper.getMainLooper()).idle();
            TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
            Intent started = shadowOf(app).getNextStartedActivity();
            busy = started != null;
            // A real speech engine can fail to start or to write its file; here each new engine
            // instance is told, once, that both file synthesis and start-up succeeded.
            if (engine != null && engine != connected) {
                connected = engine;
                shadowOf(engine).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
                shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
                System.out.println("  (the speech engine wrote " + shadowOf(engine).getLastSynthesizeToFile() + ": \"" + shadowOf(engine).getLastSynthesizeToFileText() + "\" in " + shadowOf(engine).getCurrentLanguage() + ")");
                busy = true;
            }
            // Only activities in the app's own package are built and pushed as screens; an intent
            // for another app, or one with no component, is printed and never opened, unlike a
            // real phone, which would open it.
            if (started != null && started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                try {
                    screens.push(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get());
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            } else if (started != null) {
                System.out.println("  -> opens " + describe(started));
            }
        }
        while (screens.peek().isFinishing() && screens.size() > 1) {
            screens.pop();
        }
        System.out.println("== " + screens.peek().getClass().getSimpleName() + (screens.peek().isFinishing() ? " (closed)" : ""));
        print(screens.peek().getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  -- dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (sound != null) {
            System.out.println("  sound: " + shadowOf(sound).getState() + " " + org.robolectric.util.ReflectionHelpers.getField(shadowOf(sound).getDataSource(), "dataSource") + (sound.isLooping() ? " looping" : ""));
        }
        String now = "ringtone=" + Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE) + " notification=" + Settings.System.getString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND) + " alarm=" + Settings.System.getString(app.getContentResolver(), Settings.System.ALARM_ALERT)
                + " music volume=" + ((AudioManager) app.getSystemService(AudioManager.class)).getStreamVolume(AudioManager.STREAM_MUSIC) + " contacts=" + Host.contacts.rows;
        if (!now.equals(settings)) {
            settings = now;
            System.out.println("  phone: " + now);
        }
    }

    void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println(indent + (list.getChoiceMode() == ListView.CHOICE_MODE_NONE ? "* " : list.isItemChecked(i) ? "(x) " : "( ) ") + list.getItemAtPosition(i));
            }
            return;
        }
        if (view instanceof EditText) {
            System.out.println(indent + "[edit " + ((EditText) view).getText() + " | " + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (view.isClickable() ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        } else if (view instanceof SeekBar) {
            System.out.println(indent + "<" + idName(view) + " " + ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax() + ">");
        } else if (view instanceof ImageView && view.getId() > 0) {
            System.out.println(indent + "(" + idName(view) + ")");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "") + (intent.getType() != null ? " " + intent.getType() : ""));
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            text.append("\n      ").append(key).append(" = ").append(value instanceof Intent ? describe((Intent) value) : value instanceof String[] ? Arrays.toString((String[]) value) : String.valueOf(value).trim());
        }
        return text.toString();
    }
}
