/* Stand-in for the colour-picker library (not served by the Maven registry here): told each time
 * the picker's selected colour changes. */
package colorwheel;

public interface ColorChangeListener {
    void onColorChanged(int color);
}
