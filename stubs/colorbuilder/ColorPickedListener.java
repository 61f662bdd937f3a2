/* Stand-in for the colour-picker library (not served by the Maven registry here): told the
 * picked colour when the picker's positive button is pressed. */
package colorbuilder;

import android.content.DialogInterface;

public interface ColorPickedListener {
    void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
