/*
 * Robolectric tests that drive the keyboard-customising screen through its own views. They cover
 * picking and cropping a gallery photo, palette and custom colours, fonts, the transparency bar,
 * and entering the screen from a notification. setUp puts AppGlobals into the state the home
 * screen leaves and makes AsyncTask work run inline. `open` builds the activity and idles the main
 * looper for three seconds so that delayed posts finish before any assertion. All tests share the
 * static AppGlobals and the PREF_KEY preferences file, so each one relies on setUp to reset the
 * globals it reads.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.manager.AnimeStartHomeActivity;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimeChooseKeypadImageActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0);

    @Before
    public void setUp() {
        // AsyncTask background work runs on the calling thread. Results posted back to the main
        // looper still need `idle` before they are visible.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // What the home screen sets up before it opens this screen.
        AppGlobals.screenWidth = 320;
        AppGlobals.screenHeight = 470;
        AppGlobals.resetBackgrounds(app, 0);
        AppGlobals.isPortraitBgColorChanged = AppGlobals.isPhotoSet = false;
        AppGlobals.selectedFont = 0;
        AppGlobals.textColor = Color.WHITE;
    }

    /**
     * This advances the paused main looper's clock, running every task posted or due within that
     * many seconds.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    AnimeChooseKeypadImageActivity open(Intent intent) {
        AnimeChooseKeypadImageActivity a = Robolectric.buildActivity(AnimeChooseKeypadImageActivity.class, intent).setup().get();
        idle(3);
        return a;
    }

    AnimeChooseKeypadImageActivity openFromHome() {
        // NotificationFlg false is the home-screen entry. The notification test passes true and
        // expects Back to behave differently.
        return open(new Intent(app, AnimeChooseKeypadImageActivity.class).putExtra("NotificationFlg", false));
    }

    /**
     * `position` indexes laid-out children, so it equals the adapter position only while the list
     * is scrolled to its start. A real down/up pair is dispatched because HorizontalListView
     * reacts to touches.
     */
    static void tapItem(HorizontalListView list, int position) {
        View item = list.getChildAt(position);
        float x = (item.getLeft() + item.getRight()) / 2f, y = list.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 50 ms after the down at the same point, well short of a long press,
        // so the list sees a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A preview with no drawable at all would throw here. assertNull(shown(a)) therefore relies on
     * the preview holding a BitmapDrawable whose bitmap is null.
     */
    static Bitmap shown(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_image)).getDrawable()).getBitmap();
    }

    @Test
    public void galleryPhotoIsCroppedToKeyboardAndShown() throws Exception {
        AnimeChooseKeypadImageActivity a = openFromHome();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(33, asked.requestCode);
        // Request code 33 asks for three permissions. All three are answered with 0,
        // PERMISSION_GRANTED, and that grant is what gets saved as isPermissionGranted.
        a.onRequestPermissionsResult(33, asked.requestedPermissions, new int[]{0, 0, 0});
        assertTrue(prefs.getBoolean("isPermissionGranted", false));

        a.findViewById(R.id.btnChooseBg).performClick();
        // Item 1 of the background chooser dialog opens the gallery picker, which is expected
        // under request code 98.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).performItemClick(1);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(98, pick.requestCode);

        File jpeg = new File(app.getCacheDir(), "picked.jpg");
        // A solid red 900x600 photo is used so that any centre pixel of the crop should come out
        // red.
        Bitmap photo = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picked photo comes back as a file URI in the result data, as a gallery app would
        // return it.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        idle(1);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(7, crop.requestCode);
        // Robolectric only records the crop intent, so the crop screen is built from that intent
        // by hand. Pressing Done there saves the image and sets isPhotoSet.
        AnimeImageCropActivity cropScreen = Robolectric.buildActivity(AnimeImageCropActivity.class, crop.intent).setup().get();
        cropScreen.findViewById(R.id.btnCropDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        assertTrue(prefs.getBoolean("isPhotoSet", false));

        // The crop result carries no data, so the screen has to read the image that the crop
        // screen saved.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle(3);
        Bitmap shown = shown(a);
        assertEquals(320, shown.getWidth());
        assertEquals(470 * 2 / 5, shown.getHeight());
        // JPEG is lossy, so colour is checked with thresholds. (160, 90) is near the middle of the
        // 320x188 image.
        assertTrue(Color.red(shown.getPixel(160, 90)) > 200 && Color.green(shown.getPixel(160, 90)) < 50);
    }

    @Test
    public void paletteColourIsSavedAndShownThenThemeImageComesBack() {
        AnimeChooseKeypadImageActivity a = openFromHome();
        tapItem((HorizontalListView) a.findViewById(R.id.BgColorList), 3);
        // The colour is saved the moment the item is tapped, before any idling. The preview only
        // updates after the looper runs.
        assertEquals(a.presetColors[3], prefs.getInt("defaultBgColor", 0));
        idle(3);
        ImageView preview = a.findViewById(R.id.iv_image);
        assertEquals(a.presetColors[3], ((ColorDrawable) preview.getBackground()).getColor());
        assertNull(shown(a));

        a.findViewById(R.id.ImageBgLayout).performClick();
        idle(1);
        // The default of true means assertFalse passes only if the flag was actually written as
        // false.
        assertFalse(prefs.getBoolean("ispotraitbgcolorchange", true));
        assertNotNull(shown(a));
    }

    @Test
    public void customPickerOkColoursPreviewKeys() {
        AnimeChooseKeypadImageActivity a = openFromHome();
        a.findViewById(R.id.buttonColor).performClick();
        idle(1);
        tapItem((HorizontalListView) a.findViewById(R.id.FontColorList), 0);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> hex = new ArrayList<>();
        // The picker's hex field is found by its current text, the white that setUp placed in
        // AppGlobals.textColor.
        picker.getWindow().getDecorView().findViewsWithText(hex, "#FFFFFFFF", View.FIND_VIEWS_WITH_TEXT);
        ((EditText) hex.get(0)).setText("#FF00C853");
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3);
        assertEquals(0xFF00C853, prefs.getInt("textColorCode", 0));
        // textViewq is a preview key label, so its colour shows the picker's value reached the
        // keys.
        assertEquals(0xFF00C853, ((TextView) a.findViewById(R.id.textViewq)).getCurrentTextColor());
    }

    @Test
    public void fontTapIsSavedAndKeysUseIt() {
        AnimeChooseKeypadImageActivity a = openFromHome();
        a.findViewById(R.id.buttonFont).performClick();
        idle(1);
        HorizontalListView fonts = a.findViewById(R.id.FontList);
        assertEquals("Serif-Bold", ((TextView) fonts.getChildAt(2).findViewById(R.id.Text)).getText().toString());
        // The label check just above confirms that child 2 is Serif-Bold before it is tapped, so
        // CurrFontStyle 2 points to it.
        tapItem(fonts, 2);
        assertEquals(2, prefs.getInt("CurrFontStyle", 0));
        idle(3);
        Typeface serifBold = Typeface.createFromAsset(app.getAssets(), AppGlobals.fontAssets[2]);
        // assertSame relies on loading the same asset path returning the same Typeface instance.
        assertSame(serifBold, ((TextView) a.findViewById(R.id.textViewq)).getTypeface());
    }

    @Test
    public void seekBarSetsPercentAndTopBarAlpha() {
        AnimeChooseKeypadImageActivity a = openFromHome();
        SeekBar bar = a.findViewById(R.id.setTranparentKeySeekBar);
        TextView percent = a.findViewById(R.id.percentage);
        bar.setProgress(100);
        // The percentages match progress*100/255 rounded down: 100 gives 39.2, shown as 39%, and
        // 30 gives 11.8, shown as 11%.
        assertEquals("39%", percent.getText().toString());
        assertEquals(200, AppGlobals.topBgTransparency);
        bar.setProgress(30); // at 40 or below the top bar keeps its alpha
        assertEquals("11%", percent.getText().toString());
        assertEquals(200, AppGlobals.topBgTransparency);
        // At 128 the top bar reaches 255, the largest alpha value.
        bar.setProgress(128);
        assertEquals(255, AppGlobals.topBgTransparency);
        // setProgress does not fire onStopTrackingTouch, so it is called directly. That call is
        // what saves KeyTrans and applies the alpha to the key backgrounds.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(128, prefs.getInt("KeyTrans", 0));
        assertEquals(128, a.findViewById(R.id.buttonq).getBackground().getAlpha());
    }

    @Test
    public void notificationTapOpensScreenAndBackReturnsHome() throws Exception {
        AppGlobals.notificationMinute = 7;
        AppGlobals.notificationSecond = 42;
        // Starting the service posts the notification and the service then stops itself.
        AnimeShowPhotoNotification service = Robolectric.buildService(AnimeShowPhotoNotification.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Sending the content intent is how a notification tap is simulated. Robolectric records
        // the activity that the tap starts.
        shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertTrue(opened.getBooleanExtra("NotificationFlg", false));

        AnimeChooseKeypadImageActivity a = open(opened);
        // Back from a notification entry opens the home screen, finishes this one and schedules an
        // alarm. The alarm's minute and second must match the values set above.
        a.findViewById(R.id.btnBack).performClick();
        assertEquals(AnimeStartHomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, at.get(Calendar.MINUTE));
        assertEquals(42, at.get(Calendar.SECOND));
    }
}
