package com.briveto.lhjy.Views.jzvideoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.briveto.lhjy.interfaces.NormalBooleanInterface;
import com.briveto.lhjy.interfaces.NormalStringInterface;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * Course player. On top of the standard player it can:
 * - stop at a trial limit (setMaxSeek) and refuse seeks past it,
 * - lock seeking by the progress bar (setBottomProgressBarTouchable) and by swiping across the
 *   fullscreen picture (setMBottomProgressBarTouchable),
 * - report playback start, completion, entering fullscreen and the back button to the screen.
 * Fullscreen plays in a second instance the library creates with the (Context) constructor; it is
 * given this player's limit, locks and start/completion callbacks (getSecondJZVideoPlayer).
 */
public class MyJZVideoPlayerStandard extends JZVideoPlayerStandard {

    /**
     * Trial limit in milliseconds; -1 means no limit.
     */
    int maxSeek = -1;
    /**
     * Whether the user may drag the progress bar.
     */
    boolean bottomProgressBarTouchable = true;
    /**
     * Whether the user may seek by swiping across the picture in fullscreen.
     */
    boolean mBottomProgressBarTouchable = true;

    NormalBooleanInterface backClick;
    NormalStringInterface playingInterface;
    NormalStringInterface playCompleteInterface;
    NormalStringInterface windowFullScreenListener;

    /**
     * Shows the player as paused once playback was stopped at the limit, unless the screen has
     * already handled it.
     */
    Runnable markPausedRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING && !JZMediaManager.isPlaying()) {
                onStatePause();
            }
        }
    };

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
        initProgressBarTouch();
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgressBarTouch();
    }

    private void initProgressBarTouch() {
        progressBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the touch keeps the SeekBar from moving, so no seek happens.
                if (!bottomProgressBarTouchable) {
                    return true;
                }
                return MyJZVideoPlayerStandard.this.onTouch(v, event);
            }
        });
    }

    public void setUpM(String url, int screen, String title) {
        setUp(url, screen, title);
        showBackButton();
    }

    public void setMaxSeek(int maxSeek) {
        this.maxSeek = maxSeek;
    }

    public void setBottomProgressBarTouchable(boolean touchable) {
        this.bottomProgressBarTouchable = touchable;
    }

    public void setMBottomProgressBarTouchable(boolean touchable) {
        this.mBottomProgressBarTouchable = touchable;
    }

    /**
     * The back button outside fullscreen calls click(true). In fullscreen it leaves fullscreen as
     * usual.
     */
    public void setBackClick(NormalBooleanInterface backClick) {
        this.backClick = backClick;
        showBackButton();
    }

    /**
     * Called each time a video has been prepared and starts playing.
     */
    public void setPlayingInterface(NormalStringInterface playingInterface) {
        this.playingInterface = playingInterface;
    }

    /**
     * Called when the video plays to its end.
     */
    public void setPlayCompleteInterface(NormalStringInterface playCompleteInterface) {
        this.playCompleteInterface = playCompleteInterface;
    }

    /**
     * Called after fullscreen was entered; getSecondJZVideoPlayer then returns the fullscreen
     * player.
     */
    public void setWindowFullScreenListener(NormalStringInterface windowFullScreenListener) {
        this.windowFullScreenListener = windowFullScreenListener;
    }

    /**
     * The fullscreen player while fullscreen is shown, otherwise this player.
     */
    public MyJZVideoPlayerStandard getSecondJZVideoPlayer() {
        JZVideoPlayer second = JZVideoPlayerManager.getSecondFloor();
        if (second instanceof MyJZVideoPlayerStandard) {
            return (MyJZVideoPlayerStandard) second;
        }
        return this;
    }

    /**
     * Same as tapping the start button: starts, pauses, resumes or replays. While fullscreen is
     * shown it acts on the fullscreen player. The library's mobile-data dialog is skipped, because
     * the screens ask about mobile data themselves before starting.
     */
    public void startClick() {
        MyJZVideoPlayerStandard second = getSecondJZVideoPlayer();
        if (second != this) {
            second.startClick();
            return;
        }
        boolean wifiTipShowed = WIFI_TIP_DIALOG_SHOWED;
        WIFI_TIP_DIALOG_SHOWED = true;
        onClick(startButton);
        WIFI_TIP_DIALOG_SHOWED = wifiTipShowed;
    }

    private void showBackButton() {
        if (backClick != null && currentScreen != SCREEN_WINDOW_FULLSCREEN) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton && backClick != null && currentScreen != SCREEN_WINDOW_FULLSCREEN) {
            backClick.click(true);
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (playingInterface != null) {
            playingInterface.click("");
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (playCompleteInterface != null) {
            playCompleteInterface.click("");
        }
    }

    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
        MyJZVideoPlayerStandard second = getSecondJZVideoPlayer();
        if (second != this) {
            second.maxSeek = maxSeek;
            second.bottomProgressBarTouchable = bottomProgressBarTouchable;
            second.mBottomProgressBarTouchable = mBottomProgressBarTouchable;
            second.playingInterface = playingInterface;
            second.playCompleteInterface = playCompleteInterface;
        }
        if (windowFullScreenListener != null) {
            windowFullScreenListener.click("");
        }
    }

    @Override
    public void setProgressAndText(int progress, long position, long duration) {
        super.setProgressAndText(progress, position, duration);
        if (maxSeek >= 0 && position >= maxSeek && currentState == CURRENT_STATE_PLAYING
                && JZMediaManager.isPlaying()) {
            // The sound and picture stop at once. The state stays "playing" for a moment so the
            // screen's own 300 ms check still sees it and shows its trial-over views.
            JZMediaManager.pause();
            removeCallbacks(markPausedRunnable);
            postDelayed(markPausedRunnable, 1000);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = getDuration();
        if (maxSeek >= 0 && duration > 0 && seekBar.getProgress() * duration / 100 > maxSeek) {
            seekBar.setProgress((int) (maxSeek * 100L / duration));
        }
        super.onStopTrackingTouch(seekBar);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == textureViewContainer && event.getAction() == MotionEvent.ACTION_UP && mChangePosition) {
            if (!mBottomProgressBarTouchable) {
                // The swipe is dropped, so no seek happens.
                mChangePosition = false;
            } else if (maxSeek >= 0 && mSeekTimePosition > maxSeek) {
                mSeekTimePosition = maxSeek;
            }
        }
        return super.onTouch(v, event);
    }

    @Override
    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition,
                                   String totalTime, long totalTimeDuration) {
        if (!mBottomProgressBarTouchable) {
            return;
        }
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
    }
}
