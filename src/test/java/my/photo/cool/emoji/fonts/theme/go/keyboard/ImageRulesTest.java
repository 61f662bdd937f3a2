/*
 * Robolectric tests, with native graphics, of image helpers: EXIF-based rotation, the landscape
 * crop, nine-patch building from a raw PNG, and the colour swatch adapters. `jpeg` writes a bitmap
 * into the files directory at quality 95, which is lossy, so the colour checks use thresholds
 * instead of exact values.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.keyboard.adapters.ColorPaletteAdapter;
import app.keyboard.adapters.ColorSwatchAdapter;
import utils.BitmapUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRulesTest {
    Application app = RuntimeEnvironment.getApplication();

    File jpeg(String name, Bitmap b) throws Exception {
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f;
    }

    @Test
    public void rotateBitmapByExifTurnsByTheOrientationTag() throws Exception {
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        File turned = jpeg("turned.jpg", photo);
        ExifInterface exif = new ExifInterface(turned.getAbsolutePath());
        // An orientation tag of ROTATE_90 swaps the sides, so the 60x40 photo comes back 40x60.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap r = AnimeChooseKeypadImageActivity.rotateBitmapByExif(turned, photo);
        assertEquals(40, r.getWidth());
        assertEquals(60, r.getHeight());

        // A file that does not exist gives null rather than the bitmap passed in.
        assertNull(AnimeChooseKeypadImageActivity.rotateBitmapByExif(new File(app.getFilesDir(), "none.jpg"), photo));
    }

    @Test
    public void landscapeCropIsScreenHeightByHalfWidthFromTheCentre() throws Exception {
        AppGlobals.screenWidth = AppGlobals.screenHeight = 0; // not known: the display's size is used
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Rows 100 to 199 form a red band across the full width, with blue above and below. Only a
        // crop taken from the centre lands in red.
        for (int y = 100; y < 200; y++) for (int x = 0; x < 300; x++) photo.setPixel(x, y, Color.RED);
        // The crop screen reads its source photo from this static file.
        AnimeChooseKeypadImageActivity.tempPhotoFile = jpeg("temp_photo.jpeg", photo);
        AppGlobals.isLandscapeBgColorChanged = true;

        // flg true selects the landscape crop and the _land output file.
        Intent intent = new Intent(app, AnimeImageCropActivity.class).putExtra("flg", true);
        AnimeImageCropActivity crop = Robolectric.buildActivity(AnimeImageCropActivity.class, intent).setup().get();
        crop.findViewById(R.id.btnCropDone).performClick();

        Bitmap saved = BitmapFactory.decodeFile(app.getFilesDir() + "/keyboard_image_land.png");
        int w = app.getResources().getDisplayMetrics().widthPixels;
        int h = app.getResources().getDisplayMetrics().heightPixels;
        assertEquals(h, saved.getWidth());
        // Landscape swaps the display's sides: the image is display-height wide and half the
        // display width tall.
        assertEquals(w / 2, saved.getHeight());
        int centre = saved.getPixel(h / 2, w / 4); // the red middle band, not the blue top
        assertTrue(Color.red(centre) > 200 && Color.blue(centre) < 60);
        // A successful crop sets the landscape photo flag and clears the landscape colour flag.
        assertTrue(AppGlobals.isLandscapePhotoSet && !AppGlobals.isLandscapeBgColorChanged);
    }

    @Test
    public void ninePatchFromRawPngStretchesMarkedAreaAndPads() {
        // 6x6 content: blue top-left pixel, red elsewhere; stretch marks over content 2..4, padding 1.
        Bitmap raw = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        raw.eraseColor(Color.TRANSPARENT);
        // Content pixels 1 to 6 are red, so after the 1-px border is removed the content is 6x6.
        for (int i = 1; i < 7; i++) for (int j = 1; j < 7; j++) raw.setPixel(i, j, Color.RED);
        raw.setPixel(1, 1, Color.BLUE);
        for (int i = 3; i < 5; i++) { raw.setPixel(i, 0, Color.BLACK); raw.setPixel(0, i, Color.BLACK); }
        // The bottom and right marks cover content 1 to 4 out of 0 to 5, which leaves a padding of
        // 1 on every side.
        for (int i = 2; i < 6; i++) { raw.setPixel(i, 7, Color.BLACK); raw.setPixel(7, i, Color.BLACK); }

        NinePatchDrawable d = BitmapUtils.createNinePatch(app.getResources(), raw, null);
        // 8 pixels minus the two border pixels gives an intrinsic width of 6.
        assertEquals(6, d.getIntrinsicWidth());
        Rect padding = new Rect();
        assertTrue(d.getPadding(padding) && padding.equals(new Rect(1, 1, 1, 1)));
        Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 40, 40);
        d.draw(new Canvas(out));
        assertEquals(Color.BLUE, out.getPixel(0, 0)); // the corner keeps its size...
        // The fixed corner covers content pixels 0 and 1, so only (0,0) stays blue. Scaling 6
        // pixels up to 40 plainly would make each pixel about 6.7 wide and turn (5,5) blue.
        assertEquals(Color.RED, out.getPixel(5, 5)); // ...where a plain scale would spread it
    }

    @Test
    public void colourSwatchesEachShowTheirOwnColour() {
        // Index 0 holds 0, which is transparent, and is left out of the checks. Only indexes 1 to
        // 3 are compared.
        int[] colours = {0, Color.RED, Color.GREEN, Color.BLUE};
        for (BaseAdapter adapter : new BaseAdapter[]{new ColorPaletteAdapter(app, colours), new ColorSwatchAdapter(app, colours)}) {
            ViewGroup[] rows = new ViewGroup[4];
            // Every row is built before any is checked. If a later getView changed a drawable
            // shared between rows, the error would show up in an earlier row.
            for (int i = 1; i < 4; i++) rows[i] = (ViewGroup) adapter.getView(i, null, null);
            for (int i = 1; i < 4; i++) {
                GradientDrawable swatch = (GradientDrawable) rows[i].getChildAt(0).getBackground();
                // getColor returns a ColorStateList, and its default colour is the fill.
                assertEquals(colours[i], swatch.getColor().getDefaultColor());
            }
        }
    }
}
