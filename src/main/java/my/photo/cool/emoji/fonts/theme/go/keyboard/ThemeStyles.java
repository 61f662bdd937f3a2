/*
 * Holds three public five-element int arrays of style constants, named for main, alternate and
 * dialog themes. The arrays are not final, so both the references and their entries can be
 * reassigned.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

public class ThemeStyles {

    public static int[]themeStyles = {
            2132017408,
            2132017407,
            2132017410,
            2132017414,
            2132017412
    };
    public static int[]altThemeStyles = {
            2132017190,
            2132017189,
            2132017192,
            2132017196,
            2132017194
    };
    public static int[]dialogThemeStyles = {
            2132017301,
            2132017300,
            2132017303,
            2132017307,
            2132017305
    };
}
