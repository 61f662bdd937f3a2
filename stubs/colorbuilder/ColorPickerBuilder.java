/* Stand-in for the colour-picker library (not served by the Maven registry here): builds a dialog
 * showing the selected colour, a grid of `density` swatches whose hues go round the wheel from the
 * initial colour's hue, and (with showColorEdit(true)) a field taking "#RRGGBB" or "#AARRGGBB".
 * Tapping a swatch or typing a valid colour selects it; the positive button reports the selection. */
package colorbuilder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import colorwheel.ColorChangeListener;
import colorwheel.ColorPickerStyle;

public class ColorPickerBuilder {
    private final Context context;
    private String title;
    private int initialColor = Color.WHITE;
    private int density = 8;
    private ColorChangeListener colorChangeListener;
    private String positiveText;
    private ColorPickedListener colorPickedListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private boolean showColorEdit;
    private Integer colorEditTextColor;

    private int selectedColor;
    private View preview;
    private EditText colorEdit;

    private ColorPickerBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerBuilder create(Context context) {
        return new ColorPickerBuilder(context);
    }

    public ColorPickerBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerBuilder setInitialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /** The swatch grid has one look, so the wheel type does not change it. */
    public ColorPickerBuilder setWheelType(ColorPickerStyle.WheelType wheelType) {
        return this;
    }

    public ColorPickerBuilder setDensity(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerBuilder setOnColorChangeListener(ColorChangeListener listener) {
        this.colorChangeListener = listener;
        return this;
    }

    public ColorPickerBuilder setPositiveButton(String text, ColorPickedListener listener) {
        this.positiveText = text;
        this.colorPickedListener = listener;
        return this;
    }

    public ColorPickerBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public ColorPickerBuilder showColorEdit(boolean showColorEdit) {
        this.showColorEdit = showColorEdit;
        return this;
    }

    public ColorPickerBuilder setColorEditTextColor(int color) {
        this.colorEditTextColor = color;
        return this;
    }

    public AlertDialog build() {
        selectedColor = initialColor;
        float dp = context.getResources().getDisplayMetrics().density;
        int gap = Math.round(4 * dp);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(4 * gap, 4 * gap, 4 * gap, 0);

        preview = new View(context);
        preview.setBackgroundColor(selectedColor);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8 * gap));

        // Grey, white and black have no hue of their own: their swatches use full colours.
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        float saturation = hsv[1] > 0 && hsv[2] > 0 ? hsv[1] : 1f;
        float value = hsv[1] > 0 && hsv[2] > 0 ? hsv[2] : 1f;

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(Math.max(1, Math.min(density, 6)));
        for (int i = 0; i < density; i++) {
            final int colour = Color.HSVToColor(new float[]{(hsv[0] + i * 360f / density) % 360f, saturation, value});
            View swatch = new View(context);
            swatch.setBackgroundColor(colour);
            swatch.setContentDescription(toHex(colour));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(colour);
                    if (colorEdit != null) {
                        colorEdit.setText(toHex(colour));
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = 10 * gap;
            params.height = 10 * gap;
            params.setMargins(gap, gap, gap, gap);
            grid.addView(swatch, params);
        }
        root.addView(grid);

        colorEdit = null;
        if (showColorEdit) {
            colorEdit = new EditText(context);
            colorEdit.setSingleLine(true);
            colorEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            colorEdit.setHint("#AARRGGBB");
            if (colorEditTextColor != null) {
                colorEdit.setTextColor(colorEditTextColor);
            }
            colorEdit.setText(toHex(selectedColor));
            colorEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Integer colour = parseHex(s.toString().trim());
                    if (colour != null && colour != selectedColor) {
                        select(colour);
                    }
                }
            });
            root.addView(colorEdit);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(root);
        if (title != null) {
            builder.setTitle(title);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (colorPickedListener != null) {
                        colorPickedListener.onColorPicked(dialog, selectedColor, new Integer[]{selectedColor});
                    }
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    private void select(int colour) {
        selectedColor = colour;
        preview.setBackgroundColor(colour);
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged(colour);
        }
    }

    private static String toHex(int colour) {
        return String.format("#%08X", colour);
    }

    /** The colour of "#RRGGBB" (opaque) or "#AARRGGBB", or null for any other text. */
    private static Integer parseHex(String text) {
        if (!text.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})")) {
            return null;
        }
        return Color.parseColor(text);
    }
}
