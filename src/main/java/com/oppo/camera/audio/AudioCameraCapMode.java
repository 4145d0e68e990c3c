/*
 * Implements an audio-capture camera mode. After a still picture is taken, the shutter becomes a
 * record button that records up to ten seconds of AMR narrowband microphone audio to a fixed file,
 * and that path is then passed to insertAmrToJpg. The base-class hooks drive the flow:
 * onBeforePictureCallbackProcess shows the recording tip, onAfterPictureCallbackProcess stops
 * preview and swaps in the record button, taps on that button start and stop the recorder, and
 * stopAudioRecording restores preview. All tip updates and the repeating level and timer refreshes
 * go through one Handler keyed by the MSG_ codes. Shared state is the recorder, the recording and
 * button-shown flags, and the per-recording second counter.
 */
package com.oppo.camera.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Location;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.camera.OnScreenHint;
import com.oppo.camera.capmode.CameraInterface;
import com.oppo.camera.capmode.CapModeBase;
import com.oppo.camera.ui.CameraUIInterface;

import java.io.File;
import java.io.IOException;

/**
 * Also listens to its own MediaRecorder for error and info events; both callbacks post a stop onto
 * the mode's handler.
 */
public class AudioCameraCapMode extends CapModeBase implements
        MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    private static final String TAG = "AudioCameraCapMode";
    private static final String PACKAGE_NAME = "com.oppo.camera.audio";

    // Amplitude reference for the level meter
    private static final int BASE = 600;

    /**
     * Non-null only between initializeAudioRecorder and releaseMediaRecorder; updateMicStatus
     * relies on that to end its polling loop.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * True only after MediaRecorder.start succeeded; onButtonClick, onBackPressed and onPause read
     * it to choose between starting and stopping.
     */
    private boolean mAudioRecorderRecording;
    /**
     * True from showRecordingButton until hideRecordingButton, while the shutter acts as the
     * record button; it blocks camera rotation and makes onStopTakePicture return true.
     */
    private boolean mIsShowRecordingButton;
    /**
     * Seconds elapsed in the current recording. It is reset to 0 on start and incremented by each
     * timer tick; the first tick fires at once, so it reads 1 right after start.
     */
    private int mAudioSecondCount = 0;
    private RelativeLayout mAudioTipLayout = null;
    private AudioLevelBar mAudioLevelBar = null;
    private TextView mAudioCameraTipIndicator = null;
    private TextView mAudioRecordingTipIndicator = null;
    private SoundRecordingOnClickListener mSoundRecordingClickListener = null;
    /**
     * Created once in onInitCameraMode; the no-argument constructor binds it to the looper of the
     * thread that created it, so all messages and posted stops run there.
     */
    private Handler mAudioCameraHandler = null;

    //file path
    private static final String AMR_FILE_PATH =
            "/storage/sdcard0/.Recordings/audio_camera_mode.amr";

    /**
     * Milliseconds between timer ticks.
     */
    private static final int MIC_TIMER_SPACE = 1000;
    /**
     * Milliseconds between level-meter samples.
     */
    private static final int MIC_STATUS_SPACE = 100;

    /**
     * Maximum recording length in seconds; initializeAudioRecorder turns it into 10 * 1000 = 10000
     * ms for setMaxDuration.
     */
    private static final int AUDIO_TIME = 10;

    /**
     * Message codes handled by mAudioCameraHandler; onDeInitCameraMode removes all seven.
     */
    private static final int MSG_SHOW_CAMERA_INDICATOR = 0;
    private static final int MSG_HIDE_CAMERA_INDICATOR = 1;
    private static final int MSG_SHOW_RECORDING_INDICATOR = 2;
    private static final int MSG_HIDE_RECORDING_INDICATOR = 3;
    private static final int MSG_CODE_START_AUDIO_RECORDING = 4;
    private static final int MSG_CODE_UPDATE_MIC_TIMER = 5;
    private static final int MSG_CODE_UPDATE_MIC_STATUS = 6;

    public AudioCameraCapMode(Activity activity, CameraInterface cameraInterface, CameraUIInterface cameraUIInterface) {
        super("audio", activity, cameraInterface, cameraUIInterface);
    }

    @Override
    protected void onInitCameraMode() {
        Log.v(TAG, "onInitCameraMode()");
        // new handler
        if (mAudioCameraHandler == null) {
            // Dispatches the show and hide messages to the two tip views, skipping them once
            // removeAudioTipView has nulled them, and runs the recording and refresh methods on
            // the handler's thread.
            mAudioCameraHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch(msg.what) {
                        case MSG_SHOW_CAMERA_INDICATOR:
                            if (mAudioCameraTipIndicator != null) {
                                mAudioCameraTipIndicator.setVisibility(View.VISIBLE);
                            }
                            break;
                        case MSG_HIDE_CAMERA_INDICATOR:
                            if (mAudioCameraTipIndicator != null) {
                                mAudioCameraTipIndicator.setVisibility(View.GONE);
                            }
                            break;
                        case MSG_SHOW_RECORDING_INDICATOR:
                            Log.v(TAG, "MSG_SHOW_RECORDING_INDICATOR");
                            if (mAudioRecordingTipIndicator != null) {
                                mAudioRecordingTipIndicator.setVisibility(View.VISIBLE);
                            }
                            break;
                        case MSG_HIDE_RECORDING_INDICATOR:
                            Log.v(TAG, "MSG_HIDE_RECORDING_INDICATOR");
                            if (mAudioRecordingTipIndicator != null) {
                                mAudioRecordingTipIndicator.setVisibility(View.GONE);
                            }
                            break;
                        case MSG_CODE_START_AUDIO_RECORDING:
                            Log.v(TAG, "AudioCameraHandler MSG_CODE_START_AUDIO_RECORDING:");
                            startAudioRecording();
                            break;
                        case MSG_CODE_UPDATE_MIC_TIMER:
                            Log.v(TAG, "AudioCameraHandler MSG_CODE_UPDATE_MIC_TIMER:");
                            updateMicTimer();
                            break;
                        case MSG_CODE_UPDATE_MIC_STATUS:
                            Log.v(TAG, "AudioCameraHandler MSG_CODE_UPDATE_MIC_STATUS:");
                            updateMicStatus();
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        // add view
        addViewToRoot();

        // showRecordingButton installs this on the shutter, so every tap then reaches
        // onButtonClick.
        mSoundRecordingClickListener = new SoundRecordingOnClickListener();
        Log.v(TAG, "onInitCameraMode(X)");
    }

    private void addViewToRoot() {
        Log.v(TAG, "addViewToRoot(), mCameraRootView: " + mCameraRootView);
        // Without a root view nothing is inflated and the indicator messages below are never sent,
        // so the tip and level bar fields stay null.
        if (null == mCameraRootView) {
            return;
        }
        try {
            // All layout, string and dimen resources are then looked up by name through this
            // package context with getIdentifier, so they must exist under these names in
            // PACKAGE_NAME.
            mPackageContext = mActivity.createPackageContext(PACKAGE_NAME,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        mAudioTipLayout = (RelativeLayout) inflater.inflate(mPackageContext.getResources()
                .getLayout(mPackageContext.getResources().getIdentifier("audio_tip_indicator",
                        "layout", PACKAGE_NAME)), null);
        mAudioCameraTipIndicator = mAudioTipLayout.findViewById(
                R.id.audio_capture_tip_indicator);
        mAudioRecordingTipIndicator = mAudioTipLayout.findViewById(
                R.id.audio_recording_tip_indicator);
        mAudioCameraTipIndicator.setText(mPackageContext.getResources().getString(
                mPackageContext.getResources().getIdentifier("audio_camera_tip", "string",
                        PACKAGE_NAME)));
        mAudioRecordingTipIndicator.setText(mPackageContext.getResources().getString(
                mPackageContext.getResources().getIdentifier("audio_recording_tip", "string",
                        PACKAGE_NAME)));

        // The level bar is centered in the root view, with its topMargin taken from the
        // audio_level_bar_magin_bottom dimen.
        mAudioLevelBar = new AudioLevelBar(mPackageContext);
        int levelBarWidth = mPackageContext.getResources().getDimensionPixelSize(
                mPackageContext.getResources().getIdentifier("audio_level_bar_width", "dimen", PACKAGE_NAME));
        int levelBarHeight = mPackageContext.getResources().getDimensionPixelSize(
                mPackageContext.getResources().getIdentifier("audio_level_bar_height", "dimen", PACKAGE_NAME));
        int levelBarMarginBottom = mPackageContext.getResources().getDimensionPixelSize(
                mPackageContext.getResources().getIdentifier("audio_level_bar_magin_bottom", "dimen", PACKAGE_NAME));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                levelBarWidth, levelBarHeight);
        layoutParams.topMargin = levelBarMarginBottom;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCameraRootView.addView(mAudioLevelBar, layoutParams);

        // The tip layout is centered horizontally and pushed down by the audio_tips_for_r1011
        // dimen.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lParams.topMargin = mPackageContext.getResources().getDimensionPixelSize(
                mPackageContext.getResources().getIdentifier("audio_tips_for_r1011", "dimen",
                        PACKAGE_NAME));
        mCameraRootView.addView(mAudioTipLayout, lParams);

        // Starts with the recording tip hidden and the camera tip shown for 2 * 1000 = 2000 ms;
        // removing pending copies first keeps an earlier delayed hide from cutting the new display
        // short.
        mAudioCameraHandler.sendEmptyMessage(MSG_HIDE_RECORDING_INDICATOR);
        mAudioCameraHandler.removeMessages(MSG_SHOW_CAMERA_INDICATOR);
        mAudioCameraHandler.sendEmptyMessage(MSG_SHOW_CAMERA_INDICATOR);
        mAudioCameraHandler.removeMessages(MSG_HIDE_CAMERA_INDICATOR);
        mAudioCameraHandler.sendEmptyMessageDelayed(MSG_HIDE_CAMERA_INDICATOR, 2 * 1000);
    }

    private void removeAudioTipView() {
        Log.v(TAG, "removeAudioTipView()");
        // The null check on mAudioTipLayout makes repeated calls do nothing once the views are
        // gone.
        if (null != mAudioTipLayout) {
            if (null != mAudioLevelBar) {
                mAudioLevelBar.removeItemView();
                mAudioLevelBar.removeAllViewsInLayout();
                mAudioLevelBar.removeAllViews();
                mCameraRootView.removeView(mAudioLevelBar);
                mAudioLevelBar = null;
            }
            mAudioTipLayout.removeView(mAudioCameraTipIndicator);
            mAudioTipLayout.removeView(mAudioRecordingTipIndicator);
            mCameraRootView.removeView(mAudioTipLayout);
            mAudioCameraTipIndicator = null;
            mAudioRecordingTipIndicator = null;
            mAudioTipLayout = null;
        }
    }

    private void showRecordingButton() {
        Log.v(TAG, "showRecordingButton(), mIsShowRecordingButton: "
                + mIsShowRecordingButton);
        // The guard keeps a repeat call from reinstalling the shutter listener and resetting the
        // meter.
        if (mIsShowRecordingButton) {
            Log.e(TAG, "showRecordingButton: is showing,so return");
            return;
        }
        // Swaps the shutter image and listener so that later shutter taps go through
        // mSoundRecordingClickListener to onButtonClick.
        Drawable drawable = mPackageContext.getResources().getDrawable(R.drawable.btn_shutter_camera_src);
        mCameraUIInterface.setShutterButtonImageAndListener(drawable, mSoundRecordingClickListener);
        mCameraUIInterface.enableCameraShutterButton(true, true);
        if (!mAudioLevelBar.isShown()) {
            mAudioLevelBar.setVisibility(View.VISIBLE);
        }
        // The meter starts at level 0 and timer 0; real values arrive from updateMicStatus and
        // updateMicTimer once recording starts.
        mAudioLevelBar.setAudioLevel(0);
        mAudioLevelBar.setAudioTimer(0);
        mIsShowRecordingButton = true;
    }

    private void hideRecordingButton() {
        // Gives the shutter back to the camera UI and clears the flag, which allows rotation again
        // and makes onStopTakePicture return false.
        mCameraUIInterface.resetShutterButton();
        if (mAudioLevelBar != null) {
            mAudioLevelBar.setVisibility(View.GONE);
        }
        mIsShowRecordingButton = false;
    }

    private void updateMicStatus() {
        // The loop ends by itself once releaseMediaRecorder nulls the recorder, because no new
        // message is posted then.
        if (mMediaRecorder != null) {
            // getMaxAmplitude returns the peak since its previous call, so each sample covers only
            // the last 100 ms or so.
            int amplitude = mMediaRecorder.getMaxAmplitude();
            Log.v(TAG, "amplitude: " + amplitude);
            int db = 0;
            // Amplitudes at or below BASE give 0 dB. For example, 6000 gives 6000 / 600 = 10, 20 *
            // log10(10) = 20 dB, and level 20 / 4 = 5; the 16-bit peak 32767 gives about 54.6, 34
            // dB and level 8.
            if ((double) amplitude / BASE > 1) {
                db = (int) (20 * Math.log10((double) amplitude / BASE));
            }
            mAudioLevelBar.setAudioLevel(db / 4);
            // Removing any queued sample before posting the next keeps exactly one pending
            // refresh, so the rate stays at one per 100 ms even when startAudioRecording also
            // sends one.
            mAudioCameraHandler.removeMessages(MSG_CODE_UPDATE_MIC_STATUS);
            // loop update status every 100ms
            mAudioCameraHandler.sendEmptyMessageDelayed(MSG_CODE_UPDATE_MIC_STATUS, MIC_STATUS_SPACE);
        }
    }

    private void updateMicTimer() {
        // Ticks only while the level bar exists; after removeAudioTipView nulls it, the loop ends.
        if (null != mAudioLevelBar) {
            mAudioSecondCount++;
            mAudioLevelBar.setAudioTimer(mAudioSecondCount);
            // Keeping a single pending tick makes the count advance once per second; two queued
            // ticks would double the rate.
            mAudioCameraHandler.removeMessages(MSG_CODE_UPDATE_MIC_TIMER);
            // loop update timer every 1s
            mAudioCameraHandler.sendEmptyMessageDelayed(MSG_CODE_UPDATE_MIC_TIMER, MIC_TIMER_SPACE);
        }
    }

    private void initializeAudioRecorder() {
        Log.v(TAG, "initializeAudioRecorder()");

        int requestedTimeLimit = AUDIO_TIME * 1000;

        // The setters follow MediaRecorder's required order: audio source, output format, encoder,
        // then output file and duration, then prepare.
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // Creates the directory and deletes any earlier file before setOutputFile names it.
        ensureAmrDirectoryExist();

        mMediaRecorder.setOutputFile(AMR_FILE_PATH);

        // When this limit is reached, onInfo receives MEDIA_RECORDER_INFO_MAX_DURATION_REACHED and
        // stops the recording.
        mMediaRecorder.setMaxDuration(requestedTimeLimit);
        try {
            Log.v(TAG, "MediaRecorder.prepare(start)");
            mMediaRecorder.prepare();
            Log.v(TAG, "MediaRecorder.prepare(end)");
        } catch (IOException e) {
            Log.e(TAG, "prepare failed for ", e);
            releaseMediaRecorder();
            throw new RuntimeException(e);
        }
        // Listeners are attached after prepare; stopAudioRecording detaches them again before
        // calling stop.
        mMediaRecorder.setOnErrorListener(this);
        mMediaRecorder.setOnInfoListener(this);
    }

    @Override
    protected boolean onNeedChangeRotateCamera() {
        // Returns false while the record button is shown, so the camera does not rotate then, and
        // true otherwise.
        if (mIsShowRecordingButton) {
            return false;
        }
        return true;
    }

    private void startAudioRecording() {
        Log.v(TAG, "startAudioRecording()");
        // Drops any queued start request, so a button tap and a queued message cannot both start a
        // recorder.
        mAudioCameraHandler.removeMessages(MSG_CODE_START_AUDIO_RECORDING);
        initializeAudioRecorder();

        try {
            mMediaRecorder.start();

            // The counter and both refresh loops start only after start succeeds; the immediate
            // timer message makes the display read 1 at once.
            mAudioSecondCount = 0;
            mAudioCameraHandler.removeMessages(MSG_CODE_UPDATE_MIC_TIMER);
            mAudioCameraHandler.sendEmptyMessage(MSG_CODE_UPDATE_MIC_TIMER);

            mAudioCameraHandler.removeMessages(MSG_CODE_UPDATE_MIC_STATUS);
            mAudioCameraHandler.sendEmptyMessage(MSG_CODE_UPDATE_MIC_STATUS);

        } catch (RuntimeException e) {
            // On failure, stopAudioRecording releases the recorder and skips stop, because
            // mAudioRecorderRecording is still false. An error hint then shows for 2000 ms, and
            // onBackPressed, seeing that flag false, takes its record-button branch if the button
            // is shown.
            Log.e(TAG, "Could not start media recorder. ", e);
            stopAudioRecording();
            OnScreenHint.makeText(mActivity,
                    mPackageContext.getResources().getString(
                    mPackageContext.getResources().getIdentifier("error_cant_recording", "string", PACKAGE_NAME)))
                    .show(2000);
            onBackPressed();
            return;
        }
        // Set only on success, so a failed start leaves the mode not recording.
        mAudioRecorderRecording = true;
    }

    private void stopAudioRecording() {
        Log.v(TAG, "stopAudioRecording(), mAudioSecondCount: " + mAudioSecondCount);
        // Both refresh loops are cancelled first, so no tick reads the recorder after it is
        // released below.
        mAudioCameraHandler.removeMessages(MSG_CODE_UPDATE_MIC_TIMER);
        mAudioCameraHandler.removeMessages(MSG_CODE_UPDATE_MIC_STATUS);
        mAudioCameraHandler.sendEmptyMessage(MSG_HIDE_RECORDING_INDICATOR);
        if (mAudioRecorderRecording) {
            try {
                // Listeners are cleared before stop so no error or duration callback posts another
                // stopAudioRecording. stop can throw when too little data was recorded; that is
                // logged and ignored.
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setOnInfoListener(null);
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG,"stop fail", e);
            }
        }
        // The recorder is released whether or not stop ran or succeeded, and only then is the file
        // path passed to insertAmrToJpg.
        releaseMediaRecorder();
        //insert *.amr to jpg
        mCameraInterface.insertAmrToJpg(AMR_FILE_PATH);
        mAudioRecorderRecording = false;

        // When mPaused is true, preview, camera parameters, face detection and rotation are left
        // alone; otherwise the camera returns to preview and its parameters are reset.
        if (mPaused) {
            Log.e(TAG,"stopAudioRecording is paused ,so return");
            return;
        } else {
            returnToPreview();

            // reset camera parameter
            resetCameraParmater();
            mCameraInterface.startFaceDetection();
            mCameraInterface.startRotateCamera();
            mCameraUIInterface.enableAllCameraView(true, true);
        }
    }

    private void releaseMediaRecorder() {
        Log.v(TAG, "releaseMediaRecorder()");
        // The null check makes repeat calls no-ops. reset comes before release, and nulling the
        // field lets updateMicStatus and later calls see that no recorder exists.
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void resetCameraParmater() {
        mParameterManager.resetCameraParmater();
    }

    private void returnToPreview() {
        Log.v(TAG, "returnToPreview()");
        // Hides the recording tip and shows the camera tip for 2000 ms, then restarts preview and
        // voice recognition and restores the normal shutter through hideRecordingButton.
        mAudioCameraHandler.removeMessages(MSG_SHOW_RECORDING_INDICATOR);
        mAudioCameraHandler.sendEmptyMessage(MSG_HIDE_RECORDING_INDICATOR);
        mAudioCameraHandler.removeMessages(MSG_SHOW_CAMERA_INDICATOR);
        mAudioCameraHandler.sendEmptyMessage(MSG_SHOW_CAMERA_INDICATOR);
        mAudioCameraHandler.removeMessages(MSG_HIDE_CAMERA_INDICATOR);
        mAudioCameraHandler.sendEmptyMessageDelayed(MSG_HIDE_CAMERA_INDICATOR, 2 * 1000);

        mCameraInterface.startPreview();
        hideRecordingButton();
        mCameraInterface.startVoiceRec();
        mCameraUIInterface.enableAllCameraView(true, true);
    }

    /**
     * Runs the three base-class JPEG processing steps in order for each picture.
     */
    private final class JpegPictureCallback implements Camera.PictureCallback {
        public JpegPictureCallback(Location loc) {
        }

        @Override
        public void onPictureTaken(final byte[] jpegData, final Camera camera) {
            Log.v(TAG, "onPictureTaken()");

            // beforePictureCallbackProcessBase
            beforePictureCallbackProcessBase(jpegData, camera);

            // pictureCallbackProcessBase
            pictureCallbackProcessBase(jpegData, camera);

            // afterPictureCallbackProcessBase
            afterPictureCallbackProcessBase(jpegData, camera);
        }
    }

    /**
     * Runs the three base-class shutter steps in order.
     */
    private final class ShutterCallback implements Camera.ShutterCallback {

        public ShutterCallback() {
        }

        @Override
        public void onShutter() {
            Log.v(TAG, "onShutter()");
            // beforeShutterCallbackProcessBase
            beforeShutterCallbackProcessBase();

            shutterCallbackProcessBase();

            afterShutterCallbackProcessBase();
        }
    }

    private final class SoundRecordingOnClickListener implements
            View.OnClickListener {

        @Override
        public void onClick(View v) {
            onButtonClick();
        }

    }

    private void onButtonClick() {
        Log.v(TAG, "onButtonClick(), mAudioRecorderRecording: "
                + mAudioRecorderRecording);
        // A tap while recording stops the recording; otherwise it starts one.
        if (mAudioRecorderRecording) {
            // Unless paused, taps are ignored until the counter reaches 2. The first tick sets it
            // to 1 at start and the next, 1000 ms later, sets it to 2, so a stop is accepted after
            // about one second.
            if (mAudioSecondCount < 2 && ! mPaused){
                Log.v(TAG, "audio second less than 1s. so return");
                return;
            }
            stopAudioRecording();
        } else {
            startAudioRecording();
        }
    }

    @Override
    protected boolean onBackPressed() {
        Log.v(TAG, "onBackPressed(), mAudioRecorderRecording: "
                + mAudioRecorderRecording + ", mIsShowRecordingButton: "
                + mIsShowRecordingButton);
        // Returns true when the press was handled. While recording, it stops and reshows the
        // camera tip; with only the record button shown, it returns to preview and restarts
        // rotation; otherwise it returns false so the caller handles the press.
        if (mAudioRecorderRecording) {
            stopAudioRecording();
            mAudioCameraHandler.removeMessages(MSG_SHOW_CAMERA_INDICATOR);
            mAudioCameraHandler.sendEmptyMessage(MSG_SHOW_CAMERA_INDICATOR);
            return true;
        } else if (mIsShowRecordingButton) {
            returnToPreview();
            mCameraInterface.startRotateCamera();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean onStopTakePicture() {
        Log.v(TAG, "onStopTakePicture(), mIsShowRecordingButton: "
                + mIsShowRecordingButton);
        // Reports true while the record button is shown and false otherwise.
        if (mIsShowRecordingButton) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDeInitCameraMode() {
        Log.i(TAG, "onDeInitCameraMode()");

        // Hides the UI and cancels every pending message before removing the views, so no queued
        // message reaches them afterwards; then it stops any active recording and deletes the file
        // and its directory.
        if (mAudioLevelBar != null) {
            mAudioLevelBar.setVisibility(View.GONE);
        }
        hideRecordingButton();
        mCameraUIInterface.enableAllCameraView(true, false);
        mAudioCameraHandler.removeMessages(MSG_SHOW_CAMERA_INDICATOR);
        mAudioCameraHandler.removeMessages(MSG_HIDE_CAMERA_INDICATOR);
        mAudioCameraHandler.removeMessages(MSG_SHOW_RECORDING_INDICATOR);
        mAudioCameraHandler.removeMessages(MSG_HIDE_RECORDING_INDICATOR);
        mAudioCameraHandler.removeMessages(MSG_CODE_START_AUDIO_RECORDING);
        mAudioCameraHandler.removeMessages(MSG_CODE_UPDATE_MIC_TIMER);
        mAudioCameraHandler.removeMessages(MSG_CODE_UPDATE_MIC_STATUS);
        // These two lines use the tip views directly, so removeAudioTipView, which nulls them,
        // must come after them.
        mAudioCameraTipIndicator.setVisibility(View.GONE);
        mAudioRecordingTipIndicator.setVisibility(View.GONE);
        removeAudioTipView();
        if (mAudioRecorderRecording) {
            stopAudioRecording();
        }
        clearAmrDirectory();
    }

    @Override
    protected boolean onBeforeSnapping() {
        Log.i(TAG, "onBeforeSnapping()");
        // Sends this broadcast before every snap and returns true so the snap proceeds.
        mActivity.sendBroadcast(new Intent("oppo.multimedia.soundrecorder.stopRecroderNormal"));
        return true;
    }

    @Override
    protected boolean onAfterSnapping() {
        Log.v(TAG, "onAfterSnapping()");
        // Only outside ZSL mode, and only when isFromMainMenuApp is true, do the capture animation
        // and shutter sound run here after snapping; in ZSL mode onBeforeShutterCallbackProcess
        // handles them.
        if (!mParameterManager.isZslMode() && mCameraInterface.isFromMainMenuApp()) {
            if (needCaptureAnimation()) {
                mCameraInterface.animateTakePicture();
            }

            mCameraInterface.playShutterSound();
        } else {
            Log.v(TAG, "onAfterSnapping is ZSL mode,do nothing");
        }
        Log.v(TAG, "onAfterSnapping(X)");
        return true;
    }

    @Override
    protected void onShutterCallbackProcessBase() {
    }

    @Override
    protected void onPictureCallbackProcess(byte[] jpegData, Camera camera) {
    }

    @Override
    protected void onBeforeShutterCallbackProcess() {
        Log.v(TAG, "onBeforeShutterCallbackProcess()");
        // In ZSL mode the shutter sound always plays here, and the animation plays only when
        // isFromMainMenuApp and needCaptureAnimation both hold.
        if (mParameterManager.isZslMode()) {
            if (mCameraInterface.isFromMainMenuApp() && needCaptureAnimation()) {
                mCameraInterface.animateTakePicture();
            }
            mCameraInterface.playShutterSound();
        }
    }

    @Override
    protected void onAfterShutterCallbackProcess() {
    }

    @Override
    protected void onBeforePictureCallbackProcess(byte[] jpegData, Camera camera) {
        Log.v(TAG, "onBeforePictureCallbackProcess()");
        // The pending hide is cancelled and the camera tip hidden at once. Any queued hide of the
        // recording tip is dropped before the show is sent, so the recording tip stays visible for
        // recording.
        mAudioCameraHandler.removeMessages(MSG_HIDE_CAMERA_INDICATOR);
        mAudioCameraTipIndicator.setVisibility(View.GONE);

        mAudioCameraHandler.removeMessages(MSG_HIDE_RECORDING_INDICATOR);
        mAudioCameraHandler.sendEmptyMessage(MSG_SHOW_RECORDING_INDICATOR);
    }

    @Override
    protected void onAfterPictureCallbackProcess(byte[] jpegData, Camera camera) {
        Log.v(TAG, "onAfterPictureCallbackProcess()");
        // After the JPEG is processed, the shutter becomes the record button, and preview and
        // voice recognition stay stopped until returnToPreview restarts them.
        showRecordingButton();
        mCameraInterface.stopPreview();
        mCameraInterface.stopVoiceRec();
    }

    @Override
    protected boolean onStartRotateCamera() {
        return false;
    }

    @Override
    protected boolean onNeedCaptureAnimation() {
        return false;
    }

    @Override
    protected void onResume() {
      //onResume
        Log.v(TAG, "onResume");
        // Reshows the camera tip on resume and hides it after 2000 ms.
        mAudioCameraHandler.removeMessages(MSG_SHOW_CAMERA_INDICATOR);
        mAudioCameraHandler.sendEmptyMessage(MSG_SHOW_CAMERA_INDICATOR);
        mAudioCameraHandler.removeMessages(MSG_HIDE_CAMERA_INDICATOR);
        mAudioCameraHandler.sendEmptyMessageDelayed(MSG_HIDE_CAMERA_INDICATOR, 2 * 1000);
    }

    @Override
    protected void onBeforePreview() {
    }

    @Override
    protected void onAfterStartPreview() {
    }

    @Override
    protected void onBeforeRecording() {
    }

    @Override
    protected void onAfterRecording() {
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected void onPause() {
       //onPause
        Log.v(TAG, "onPause()");
        // Hides the meter, tips and record button, cancels the four indicator messages and stops
        // any active recording; stopAudioRecording then checks mPaused to decide whether to
        // restart preview.
        if (mAudioLevelBar != null) {
            mAudioLevelBar.setVisibility(View.GONE);
        }
        hideRecordingButton();
        mCameraUIInterface.enableAllCameraView(true, false);
        mAudioCameraHandler.removeMessages(MSG_SHOW_CAMERA_INDICATOR);
        mAudioCameraHandler.removeMessages(MSG_HIDE_CAMERA_INDICATOR);
        mAudioCameraHandler.removeMessages(MSG_HIDE_RECORDING_INDICATOR);
        mAudioCameraHandler.removeMessages(MSG_SHOW_RECORDING_INDICATOR);
        mAudioCameraTipIndicator.setVisibility(View.GONE);
        mAudioRecordingTipIndicator.setVisibility(View.GONE);
        if (mAudioRecorderRecording) {
            stopAudioRecording();
        }
    }

    @Override
    protected void onDestory() {
        // Removes the tip views and level bar, then deletes the recording and its directory.
        removeAudioTipView();
        clearAmrDirectory();
    }

    @Override
    protected Camera.PictureCallback getRawCallback() {
        return null;
    }

    @Override
    protected Camera.PictureCallback getPostViewCallback() {
        return null;
    }

    @Override
    protected ShutterCallback getShutterCallback() {
        // Returns a new callback object on each call.
        return new ShutterCallback();
    }

    @Override
    protected final Camera.PictureCallback getJpegCallback() {
        return new JpegPictureCallback(null);
    }

    @Override
    protected void onHidePopUpWindowEnd(String key) {
        // Only the camera mode popup key reshows the tip for 2000 ms when the popup closes.
        if ("pref_camera_mode_key".equals(key)) {
            // do hide PopupWindow end.
            mAudioCameraHandler.removeMessages(MSG_SHOW_CAMERA_INDICATOR);
            mAudioCameraHandler.sendEmptyMessage(MSG_SHOW_CAMERA_INDICATOR);
            mAudioCameraHandler.removeMessages(MSG_HIDE_CAMERA_INDICATOR);
            mAudioCameraHandler.sendEmptyMessageDelayed(MSG_HIDE_CAMERA_INDICATOR,
                    2 * 1000);
        }
    }

    @Override
    protected void onShowPopUpWindowBegin(String key) {
        // A queued show is dropped for any popup key, but the tip is hidden only for the camera
        // mode popup.
        mAudioCameraHandler.removeMessages(MSG_SHOW_CAMERA_INDICATOR);
        if ("pref_camera_mode_key".equals(key)) {
            // do show PopupWindow begin.
            if (mAudioCameraTipIndicator != null) {
                mAudioCameraTipIndicator.setVisibility(View.GONE);
            }
        }
    }

    private void ensureAmrDirectoryExist() {
        Log.v(TAG, "ensureAmrDirectoryExist()");
        // mkdirs also creates missing parent directories; deleting the old file means each
        // recording is written to a fresh path.
        File fpath = new File("/storage/sdcard0/.Recordings/");
        if(!fpath.isDirectory()){
            fpath.mkdirs();
        }

        File file = new File(AMR_FILE_PATH);
        if (file.exists()) {
            file.delete();
        }
    }

    private void clearAmrDirectory() {
        Log.v(TAG, "clearAmrDirectory()");
        try {
            // The file is deleted first because File.delete removes a directory only when it is
            // empty; any exception is ignored.
            File file = new File(AMR_FILE_PATH);
            if (file.exists()) {
                file.delete();
            }
            File fpath = new File("/storage/sdcard0/.Recordings/");
            if (fpath.exists()) {
                fpath.delete();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Only MEDIA_RECORDER_ERROR_UNKNOWN triggers a stop, and the stop is posted so that it
        // runs on the handler's thread.
        Log.v(TAG, "onError(), what: " + what);
        if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
            mAudioCameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopAudioRecording();
                }
            });
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        Log.v(TAG, "onInfo(), what: " + what);
        // When the 10000 ms limit is reached, the recording is stopped on the handler's thread,
        // but only if it is still running.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            if (mAudioRecorderRecording) {
                mAudioCameraHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopAudioRecording();
                    }
                });
            }
        }
    }
}
