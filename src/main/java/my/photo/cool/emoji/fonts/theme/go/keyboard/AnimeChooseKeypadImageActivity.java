/*
 * Previews and edits a keyboard theme on a mock keyboard built from individual key views. It
 * applies a key-background nine-patch, a top-bar drawable, a typeface, a text color and a
 * transparency to those views, and lets the user set a background color, a font or a photo
 * separately for portrait and landscape. Each choice is written into AppGlobals static fields and
 * mirrored into SharedPreferences through one shared editor. The preview is then redrawn by
 * applyKeyboardStyle, clearKeyBackgrounds and applyKeyBackgrounds, usually behind a wait dialog,
 * with handlers that fire at two and three seconds and may end by showing an interstitial ad.
 * Photo picks go through a camera or gallery intent, a background re-encode into tempPhotoFile and
 * AnimeImageCropActivity, and come back through onActivityResult.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.manager.AnimeStartHomeActivity;
import com.manager.ad_class.ADMOB_Manager;
import com.manager.ad_class.AdManager;
import com.manager.ad_preferences.AllPreferenceKeys;
import app.keyboard.adapters.ColorPaletteAdapter;
import app.keyboard.adapters.FontListAdapter;
import colorbuilder.ColorPickedListener;
import colorbuilder.ColorPickerBuilder;
import colorwheel.ColorChangeListener;
import colorwheel.ColorPickerStyle;
import dialogs.DialogItemClickListener;
import utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Nearly every field is a view reference bound in onCreate or bindKeyViews. Each styling method
 * dereferences these views directly, so none of them may run before those two have bound their
 * views.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AnimeChooseKeypadImageActivity extends Activity {

    /**
     * onCreate points this at temp_photo.jpeg under AppGlobals.getStoragePath. The camera writes
     * its capture here, and both load tasks re-encode into it before the crop screen opens.
     */
    public static File tempPhotoFile;
    /**
     * Used only to reload the interstitial after it is dismissed. It is created in onCreate before
     * any ad can be shown.
     */
    public ADMOB_Manager admobManager;
    /**
     * Show_AD and IS_CREATE on this manager gate whether an interstitial is attempted.
     * CAP_LIMIT_UPDATE runs once an ad has been shown.
     */
    public AdManager adManager;
    ArrayList<String> fontNames;
    ImageView bgColorButton;
    ImageView fontButton;
    ImageView colorButton;
    HorizontalListView bgColorList;
    HorizontalListView fontList;
    HorizontalListView fontColorList;
    ProgressDialog progressDialog;
    /**
     * Read from the "NotificationFlg" extra in onCreate. When true, both onBackPressed and
     * onDestroy reschedule the daily AnimeShowPhotoNotification alarm, and back also opens
     * AnimeStartHomeActivity.
     */
    boolean fromNotification;
    /**
     * Scratch holder that applyOrientationWeights overwrites for each layout it resizes. No other
     * method reads it.
     */
    android.widget.LinearLayout.LayoutParams layoutParams;
    Typeface keyTypeface;
    /**
     * Holds the nine-patch built from a downloaded theme's key image. keyBgDrawable points at the
     * same object, so the keys use it.
     */
    NinePatchDrawable keyNinePatch;
    RelativeLayout imageLayout, fontColorLayout, fontSelectLayout;
    Drawable closeDrawable;
    Drawable menuDrawable;
    /**
     * Selects which orientation is being edited. It decides which preference keys, AppGlobals
     * flags, set ids and stored image file each action touches. applyOrientationWeights and the
     * two orientation buttons set it.
     */
    boolean landscape = false;
    /**
     * bgPosition is loaded from "tmpPos" in onCreate and passed to the built-in background reset
     * in ApplyBackgroundTask. photoClickListener is attached to chooseBgButton and opens the
     * photo-source dialog.
     */
    int bgPosition = 0;    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPhotoChooser();
        }
    };
    /**
     * Attached to ImageBgLayout. It switches the current orientation from a solid color back to an
     * image: it clears that orientation's color-changed flag and color set id, saves them, then
     * runs ApplyBackgroundTask to restore the background file.
     */
    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!landscape) {
                AppGlobals.isPortraitBgColorChanged = false;
                prefsEditor.putBoolean("ispotraitbgcolorchange", false);
            } else {
                AppGlobals.isLandscapeBgColorChanged = false;
                prefsEditor.putBoolean("islandscapebgcolorchange", false);
            }
            if (!landscape) {
                AppGlobals.portraitBgColorSetId = 0;
                prefsEditor.putInt("backgroundColorsetid", 0);
            } else {
                AppGlobals.landscapeBgColorSetId = 0;
                prefsEditor.putInt("backgroundColorsetidLand", 0);
            }
            // apply() queues the write asynchronously, while commit() writes synchronously on this
            // thread. AppGlobals.useAsyncApis picks the mode everywhere in this class.
            if (AppGlobals.useAsyncApis) {
                prefsEditor.apply();
            } else {
                prefsEditor.commit();
            }
            if (AppGlobals.useAsyncApis) {
                // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks. Plain
                // execute() uses the default executor.
                new ApplyBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new ApplyBackgroundTask().execute();
            }
            // The notification alarm is kept only when both the portrait and the landscape photo
            // flags are set. Otherwise it is cancelled.
            if (AppGlobals.isPhotoSet && AppGlobals.isLandscapePhotoSet) {
                return;
            }
            cancelNotification();
        }
    };
    ImageView previewImage;
    ImageView chooseBgButton;
    Drawable spaceDrawable;
    Drawable enterDrawable;
    Drawable delDrawable;
    Drawable shiftDrawable;
    SeekBar transparencySeekBar;
    LinearLayout weightLayout;
    ImageButton portraitButton;
    NinePatchDrawable keyBgDrawable;
    RelativeLayout previewLayout;
    RelativeLayout buttonLayout;
    ImageButton landscapeButton;
    TextView percentText;
    ImageButton qKey;
    ImageButton wKey;
    ImageButton eKey;
    ImageButton rKey;
    ImageButton tKey;
    ImageButton yKey;
    ImageButton uKey;
    ImageButton iKey;
    ImageButton oKey;
    ImageButton pKey;
    ImageButton aKey;
    ImageButton sKey;
    ImageButton dKey;
    ImageButton fKey;
    ImageButton gKey;
    ImageButton hKey;
    ImageButton jKey;
    ImageButton kKey;
    ImageButton lKey;
    ImageButton zKey;
    ImageButton xKey;
    ImageButton cKey;
    ImageButton vKey;
    ImageButton bKey;
    ImageButton nKey;
    ImageButton mKey;
    ImageButton dotKey;
    ImageButton commaKey;
    ImageButton shiftKey;
    ImageButton deleteKey;
    ImageButton spaceKey;
    ImageButton enterKey;
    ImageButton numKey;
    ImageButton menuButton;
    ImageButton closeButton;
    ImageButton emojiButton;
    ImageButton searchButton;
    Drawable topBgDrawable;
    TextView qLabel;
    TextView wLabel;
    TextView eLabel;
    TextView rLabel;
    TextView tLabel;
    TextView yLabel;
    TextView uLabel;
    TextView iLabel;
    TextView oLabel;
    TextView pLabel;
    TextView aLabel;
    TextView sLabel;
    TextView dLabel;
    TextView fLabel;
    TextView gLabel;
    TextView hLabel;
    TextView jLabel;
    TextView kLabel;
    TextView lLabel;
    TextView zLabel;
    TextView xLabel;
    TextView cLabel;
    TextView vLabel;
    TextView bLabel;
    TextView nLabel;
    TextView mLabel;
    TextView dotLabel;
    TextView commaLabel;
    TextView numLabel;
    ImageView delIcon;
    ImageView shiftIcon;
    ImageView spaceIcon;
    ImageView enterIcon;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Drawable emojiDrawable;
    Drawable searchDrawable;
    /**
     * Palette shared by the background-color and font-color lists. Position 0, the transparent
     * entry, opens the custom color picker in both lists and is never applied as a color. Some
     * values appear more than once, so a stored color set id is a list position, not a unique
     * color.
     */
    final int[] presetColors = {Color.TRANSPARENT, -14521120, -1092784, -1294214, -5552196, -12627531, -14575885,
            -10011977, -14273992, -8825528, -16611119, -16742021, -16757440, -13154481, -10453621, -16728876,
            -12434878, -10354454, -11922292, -6381922, -8825528, -2937041, -12756226, -12232092, -14983648, -37120,
            -10011977, -8708190, -16725933, -16540699, -720809, -769226, -16742021, -2818048, -16752540, -14606047,
            -16728155};
    /**
     * bindKeyViews overwrites this with the top_bg resource color. After that, palette and picker
     * choices set it, and applyTextColor copies it into AppGlobals.textColor.
     */
    int selectedColor = Color.YELLOW;
    /**
     * Starting color of both color-picker dialogs. Nothing in this class reassigns it, so every
     * picker opens on white.
     */
    private int initialColor = Color.WHITE;
    // Key background nine-patch resources, indexed by the saved theme position
    static int[] nineBgResIds = {R.drawable.key_bg1, R.drawable.key_bg2, R.drawable.key_bg3, R.drawable.key_bg4,
            R.drawable.key_bg5, R.drawable.key_bg6, R.drawable.key_bg7, R.drawable.key_bg8, R.drawable.key_bg9,
            R.drawable.key_bg10, R.drawable.key_bg11, R.drawable.key_bg12};
    /**
     * Parallel to nineBgResIds and indexed by the same "tmpPos" value. Both arrays have 12
     * entries, so the stored position must be 0..11, or onCreate's lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    static int[] topBgResIds = {
            R.drawable.top_bg10,
            R.drawable.top_bg20,
            R.drawable.top_bg30,
            R.drawable.top_bg40,
            R.drawable.top_bg50,
            R.drawable.top_bg60,
            R.drawable.top_bg70,
            R.drawable.top_bg80,
            R.drawable.top_bg90,
            R.drawable.top_bg100,
            R.drawable.top_bg110,
            R.drawable.top_bg120};
    /**
     * Request code for the runtime CAMERA prompt. It differs from the 32/33 codes of the startup
     * permission request, so onRequestPermissionsResult can tell the answers apart.
     */
    int cameraRequestCode = 2122;

    /**
     * Opens a flower-style color wheel for the key text color. Live changes and cancel do nothing,
     * so the preview changes only once OK stores the color in selectedColor and calls
     * applyTextColor, which saves it and rebuilds the keys.
     */
    private void showTextColorPicker(boolean from_setting, final boolean flg) {

        ColorPickerBuilder.create(this)
                .setTitle("Choose color")
                .setInitialColor(initialColor)
                .setWheelType(ColorPickerStyle.WheelType.FLOWER)
                .setDensity(12)
                .setOnColorChangeListener(new ColorChangeListener() {
                    @Override
                    public void onColorChanged(int color) {

                    }
                })
                .setPositiveButton("ok", new ColorPickedListener() {
                    @Override
                    public void onColorPicked(DialogInterface dialog, int newOverlayColor, Integer[] lastSelectedPicker) {
                        selectedColor = newOverlayColor;
                        applyTextColor(true);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright))
                .build()
                .show();
    }

    /**
     * Offers camera, gallery or cancel in a list dialog. The chosen entry is matched by its label
     * string, so renaming an entry in items without updating the comparisons below stops that
     * choice from acting. The action buttons are disabled while the dialog is up.
     */
    private void showPhotoChooser() {
        final String[] items = {"Take Photo", "Choose from Library", "Cancel"};

        disableButtons();
        final com.gc.materialdesign.views.ListDialog dialog = new com.gc.materialdesign.views.ListDialog(
                AnimeChooseKeypadImageActivity.this, items);
        dialog.setTitleText("Select Photo!").setTitleColor(getResources().getColor(R.color.seekbar_fill))
                .h("a").c("b").show();

        // Re-enables the buttons however the dialog closes, including back or an outside tap,
        // where no item click runs.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                enableButtons();
            }
        });

        dialog.setItemClickListener(new DialogItemClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int which, long arg3) {

                // Clears the global back flag, because the user is staying on this screen to pick
                // a photo.
                AppGlobals.isBackPressed = false;
                try {

                    if (items[which].equals("Take Photo")) {
                        // Both photo sources are gated first on the stored "isPermissionGranted"
                        // flag. The camera is additionally gated on the runtime CAMERA permission.
                        boolean result = prefs.getBoolean("isPermissionGranted", false);
                        if (result) {
                            // A missing camera grant triggers requestCameraPermission instead.
                            // onRequestPermissionsResult then builds and launches the same capture
                            // intent when the grant arrives.
                            if (checkCallingOrSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                                requestCameraPermission();
                            } else {
                                Intent cameraIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                Uri fileUri = null;
                                try {
                                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                        fileUri = FileProvider.getUriForFile(AnimeChooseKeypadImageActivity.this, getPackageName() + ".provider", tempPhotoFile);
                                    else
                                        fileUri = Uri.fromFile(tempPhotoFile);
                                } catch (NullPointerException e) {
                                    // A null tempPhotoFile lands here. The intent is then sent
                                    // with a null EXTRA_OUTPUT.
                                    fileUri = null;
                                }
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                // Request code 99 routes the result to LoadCameraImageTask in
                                // onActivityResult.
                                startActivityForResult(cameraIntent, 99);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Please allow to read storage!", Toast.LENGTH_LONG).show();
                        }

                        dialog.dismiss();

                    } else if (items[which].equals("Choose from Library")) {
                        boolean result = prefs.getBoolean("isPermissionGranted", false);
                        if (result) {
                            Intent photoPickerIntent = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                            photoPickerIntent.setType("image/*");
                            // Request code 98 routes the result to LoadGalleryImageTask, which
                            // reads the picked image's Uri from the returned intent.
                            startActivityForResult(photoPickerIntent, 98);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please allow to read storage!", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();

                    } else if (items[which].equals("Cancel")) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any failure while building or starting either intent ends here, for example
                    // when no app can handle it.
                    Toast.makeText(getApplicationContext(), "Not Supported Device", Toast.LENGTH_LONG).show();
                }

                // The buttons are enabled here as well as in the dismiss listener. enableButtons
                // only sets clickable, so running it twice does no harm.
                enableButtons();
            }
        });
    }

    /**
     * Only ever makes the button visible and never hides it. Example: portrait changed, landscape
     * unchanged, editing landscape matches no branch, so the visibility stays as it was.
     */
    private void updateChooseBgButton() {
        if (AppGlobals.isPortraitBgColorChanged && AppGlobals.isLandscapeBgColorChanged) {
            chooseBgButton.setVisibility(View.VISIBLE);
        } else if (AppGlobals.isPortraitBgColorChanged && !landscape) {
            chooseBgButton.setVisibility(View.VISIBLE);
        } else if (AppGlobals.isLandscapeBgColorChanged && landscape) {
            chooseBgButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every key gets the same keyBgDrawable instance. A single setAlpha on that drawable in
     * applyKeyboardStyle therefore changes every key, and the top bar gets topBgDrawable.
     * setBackground exists from API 16, and older releases use setBackgroundDrawable.
     */
    private void applyKeyBackgrounds() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            qKey.setBackground(keyBgDrawable);
            wKey.setBackground(keyBgDrawable);
            eKey.setBackground(keyBgDrawable);
            rKey.setBackground(keyBgDrawable);
            tKey.setBackground(keyBgDrawable);
            yKey.setBackground(keyBgDrawable);
            uKey.setBackground(keyBgDrawable);
            iKey.setBackground(keyBgDrawable);
            oKey.setBackground(keyBgDrawable);
            pKey.setBackground(keyBgDrawable);
            aKey.setBackground(keyBgDrawable);
            sKey.setBackground(keyBgDrawable);
            dKey.setBackground(keyBgDrawable);
            fKey.setBackground(keyBgDrawable);
            gKey.setBackground(keyBgDrawable);
            hKey.setBackground(keyBgDrawable);
            jKey.setBackground(keyBgDrawable);
            kKey.setBackground(keyBgDrawable);
            lKey.setBackground(keyBgDrawable);
            zKey.setBackground(keyBgDrawable);
            xKey.setBackground(keyBgDrawable);
            vKey.setBackground(keyBgDrawable);
            cKey.setBackground(keyBgDrawable);
            bKey.setBackground(keyBgDrawable);
            nKey.setBackground(keyBgDrawable);
            mKey.setBackground(keyBgDrawable);
            dotKey.setBackground(keyBgDrawable);
            commaKey.setBackground(keyBgDrawable);
            shiftKey.setBackground(keyBgDrawable);
            deleteKey.setBackground(keyBgDrawable);
            spaceKey.setBackground(keyBgDrawable);
            enterKey.setBackground(keyBgDrawable);
            numKey.setBackground(keyBgDrawable);

            weightLayout.setBackground(topBgDrawable);

        } else {
            qKey.setBackgroundDrawable(keyBgDrawable);
            wKey.setBackgroundDrawable(keyBgDrawable);
            eKey.setBackgroundDrawable(keyBgDrawable);
            rKey.setBackgroundDrawable(keyBgDrawable);
            tKey.setBackgroundDrawable(keyBgDrawable);
            yKey.setBackgroundDrawable(keyBgDrawable);
            uKey.setBackgroundDrawable(keyBgDrawable);
            iKey.setBackgroundDrawable(keyBgDrawable);
            oKey.setBackgroundDrawable(keyBgDrawable);
            pKey.setBackgroundDrawable(keyBgDrawable);
            aKey.setBackgroundDrawable(keyBgDrawable);
            sKey.setBackgroundDrawable(keyBgDrawable);
            dKey.setBackgroundDrawable(keyBgDrawable);
            fKey.setBackgroundDrawable(keyBgDrawable);
            gKey.setBackgroundDrawable(keyBgDrawable);
            hKey.setBackgroundDrawable(keyBgDrawable);
            jKey.setBackgroundDrawable(keyBgDrawable);
            kKey.setBackgroundDrawable(keyBgDrawable);
            lKey.setBackgroundDrawable(keyBgDrawable);
            zKey.setBackgroundDrawable(keyBgDrawable);
            xKey.setBackgroundDrawable(keyBgDrawable);
            vKey.setBackgroundDrawable(keyBgDrawable);
            cKey.setBackgroundDrawable(keyBgDrawable);
            bKey.setBackgroundDrawable(keyBgDrawable);
            nKey.setBackgroundDrawable(keyBgDrawable);
            mKey.setBackgroundDrawable(keyBgDrawable);
            dotKey.setBackgroundDrawable(keyBgDrawable);
            commaKey.setBackgroundDrawable(keyBgDrawable);
            shiftKey.setBackgroundDrawable(keyBgDrawable);
            deleteKey.setBackgroundDrawable(keyBgDrawable);
            spaceKey.setBackgroundDrawable(keyBgDrawable);
            enterKey.setBackgroundDrawable(keyBgDrawable);
            numKey.setBackgroundDrawable(keyBgDrawable);

            weightLayout.setBackgroundDrawable(topBgDrawable);
        }
    }

    /**
     * Callers run this right before applyKeyBackgrounds, so each key drops the shared drawable and
     * takes it again after its alpha or identity has changed. The top bar is not cleared here.
     */
    private void clearKeyBackgrounds() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            qKey.setBackground(null);
            wKey.setBackground(null);
            eKey.setBackground(null);
            rKey.setBackground(null);
            tKey.setBackground(null);
            yKey.setBackground(null);
            uKey.setBackground(null);
            iKey.setBackground(null);
            oKey.setBackground(null);
            pKey.setBackground(null);
            aKey.setBackground(null);
            sKey.setBackground(null);
            dKey.setBackground(null);
            fKey.setBackground(null);
            gKey.setBackground(null);
            hKey.setBackground(null);
            jKey.setBackground(null);
            kKey.setBackground(null);
            lKey.setBackground(null);
            zKey.setBackground(null);
            xKey.setBackground(null);
            vKey.setBackground(null);
            cKey.setBackground(null);
            bKey.setBackground(null);
            nKey.setBackground(null);
            mKey.setBackground(null);
            dotKey.setBackground(null);
            commaKey.setBackground(null);
            shiftKey.setBackground(null);
            deleteKey.setBackground(null);
            spaceKey.setBackground(null);
            enterKey.setBackground(null);
            numKey.setBackground(null);
        } else {
            qKey.setBackgroundDrawable(null);
            wKey.setBackgroundDrawable(null);
            eKey.setBackgroundDrawable(null);
            rKey.setBackgroundDrawable(null);
            tKey.setBackgroundDrawable(null);
            yKey.setBackgroundDrawable(null);
            uKey.setBackgroundDrawable(null);
            iKey.setBackgroundDrawable(null);
            oKey.setBackgroundDrawable(null);
            pKey.setBackgroundDrawable(null);
            aKey.setBackgroundDrawable(null);
            sKey.setBackgroundDrawable(null);
            dKey.setBackgroundDrawable(null);
            fKey.setBackgroundDrawable(null);
            gKey.setBackgroundDrawable(null);
            hKey.setBackgroundDrawable(null);
            jKey.setBackgroundDrawable(null);
            kKey.setBackgroundDrawable(null);
            lKey.setBackgroundDrawable(null);
            zKey.setBackgroundDrawable(null);
            xKey.setBackgroundDrawable(null);
            vKey.setBackgroundDrawable(null);
            cKey.setBackgroundDrawable(null);
            bKey.setBackgroundDrawable(null);
            nKey.setBackgroundDrawable(null);
            mKey.setBackgroundDrawable(null);
            dotKey.setBackgroundDrawable(null);
            commaKey.setBackgroundDrawable(null);
            shiftKey.setBackgroundDrawable(null);
            deleteKey.setBackgroundDrawable(null);
            spaceKey.setBackgroundDrawable(null);
            enterKey.setBackgroundDrawable(null);
            numKey.setBackgroundDrawable(null);
        }
    }

    /**
     * Splits the height between the preview and the button area through weights on height-0
     * children. Portrait gives 4.5 to 5 and landscape 4 to 5, so the preview's share of those two
     * shrinks from about 47% to about 44%. It then records the orientation and reloads the preview
     * for it.
     */
    private void applyOrientationWeights(boolean flg) {
        if (!flg) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 4.5f;
            previewLayout.setLayoutParams(layoutParams);

            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 5f;
            buttonLayout.setLayoutParams(layoutParams);
            landscape = false;
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 4f;
            previewLayout.setLayoutParams(layoutParams);

            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 5f;
            buttonLayout.setLayoutParams(layoutParams);

            landscape = true;
        }
        refreshPreviewImage();
    }

    /**
     * Creates a new, non-cancelable dialog each time and stores it in progressDialog, which
     * dismissWaitAndShowAd later closes. The action buttons are disabled until then.
     */
    private void showWaitDialog() {
        progressDialog = new ProgressDialog(AnimeChooseKeypadImageActivity.this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.show();
        disableButtons();
    }

    /**
     * Binds every key, label and icon view and wires the transparency seek bar. percentText must
     * already be bound, because the starting percentage is written here. Example: keyTransparency
     * 128 shows 128*100/255 = 50 after integer division.
     */
    private void bindKeyViews() {

        selectedColor = getResources().getColor(R.color.top_bg);

        qKey = findViewById(R.id.buttonq);
        wKey = findViewById(R.id.buttonw);
        eKey = findViewById(R.id.buttone);
        rKey = findViewById(R.id.buttonr);
        tKey = findViewById(R.id.buttont);
        yKey = findViewById(R.id.buttony);
        uKey = findViewById(R.id.buttonu);
        iKey = findViewById(R.id.buttoni);
        oKey = findViewById(R.id.buttono);
        pKey = findViewById(R.id.buttonp);
        aKey = findViewById(R.id.buttona);
        sKey = findViewById(R.id.buttons);
        dKey = findViewById(R.id.buttond);
        fKey = findViewById(R.id.buttonf);
        gKey = findViewById(R.id.buttong);
        hKey = findViewById(R.id.buttonh);
        jKey = findViewById(R.id.buttonj);
        kKey = findViewById(R.id.buttonk);
        lKey = findViewById(R.id.buttonl);
        zKey = findViewById(R.id.buttonz);
        xKey = findViewById(R.id.buttonx);
        cKey = findViewById(R.id.buttonc);
        vKey = findViewById(R.id.buttonv);
        bKey = findViewById(R.id.buttonb);
        nKey = findViewById(R.id.buttonn);
        mKey = findViewById(R.id.buttonm);
        dotKey = findViewById(R.id.buttondot);
        commaKey = findViewById(R.id.buttoncomma);
        shiftKey = findViewById(R.id.buttonshift);
        deleteKey = findViewById(R.id.buttonDel);
        enterKey = findViewById(R.id.buttonENter);
        numKey = findViewById(R.id.buttonnum);
        menuButton = findViewById(R.id.MenuButton);
        closeButton = findViewById(R.id.closeButton);
        emojiButton = findViewById(R.id.emojiButton);
        searchButton = findViewById(R.id.searchButton);
        spaceKey = findViewById(R.id.buttonSpace1);

        qLabel = findViewById(R.id.textViewq);
        wLabel = findViewById(R.id.textVieww);
        eLabel = findViewById(R.id.textViewe);
        rLabel = findViewById(R.id.textViewr);
        tLabel = findViewById(R.id.textViewt);
        yLabel = findViewById(R.id.textViewy);
        uLabel = findViewById(R.id.textViewu);
        iLabel = findViewById(R.id.textViewi);
        oLabel = findViewById(R.id.textViewo);
        pLabel = findViewById(R.id.textViewp);
        aLabel = findViewById(R.id.textViewa);
        sLabel = findViewById(R.id.textViews);
        dLabel = findViewById(R.id.textViewd);
        fLabel = findViewById(R.id.textViewf);
        gLabel = findViewById(R.id.textViewg);
        hLabel = findViewById(R.id.textViewh);
        jLabel = findViewById(R.id.textViewj);
        kLabel = findViewById(R.id.textViewk);
        lLabel = findViewById(R.id.textViewl);
        zLabel = findViewById(R.id.textViewz);
        xLabel = findViewById(R.id.textViewx);
        cLabel = findViewById(R.id.textViewc);
        vLabel = findViewById(R.id.textViewv);
        bLabel = findViewById(R.id.textViewb);
        nLabel = findViewById(R.id.textViewn);
        mLabel = findViewById(R.id.textViewm);
        dotLabel = findViewById(R.id.textViewdot);
        commaLabel = findViewById(R.id.textViewcomma);
        numLabel = findViewById(R.id.textViewnum);
        delIcon = findViewById(R.id.delIcon);
        shiftIcon = findViewById(R.id.shiftIcon);
        spaceIcon = findViewById(R.id.spaceIcon);
        enterIcon = findViewById(R.id.enterIcon);
        transparencySeekBar = findViewById(R.id.setTranparentKeySeekBar);

        int percent = AppGlobals.keyTransparency * 100 / 255;
        percentText.setText(percent + "%");
        // The seek bar works in raw alpha units, so its progress is keyTransparency itself, not
        // the percentage.
        transparencySeekBar.setProgress(AppGlobals.keyTransparency);
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applying the style first sets the new alphas on the shared drawables. Clearing
                // and reattaching then makes the keys show them, after which both alphas are
                // saved.
                applyKeyboardStyle();
                clearKeyBackgrounds();
                applyKeyBackgrounds();
                prefsEditor.putInt("transparentTopbg", AppGlobals.topBgTransparency);
                prefsEditor.putInt("KeyTrans", AppGlobals.keyTransparency);
                if (AppGlobals.useAsyncApis) {
                    prefsEditor.apply();
                } else {
                    prefsEditor.commit();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Dragging only updates the globals and the label. The keys are restyled and saved
                // once the finger lifts.
                AppGlobals.keyTransparency = progress;
                int percent = progress * 100 / 255;
                percentText.setText(percent + "%");
                // The top bar follows at twice the key alpha, capped at fully opaque
                if (AppGlobals.keyTransparency <= 127) {
                    // At 40 or below, the top-bar alpha keeps its previous value. Examples: 100
                    // gives 200, 127 gives 254, 128 and above give 255, and 30 leaves the bar
                    // unchanged.
                    if (AppGlobals.keyTransparency > 40) {
                        AppGlobals.topBgTransparency = AppGlobals.keyTransparency * 2;
                    }
                } else {
                    AppGlobals.topBgTransparency = 255;
                }

            }
        });
    }

    /**
     * Wires the font-color palette and the font list. It also binds the three tab panels that the
     * tab buttons in onCreate show and hide, so it must run before any tab is tapped.
     */
    private void setupLists() {
        imageLayout = findViewById(R.id.ImageLayout);
        fontColorLayout = findViewById(R.id.FontColorLayout);
        fontSelectLayout = findViewById(R.id.FontSelectLayout);
        fontColorList = findViewById(R.id.FontColorList);
        fontList = findViewById(R.id.FontList);

        final ColorPaletteAdapter fontColorAdapter = new ColorPaletteAdapter(getApplicationContext(), presetColors);

        fontColorList.setAdapter(fontColorAdapter);

        fontColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picker's two arguments play no part in how it applies the color. Positions 1
                // and above use the preset color directly.
                if (position == 0)
                    showTextColorPicker(false, true);
                else {
                    selectedColor = presetColors[position];
                    applyTextColor(true);
                }
            }
        });

        fontNames = populateFontNames();

        final FontListAdapter fontListAdapter = new FontListAdapter(getApplicationContext(), fontNames);

        fontList.setAdapter(fontListAdapter);

        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the font already in use does nothing. Otherwise the language-change
                // flag is reset to 0, the list position is saved as "CurrFontStyle", and the keys
                // are rebuilt with the new typeface.
                if (position != AppGlobals.selectedFont) {
                    AppGlobals.langChangeFlag = 0;
                    prefsEditor.putInt("flg_lang_change", 0);
                    prefsEditor.putInt("CurrFontStyle", position);
                    if (AppGlobals.useAsyncApis) {
                        prefsEditor.apply();
                    } else {
                        prefsEditor.commit();
                    }
                    AppGlobals.selectedFont = position;
                    // Redraws the list so the adapter, which reads AppGlobals.selectedFont, can
                    // show the new selection.
                    fontListAdapter.notifyDataSetChanged();
                    refreshKeyboardStyle();
                }
            }
        });
    }

    /**
     * Order is significant. The list position is stored as "CurrFontStyle" and used as an index
     * into AppGlobals.fontAssets, except position 0, which loads style1.ttf from assets instead.
     */
    static ArrayList<String> populateFontNames() {

        // Holds 33 entries, so positions run 0..32. applyKeyboardStyle indexes
        // AppGlobals.fontAssets with the same position, so that array needs at least 33 slots, or
        // a late font throws ArrayIndexOutOfBoundsException.
        ArrayList<String> fontNames = new ArrayList<>();

        fontNames.add("Default");
        fontNames.add("Serif-Regular");
        fontNames.add("Serif-Bold");
        fontNames.add("Serif-Italic");
        fontNames.add("Serif-Bolditalic");
        fontNames.add("Closeup Font");
        fontNames.add("Panefresco Font");
        fontNames.add("Aardvark Cafe Font");
        fontNames.add("Ultra Font");
        fontNames.add("Typewritter Font");
        fontNames.add("AYearWithoutRain Font");
        fontNames.add("AA TypeWritter Font");
        fontNames.add("Abricos Font");
        fontNames.add("Texgy Recursor Font");
        fontNames.add("King Richard Font");
        fontNames.add("Alienoid Flux Font");
        fontNames.add("Leander Font");
        fontNames.add("Maiden Orange Font");
        fontNames.add("Marketing Script Font");
        fontNames.add("Becker Font");
        fontNames.add("Podkova Font");
        fontNames.add("Renault Font");
        fontNames.add("X-Files Font");
        fontNames.add("Monitorica-Rg Font");
        fontNames.add("Johanna Italic Font");
        fontNames.add("London Font");
        fontNames.add("Sofia Font");
        fontNames.add("Slot Font");
        fontNames.add("ShortStack Font");
        fontNames.add("Rousseau Font");
        fontNames.add("Twilight Font");
        fontNames.add("Kenny Font");
        fontNames.add("Redressed Font");
        return fontNames;
    }

    /**
     * Returns a mutable ARGB_8888 copy of the image turned upright by its EXIF orientation. Only
     * the 90, 180 and 270 tags rotate, and flipped or transposed tags are left as they are. An
     * unreadable EXIF block returns null, and a null srcBitmap throws NullPointerException to the
     * caller.
     */
    public static Bitmap rotateBitmapByExif(File file, Bitmap srcBitmap) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotation = 0;
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
            // createBitmap with a rotation matrix computes the new bounds, so width and height
            // swap for 90 and 270. Example: a 4000x3000 bitmap tagged ROTATE_90 comes back
            // 3000x4000.
            if (rotation != 0) {
                int w = srcBitmap.getWidth();
                int h = srcBitmap.getHeight();
                Matrix mtx = new Matrix();
                mtx.preRotate(rotation);
                srcBitmap = Bitmap
                        .createBitmap(srcBitmap, 0, 0, w, h, mtx, false);
            }
        } catch (IOException e) {
            return null;
        }
        return srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Custom background color for the keyboard. Unlike a palette pick, it marks both orientations
     * as color-changed and resets both set ids to 0, so the one color replaces the background in
     * portrait and landscape alike.
     */
    private void showBgColorPicker() {
        ColorPickerBuilder.create(this)
                .setTitle("Choose color")
                .setInitialColor(initialColor)
                .setWheelType(ColorPickerStyle.WheelType.FLOWER)
                .setDensity(12)
                .setOnColorChangeListener(new ColorChangeListener() {
                    @Override
                    public void onColorChanged(int color) {

                    }
                })
                .setPositiveButton("ok", new ColorPickedListener() {
                    @Override
                    public void onColorPicked(DialogInterface dialog, int newOverlayColor, Integer[] lastSelectedPicker) {
                        AppGlobals.defaultBgColor = newOverlayColor;
                        AppGlobals.isPortraitBgColorChanged = true;
                        prefsEditor.putBoolean("ispotraitbgcolorchange", true);
                        AppGlobals.isLandscapeBgColorChanged = true;
                        prefsEditor.putBoolean("islandscapebgcolorchange", true);
                        prefsEditor.putInt("defaultBgColor", AppGlobals.defaultBgColor);
                        AppGlobals.portraitBgColorSetId = 0;
                        prefsEditor.putInt("backgroundColorsetid", 0);
                        AppGlobals.landscapeBgColorSetId = 0;
                        prefsEditor.putInt("backgroundColorsetidLand", 0);
                        if (AppGlobals.useAsyncApis) {
                            prefsEditor.apply();
                        } else {
                            prefsEditor.commit();
                        }
                        updateChooseBgButton();
                        showWaitDialog();
                        // The no-argument Handler posts to this thread's looper, the main thread
                        // here. Both delays count from the same moment, so the rebuild runs at two
                        // seconds and the dismissal about one second later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                applyOrientationWeights(landscape);
                                applyKeyboardStyle();
                                clearKeyBackgrounds();
                                applyKeyBackgrounds();
                            }
                        }, 2000);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitAndShowAd();
                                Toast.makeText(getApplicationContext(), "Keyboard Background Color Successfully Set", Toast.LENGTH_SHORT).show();
                            }
                        }, 3000);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright))
                .build()
                .show();
    }

    /**
     * Rebuilds the label typeface, the label colors and the icon tints, then reapplies the alphas.
     * Font 0 loads style1.ttf and falls back to bold default. Any other font loads
     * AppGlobals.fontAssets at that position without a fallback, so a missing asset file throws
     * out of this method.
     */
    private void applyKeyboardStyle() {
        if (AppGlobals.selectedFont == 0) {
            try {
                keyTypeface = Typeface.createFromAsset(getAssets(), "style1.ttf");
            } catch (Exception e) {
                keyTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            }
        } else {
            keyTypeface = Typeface.createFromAsset(getAssets(), AppGlobals.fontAssets[AppGlobals.selectedFont]);
        }
        // The icon drawables are fetched again on every call before the current text color is
        // applied to them.
        closeDrawable = getResources().getDrawable(R.drawable.close_unpresed10);
        menuDrawable = getResources().getDrawable(R.drawable.menu_unpresed10);
        emojiDrawable = getResources().getDrawable(R.drawable.emoji_unpresed10);
        searchDrawable = getResources().getDrawable(R.drawable.search_unpresed10);
        shiftDrawable = getResources().getDrawable(R.drawable.shift_unpresed10);
        delDrawable = getResources().getDrawable(R.drawable.del_unpresed10);
        spaceDrawable = getResources().getDrawable(R.drawable.space_unpresed10);
        enterDrawable = getResources().getDrawable(R.drawable.enter_unpresed10);

        qLabel.setTypeface(keyTypeface);
        wLabel.setTypeface(keyTypeface);
        eLabel.setTypeface(keyTypeface);
        rLabel.setTypeface(keyTypeface);
        tLabel.setTypeface(keyTypeface);
        yLabel.setTypeface(keyTypeface);
        uLabel.setTypeface(keyTypeface);
        iLabel.setTypeface(keyTypeface);
        oLabel.setTypeface(keyTypeface);
        pLabel.setTypeface(keyTypeface);
        aLabel.setTypeface(keyTypeface);
        sLabel.setTypeface(keyTypeface);
        dLabel.setTypeface(keyTypeface);
        fLabel.setTypeface(keyTypeface);
        gLabel.setTypeface(keyTypeface);
        hLabel.setTypeface(keyTypeface);
        jLabel.setTypeface(keyTypeface);
        kLabel.setTypeface(keyTypeface);
        lLabel.setTypeface(keyTypeface);
        zLabel.setTypeface(keyTypeface);
        xLabel.setTypeface(keyTypeface);
        cLabel.setTypeface(keyTypeface);
        vLabel.setTypeface(keyTypeface);
        bLabel.setTypeface(keyTypeface);
        nLabel.setTypeface(keyTypeface);
        mLabel.setTypeface(keyTypeface);
        dotLabel.setTypeface(keyTypeface);
        commaLabel.setTypeface(keyTypeface);
        numLabel.setTypeface(keyTypeface);

        qLabel.setTextColor(AppGlobals.textColor);
        wLabel.setTextColor(AppGlobals.textColor);
        eLabel.setTextColor(AppGlobals.textColor);
        rLabel.setTextColor(AppGlobals.textColor);
        tLabel.setTextColor(AppGlobals.textColor);
        yLabel.setTextColor(AppGlobals.textColor);
        uLabel.setTextColor(AppGlobals.textColor);
        iLabel.setTextColor(AppGlobals.textColor);
        oLabel.setTextColor(AppGlobals.textColor);
        pLabel.setTextColor(AppGlobals.textColor);
        aLabel.setTextColor(AppGlobals.textColor);
        sLabel.setTextColor(AppGlobals.textColor);
        dLabel.setTextColor(AppGlobals.textColor);
        fLabel.setTextColor(AppGlobals.textColor);
        gLabel.setTextColor(AppGlobals.textColor);
        hLabel.setTextColor(AppGlobals.textColor);
        jLabel.setTextColor(AppGlobals.textColor);
        kLabel.setTextColor(AppGlobals.textColor);
        lLabel.setTextColor(AppGlobals.textColor);
        zLabel.setTextColor(AppGlobals.textColor);
        xLabel.setTextColor(AppGlobals.textColor);
        cLabel.setTextColor(AppGlobals.textColor);
        vLabel.setTextColor(AppGlobals.textColor);
        bLabel.setTextColor(AppGlobals.textColor);
        nLabel.setTextColor(AppGlobals.textColor);
        mLabel.setTextColor(AppGlobals.textColor);
        dotLabel.setTextColor(AppGlobals.textColor);
        commaLabel.setTextColor(AppGlobals.textColor);
        numLabel.setTextColor(AppGlobals.textColor);

        // SRC_IN keeps each icon's alpha shape and fills it with textColor. Example: with white
        // text, every opaque icon pixel turns white and transparent pixels stay transparent.
        closeDrawable.setColorFilter(new PorterDuffColorFilter(AppGlobals.textColor, PorterDuff.Mode.SRC_IN));
        menuDrawable.setColorFilter(new PorterDuffColorFilter(AppGlobals.textColor, PorterDuff.Mode.SRC_IN));
        emojiDrawable.setColorFilter(new PorterDuffColorFilter(AppGlobals.textColor, PorterDuff.Mode.SRC_IN));
        searchDrawable.setColorFilter(new PorterDuffColorFilter(AppGlobals.textColor, PorterDuff.Mode.SRC_IN));
        shiftDrawable.setColorFilter(new PorterDuffColorFilter(AppGlobals.textColor, PorterDuff.Mode.SRC_IN));
        delDrawable.setColorFilter(new PorterDuffColorFilter(AppGlobals.textColor, PorterDuff.Mode.SRC_IN));
        spaceDrawable.setColorFilter(new PorterDuffColorFilter(AppGlobals.textColor, PorterDuff.Mode.SRC_IN));
        enterDrawable.setColorFilter(new PorterDuffColorFilter(AppGlobals.textColor, PorterDuff.Mode.SRC_IN));

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            delIcon.setBackground(delDrawable);
            enterIcon.setBackground(enterDrawable);
            shiftIcon.setBackground(shiftDrawable);
            spaceIcon.setBackground(spaceDrawable);

            menuButton.setBackground(menuDrawable);
            emojiButton.setBackground(emojiDrawable);
            searchButton.setBackground(searchDrawable);
            closeButton.setBackground(closeDrawable);

            weightLayout.setBackground(topBgDrawable);

        } else {
            delIcon.setBackgroundDrawable(delDrawable);
            enterIcon.setBackgroundDrawable(enterDrawable);
            shiftIcon.setBackgroundDrawable(shiftDrawable);
            spaceIcon.setBackgroundDrawable(spaceDrawable);

            menuButton.setBackgroundDrawable(menuDrawable);
            emojiButton.setBackgroundDrawable(emojiDrawable);
            searchButton.setBackgroundDrawable(searchDrawable);
            closeButton.setBackgroundDrawable(closeDrawable);

            weightLayout.setBackgroundDrawable(topBgDrawable);
        }

        // Alpha values are in 0..255. Because the drawables are shared, this single call updates
        // every key and the top bar. A downloaded theme whose art could not be read has none.
        if (keyBgDrawable != null) keyBgDrawable.setAlpha(AppGlobals.keyTransparency);
        if (topBgDrawable != null) topBgDrawable.setAlpha(AppGlobals.topBgTransparency);
    }

    /**
     * Needs API 23 for requestPermissions. The grant is checked again here, so an already-granted
     * permission is never requested twice.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        if (checkCallingOrSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, cameraRequestCode);
        }
    }

    /**
     * Stops the four action buttons and both orientation buttons from taking clicks while a dialog
     * or task runs. The orientation buttons are bound late in onCreate, so the first call must
     * come after that, which the final refreshKeyboardStyle call satisfies.
     */
    private void disableButtons() {
        chooseBgButton.setClickable(false);
        colorButton.setClickable(false);
        fontButton.setClickable(false);
        portraitButton.setClickable(false);
        landscapeButton.setClickable(false);
    }

    private void enableButtons() {
        chooseBgButton.setClickable(true);
        colorButton.setClickable(true);
        fontButton.setClickable(true);
        portraitButton.setClickable(true);
        landscapeButton.setClickable(true);

    }

    /**
     * Closes the current wait dialog and then may show an interstitial. The buttons are re-enabled
     * only when a dialog was actually showing. Any error from dismissing or showing is swallowed.
     */
    private void dismissWaitAndShowAd() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                enableButtons();
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }

        // The ad is tried only when Show_AD allows it and a loaded interstitial exists. Dismissal
        // clears Is_Loaded and reloads, a failed show only clears Is_Loaded, and a shown ad
        // updates the cap counter.
        if (adManager.Show_AD(getApplicationContext())) {
            if (ADMOB_Manager.ADMOB_Interstitial != null && ADMOB_Manager.Is_Loaded) {
                try {
                    ADMOB_Manager.ADMOB_Interstitial.show(this);
                    ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            ADMOB_Manager.Is_Loaded = false;
                            admobManager.Interstitial_Initalize(getApplicationContext());
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            ADMOB_Manager.Is_Loaded = false;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                            super.onAdShowedFullScreenContent();
                        }
                    });
                } catch (Exception e) {
                }
            }
        }


    }

    /**
     * Restores the image background for the orientation being edited and clears that orientation's
     * photo flag. A built-in theme is reset with bgPosition, and a downloaded theme uses the
     * downloaded variants. This task's own dialog covers the work, separately from the activity's
     * progressDialog field.
     */
    class ApplyBackgroundTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {
            // landscape is read when the background thread runs, not when the task was created.
            if (!AppGlobals.isDownloadedTheme) {
                if (landscape)
                    AppGlobals.resetLandscapeBackground(getApplicationContext(), bgPosition);
                else
                    AppGlobals.resetPortraitBackground(getApplicationContext(), bgPosition);
            } else {
                if (landscape) {
                    AppGlobals.resetDownloadedLandscapeBackground(getApplicationContext());
                } else {
                    AppGlobals.resetDownloadedPortraitBackground(getApplicationContext());
                }
            }
            if (!landscape) {
                AppGlobals.isPhotoSet = false;
                prefsEditor.putBoolean("isPhotoSet", false);
            } else {
                AppGlobals.isLandscapePhotoSet = false;
                prefsEditor.putBoolean("isLandScapePhotoSet", false);
            }
            if (AppGlobals.useAsyncApis) {
                prefsEditor.apply();
            } else {
                prefsEditor.commit();
            }
            return null;
        }

        public ApplyBackgroundTask() {
        }

        @Override
        protected void onPostExecute(Void result) {

            previewImage.setBackgroundColor(Color.WHITE);

            // decodeFile returns null when the stored file is missing or unreadable, and the
            // preview is then left white with no image.
            previewImage.setImageBitmap(BitmapFactory.decodeFile(!landscape ? AppGlobals.getStoragePath(getApplicationContext()) + "/keyboard_image.png" : AppGlobals.getStoragePath(getApplicationContext()) + "/keyboard_image_land.png"));

            // Made visible unconditionally, so the updateChooseBgButton call that follows cannot
            // change it here.
            chooseBgButton.setVisibility(View.VISIBLE);
            updateChooseBgButton();

            applyKeyboardStyle();
            clearKeyBackgrounds();
            applyKeyBackgrounds();

            enableButtons();

            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AnimeChooseKeypadImageActivity.this);
            progressDialog.setTitle("Please Wait..");
            progressDialog.setMessage("Setting Theme Background");
            progressDialog.setCancelable(false);
            disableButtons();
            progressDialog.show();
            super.onPreExecute();
        }

    }

    /**
     * Wires the background palette and makes ImageBgLayout restore the image background through
     * saveClickListener.
     */
    private void setupBgColorList() {
        Typeface tf_h = Typeface.createFromAsset(getAssets(), "heavy.otf");
        RelativeLayout imageBgLayout = findViewById(R.id.ImageBgLayout);
        imageBgLayout.setOnClickListener(saveClickListener);
        bgColorList = findViewById(R.id.BgColorList);

        final ColorPaletteAdapter bgColorListAdapter = new ColorPaletteAdapter(getApplicationContext(), presetColors);

        bgColorList.setAdapter(bgColorListAdapter);

        bgColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    showBgColorPicker();
                else {
                    // The chained assignment also changes selectedColor, so a later text-color
                    // action that reads it would use this background color.
                    selectedColor = AppGlobals.defaultBgColor = presetColors[position];
                    // Only the orientation being edited stores the position as its set id.
                    // Example: position 3 in portrait saves 3 under "backgroundColorsetid" and
                    // leaves the landscape id alone.
                    if (!landscape) {
                        AppGlobals.portraitBgColorSetId = position;
                        prefsEditor.putInt("backgroundColorsetid", AppGlobals.portraitBgColorSetId);
                    } else {
                        AppGlobals.landscapeBgColorSetId = position;
                        prefsEditor.putInt("backgroundColorsetidLand", AppGlobals.landscapeBgColorSetId);
                    }
                    // Both changed flags are set whatever the orientation, so after any palette
                    // pick both previews show defaultBgColor.
                    AppGlobals.isPortraitBgColorChanged = true;
                    prefsEditor.putBoolean("ispotraitbgcolorchange", true);
                    AppGlobals.isLandscapeBgColorChanged = true;
                    prefsEditor.putBoolean("islandscapebgcolorchange", true);
                    prefsEditor.putInt("defaultBgColor", AppGlobals.defaultBgColor);
                    if (AppGlobals.useAsyncApis) {
                        prefsEditor.apply();
                    } else {
                        prefsEditor.commit();
                    }
                    updateChooseBgButton();
                    showWaitDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            applyOrientationWeights(landscape);
                            applyKeyboardStyle();
                            clearKeyBackgrounds();
                            applyKeyBackgrounds();
                        }
                    }, 2000);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissWaitAndShowAd();
                            Toast.makeText(getApplicationContext(), "Background Color Successfully Set", Toast.LENGTH_SHORT).show();
                        }
                    }, 3000);
                }
            }
        });
    }

    /**
     * Copies selectedColor into AppGlobals.textColor, marks the color as changed and saves both
     * values. It then runs the same delayed rebuild and dismissal as the other style changes and
     * ends with a toast. The boolean argument does not change the outcome.
     */
    void applyTextColor(boolean applyImmediately) {
        AppGlobals.textColor = selectedColor;
        AppGlobals.isColorCodeChanged = true;
        prefsEditor.putBoolean("isColorCodeChange", true);
        prefsEditor.putInt("textColorCode", AppGlobals.textColor);

        if (AppGlobals.useAsyncApis) {
            prefsEditor.apply();
        } else {
            prefsEditor.commit();
        }
        showWaitDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyKeyboardStyle();
                clearKeyBackgrounds();
                applyKeyBackgrounds();
            }
        }, 2000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissWaitAndShowAd();
                Toast.makeText(getApplicationContext(), "Color Successfully Set", Toast.LENGTH_SHORT).show();
            }
        }, 3000);
    }

    /**
     * Clears the old bitmap first so a photo does not stay drawn over a solid color. A
     * color-changed orientation shows defaultBgColor only. Otherwise the stored keyboard_image.png
     * or keyboard_image_land.png is shown on white.
     */
    void refreshPreviewImage() {

        previewImage.setImageBitmap(null);

        if (!landscape) {
            if (AppGlobals.isPortraitBgColorChanged) {
                previewImage.setBackgroundColor(AppGlobals.defaultBgColor);
            } else {
                previewImage.setBackgroundColor(Color.WHITE);
                previewImage.setImageBitmap(BitmapFactory.decodeFile(AppGlobals.getStoragePath(getApplicationContext()) + "/keyboard_image.png"));
            }
        } else {
            if (AppGlobals.isLandscapeBgColorChanged) {
                previewImage.setBackgroundColor(AppGlobals.defaultBgColor);
            } else {
                previewImage.setBackgroundColor(Color.WHITE);
                previewImage.setImageBitmap(BitmapFactory.decodeFile(AppGlobals.getStoragePath(getApplicationContext()) + "/keyboard_image_land.png"));
            }
        }
    }

    /**
     * Rebuilds the PendingIntent used to schedule AnimeShowPhotoNotification and cancels its
     * alarm. AlarmManager matches by Intent equality and request code 0, so the component and code
     * here must stay the same as where the alarm is set.
     */
    public void cancelNotification() {

        Intent intent1 = new Intent(getApplicationContext(), AnimeShowPhotoNotification.class);

        PendingIntent pendingIntent;

        try {
            // FLAG_IMMUTABLE is mandatory from API 31 on. Every branch here includes it, and the
            // fallback uses the same flags as the older-release branch.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getService(getApplicationContext(),
                        0, intent1, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                        intent1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
        } catch (Exception e) {
            pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                    intent1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        alarmManager.cancel(pendingIntent);

        Log.v("StopAlaram", "cancelling notification");
    }

    /**
     * Rebuilds the preview after two seconds and closes the wait dialog after three, with no
     * toast. onCreate uses it for the first render, and a font change uses it as well.
     */
    public void refreshKeyboardStyle() {
        showWaitDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyKeyboardStyle();
                clearKeyBackgrounds();
                applyKeyBackgrounds();
            }
        }, 2000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissWaitAndShowAd();
            }
        }, 3000);
    }

    /**
     * Only RESULT_OK results are handled. 99 comes from the camera, 98 from the gallery, 100 only
     * restyles, and any other code, including 7 from the crop screen, reloads the preview image.
     * Any exception, such as a null data intent for 98, is swallowed, so nothing happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            try {

                switch (requestCode) {
                    case 99:
                        // Shrinks and uprights the camera capture in place, then opens the crop
                        // screen.
                        class LoadCameraImageTask extends AsyncTask<Void, Void, Void> {
                            ProgressDialog progressDialog;

                            @Override
                            protected Void doInBackground(Void... params) {

                                try {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // The first pass with inJustDecodeBounds reads only the image
                                    // size without allocating pixels, so the sample size can be
                                    // chosen before the real decode.
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath(), options);
                                    // The target is the screen width by the screen height minus
                                    // 100. An inSampleSize of 4, for example, decodes a 4000x3000
                                    // capture as 1000x750.
                                    options.inSampleSize = AppGlobals.calculateInSampleSize(options, AppGlobals.screenWidth,
                                            AppGlobals.screenHeight - 100);
                                    options.inJustDecodeBounds = false;
                                    Bitmap bitmap = BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath(), options);
                                    Bitmap realTmpImage = rotateBitmapByExif(tempPhotoFile, bitmap);
                                    // Opening the stream truncates tempPhotoFile, so it is opened
                                    // only after the photo has been fully decoded and rotated.
                                    // Quality 100 keeps the JPEG re-encode at its highest setting.
                                    FileOutputStream out = new FileOutputStream(tempPhotoFile);
                                    realTmpImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                    out.close();

                                } catch (Exception e) {
                                    // A failure leaves whatever tempPhotoFile already holds, and
                                    // onPostExecute still opens the crop screen.
                                    e.printStackTrace();
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                Intent intent = new Intent(AnimeChooseKeypadImageActivity.this, AnimeImageCropActivity.class);
                                // "flg" passes the orientation being edited to the crop screen.
                                // Its result returns with request code 7 and reaches the default
                                // branch, which reloads the preview.
                                intent.putExtra("flg", landscape);
                                startActivityForResult(intent, 7);
                                progressDialog.dismiss();
                                super.onPostExecute(result);
                            }

                            @Override
                            protected void onPreExecute() {
                                progressDialog = new ProgressDialog(AnimeChooseKeypadImageActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                progressDialog.setMessage("Please Wait");
                                progressDialog.show();
                                super.onPreExecute();
                            }

                        }

                        if (AppGlobals.useAsyncApis) {
                            new LoadCameraImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new LoadCameraImageTask().execute();
                        }

                        break;
                    case 98:

                        // The picked image's content Uri. It is captured as a final local so the
                        // background task can read it.
                        final Uri uri = data.getData();

                        // Resolves the gallery Uri to a file path, then downsamples, uprights and
                        // re-encodes that image into tempPhotoFile, so the gallery original is
                        // never written.
                        class LoadGalleryImageTask extends AsyncTask<Void, Void, Void> {
                            ProgressDialog progressDialog;

                            @Override
                            protected Void doInBackground(Void... params) {

                                String path = null;

                                try {
                                    // Two URI-to-path lookups are tried in turn. If both throw,
                                    // path stays null and a toast is shown.
                                    path = AppGlobals.getPathFromUri(getApplicationContext(), uri);

                                } catch (Exception e) {
                                    try {
                                        path = AppGlobals.getRealPathFromUri(getApplicationContext(), uri);
                                    } catch (Exception e1) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }

                                try {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;

                                    // With a null path, decodeFile fails to read anything and new
                                    // File(path) then throws NullPointerException, which sends
                                    // control to the catch below.
                                    BitmapFactory.decodeFile(path, options);
                                    options.inSampleSize = AppGlobals.calculateInSampleSize(options, AppGlobals.screenWidth,
                                            AppGlobals.screenHeight - 100);
                                    options.inJustDecodeBounds = false;

                                    Bitmap bitmap1 = BitmapFactory.decodeFile(path, options);
                                    File tmpFile = new File(path);
                                    Bitmap realTmpImage = rotateBitmapByExif(tmpFile,
                                            bitmap1);

                                    // Output always goes to tempPhotoFile, which the crop screen
                                    // reads, not back to the picked file.
                                    FileOutputStream out = new FileOutputStream(tempPhotoFile);

                                    realTmpImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                    out.close();

                                } catch (Exception e) {
                                    // No earlier photo is cropped: the crop screen tells that loading failed.
                                    tempPhotoFile.delete();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                Intent intent = new Intent(AnimeChooseKeypadImageActivity.this, AnimeImageCropActivity.class);
                                intent.putExtra("flg", landscape);
                                // Runs even after a failed load, so the crop screen always opens
                                // once a gallery image was picked.
                                startActivityForResult(intent, 7);
                                progressDialog.dismiss();
                                super.onPostExecute(result);
                            }

                            @Override
                            protected void onPreExecute() {
                                progressDialog = new ProgressDialog(AnimeChooseKeypadImageActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                progressDialog.setMessage("Please Wait");
                                progressDialog.show();
                                super.onPreExecute();
                            }
                        }

                        if (AppGlobals.useAsyncApis) {
                            new LoadGalleryImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new LoadGalleryImageTask().execute();
                        }

                        break;
                    // Reattaches the key backgrounds and reapplies the style behind the usual wait
                    // dialog, then closes it, with no toast.
                    case 100:

                        showWaitDialog();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clearKeyBackgrounds();
                                applyKeyBackgrounds();
                                applyKeyboardStyle();
                            }
                        }, 2000);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitAndShowAd();
                            }
                        }, 3000);

                        break;
                    default:

                        // Loads the image for the orientation being edited, typically just saved
                        // by the crop screen. It is shown regardless of the color-changed flag.
                        previewImage.setImageBitmap(BitmapFactory.decodeFile(!landscape ? AppGlobals.getStoragePath(getApplicationContext()) + "/keyboard_image.png" : AppGlobals.getStoragePath(getApplicationContext()) + "/keyboard_image_land.png"));

                        chooseBgButton.setVisibility(View.VISIBLE);
                        updateChooseBgButton();

                        showWaitDialog();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clearKeyBackgrounds();
                                applyKeyBackgrounds();
                                applyKeyboardStyle();
                            }
                        }, 2000);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitAndShowAd();
                            }
                        }, 3000);

                        break;
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Always returns RESULT_OK to the caller. When the screen came from the notification, it also
     * reschedules the daily reminder and opens AnimeStartHomeActivity before finishing.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);

        if (fromNotification) {
            // Committed together with CurrentMiliSeconds by the commit below, unless an exception
            // comes first.
            prefsEditor.putBoolean("fiveMinNoti", false);
            try {
                Intent intent1 = new Intent(getApplicationContext(),
                        AnimeShowPhotoNotification.class);

                PendingIntent pendingIntent;

                try {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        pendingIntent = PendingIntent.getService(getApplicationContext(),
                                0, intent1, PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                                intent1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    }
                } catch (Exception e) {
                    pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                            intent1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }

                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

                alarmManager.cancel(pendingIntent);

                Calendar alarmStartTime = Calendar.getInstance();

                // Only the date of now plus notificationDelay is kept, since the hour, minute and
                // second are overwritten next. Example: at 22:00 with a 5-hour delay the date
                // moves to the next day, and the alarm is set for
                // notificationHour:notificationMinute on that day.
                alarmStartTime.setTimeInMillis(System.currentTimeMillis()
                        + AppGlobals.notificationDelay);
                prefsEditor.putLong("CurrentMiliSeconds",
                        System.currentTimeMillis());
                prefsEditor.commit();

                alarmStartTime.set(Calendar.HOUR_OF_DAY, AppGlobals.notificationHour);
                alarmStartTime.set(Calendar.MINUTE, AppGlobals.notificationMinute);
                alarmStartTime.set(Calendar.SECOND, AppGlobals.notificationSecond);

                // onDestroy repeats this after finish(). Because the PendingIntent matches,
                // AlarmManager replaces the earlier alarm instead of adding a second one.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        alarmStartTime.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, pendingIntent);

            } catch (Exception e) {
            }

            Intent returnIntent = new Intent(getApplicationContext(), AnimeStartHomeActivity.class);
            startActivity(returnIntent);

        }

        // Set after the notification handling so other code can see that this screen was left with
        // back.
        AppGlobals.isBackPressed = true;
        finish();
    }

    /**
     * Setup order matters: the preferences and editor come before anything that saves, the key and
     * label views are bound before styling, the theme drawables are loaded before the first
     * render, and the lists and refreshKeyboardStyle run last.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the preview is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.image_choose_keypad_activity_green);
        AppGlobals.isBackPressed = false;
        adManager = new AdManager();
        admobManager = new ADMOB_Manager();
        // Shows an interstitial on entry only when both Show_AD and IS_CREATE allow it and one is
        // loaded. The callbacks then mirror those in dismissWaitAndShowAd.
        if (adManager.Show_AD(getApplicationContext())) {
            if (adManager.IS_CREATE(AnimeChooseKeypadImageActivity.this)) {
                if (ADMOB_Manager.ADMOB_Interstitial != null && ADMOB_Manager.Is_Loaded) {
                    try {
                        ADMOB_Manager.ADMOB_Interstitial.show(AnimeChooseKeypadImageActivity.this);
                        ADMOB_Manager.ADMOB_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                ADMOB_Manager.Is_Loaded = false;
                                admobManager.Interstitial_Initalize(getApplicationContext());
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                ADMOB_Manager.Is_Loaded = false;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                                super.onAdShowedFullScreenContent();
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        }
        // The launching intent must carry an extras bundle. getExtras() returns null otherwise,
        // and the next line throws.
        Bundle bundle = getIntent().getExtras();
        fromNotification = bundle.getBoolean("NotificationFlg");

        String state = Environment.getExternalStorageState();

        // The same editor is reused and committed or applied throughout the activity.
        prefs = getSharedPreferences(AllPreferenceKeys.PREF_KEY, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Asks for the permissions that request codes 32/33 answer; once held, the grant is stored.
        String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.POST_NOTIFICATIONS}
                : new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_CONTACTS};
        // Every listed permission must already be held for the flag to be stored. Example: on API
        // 33 with notifications denied, granted becomes false and the request below uses code 33.
        boolean granted = true;
        for (String p : perms) granted &= checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            AppGlobals.isPermissionGranted = true;
            prefsEditor.putBoolean("isPermissionGranted", true).commit();
        } else {
            // The three-entry list only exists on API 33 and above, so its length picks 33, and
            // the four-entry list picks 32. onRequestPermissionsResult checks three or four
            // results to match.
            requestPermissions(perms, perms.length == 3 ? 33 : 32);
        }
        Typeface tf = Typeface.createFromAsset(getAssets(), "book.otf");
        ((TextView) findViewById(R.id.textHeader)).setTypeface(tf);

        // Both storage states resolve to the same temp_photo.jpeg path.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            tempPhotoFile = new File(AppGlobals.getStoragePath(getApplicationContext()),
                    "temp_photo.jpeg");
        } else {
            tempPhotoFile = new File(AppGlobals.getStoragePath(getApplicationContext()),
                    "temp_photo.jpeg");
        }

        chooseBgButton = findViewById(R.id.btnChooseBg);

        previewLayout = findViewById(R.id.keyboardPreview);
        buttonLayout = findViewById(R.id.buttonLayout);
        percentText = findViewById(R.id.percentage);

        weightLayout = findViewById(R.id.relativeChangeWight);

        fontButton = findViewById(R.id.buttonFont);
        colorButton = findViewById(R.id.buttonColor);
        bgColorButton = findViewById(R.id.buttonchangeBgColor);

        // The three tab buttons each show one of the three panels, hide the other two and swap the
        // tab icons between pressed and unpressed. The panels are bound in setupLists, which runs
        // before any tap can arrive.
        bgColorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageLayout.setVisibility(View.VISIBLE);
                fontColorLayout.setVisibility(View.GONE);
                fontSelectLayout.setVisibility(View.GONE);
                bgColorButton.setImageResource(R.drawable.bgcolor_presed);
                fontButton.setImageResource(R.drawable.preview_font_unpresed);
                colorButton.setImageResource(R.drawable.preview_color_unpresed);
            }
        });

        fontButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageLayout.setVisibility(View.GONE);
                fontColorLayout.setVisibility(View.GONE);
                fontSelectLayout.setVisibility(View.VISIBLE);
                bgColorButton.setImageResource(R.drawable.bgcolor_unpresed);
                fontButton.setImageResource(R.drawable.preview_font_presed);
                colorButton.setImageResource(R.drawable.preview_color_unpresed);
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageLayout.setVisibility(View.GONE);
                fontColorLayout.setVisibility(View.VISIBLE);
                fontSelectLayout.setVisibility(View.GONE);
                bgColorButton.setImageResource(R.drawable.bgcolor_unpresed);
                fontButton.setImageResource(R.drawable.preview_font_unpresed);
                colorButton.setImageResource(R.drawable.preview_color_presed);
            }
        });

        // Must come after percentText and weightLayout are bound above, because it writes the
        // starting percentage and the style methods use weightLayout.
        bindKeyViews();
        chooseBgButton.setOnClickListener(photoClickListener);

        chooseBgButton.setVisibility(View.VISIBLE);
        previewImage = findViewById(R.id.iv_image);

        // set image keyboard
        bgPosition = prefs.getInt("tmpPos", 0);

        if (!AppGlobals.isDownloadedTheme) {
            // The cast needs every key_bg resource to be a nine-patch image. Any other drawable
            // type throws ClassCastException here.
            keyBgDrawable = (NinePatchDrawable) getResources().getDrawable(nineBgResIds[prefs.getInt("tmpPos", 0)]);
            topBgDrawable = getResources().getDrawable(topBgResIds[prefs.getInt("tmpPos", 0)]);
        } else {

            try {

                Bitmap original;
                String path = "";
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                // Downloaded themes are laid out as themeDirPath + theme<number>/ with density
                // subfolders plus a top_bg.png.
                String foldername = AppGlobals.themeDirPath + "theme" + AppGlobals.themeNumber + "/";

                DisplayMetrics metrics = this.getResources().getDisplayMetrics();
                // Picks the key image folder from the screen density. Low and medium use mdpi,
                // high uses hdpi, xhigh and TV use xhdpi, and xxhigh uses xxhdpi. Any other
                // density, such as 420 or 640 dpi, falls back to xhdpi.
                switch (metrics.densityDpi) {
                    case DisplayMetrics.DENSITY_LOW:
                        path = foldername + "drawable-mdpi/key_unpresed.9.png";

                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        path = foldername + "drawable-mdpi/key_unpresed.9.png";

                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        path = foldername + "drawable-hdpi/key_unpresed.9.png";

                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        path = foldername + "drawable-xhdpi/key_unpresed.9.png";

                        break;
                    case DisplayMetrics.DENSITY_TV:
                        path = foldername + "drawable-xhdpi/key_unpresed.9.png";
                        break;
                    case DisplayMetrics.DENSITY_XXHIGH:
                        path = foldername + "drawable-xxhdpi/key_unpresed.9.png";
                        break;

                    default:
                        path = foldername + "drawable-xhdpi/key_unpresed.9.png";

                        break;
                }

                // Decoding or drawable creation that fails leaves keyBgDrawable or topBgDrawable
                // null instead of stopping the screen. The catch swallows any exception, and
                // applyKeyboardStyle skips the alpha step for a null drawable.
                original = BitmapFactory.decodeFile(path, options);
                topBgDrawable = Drawable.createFromPath(AppGlobals.themeDirPath + "theme" + AppGlobals.themeNumber + "/top_bg.png");
                keyNinePatch = BitmapUtils.createNinePatch(getResources(), original, null);
                keyBgDrawable = keyNinePatch;

            } catch (Exception e) {
            }
        }

        // Both calls read the flags loaded for the default portrait orientation, since landscape
        // is still false here.
        updateChooseBgButton();

        refreshPreviewImage();

        portraitButton = findViewById(R.id.potraitButton);
        landscapeButton = findViewById(R.id.landscapeButton);

        // Switches editing to portrait at once, with its layout weights and preview. The keys are
        // restyled after two seconds, and the wait dialog closes after three. Its own button is
        // made unclickable so portrait cannot be chosen twice in a row.
        portraitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                landscape = false;
                applyOrientationWeights(false);
                portraitButton.setBackgroundResource(R.drawable.port_presed);
                landscapeButton
                        .setBackgroundResource(R.drawable.landscape_unpresed);
                portraitButton.setClickable(false);
                landscapeButton.setClickable(true);
                chooseBgButton.setVisibility(View.VISIBLE);
                updateChooseBgButton();
                showWaitDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyKeyboardStyle();
                        clearKeyBackgrounds();
                        applyKeyBackgrounds();
                        landscape = false;
                    }
                }, 2000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitAndShowAd();
                        landscape = false;
                    }
                }, 3000);
                landscape = false;
            }
        });

        // Mirror of the portrait handler. It switches editing to landscape, with landscape weights
        // and preview, and runs the same delayed restyle and dismissal.
        landscapeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                landscape = true;
                applyOrientationWeights(true);
                landscapeButton.setBackgroundResource(R.drawable.landscape_presed);
                portraitButton
                        .setBackgroundResource(R.drawable.port_unpresed);
                portraitButton.setClickable(true);
                landscapeButton.setClickable(false);
                chooseBgButton.setVisibility(View.VISIBLE);
                updateChooseBgButton();
                showWaitDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyKeyboardStyle();
                        clearKeyBackgrounds();
                        applyKeyBackgrounds();
                        landscape = true;
                    }
                }, 2000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitAndShowAd();
                        landscape = true;
                    }
                }, 3000);
                landscape = true;
            }
        });

        // The on-screen back button takes the same path as the system back key, including the
        // notification rescheduling.
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The lists need the bound views and the loaded preferences. refreshKeyboardStyle runs
        // last because it styles everything bound above and is the first caller of disableButtons.
        setupBgColorList();
        setupLists();
        refreshKeyboardStyle();
    }

    /**
     * When opened from the notification, it reschedules the daily AnimeShowPhotoNotification alarm
     * in the same way onBackPressed does, before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (fromNotification) {
            prefsEditor.putBoolean("fiveMinNoti", false);
            Intent intent1 = new Intent(getApplicationContext(),
                    AnimeShowPhotoNotification.class);

            PendingIntent pendingIntent;
            try {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getService(getApplicationContext(),
                            0, intent1, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                            intent1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
            } catch (Exception e) {
                pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                        intent1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }

            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            alarmManager.cancel(pendingIntent);

            Calendar alarmStartTime = Calendar.getInstance();

            alarmStartTime.setTimeInMillis(System.currentTimeMillis()
                    + AppGlobals.notificationDelay);
            prefsEditor.putLong("CurrentMiliSeconds",
                    System.currentTimeMillis());
            prefsEditor.commit();

            alarmStartTime.set(Calendar.HOUR_OF_DAY, AppGlobals.notificationHour);
            alarmStartTime.set(Calendar.MINUTE, AppGlobals.notificationMinute);
            alarmStartTime.set(Calendar.SECOND, AppGlobals.notificationSecond);

            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    alarmStartTime.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }
        // Only a hint to the runtime to collect garbage. It does not free the preview bitmaps at
        // once.
        System.gc();
        super.onDestroy();
    }

    /**
     * The camera code relaunches the capture intent once the grant arrives, as the chooser would.
     * For 32 all four startup permissions must be granted, and for 33 all three. Any denial stores
     * false and shows a toast, and both photo sources then stay blocked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == cameraRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                Uri fileUri = null;
                try {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUri = FileProvider.getUriForFile(AnimeChooseKeypadImageActivity.this, getPackageName() + ".provider", tempPhotoFile);
                    } else {
                        fileUri = Uri.fromFile(tempPhotoFile);

                    }
                } catch (NullPointerException e) {
                    fileUri = null;
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(cameraIntent, 99);
            } else {
                Toast.makeText(getApplicationContext(), "Please allow to Camera!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 32) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                AppGlobals.isPermissionGranted = true;
                prefsEditor.putBoolean("isPermissionGranted", true);
                prefsEditor.commit();
            } else {
                AppGlobals.isPermissionGranted = false;
                prefsEditor.putBoolean("isPermissionGranted", false);
                prefsEditor.commit();
                Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 33) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                AppGlobals.isPermissionGranted = true;
                prefsEditor.putBoolean("isPermissionGranted", true);
                prefsEditor.commit();
            } else {
                AppGlobals.isPermissionGranted = false;
                prefsEditor.putBoolean("isPermissionGranted", false);
                prefsEditor.commit();
                Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
