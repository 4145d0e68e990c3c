/*
 * Stand-in for the host camera app's CapModeBase: the base of every capture mode that the camera
 * app loads. It holds what the app hands a mode, and runs the mode's hooks in the shutter and
 * picture callbacks.
 */
package com.oppo.camera.capmode;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.widget.RelativeLayout;

import com.oppo.camera.ui.CameraUIInterface;

public abstract class CapModeBase {

    protected Activity mActivity;
    protected CameraInterface mCameraInterface;
    protected CameraUIInterface mCameraUIInterface;
    protected RelativeLayout mCameraRootView;
    protected Context mPackageContext;
    protected ParameterManager mParameterManager;
    protected boolean mPaused;

    public CapModeBase(String modeName, Activity activity, CameraInterface cameraInterface,
            CameraUIInterface cameraUIInterface) {
        mActivity = activity;
        mCameraInterface = cameraInterface;
        mCameraUIInterface = cameraUIInterface;
    }

    protected void beforeShutterCallbackProcessBase() {
        onBeforeShutterCallbackProcess();
    }

    protected void shutterCallbackProcessBase() {
        onShutterCallbackProcessBase();
    }

    protected void afterShutterCallbackProcessBase() {
        onAfterShutterCallbackProcess();
    }

    protected void beforePictureCallbackProcessBase(byte[] jpegData, Camera camera) {
        onBeforePictureCallbackProcess(jpegData, camera);
    }

    protected void pictureCallbackProcessBase(byte[] jpegData, Camera camera) {
        onPictureCallbackProcess(jpegData, camera);
    }

    protected void afterPictureCallbackProcessBase(byte[] jpegData, Camera camera) {
        onAfterPictureCallbackProcess(jpegData, camera);
    }

    protected boolean needCaptureAnimation() {
        return onNeedCaptureAnimation();
    }

    protected abstract void onInitCameraMode();

    protected abstract void onDeInitCameraMode();

    protected abstract boolean onNeedChangeRotateCamera();

    protected abstract boolean onBackPressed();

    protected abstract boolean onStopTakePicture();

    protected abstract boolean onBeforeSnapping();

    protected abstract boolean onAfterSnapping();

    protected abstract void onShutterCallbackProcessBase();

    protected abstract void onPictureCallbackProcess(byte[] jpegData, Camera camera);

    protected abstract void onBeforeShutterCallbackProcess();

    protected abstract void onAfterShutterCallbackProcess();

    protected abstract void onBeforePictureCallbackProcess(byte[] jpegData, Camera camera);

    protected abstract void onAfterPictureCallbackProcess(byte[] jpegData, Camera camera);

    protected abstract boolean onStartRotateCamera();

    protected abstract boolean onNeedCaptureAnimation();

    protected abstract void onResume();

    protected abstract void onBeforePreview();

    protected abstract void onAfterStartPreview();

    protected abstract void onBeforeRecording();

    protected abstract void onAfterRecording();

    protected abstract void onStop();

    protected abstract void onPause();

    protected abstract void onDestory();

    protected abstract Camera.PictureCallback getRawCallback();

    protected abstract Camera.PictureCallback getPostViewCallback();

    protected abstract Camera.ShutterCallback getShutterCallback();

    protected abstract Camera.PictureCallback getJpegCallback();

    protected abstract void onHidePopUpWindowEnd(String key);

    protected abstract void onShowPopUpWindowBegin(String key);
}
