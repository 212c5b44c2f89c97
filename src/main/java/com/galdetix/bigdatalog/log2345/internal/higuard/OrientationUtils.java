/*
 * Tracks the phone's pitch angle in degrees by listening to both the magnetometer and the
 * accelerometer. Only accelerometer events trigger a calculation, which combines the latest
 * reading from each sensor into a rotation matrix. A single shared instance comes from
 * getInstance. start registers both sensors and sets the static enabled flag, and stop clears the
 * flag and unregisters them. getPitch and isReady read the last computed pitch, which stays at
 * INVALID_ANGLE until a matrix first succeeds. An optional listener receives each new value.
 */
package com.galdetix.bigdatalog.log2345.internal.higuard;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationUtils  implements SensorEventListener {
    /**
     * Passed to registerListener as the sampling period, which that API takes in microseconds, so
     * this asks for roughly one reading per second.
     */
    public static final int SENSOR_DELAY = 1000000;
    /**
     * Both sentinels lie far outside the -90..90 degree range that getOrientation's pitch can
     * produce. INVALID_ANGLE means no pitch has been computed yet. ERROR_ANGLE is what getPitch
     * returns while disabled.
     */
    public static final float INVALID_ANGLE = -10000.0f;
    public static final float ERROR_ANGLE = -10001.0f;
    /**
     * Static and shared by every caller. start sets it and stop clears it, and getPitch and
     * isReady both depend on it.
     */
    public static boolean enabled;
    public static volatile OrientationUtils instance;
    public SensorManager sensorManager = null;
    public Sensor magnetometerSensor; //磁力计传感器
    public Sensor accelerometerSensor; //加速度计传感器
    public float[] accelerometerValues; //加速度计计算值
    public float[] rotationMatrix; //旋转矩阵
    public float[] magnetometerValues; //磁力计计算值
    public float[] orientationAngles; //手机方向弧度值
    /**
     * Volatile because the sensor callback writes it while other threads may read it through
     * getPitch.
     */
    public volatile double pitchDegrees = INVALID_ANGLE; //仰俯角
    public AngleChangedListener angleChangedListener;

    public static OrientationUtils getInstance() {
        if (instance == null) {
            synchronized (OrientationUtils.class) {
                if (instance == null) {
                    instance = new OrientationUtils();
                }
            }
        }
        return instance;
    }

    public static boolean isReady() {
        if (!isEnabled()) {
            return false;
        }
        // Compares against INVALID_ANGLE after getPitch rounds it. Rounding keeps it exact:
        // Math.round(-10000.0 * 1000) / 1000f is -10000.0f, so the comparison holds until a first
        // pitch is computed.
        return getInstance().getPitch() != INVALID_ANGLE;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public float getPitch() {
        // Rounds to three decimals. For example, 12.34567 becomes Math.round(12345.67) = 12346,
        // and 12346 / 1000f gives 12.346.
        return enabled ? Math.round(pitchDegrees*1000)/1000f : ERROR_ANGLE;
    }

    public void start(Context context) {
        if (context == null) {
            return;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The arrays are allocated before either listener is registered, so they exist when the
        // first event arrives.
        accelerometerValues = new float[3];
        rotationMatrix = new float[9];
        magnetometerValues = new float[3];
        orientationAngles = new float[3];
        sensorManager.registerListener(this, magnetometerSensor, SENSOR_DELAY);
        sensorManager.registerListener(this, accelerometerSensor, SENSOR_DELAY);
        enabled = true;
    }

    public void setAngleChangedListener(AngleChangedListener listener) {
        this.angleChangedListener = listener;
    }

    public void stop() {
        // Clearing the flag first makes getPitch return ERROR_ANGLE at once. pitchDegrees is not
        // reset, so after a later start, isReady can report true on the old value until a new one
        // is computed.
        enabled = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, magnetometerSensor);
            sensorManager.unregisterListener(this, accelerometerSensor);
        }
    }

    public void clearAngleChangedListener() {
        this.angleChangedListener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Magnetometer events only store their values. The pitch is recomputed only when an
        // accelerometer event arrives, using the most recent magnetometer values held here.
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            //获取磁力计传感器数据
            magnetometerValues = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            //获取加速度传感器数据
            accelerometerValues = event.values;
            //根据加速度传感器加速计算来获得
            // Without a usable magnetometer reading there is no matrix, and the pitch stays as it was.
            if (!SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues)) {
                return;
            }
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
            // getOrientation fills azimuth, pitch and roll in radians, in that order. Index 1 is
            // the pitch, converted here to degrees.
            pitchDegrees = Math.toDegrees(orientationAngles[1]);
            if (angleChangedListener != null) {
                // The listener receives the unrounded pitch, while getPitch returns a value
                // rounded to three decimals.
                angleChangedListener.onChange((float) pitchDegrees);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface AngleChangedListener {
        void onChange(float value);
    }
}
