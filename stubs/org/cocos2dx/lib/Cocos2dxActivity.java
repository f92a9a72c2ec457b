// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not in this repository).
// It loads the native libraries through the subclass's hook and shows a frame holding the GL view,
// where the engine would then run the C++ game.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(new Cocos2dxGLSurfaceView(this));
        setContentView(frameLayout);
    }

    /**
     * Empty here; cocos2d-x loads the native library named by the manifest's android.app.lib_name
     * meta-data.
     */
    protected void onLoadNativeLibraries() {
    }
}
