/*
 * Robolectric tests of AudioCameraCapMode, driven through CapModeHost. Each test opens the mode on
 * a fresh Activity, feeds a byte array through the host's takePicture, clicks the shutter button
 * and moves the main looper clock forward so that the mode's posted work and timers run.
 * ShadowAudioRecorder stands in for MediaRecorder and supplies the amplitude, a start that fails
 * and the latest recorder. Results are read from the views, from the recorder's shadow state and
 * from the log lines that the host and ParameterManager write for each call the mode makes.
 */
package com.oppo.camera.audio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.camera.capmode.CapModeHost;
import com.oppo.camera.capmode.ParameterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAudioRecorder.class)
public class AudioCameraCapModeTest {

    /**
     * The output file the mode is expected to give the recorder and then hand to insertAmrToJpg;
     * the leaving test also checks that the file and its folder are deleted.
     */
    private static final String AMR_PATH = "/storage/sdcard0/.Recordings/audio_camera_mode.amr";
    /**
     * Key passed to the pop-up hooks so that the mode treats the pop-up as its mode menu.
     */
    private static final String MODE_MENU_KEY = "pref_camera_mode_key";

    private Activity mActivity;
    private CapModeHost mHost;
    private AudioCameraCapMode mMode;

    @Before
    public void setUp() {
        // The shadow's fields are static, so they are reset before each test; otherwise an
        // amplitude, a failing start or a latest recorder would carry over from an earlier test.
        ShadowAudioRecorder.resetMicrophone();
        open(false, Intent.ACTION_MAIN);
    }

    /**
     * zslMode becomes ParameterManager.isZslMode, and intentAction decides isFromMainMenuApp,
     * which is true only for ACTION_MAIN; together they pick the shutter-sound branch tested
     * below.
     */
    private void open(boolean zslMode, String intentAction) {
        mActivity = Robolectric.buildActivity(Activity.class, new Intent(intentAction))
                .setup().get();
        mHost = new CapModeHost(mActivity, new ParameterManager(zslMode));
        mMode = new AudioCameraCapMode(mActivity, mHost, mHost);
        mHost.startCapMode(mMode);
        // Runs the work that onInitCameraMode posted, such as showing the camera tip.
        idle();
    }

    private static void idle() {
        // Runs only the tasks that are already due and leaves the clock where it is; passTime also
        // advances the clock, which the two-second tip and the recording timer need.
        shadowOf(getMainLooper()).idle();
    }

    private static void passTime(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void takePicture() {
        // The host passes this array unchanged to the mode's JPEG callback, after the snapping
        // hooks and the shutter callback.
        mHost.takePicture(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        idle();
    }

    private void tap() {
        mHost.getShutterButton().performClick();
        idle();
    }

    /**
     * The shutter turns into the recording button only after a picture is taken, so recording
     * needs takePicture first; the tap then starts the recorder and millis lets the recording run.
     */
    private void record(long millis) {
        takePicture();
        tap();
        passTime(millis);
    }

    /**
     * Messages for the tag in the order they were logged; the tests only check whether a message
     * is present or how often it appears.
     */
    private static List<String> calls(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg)
                .collect(Collectors.toList());
    }

    private static List<String> hostCalls() {
        return calls("CapModeHost");
    }

    private static ShadowAudioRecorder recorder() {
        // Set in the shadow's start, so it is null until the mode has tried to start a recorder.
        return ShadowAudioRecorder.sLatest;
    }

    private TextView cameraTip() {
        return mActivity.findViewById(R.id.audio_capture_tip_indicator);
    }

    private TextView recordingTip() {
        return mActivity.findViewById(R.id.audio_recording_tip_indicator);
    }

    private AudioLevelBar levelBar() {
        // Found by scanning the host's root view; gives null once the mode has removed the bar.
        return MeterReader.levelBar(mHost);
    }

    private int litCells() {
        return MeterReader.litCells(levelBar());
    }

    private String timerText() {
        return MeterReader.timerText(levelBar());
    }

    /**
     * Common end state after a clip is attached: the recorder is released, the host is asked to
     * embed the AMR file, preview, face detection and rotation are restarted, the camera
     * parameters are reset, the shutter is back to a plain button with no listener, and the meter
     * is hidden.
     */
    private void assertAttachedAndBackToPreview() {
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder().getState());
        assertTrue(hostCalls().contains("insertAmrToJpg " + AMR_PATH));
        assertTrue(hostCalls().containsAll(List.of("startPreview", "startFaceDetection",
                "startRotateCamera")));
        assertTrue(calls("ParameterManager").contains("resetCameraParmater()"));
        assertNull(mHost.getShutterButton().getDrawable());
        assertFalse(mHost.getShutterButton().hasOnClickListeners());
        assertFalse(levelBar().isShown());
    }

