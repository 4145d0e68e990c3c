/*
 * Stand-in for the host camera app's OnScreenHint: a Toast puts the text on screen.
 */
package com.oppo.camera;

import android.content.Context;
import android.widget.Toast;

public class OnScreenHint {

    private final Toast mToast;

    private OnScreenHint(Toast toast) {
        mToast = toast;
    }

    public static OnScreenHint makeText(Context context, String text) {
        return new OnScreenHint(Toast.makeText(context, text, Toast.LENGTH_SHORT));
    }

    public void show(int milliseconds) {
        mToast.setDuration(milliseconds > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mToast.show();
    }
}
