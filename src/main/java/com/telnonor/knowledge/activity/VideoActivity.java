/*
 * Plays a video from the intent extra videoUrl, full screen in landscape, and closes when playback
 * completes or the close button is tapped. onCreate builds the player views and listeners. onStart
 * sets the URI and starts playback, then onResume seeks to the saved position and starts again.
 * Taps on the video toggle the top bar and the MediaController together, and the top bar hides
 * itself after three seconds through mDismissHandler. onPause pauses and records the position in
 * savedPosition, onStop releases the player, and each instance resumes at its own position.
 */
package com.telnonor.knowledge.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.telnonor.knowledge.CustomApplication;
import com.telnonor.knowledge.R;
import com.telnonor.knowledge.view.MediaController;

/**
 * Landscape video player activity
 * */
public class VideoActivity extends BaseActivity implements MediaPlayer.OnErrorListener, View.OnClickListener {
    private VideoView mVideoView = null;

    private MediaController mMediaController = null;

    private Uri mUri = null;

    private int mPositionWhenPaused = -1;

    private int savedPosition = 0;

    private RelativeLayout layoutTop = null;

    private String videoUrl = "";

    /**
     * Any message hides the top bar; the touch listener posts message 0 with a 3000 ms delay.
     */
    private Handler mDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            layoutTop.setVisibility(View.GONE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isStatus = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_video_activity);
        String videoUrl = getIntent().getStringExtra("videoUrl");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mVideoView = findViewById(R.id.video_view);
        ImageButton btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        layoutTop = findViewById(R.id.rl_video_top);
        // The loading indicator stays until onPrepared calls cancelLoading.
        showLoading();
        // With an empty URL, no listeners or controller are set and mUri stays null.
        if (!"".equals(videoUrl)) {
            mUri = Uri.parse(videoUrl);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Alpha 0 makes the background fully transparent once the video is prepared.
                    mVideoView.setBackgroundColor(Color.argb(0, 0, 255, 0));
                    cancelLoading();
                }
            });
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    finish();
                }
            });
            mMediaController = new MediaController(this);
            mVideoView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // A tap on a hidden bar shows it and restarts the auto-hide timer.
                            // Removing queued messages first means an earlier pending hide cannot
                            // cut the new three seconds short. A tap on a visible bar hides it at
                            // once.
                            if (layoutTop.getVisibility() == View.GONE) {
                                layoutTop.setVisibility(View.VISIBLE);
                                mDismissHandler.removeMessages(CustomApplication.HANDLER_MESS_ZERO); // 删除queue里的消息
                                mDismissHandler.sendEmptyMessageDelayed(CustomApplication.HANDLER_MESS_ZERO, 3000);
                            } else {
                                layoutTop.setVisibility(View.GONE);
                            }
                            // The controller is toggled on its own state, not the bar's, by the
                            // same tap.
                            if (mMediaController != null) {
                                if (mMediaController.isShowing()) {
                                    mMediaController.hide();
                                } else {
                                    mMediaController.show();
                                }
                            }
                            break;
                    }
                    // Returning true consumes every event, including ACTION_DOWN, which lets the
                    // later ACTION_UP reach this listener.
                    return true;
                }
            });
            mVideoView.setMediaController(mMediaController);
        }
    }

    @Override
    public void onStart() {
        // onStart runs before onResume, so the URI is set and playback started before the seek in
        // onResume.
        mVideoView.setVideoURI(mUri);
        mVideoView.start();
        super.onStart();
    }

    @Override
    public void onPause() {
        mPositionWhenPaused = mVideoView.getCurrentPosition();
        savedPosition = mPositionWhenPaused;
        mVideoView.pause();
        super.onPause();
    }

    /**
     * 保留播放进度
     * */
    @Override
    protected void onStop() {
        super.onStop();
        // The position read after pausing is stored in the field that onResume seeks to, then the
        // player is released; onStart opens the URI again.
        mVideoView.pause();
        savedPosition = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();
    }

    @Override
    public void onResume() {
        mVideoView.seekTo(savedPosition);
        mVideoView.start();
        super.onResume();
    }

    @Override
    public boolean onError(MediaPlayer player, int arg1, int arg2) {
        // Returning false reports the error as not handled.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            default:
                break;
        }
    }
}
