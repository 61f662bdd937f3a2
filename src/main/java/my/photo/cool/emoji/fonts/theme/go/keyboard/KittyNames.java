/*
 * Holds eight name strings in a public array plus an ArrayList copied from it at class load;
 * changing the list leaves the array unchanged.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import java.util.ArrayList;
import java.util.Arrays;

public class KittyNames {

    public static String[] kittyNames = {
            "kitty1",
            "kitty2",
            "kitty3",
            "kitty4",
            "kitty5",
            "kitty6",
            "kitty7",
            "kitty8",
    };
    public static ArrayList<String>kittyNameList = new ArrayList<>(Arrays.asList(kittyNames));
}
