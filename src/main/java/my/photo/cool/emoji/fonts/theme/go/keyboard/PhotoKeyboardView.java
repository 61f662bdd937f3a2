package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * KeyboardView that draws the saved look: the background photo or colour, one key background
 * for every key and the labels in the saved colour and typeface.
 */
public class PhotoKeyboardView extends KeyboardView {
    Drawable background;
    Drawable keyBackground;
    Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint pressedPaint = new Paint();

    public PhotoKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        pressedPaint.setColor(0x55000000);
    }

    public void setLook(Drawable background, Drawable keyBackground, int textColor, Typeface typeface) {
        this.background = background;
        this.keyBackground = keyBackground;
        labelPaint.setColor(textColor);
        labelPaint.setTypeface(typeface);
        invalidateAllKeys();
    }

    @Override
    public void onDraw(Canvas canvas) {
        background.setBounds(0, 0, getWidth(), getHeight());
        background.draw(canvas);
        for (Keyboard.Key key : getKeyboard().getKeys()) {
            // A small gap around each key lets the background show between them, as in the preview.
            if (keyBackground != null) {
                keyBackground.setBounds(key.x + 2, key.y + 2, key.x + key.width - 2, key.y + key.height - 2);
                keyBackground.draw(canvas);
            }
            if (key.pressed) {
                canvas.drawRect(key.x, key.y, key.x + key.width, key.y + key.height, pressedPaint);
            }
            String label = key.label.toString();
            // Single letters follow shift; words such as "Space" are drawn smaller.
            if (label.length() == 1) {
                label = isShifted() ? label.toUpperCase() : label;
                labelPaint.setTextSize(key.height * 0.4f);
            } else {
                labelPaint.setTextSize(key.height * 0.25f);
            }
            float baseline = key.y + key.height / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2;
            canvas.drawText(label, key.x + key.width / 2f, baseline, labelPaint);
        }
    }
}
