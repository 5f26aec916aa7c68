/*
 * A MediaController subclass that adds nothing beyond the platform control bar.
 */
package com.telnonor.knowledge.view;

import android.content.Context;

/**
 * 视频播放控制条
 */
public class MediaController extends android.widget.MediaController {

    public MediaController(Context context) {
        super(context);
    }
}
