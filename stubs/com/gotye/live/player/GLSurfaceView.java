// Stand-in for the Gotye live SDK: the surface the live video is drawn on.
package com.gotye.live.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GLSurfaceView extends SurfaceView {
    public GLSurfaceView(Context context) {
        super(context);
    }

    public GLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
