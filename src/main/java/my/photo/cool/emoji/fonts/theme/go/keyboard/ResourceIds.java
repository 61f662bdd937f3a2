/*
 * Holds five public int arrays of fixed integer constants, grouped under theme, color, dimension,
 * padding and grid names for lookup by other code. Only the array references are final, so the
 * elements stay writable at run time.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

public final class ResourceIds {
  public static final int[] themeAttrs = {
    2130968764, 
    2130968765, 
    2130968766, 
    2130968767, 
    2130968768, 
    2130968769, 
    2130968770, 
    2130968771
  };
  public static final int[] colorAttrs = {
    2130968633, 
    2130968634, 
    2130969028, 
    2130969084, 
    2130969128
  };
  public static final int[] dimenAttrs = {
    2130968971, 
    2130968972, 
    2130968973, 
    2130968974, 
    2130968975
  };
  public static final int[] paddingAttrs = {
    16842976, 
    16843049, 
    16843685, 
    2130968917
  };
  public static final int[] gridAttrs = {
    2130969470, 
    2130969471, 
    2130969472, 
    2130969473, 
    2130969474, 
    2130969475, 
    2130969476, 
    2130969477, 
    2130969478, 
    2130969479
  };
}
