/*
 * Builds a horizontal meter out of eight equal-width cell views followed by a timer text view, and
 * lets the recording mode update both. Each cell's background is a state list that shows the on
 * color only while the cell is activated, so setAudioLevel just toggles the activated flags and
 * setAudioTimer rewrites the mm:ss text. The bar starts hidden with the timer at 00:00, and
 * removeItemView detaches its child views.
 */
package com.oppo.camera.audio;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * The audio mode's level meter: a row of level cells, the first ones lit up to the
 * current level, and the recorded time as mm:ss.
 */
public class AudioLevelBar extends LinearLayout {

    private static final String TAG = "AudioLevelBar";

    // 20 * log10(32767 / 600) / 4: the level of the loudest 16-bit amplitude
    private static final int MAX_LEVEL = 8;

    private static final int BAR_BACKGROUND_COLOR = 0x99000000;
    private static final int LEVEL_ON_COLOR = 0xFF4CAF50;
    private static final int LEVEL_OFF_COLOR = 0xFF616161;
    private static final int TIMER_TEXT_COLOR = 0xFFFFFFFF;
    private static final int CELL_MARGIN = 2;
    private static final int TIMER_PADDING = 8;

    /**
     * Cells are indexed from left to right; cell i is lit while i is below the current level.
     */
    private final View[] mLevelCells = new View[MAX_LEVEL];
    private final TextView mTimerView;

    public AudioLevelBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(BAR_BACKGROUND_COLOR);
        // shown by the mode with the recording button
        setVisibility(GONE);

        for (int i = 0; i < MAX_LEVEL; i++) {
            StateListDrawable background = new StateListDrawable();
            // The activated entry must be added before the empty state set, because a
            // StateListDrawable uses the first entry that matches and the empty set matches every
            // state; in the other order the cells would always show the off color.
            background.addState(new int[] {android.R.attr.state_activated},
                    new ColorDrawable(LEVEL_ON_COLOR));
            background.addState(new int[0], new ColorDrawable(LEVEL_OFF_COLOR));
            mLevelCells[i] = new View(context);
            mLevelCells[i].setBackground(background);
            // A width of 0 with weight 1 splits the space left over after the wrap-content timer
            // equally among the cells.
            LayoutParams cellParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            cellParams.setMargins(CELL_MARGIN, CELL_MARGIN, CELL_MARGIN, CELL_MARGIN);
            addView(mLevelCells[i], cellParams);
        }

        mTimerView = new TextView(context);
        mTimerView.setTextColor(TIMER_TEXT_COLOR);
        mTimerView.setPadding(TIMER_PADDING, 0, TIMER_PADDING, 0);
        addView(mTimerView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        // Gives the timer its 00:00 text before the first update.
        setAudioTimer(0);
    }

    public void setAudioLevel(int level) {
        for (int i = 0; i < MAX_LEVEL; i++) {
            // With level 5, cells 0 to 4 are lit and 5 to 7 are off; zero or a negative level
            // leaves all cells off, and any level above 8 lights all eight without indexing past
            // the array.
            mLevelCells[i].setActivated(i < level);
        }
    }

    public void setAudioTimer(int seconds) {
        // Locale.US keeps ASCII digits whatever the device locale; 75 seconds gives "01:15", and
        // 6000 seconds gives "100:00" because %02d only pads to two digits. A negative input such
        // as -5 gives "00:-5".
        mTimerView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    /**
     * Removes only the children; the bar itself stays in its parent, and the arrays still hold the
     * removed views.
     */
    public void removeItemView() {
        Log.v(TAG, "removeItemView()");
        for (View cell : mLevelCells) {
            removeView(cell);
        }
        removeView(mTimerView);
    }
}
