/*
 * Finds the AudioLevelBar among the children of the shutter button's parent, which is the host's
 * root view, and reads it back only through its child views: lit cells are the children that are
 * not TextViews and have the activated flag, and the timer is the first TextView child. levelBar
 * gives null when the bar is no longer attached.
 */
package com.oppo.camera.audio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oppo.camera.capmode.CapModeHost;

/** Reads the mode's level meter off the host's camera screen, for the tests and the example. */
final class MeterReader {

    private MeterReader() {
    }

    static AudioLevelBar levelBar(CapModeHost host) {
        ViewGroup root = (ViewGroup) host.getShutterButton().getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof AudioLevelBar) {
                return (AudioLevelBar) root.getChildAt(i);
            }
        }
        return null;
    }

    static int litCells(AudioLevelBar bar) {
        int lit = 0;
        for (int i = 0; i < bar.getChildCount(); i++) {
            View item = bar.getChildAt(i);
            if (!(item instanceof TextView) && item.isActivated()) {
                lit++;
            }
        }
        return lit;
    }

    static String timerText(AudioLevelBar bar) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                return ((TextView) bar.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }
}