    @Test
    public void openingShowsCameraTipForTwoSecondsAndPutsMeterOnRoot() {
        assertTrue(cameraTip().isShown());
        assertEquals(mActivity.getString(R.string.audio_camera_tip), cameraTip().getText());
        assertEquals(mActivity.getString(R.string.audio_recording_tip), recordingTip().getText());
        assertFalse(recordingTip().isShown());
        // The bar is expected to take its size from the dimension resources, which shows that the
        // mode, not AudioLevelBar, sizes it on the root view.
        assertEquals(mActivity.getResources().getDimensionPixelSize(R.dimen.audio_level_bar_width),
                levelBar().getLayoutParams().width);
        assertEquals(mActivity.getResources().getDimensionPixelSize(R.dimen.audio_level_bar_height),
                levelBar().getLayoutParams().height);

        // The camera tip is expected to hide itself after two seconds of clock.
        passTime(2000);
        assertFalse(cameraTip().isShown());
    }

    @Test
    public void takingPictureTurnsShutterIntoRecordingButton() {
        takePicture();

        assertFalse(cameraTip().isShown());
        assertTrue(recordingTip().isShown());
        ImageButton shutter = mHost.getShutterButton();
        assertNotNull(shutter.getDrawable());
        assertTrue(shutter.hasOnClickListeners());
        assertTrue(shutter.isEnabled());
        assertTrue(levelBar().isShown());
        assertEquals("00:00", timerText());
        assertEquals(0, litCells());
        // Taking the picture is expected to stop the preview and voice recognition while the mode
        // waits for the clip.
        assertTrue(hostCalls().containsAll(List.of("stopPreview", "stopVoiceRec")));
    }

    @Test
    public void shutterSoundFollowsZslAndMainMenuBranches() {
        takePicture();
        // Three cases: ZSL off and opened from the main menu plays the shutter sound once; ZSL on
        // with ACTION_VIEW plays it once; ZSL off with ACTION_VIEW plays neither the sound nor the
        // capture animation.
        assertEquals(1, hostCalls().stream().filter("playShutterSound"::equals).count());

        ShadowLog.clear();
        // The log is cleared first so that the count only sees calls from the newly opened mode;
        // open replaces the activity, the host and the mode.
        open(true, Intent.ACTION_VIEW);
        takePicture();
        assertEquals(1, hostCalls().stream().filter("playShutterSound"::equals).count());

        ShadowLog.clear();
        open(false, Intent.ACTION_VIEW);
        takePicture();
        assertFalse(hostCalls().contains("playShutterSound"));
        assertFalse(hostCalls().contains("animateTakePicture"));
    }

