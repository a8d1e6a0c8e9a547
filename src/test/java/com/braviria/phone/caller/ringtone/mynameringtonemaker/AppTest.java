package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

/** What the tests share: the phone's part, and opening the screens the app starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Application app;

    @Before
    public void installHost() {
        app = RuntimeEnvironment.getApplication();
        Host.install();
    }

    /** Opens the app's screen that was started next, as the phone does, and checks its class. */
    <T extends Activity> T next(Class<T> screen) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent.getComponent() == null);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File tone(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "my_name_ring_tone/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }
}
