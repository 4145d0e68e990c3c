/*
 * Stand-in for the host camera app: the part of it that runs a capture mode on an Activity.
 * It gives the mode the camera screen with its shutter button, takes a picture as the app does
 * and pauses and resumes the mode; every other call of the mode is only logged. It has no
 * preview or camera, writes no JPEG and embeds no AMR clip.
 */
package com.oppo.camera.capmode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.oppo.camera.ui.CameraUIInterface;

public class CapModeHost implements CameraInterface, CameraUIInterface {

    private static final String TAG = "CapModeHost";

    private final Activity mActivity;
    private final ParameterManager mParameterManager;
    private final RelativeLayout mCameraRootView;
    private final ImageButton mShutterButton;
    private CapModeBase mCapMode;

    public CapModeHost(Activity activity, ParameterManager parameterManager) {
        mActivity = activity;
        mParameterManager = parameterManager;
        mCameraRootView = new RelativeLayout(activity);
        mShutterButton = new ImageButton(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mCameraRootView.addView(mShutterButton, params);
        activity.setContentView(mCameraRootView);
    }

    public ImageButton getShutterButton() {
        return mShutterButton;
    }

    public void startCapMode(CapModeBase capMode) {
        mCapMode = capMode;
        capMode.mCameraRootView = mCameraRootView;
        capMode.mParameterManager = mParameterManager;
        capMode.onInitCameraMode();
    }

    /**
     * In this stub a picture runs only the shutter and JPEG callbacks, with onBeforeSnapping and
     * onAfterSnapping around the shutter, and the JPEG callback gets a null Camera. Android's
     * Camera.takePicture also calls any raw and postview callbacks and passes the Camera object,
     * but this host never asks the mode for getRawCallback or getPostViewCallback.
     */
    public void takePicture(byte[] jpegData) {
        mCapMode.onBeforeSnapping();
        mCapMode.getShutterCallback().onShutter();
        mCapMode.onAfterSnapping();
        mCapMode.getJpegCallback().onPictureTaken(jpegData, null);
    }

    public void pause() {
        mCapMode.mPaused = true;
        mCapMode.onPause();
    }

    public void resume() {
        mCapMode.mPaused = false;
        mCapMode.onResume();
    }

    @Override
    public void setShutterButtonImageAndListener(Drawable drawable, View.OnClickListener listener) {
        mShutterButton.setImageDrawable(drawable);
        mShutterButton.setOnClickListener(listener);
    }

    @Override
    public void resetShutterButton() {
        mShutterButton.setImageDrawable(null);
        mShutterButton.setOnClickListener(null);
    }

    @Override
    public void enableCameraShutterButton(boolean enable, boolean force) {
        mShutterButton.setEnabled(enable);
    }

    @Override
    public void enableAllCameraView(boolean enable, boolean force) {
        Log.v(TAG, "enableAllCameraView(" + enable + ", " + force + ")");
    }

    @Override
    public boolean isFromMainMenuApp() {
        return Intent.ACTION_MAIN.equals(mActivity.getIntent().getAction());
    }

    @Override
    public void insertAmrToJpg(String amrPath) {
        Log.v(TAG, "insertAmrToJpg " + amrPath);
    }

    @Override
    public void startPreview() {
        Log.v(TAG, "startPreview");
    }

    @Override
    public void stopPreview() {
        Log.v(TAG, "stopPreview");
    }

    @Override
    public void startVoiceRec() {
        Log.v(TAG, "startVoiceRec");
    }

    @Override
    public void stopVoiceRec() {
        Log.v(TAG, "stopVoiceRec");
    }

    @Override
    public void startFaceDetection() {
        Log.v(TAG, "startFaceDetection");
    }

    @Override
    public void startRotateCamera() {
        Log.v(TAG, "startRotateCamera");
    }

    @Override
    public void animateTakePicture() {
        Log.v(TAG, "animateTakePicture");
    }

    @Override
    public void playShutterSound() {
        Log.v(TAG, "playShutterSound");
    }
}
