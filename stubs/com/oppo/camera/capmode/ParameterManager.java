/*
 * Stand-in for the host camera app's camera parameters: whether the camera takes pictures in
 * ZSL (zero shutter lag) mode, and resetting the parameters after a mode changed them.
 */
package com.oppo.camera.capmode;

import android.util.Log;

public class ParameterManager {

    private static final String TAG = "ParameterManager";

    private final boolean mZslMode;

    public ParameterManager(boolean zslMode) {
        mZslMode = zslMode;
    }

    public boolean isZslMode() {
        return mZslMode;
    }

    public void resetCameraParmater() {
        Log.v(TAG, "resetCameraParmater()");
    }
}