    @Test
    public void tapRecordsAmrForTenSecondsAndCountsTimer() {
        takePicture();
        tap();

        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder().getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, recorder().getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder().getAudioEncoder());
        // A ten-second cap, given to the recorder in milliseconds.
        assertEquals(10 * 1000, recorder().getMaxDuration());
        assertEquals(AMR_PATH, recorder().getOutputPath());
        // The timer already reads 00:01 right after the tap and 00:02 after another 1100 ms.
        assertEquals("00:01", timerText());
        passTime(1100);
        assertEquals("00:02", timerText());
    }

    @Test
    public void meterLevelFollowsAmplitude() {
        takePicture();
        tap();
        // The amplitude is changed and then 100 ms of clock passes, which the test expects to be
        // enough for the meter to read it: 6000 is expected to light 5 cells and 1199 to light 1.
        ShadowAudioRecorder.sAmplitude = 6000;
        passTime(100);
        assertEquals(5, litCells());

        ShadowAudioRecorder.sAmplitude = 1199;
        passTime(100);
        assertEquals(1, litCells());
    }

    @Test
    public void earlyTapIsIgnoredAndLaterTapAttachesClip() {
        takePicture();
        tap();
        // A second tap right after the recording starts is expected to be ignored; only after 1100
        // ms more does a tap stop the recording and attach the clip.
        tap();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
        assertFalse(hostCalls().contains("insertAmrToJpg " + AMR_PATH));

        passTime(1100);
        tap();
        assertAttachedAndBackToPreview();
    }

    @Test
    public void durationLimitAndRecorderErrorEachAttachClip() {
        record(2500);
        // The listeners the mode registered on the MediaRecorder are called directly with the real
        // recorder object as the source, since nothing in the shadow calls them here.
        recorder().getInfoListener().onInfo(recorder().mRecorder,
                MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        idle();
        assertAttachedAndBackToPreview();

        ShadowLog.clear();
        record(2500);
        recorder().getErrorListener().onError(recorder().mRecorder,
                MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        idle();
        assertAttachedAndBackToPreview();
    }

    @Test
    public void recorderThatCannotStartShowsHintAndReturnsToPreview() {
        // Makes the shadow's start throw IllegalStateException; the mode is expected to show the
        // error text as a toast, release the recorder and go back to preview with a plain shutter.
        ShadowAudioRecorder.sStartFails = true;
        takePicture();
        tap();

        assertEquals(mActivity.getString(R.string.error_cant_recording),
                ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder().getState());
        assertTrue(hostCalls().contains("startPreview"));
        assertNull(mHost.getShutterButton().getDrawable());
        assertFalse(levelBar().isShown());
    }

    @Test
    public void backKeyAttachesSkipsOrIsNotHandled() {
        // Before a picture the back key is not handled; after a picture it is handled and returns
        // to preview with a plain shutter; during a recording it attaches the clip.
        assertFalse(mMode.onBackPressed());

        takePicture();
        assertTrue(mMode.onBackPressed());
        idle();
        assertTrue(hostCalls().contains("startPreview"));
        assertNull(mHost.getShutterButton().getDrawable());

        ShadowLog.clear();
        record(2500);
        assertTrue(mMode.onBackPressed());
        idle();
        assertAttachedAndBackToPreview();
    }

    @Test
    public void pauseStopsShortRecordingWithoutPreviewAndResumeShowsTip() {
        // The recording is only 500 ms long when the activity pauses; the clip is still attached,
        // but the preview is not restarted and the meter and both tips are hidden.
        record(500);
        ShadowLog.clear();
        mHost.pause();
        idle();

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder().getState());
        assertTrue(hostCalls().contains("insertAmrToJpg " + AMR_PATH));
        assertFalse(hostCalls().contains("startPreview"));
        assertFalse(levelBar().isShown());
        assertFalse(cameraTip().isShown());
        assertFalse(recordingTip().isShown());

        // Resuming shows the camera tip again for another two seconds.
        mHost.resume();
        idle();
        assertTrue(cameraTip().isShown());
        passTime(2000);
        assertFalse(cameraTip().isShown());
    }

    @Test
    public void modeMenuHidesCameraTipUntilClosed() {
        // Opening the menu hides the camera tip; closing it shows the tip again, which then hides
        // after two seconds.
        mMode.onShowPopUpWindowBegin(MODE_MENU_KEY);
        idle();
        assertFalse(cameraTip().isShown());

        mMode.onHidePopUpWindowEnd(MODE_MENU_KEY);
        idle();
        assertTrue(cameraTip().isShown());
        passTime(2000);
        assertFalse(cameraTip().isShown());
    }

    @Test
    public void leavingModeRemovesViewsStopsRecordingAndDeletesAmr() throws IOException {
        record(2500);
        // The shadow recorder writes no file, so the test creates one to check that leaving the
        // mode deletes it and its folder.
        assertTrue(new File(AMR_PATH).createNewFile());

        mMode.onDeInitCameraMode();
        idle();

        // findViewById gives null once the mode has taken its views off the screen.
        assertNull(cameraTip());
        assertNull(recordingTip());
        assertNull(levelBar());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder().getState());
        assertTrue(hostCalls().contains("insertAmrToJpg " + AMR_PATH));
        assertFalse(new File(AMR_PATH).exists());
        assertFalse(new File(AMR_PATH).getParentFile().exists());
    }

    @Test
    public void hostQuestionsFollowRecordingButton() {
        // Before a picture the mode allows camera rotation and does not stop picture taking; once
        // the shutter is the recording button both answers flip.
        assertTrue(mMode.onNeedChangeRotateCamera());
        assertFalse(mMode.onStopTakePicture());

        takePicture();
        assertFalse(mMode.onNeedChangeRotateCamera());
        assertTrue(mMode.onStopTakePicture());
        assertFalse(mMode.onNeedCaptureAnimation());
        assertNull(mMode.getRawCallback());
        assertNull(mMode.getPostViewCallback());
    }
}
