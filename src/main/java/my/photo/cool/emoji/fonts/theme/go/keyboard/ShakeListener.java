/*
 * Receives raw accelerometer axes per sample and a magnitude per detected shake.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

public interface ShakeListener {
    void onMotion(float x, float y, float z);
    void onShake(float mag);
}
