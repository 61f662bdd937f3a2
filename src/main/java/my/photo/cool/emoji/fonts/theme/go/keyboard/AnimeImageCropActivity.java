package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the photo in AnimeChooseKeypadImageActivity.tempPhotoFile, centred, to the keyboard's
 * shape and, on Done, saves it as the portrait or landscape ("flg") keyboard image.
 */
public class AnimeImageCropActivity extends Activity {

    boolean landscape;
    Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_crop_activity);
        landscape = getIntent().getBooleanExtra("flg", false);

        // The keyboard is the screen's width by two fifths of its height in portrait, and the
        // screen's height by half its width in landscape.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = AppGlobals.screenWidth > 0 ? AppGlobals.screenWidth : metrics.widthPixels;
        int screenHeight = AppGlobals.screenHeight > 0 ? AppGlobals.screenHeight : metrics.heightPixels;
        Bitmap photo = BitmapFactory.decodeFile(AnimeChooseKeypadImageActivity.tempPhotoFile.getAbsolutePath());
        if (photo == null) {
            Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        cropped = landscape ? cropCentre(photo, screenHeight, screenWidth / 2)
                : cropCentre(photo, screenWidth, screenHeight * 2 / 5);
        ((ImageView) findViewById(R.id.cropImage)).setImageBitmap(cropped);

        findViewById(R.id.btnCropDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Scales the photo to cover width x height and cuts off what sticks out on either side.
     */
    static Bitmap cropCentre(Bitmap photo, int width, int height) {
        float scale = Math.max((float) width / photo.getWidth(), (float) height / photo.getHeight());
        int srcWidth = Math.round(width / scale);
        int srcHeight = Math.round(height / scale);
        int left = (photo.getWidth() - srcWidth) / 2;
        int top = (photo.getHeight() - srcHeight) / 2;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(photo, new Rect(left, top, left + srcWidth, top + srcHeight),
                new Rect(0, 0, width, height), null);
        return out;
    }

    /**
     * Writes the image for the orientation, marks the photo as set and drops that orientation's
     * solid colour so the photo shows.
     */
    void save() {
        String name = landscape ? "/keyboard_image_land.png" : "/keyboard_image.png";
        try {
            FileOutputStream out = new FileOutputStream(AppGlobals.getStoragePath(getApplicationContext()) + name);
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Save Image failed. Try again", Toast.LENGTH_LONG).show();
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(AllPreferenceKeys.PREF_KEY, MODE_PRIVATE).edit();
        if (landscape) {
            AppGlobals.isLandscapePhotoSet = true;
            AppGlobals.isLandscapeBgColorChanged = false;
            editor.putBoolean("isLandScapePhotoSet", true).putBoolean("islandscapebgcolorchange", false);
        } else {
            AppGlobals.isPhotoSet = true;
            AppGlobals.isPortraitBgColorChanged = false;
            editor.putBoolean("isPhotoSet", true).putBoolean("ispotraitbgcolorchange", false);
        }
        editor.commit();
        setResult(RESULT_OK);
        finish();
    }
}
