/*
 * Stand-in for the host camera app's CameraUIInterface: the camera screen's controls that a
 * capture mode may change.
 */
package com.oppo.camera.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface CameraUIInterface {

    void setShutterButtonImageAndListener(Drawable drawable, View.OnClickListener listener);

    void enableCameraShutterButton(boolean enable, boolean force);

    void resetShutterButton();

    void enableAllCameraView(boolean enable, boolean force);
}
