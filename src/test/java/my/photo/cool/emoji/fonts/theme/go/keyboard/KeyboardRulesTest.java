/*
 * Robolectric tests of keyboard logic. They cover WordPredictor's choice from a traced letter
 * path, ScaledKeyboard's row heights and nearest-key lookup, ShakeDetector's minimum spacing
 * between shakes, and ForegroundAppWatcher's launch of the home screen. AppGlobals.keyboardType is
 * static and changes how ScaledKeyboard sizes its keys, so resetType puts it back to 0 after each
 * test.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.manager.AnimeStartHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardRulesTest {
    ArrayList<String> words = new ArrayList<>(Arrays.asList("hello", "help", "hero", "halo"));

    @After
    public void resetType() {
        AppGlobals.keyboardType = 0;
    }

    @Test
    public void predictorKeepsWordsThatUseTheLettersInOrderAndEndOnTheLast() {
        // The array passed in is what suggest returns when no word matches, as the xyz case shows.
        WordPredictor predictor = new WordPredictor(new String[]{"none"});
        // Trace: hello uses h, e, l, l, o in order, skips g, and ends on the last traced letter.
        // help ends on p instead, so hello is the only candidate.
        assertEquals("hello", predictor.suggest(words, 0, "hgello".toCharArray()));
        assertEquals(Collections.singletonList("hello"), predictor.getCandidates());
        // Without the double letter the walk stops at the longest prefix.
        assertEquals("hel", new WordPredictor(new String[]{"none"}).suggest(words, 0, "helo".toCharArray()));
        // No word starts with x, so the fallback "none" comes back.
        assertEquals("none", new WordPredictor(new String[]{"none"}).suggest(words, 0, "xyz".toCharArray()));
    }

    @Test
    public void rowsShareTheHeightAndNearestKeyIsTheOneUnderThePoint() {
        Context app = RuntimeEnvironment.getApplication();
        ScaledKeyboard four = new ScaledKeyboard(app, R.xml.kb_qwerty, 800, 0);
        List<Keyboard.Key> keys = four.getKeys();
        // The requested height of 800 is split evenly across four rows, giving each key a height
        // of 200.
        assertEquals(800, four.getHeight());
        assertEquals(200, keys.get(0).height);
        assertEquals(Arrays.asList(0, 200, 400, 600),
                Arrays.asList(keys.get(0).y, keys.get(10).y, keys.get(19).y, keys.get(keys.size() - 1).y));
        Keyboard.Key h = keys.get(15);
        // Row 2 starts at index 10 with a, s, d, f, g, so h is at index 15.
        assertEquals("h", h.label);
        assertArrayEquals(new int[]{15}, four.getNearestKeys(h.x + 1, h.y + 1));
        // A point outside the keyboard returns an empty array rather than the nearest key.
        assertArrayEquals(new int[]{}, four.getNearestKeys(-1, 900));

        AppGlobals.keyboardType = 21;
        assertEquals(160, new ScaledKeyboard(app, R.xml.kb_qwerty, 800, 0).getKeys().get(0).height);
        // With keyboardType 21, a last argument of 0 shrinks the keys to 160, while 1 keeps them
        // at 200.
        assertEquals(200, new ScaledKeyboard(app, R.xml.kb_qwerty, 800, 1).getKeys().get(0).height);
    }

    @Test
    public void shakesAreReportedAtLeastTheMinimumIntervalApart() {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The shadow sensor manager has no accelerometer until one is added, and the detector
        // needs one to register.
        shadowOf(sensors).addSensor(accelerometer);
        final List<Float> shakes = new ArrayList<>();
        ShakeDetector.isSensorAvailable(app);
        ShakeDetector.register(new ShakeListener() {
            public void onMotion(float x, float y, float z) {}
            public void onShake(float mag) { shakes.add(mag); }
        });
        // Milliseconds, then x, y, z: each sample after the first changes the sum by 16 or 18.
        float[][] samples = {{1000, 0, 9.8f, 0}, {1300, 12, 9.8f, 4}, {1400, 0, 9.8f, 0}, {1700, 13, 9.8f, 5}};
        for (float[] s : samples) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp((long) s[0] * 1000000).setValues(new float[]{s[1], s[2], s[3]}).build());
        }
        // Stopping before the assertions ensures no later event can change the count.
        ShakeDetector.stop();
        // The change 100 ms after the first shake is not reported.
        assertEquals(2, shakes.size());
        // The shake at 1700 ms is 400 ms after the reported one at 1300, so it is reported. The
        // minimum interval therefore lies above 100 ms and at most 400 ms.
        assertEquals(18, shakes.get(1), 0.01);
    }

    @Test
    public void setupWatcherOpensHomeOnceSettingsIsInFrontAndTheKeyboardIsEnabled() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo ownTask = new ActivityManager.RunningTaskInfo();
        ownTask.topActivity = new ComponentName(app, AnimeSetKeypadKeyBoardActivity.class);
        // The app's own task shows the setup screen on top, and the only running process is
        // Settings, so the watcher sees Settings in front.
        shadowOf(am).setTasks(Collections.singletonList(ownTask));
        ActivityManager.RunningAppProcessInfo settings = new ActivityManager.RunningAppProcessInfo();
        settings.processName = "com.android.settings";
        shadowOf(am).setProcesses(Collections.singletonList(settings));
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo(app.getPackageName(), AnimeSimpleIME.class.getName(), "Photo", null)));
        // run() is called once, directly, so the check happens synchronously. With the keyboard
        // already enabled, that single run is expected to open the home screen.
        new ForegroundAppWatcher(app, false).run();
        assertEquals(AnimeStartHomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
