/*
 * Runs the mode by hand under Robolectric as a single test: it sets up the activity, host and mode
 * as the tests do, then plays the space-separated actions of the actions system property and
 * prints a line describing the screen after each one. Each action maps to a host call (picture,
 * shutter click, pause, resume), a mode hook (back, menu, exit) or waitSeconds, which moves the
 * main looper clock forward. show idles the looper first so posted work is visible, then reads the
 * tips, the shutter, the meter and ShadowAudioRecorder.sLatest.
 */
package com.oppo.camera.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.camera.capmode.CapModeHost;
import com.oppo.camera.capmode.ParameterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Start of the audio capture mode: does the host camera app's part under Robolectric and plays
 * the actions of -Dactions (default "shutter tap wait:3 tap"), printing what the screen shows
 * after each. -Damplitude sets what the microphone hears (default 6000).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAudioRecorder.class)
public class AudioCameraExample {

    private static final String MODE_MENU_KEY = "pref_camera_mode_key";

    private Activity mActivity;
    private CapModeHost mHost;
    private int mHintCount;

    @Test
    public void run() {
        // Sends Log output to standard output, so the host's logged calls appear between the
        // printed screen lines.
        ShadowLog.stream = System.out;
        // Integer.getInteger falls back to 6000 when the property is missing or is not an integer.
        ShadowAudioRecorder.sAmplitude = Integer.getInteger("amplitude", 6000);
        mActivity = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        mHost = new CapModeHost(mActivity, new ParameterManager(false));
        AudioCameraCapMode mode = new AudioCameraCapMode(mActivity, mHost, mHost);
        mHost.startCapMode(mode);
        show("open");

        // The list is trimmed and split on runs of whitespace; an empty property still gives one
        // empty action, which is rejected as unknown.
        for (String action : System.getProperty("actions", "shutter tap wait:3 tap").trim()
                .split("\\s+")) {
            if (action.equals("shutter")) {
                mHost.takePicture(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            } else if (action.equals("tap")) {
                mHost.getShutterButton().performClick();
            } else if (action.startsWith("wait:")) {
                // A wait with no number, such as "wait:x", makes parseInt throw
                // NumberFormatException.
                waitSeconds(Integer.parseInt(action.substring("wait:".length())));
            } else if (action.equals("back")) {
                System.out.println("back key handled: " + mode.onBackPressed());
            } else if (action.equals("pause")) {
                mHost.pause();
            } else if (action.equals("resume")) {
                mHost.resume();
            } else if (action.equals("menu")) {
                mode.onShowPopUpWindowBegin(MODE_MENU_KEY);
                // The menu is opened and closed within one action, with a screen line in between
                // so the hidden tip shows in the output.
                show("menu opened");
                mode.onHidePopUpWindowEnd(MODE_MENU_KEY);
            } else if (action.equals("exit")) {
                mode.onDeInitCameraMode();
            } else {
                throw new IllegalArgumentException("unknown action: " + action);
            }
            show(action);
        }
    }

    /** Lets the time pass; the recorder tells its listener when its max duration is reached. */
    private static void waitSeconds(int seconds) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The end time is taken once, before any idling; multiplying by 1000L keeps large waits
        // from overflowing int.
        long end = SystemClock.uptimeMillis() + seconds * 1000L;
        ShadowAudioRecorder recorder = ShadowAudioRecorder.sLatest;
        // If the recording cap falls inside the wait, the clock is first run up to the cap and the
        // limit is reported to the mode's listener here. For example, a recording started at 1000
        // ms with a 10000 ms cap and an 8-second wait from 5000 ms gives an end of 13000: the
        // looper runs 6000 ms, the limit fires, and the last 2000 ms follow.
        if (recorder != null && recorder.getState() == ShadowMediaRecorder.STATE_RECORDING
                && recorder.mStartedAt + recorder.getMaxDuration() <= end) {
            // Math.max keeps the idle time from going negative when the cap time is already behind
            // the clock.
            looper.idleFor(Duration.ofMillis(Math.max(0,
                    recorder.mStartedAt + recorder.getMaxDuration() - SystemClock.uptimeMillis())));
            recorder.getInfoListener().onInfo(recorder.mRecorder,
                    MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        }
        // Covers the rest of the wait after the limit fired, or the whole wait when it did not.
        looper.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    private void show(String action) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder line = new StringBuilder("after ").append(action).append(":");
        // A tip can be null once the exit action has removed the mode's views.
        for (int id : new int[] {R.id.audio_capture_tip_indicator, R.id.audio_recording_tip_indicator}) {
            TextView tip = mActivity.findViewById(id);
            if (tip != null && tip.isShown()) {
                line.append(" tip \"").append(tip.getText()).append("\";");
            }
        }
        ImageButton shutter = mHost.getShutterButton();
        // A drawable on the shutter means the mode has set its recording button; the host clears
        // it when the plain shutter comes back.
        line.append(shutter.getDrawable() != null ? " recording button" : " camera shutter")
                .append(shutter.isEnabled() ? "" : " (disabled)").append(";");
        AudioLevelBar bar = MeterReader.levelBar(mHost);
        if (bar != null && bar.isShown()) {
            line.append(" level meter ").append(MeterReader.timerText(bar)).append(", ")
                    .append(MeterReader.litCells(bar)).append(" cells lit;");
        }
        ShadowAudioRecorder recorder = ShadowAudioRecorder.sLatest;
        line.append(recorder != null && recorder.getState() == ShadowMediaRecorder.STATE_RECORDING
                ? " recording into " + recorder.getOutputPath() : " not recording");
        System.out.println(line);
        // mHintCount counts the toasts already printed, so only a new one is printed, and if
        // several appeared during one action only the latest is shown.
        if (ShadowToast.shownToastCount() > mHintCount) {
            mHintCount = ShadowToast.shownToastCount();
            System.out.println("hint: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
