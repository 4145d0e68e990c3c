/*
 * Stand-in for the host camera app's CameraInterface: what a capture mode asks of the camera.
 */
package com.oppo.camera.capmode;

public interface CameraInterface {

    void insertAmrToJpg(String amrPath);

    void startPreview();

    void stopPreview();

    void startVoiceRec();

    void stopVoiceRec();

    void startFaceDetection();

    void startRotateCamera();

    boolean isFromMainMenuApp();

    void animateTakePicture();

    void playShutterSound();
}
