/*
 * Replaces MediaRecorder's getMaxAmplitude and start under Robolectric, driven by static fields
 * that every recorder instance shares: sAmplitude is what any recorder reports, sStartFails makes
 * start throw, and start stores its recorder in sLatest and its start uptime. resetMicrophone
 * restores these defaults.
 */
package com.oppo.camera.audio;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaRecorder;

/** The microphone for the tests and the example: its amplitude, a start that fails, the latest recorder. */
@Implements(MediaRecorder.class)
public class ShadowAudioRecorder extends ShadowMediaRecorder {

    static int sAmplitude;
    static boolean sStartFails;
    static ShadowAudioRecorder sLatest;

    @RealObject MediaRecorder mRecorder;
    long mStartedAt;

    @Implementation
    protected int getMaxAmplitude() {
        return sAmplitude;
    }

    @Implementation
    @Override
    protected void start() {
        // Set before the failure check, so the tests can still inspect a recorder whose start
        // threw.
        sLatest = this;
        if (sStartFails) {
            throw new IllegalStateException("no microphone");
        }
        super.start();
        mStartedAt = SystemClock.uptimeMillis();
    }

    static void resetMicrophone() {
        sAmplitude = 0;
        sStartFails = false;
        sLatest = null;
    }
}
