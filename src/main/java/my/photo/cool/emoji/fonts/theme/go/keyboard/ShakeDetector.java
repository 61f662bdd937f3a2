/*
 * Detects shakes from the accelerometer using only static state, passing every sample and each
 * shake to one ShakeListener. isSensorAvailable must be called first with a non-null context,
 * because it stores the context that register later uses to reach the sensor service. register
 * attaches the shared listener at game rate, and stop detaches it.
 */
package my.photo.cool.emoji.fonts.theme.go.keyboard;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class ShakeDetector {

    private static ShakeListener listener;
    private static Context appContext;
    private static SensorManager sensorManager;
    private static Sensor accelerometer;
    private static Boolean available;
    private static float shakeThreshold = 15.0f;    // Magnitude delta
    private static int minInterval = 200;           // Minimum time between shakes, in milliseconds
    private static boolean registered;
    /**
     * Shared listener that keeps the previous sample and the time of the last over-threshold
     * sample between events.
     */
    private static SensorEventListener sensorListener = new SensorEventListener(){
        private long lastTimestamp = 0;
        private long timeDelta = 0;

        private long startTimestamp = 0;
        private long lastShakeTime = 0;

        private float lastX = 0;
        private float lastY = 0;
        private float lastZ = 0;

        private float prevX = 0;
        private float prevY = 0;
        private float prevZ = 0;

        private float deltaForce = 0;


        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            lastTimestamp = event.timestamp;
            lastX = event.values[0];
            lastY = event.values[1];
            lastZ = event.values[2];

            // The first event only sets baselines, so it can never count as a shake.
            if (startTimestamp == 0) {
                startTimestamp = lastTimestamp;
                lastShakeTime = lastTimestamp;

                prevX = lastX;
                prevY = lastY;
                prevZ = lastZ;
            } else {
                timeDelta = lastTimestamp - startTimestamp;
                // Events whose timestamp does not advance are skipped without updating the
                // baselines.
                if (timeDelta > 0) {
                    // Compares sums of the three axes, so opposite changes cancel. Previous (0,
                    // 9.8, 0) and current (10, 15, 2) give |27 - 9.8| = 17.2, above the 15
                    // threshold, while x up 10 and y down 10 gives 0.
                    deltaForce = Math.abs(lastX + lastY + lastZ - prevX - prevY - prevZ);
                    if (Float.compare(deltaForce, getThreshold()) > 0) {
                        // We probably have a shake event
                        if ((lastTimestamp - lastShakeTime) / 1000000 >= getMinInterval()) {
                            getListener().onShake(deltaForce);
                        }
                        // Updated on every over-threshold sample, including suppressed ones. With
                        // continuous shaking sampled 100 ms apart, only one shake is reported
                        // until a 200 ms gap follows.
                        lastShakeTime = lastTimestamp;
                    }
                    prevX = lastX;
                    prevY = lastY;
                    prevZ = lastZ;

                    startTimestamp = lastTimestamp;
                }
            }

            // Called for every event, including the first, with the raw axis values.
            getListener().onMotion(lastX,lastY,lastZ);
        }

    };

    static int getMinInterval() {
        return minInterval;
    }

    static ShakeListener getListener() {
        return listener;
    }

    static float getThreshold() {
        return shakeThreshold;
    }

    public static boolean isRegistered() {
        return registered;
    }

    public static boolean isSensorAvailable(Context context) {
        appContext = context;

        // Computed once; later calls return the cached answer but still replace the stored
        // context.
        if (available == null) {
            // Check the available sensors
            if (appContext != null) {
                sensorManager = (SensorManager)appContext.getSystemService(Context.SENSOR_SERVICE);
                List<Sensor> listOfSensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
                available = new Boolean(listOfSensors.size()>0);
            } else available = false;
        }

        // We have checked for available sensors
        return available;
    }

    public static void register(ShakeListener callback) {
        // Input the callback for the listener
        sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> listOfSensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (listOfSensors.size()>0) {
            accelerometer = listOfSensors.get(0);
            // The callback is stored only when an accelerometer exists; registered holds the
            // sensor manager's success result.
            registered = sensorManager.registerListener(sensorListener, accelerometer, sensorManager.SENSOR_DELAY_GAME);
            listener = callback;
        }
    }

    public static void stop() {
        registered = false;
        try {
            if (sensorManager != null) {
                if (sensorListener != null) {
                    sensorManager.unregisterListener(sensorListener);
                }
            }
        } catch (Exception ignored) {}
    }
}
