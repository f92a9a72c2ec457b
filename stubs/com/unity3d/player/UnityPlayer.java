// Stand-in for Unity's UnityPlayer (the Unity engine and its module are not in this repository):
// a plain placeholder view that takes the lifecycle calls and consumes the input handed to it.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(34, 34, 68));
        setFocusable(true);
    }

    public void quit() {
    }

    /**
     * Empty here, while Unity's pause() and resume() halt and restart the running player.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(KeyEvent event) {
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        return true;
    }
}
