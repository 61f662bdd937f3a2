/* Stand-in for the colour-picker library (not served by the Maven registry here): the picker's
 * style names. */
package colorwheel;

public class ColorPickerStyle {

    public enum WheelType {
        FLOWER
    }
}
