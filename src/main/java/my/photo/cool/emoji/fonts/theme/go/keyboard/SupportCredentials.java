/*
 * Holds support email and password strings as public, mutable static fields.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

public class SupportCredentials {

    public static String supportEmail = "support@mail.example";
    public static String supportPassword = "YOUR_PASSWORD";
}
