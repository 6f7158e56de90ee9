/*
 * Builds an overlay of player controls that sends every action to a MediaPlayerControlListener, or
 * for next, previous and audio track, to the hosting VideoPlayerActivity. The two bars are visible
 * only while shown and unlocked; while they are visible, a self-repeating runnable refreshes the
 * seek bar and times every 500 ms. Touches on the given surface go to a gesture and a scale
 * detector. A drag is measured from the volume and position captured at its first touch. A pinch
 * is turned into step zooms. Create it only through Builder, which adds it over an anchor layout.
 */
package com.fenrolia.newvideopalyer.player.VideoPlayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrolia.newvideopalyer.R;
import com.fenrolia.newvideopalyer.player.Utils.TheUtility;
import com.fenrolia.newvideopalyer.player.VideoPlayerActivity;

/**
 * The player's controls over the video: title, back, audio track, rotate, screen size and lock at
 * the top; the seek bar with the elapsed and total time, previous, play/pause and next at the
 * bottom. On the video a vertical drag changes the music volume, a horizontal drag seeks and a
 * pinch zooms. While locked only the lock button shows, and nothing else answers.
 */
public class VideoControllerView extends FrameLayout implements View.OnClickListener {

    /** What the controller asks of the player. */
    public interface MediaPlayerControlListener {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        boolean isPlaying();

        boolean isComplete();

        /**
         * A percentage from 0 to 100. setProgress scales the duration by it to get the secondary
         * progress.
         */
        int getBufferPercentage();

        boolean isLandscape();

        void toggleRotateScreen();

        void changeScreenSize(String screenSize);

        /**
         * Receives ResizeSurfaceView.ZOOM_IN or ZOOM_OUT.
         */
        void zoomVideo(String zoom);

        void exit();
    }

    /** A horizontal drag seeks this many milliseconds per pixel. */
    private static final int SEEK_MS_PER_PIXEL = 100;
    /**
     * How often the seek bar and times refresh while the bars are visible.
     */
    private static final int PROGRESS_INTERVAL_MS = 500;
    /**
     * How long a message from showInfo stays on screen.
     */
    private static final int INFO_MS = 1000;

    private final Activity mActivity;
    private final MediaPlayerControlListener mListener;
    /**
     * Set through the Builder; it gates vertical drags.
     */
    private final boolean mCanControlVolume;
    /**
     * Set through the Builder; it gates horizontal drags.
     */
    private final boolean mCanSeekVideo;
    private final AudioManager mAudioManager;
    private final View mTopBar;
    private final View mBottomBar;
    private final Button mLockButton;
    private final Button mPlayPauseButton;
    private final View mAudioTrackButton;
    private final TextView mTitle;
    private final TextView mInfo;
    private final TextView mCurrentTime;
    private final TextView mTotalTime;
    private final SeekBar mSeekBar;
    /**
     * Whether the user asked for the controls. The bars still stay hidden while locked.
     */
    private boolean mShowing;
    private boolean mLocked;
    /**
     * The last audio-track count reported. The track button shows only when this is above 1.
     */
    private int mAudioTracks;
    /**
     * Starts at 0, "Fit Screen", so the first press of the size button picks "Crop".
     */
    private int mScreenSizeIndex;
    /**
     * Captured in onDown, so a drag's volume change is measured from the start of the gesture.
     */
    private int mDragStartVolume;
    /**
     * Captured in onDown, so a drag's seek target is measured from the start of the gesture.
     */
    private int mDragStartPosition;
    /**
     * The pinch scale gathered since the last zoom step.
     */
    private float mScale = 1f;

    /**
     * Reschedules itself every interval. updateControls removes it before running it again, so
     * only one chain runs at a time.
     */
    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
            postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private final Runnable mHideInfo = new Runnable() {
        @Override
        public void run() {
            mInfo.setVisibility(GONE);
        }
    };

    /**
     * Private, so an instance can only come from Builder.build.
     */
    private VideoControllerView(Builder builder) {
        super(builder.activity);
        mActivity = builder.activity;
        mListener = builder.listener;
        mCanControlVolume = builder.canControlVolume;
        mCanSeekVideo = builder.canSeekVideo;
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        // Inflates into this view, so the findViewById calls below find the layout's children.
        LayoutInflater.from(mActivity).inflate(R.layout.video_controller, this);
        mTopBar = findViewById(R.id.top_bar);
        mBottomBar = findViewById(R.id.bottom_bar);
        mLockButton = findViewById(R.id.lock);
        mPlayPauseButton = findViewById(R.id.play_pause);
        mAudioTrackButton = findViewById(R.id.audio_track);
        mTitle = findViewById(R.id.video_title);
        mInfo = findViewById(R.id.info);
        mCurrentTime = findViewById(R.id.time_current);
        mTotalTime = findViewById(R.id.time_total);
        mSeekBar = findViewById(R.id.seekbar);
        mTitle.setText(builder.title);
        // One listener serves every button, and onClick dispatches by view id.
        for (int id : new int[]{R.id.back, R.id.audio_track, R.id.rotate, R.id.screen_size, R.id.lock,
                R.id.previous, R.id.play_pause, R.id.next}) {
            findViewById(id).setOnClickListener(this);
        }
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the user's moves seek. The progress set by setProgress also fires this
                // callback but must not seek back.
                if (fromUser) {
                    mListener.seekTo(progress);
                    mCurrentTime.setText(TheUtility.stringForTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Without a surface view there are no tap, drag or pinch gestures.
        if (builder.surfaceView != null) {
            builder.surfaceView.setOnTouchListener(new SurfaceGestures());
        }
        // This reads mListener.isPlaying(), so the listener must already answer. With mShowing
        // false, updateControls then hides the bars and the lock button.
        resetMediaController();
        updateControls();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The lock button is checked first so it still works while locked. Every other button
        // returns early when locked.
        if (id == R.id.lock) {
            mLocked = !mLocked;
            mLockButton.setText(mLocked ? "Unlock" : "Lock");
            mLockButton.setBackgroundResource(mLocked ? R.drawable.ic_lock : R.drawable.ic_unlock);
            updateControls();
        } else if (mLocked) {
            return;
        } else if (id == R.id.play_pause) {
            customePushEvent();
        } else if (id == R.id.next) {
            ((VideoPlayerActivity) mActivity).loadNextVideo();
        } else if (id == R.id.previous) {
            ((VideoPlayerActivity) mActivity).loadPreviousVideo();
        } else if (id == R.id.audio_track) {
            ((VideoPlayerActivity) mActivity).trackListVideo();
        } else if (id == R.id.rotate) {
            mListener.toggleRotateScreen();
        } else if (id == R.id.screen_size) {
            // Cycles through the indexes 0, 1, 2, 3 and back to 0, wrapping after "100%".
            mScreenSizeIndex = (mScreenSizeIndex + 1) % ResizeSurfaceView.SCREEN_SIZES.length;
            String screenSize = ResizeSurfaceView.SCREEN_SIZES[mScreenSizeIndex];
            mListener.changeScreenSize(screenSize);
            showInfo(screenSize);
        } else if (id == R.id.back) {
            mListener.exit();
        }
    }

    /** Shows the controls when hidden, hides them when shown. */
    public void toggleControllerView() {
        mShowing = !mShowing;
        updateControls();
    }

    public boolean isLocked() {
        return mLocked;
    }

    /** Back to the start of a video that is not playing yet. */
    public void resetMediaController() {
        mSeekBar.setProgress(0);
        mCurrentTime.setText(TheUtility.stringForTime(0));
        mTotalTime.setText(TheUtility.stringForTime(0));
        togglePausePlay();
    }

    /** Makes the play/pause button offer what the player is not doing now. */
    public void togglePausePlay() {
        boolean playing = mListener.isPlaying();
        mPlayPauseButton.setText(playing ? "Pause" : "Play");
        mPlayPauseButton.setBackgroundResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    public void setVideoTitle(String title) {
        mTitle.setText(title);
    }

    /** Shows a short message over the middle of the video for a second. */
    public void showInfo(String info) {
        mInfo.setText(info);
        mInfo.setVisibility(VISIBLE);
        // Cancels any pending hide, so a new message gets its full second.
        removeCallbacks(mHideInfo);
        postDelayed(mHideInfo, INFO_MS);
    }

    /** The audio track button shows only when there is a track to choose. */
    public void customeMultiTrackVisiblity(int audioTracks) {
        mAudioTracks = audioTracks;
        updateControls();
    }

    /** Does what the play/pause button does. */
    public void customePushEvent() {
        // Checks the player's current state rather than the button's label to decide whether to
        // pause or start.
        if (mListener.isPlaying()) {
            mListener.pause();
        } else {
            mListener.start();
        }
        togglePausePlay();
    }

    /** Seeks to a position, in milliseconds, and plays. */
    public void customStartupSeek(long position) {
        // The position is in milliseconds and is cast to int for the listener.
        mListener.seekTo((int) position);
        mListener.start();
        togglePausePlay();
        setProgress();
    }

    /** Seeks again to where the player is and plays, as a new audio track needs. */
    public void customeseek() {
        // Seeks to where the player already is, then starts it and refreshes the button and the
        // progress.
        customStartupSeek(mListener.getCurrentPosition());
    }

    private void updateControls() {
        // For example, shown while locked gives hidden bars but a visible lock button, so the user
        // can unlock.
        int bars = mShowing && !mLocked ? VISIBLE : GONE;
        mTopBar.setVisibility(bars);
        mBottomBar.setVisibility(bars);
        mLockButton.setVisibility(mShowing ? VISIBLE : GONE);
        mAudioTrackButton.setVisibility(mAudioTracks > 1 ? VISIBLE : GONE);
        // Always stops the running refresh. run() then updates at once and schedules the next
        // refresh itself.
        removeCallbacks(mUpdateProgress);
        if (bars == VISIBLE) {
            mUpdateProgress.run();
        }
    }

    private void setProgress() {
        int duration = mListener.getDuration();
        int position = mListener.getCurrentPosition();
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);
        // For example, a duration of 120000 ms buffered at 50% gives a secondary progress of
        // 60000.
        mSeekBar.setSecondaryProgress(duration * mListener.getBufferPercentage() / 100);
        mCurrentTime.setText(TheUtility.stringForTime(position));
        mTotalTime.setText(TheUtility.stringForTime(duration));
    }

    /** Taps, drags and pinches on the video. */
    private class SurfaceGestures extends GestureDetector.SimpleOnGestureListener
            implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

        private final GestureDetector mGestureDetector = new GestureDetector(mActivity, this);
        private final ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(mActivity, this);

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Both detectors see every event. Returning true keeps the rest of the gesture coming
            // to this listener.
            mScaleDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            mDragStartVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mDragStartPosition = mListener.getCurrentPosition();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            toggleControllerView();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Ignores drags while locked, during a pinch, with more than one finger, or when the
            // start event is missing.
            if (mLocked || e1 == null || mScaleDetector.isInProgress() || e2.getPointerCount() > 1) {
                return false;
            }
            float dx = e2.getX() - e1.getX();
            // Positive when the finger moves up, so an upward drag raises the volume.
            float dy = e1.getY() - e2.getY();
            if (Math.abs(dx) > Math.abs(dy) && mCanSeekVideo) {
                // For example, starting at 10000 ms and dragging 50 px right seeks to 15000. The
                // target is clamped between 0 and the duration.
                int position = Math.max(0, Math.min(mListener.getDuration(), mDragStartPosition + (int) dx * SEEK_MS_PER_PIXEL));
                mListener.seekTo(position);
                showInfo(TheUtility.stringForTime(position));
            } else if (Math.abs(dy) > Math.abs(dx) && mCanControlVolume) {
                int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The overlay's own height, at least 1 so the division cannot be by zero before
                // layout.
                int height = Math.max(1, getHeight());
                // A full-height drag spans the whole range. With a max of 15 and a height of 1500,
                // dragging up 300 px adds 3.
                int volume = Math.max(0, Math.min(max, mDragStartVolume + (int) (dy * max / height)));
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                showInfo("Volume " + volume);
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mScale = 1f;
            // Returning false while locked makes the detector ignore this pinch.
            return !mLocked;
        }

        /** Each 10% more or less of the pinch's span zooms one step. */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factors multiply: 1.05 and then 1.06 give about 1.113, which is above 1.1, so
            // one zoom-in step is taken and the scale resets to 1.
            mScale *= detector.getScaleFactor();
            if (mScale > 1.1f || mScale < 0.9f) {
                mListener.zoomVideo(mScale > 1f ? ResizeSurfaceView.ZOOM_IN : ResizeSurfaceView.ZOOM_OUT);
                mScale = 1f;
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    /** Builds the controller and puts it over the video. */
    public static class Builder {
        private final Activity activity;
        private final MediaPlayerControlListener listener;
        private String title = "";
        private SurfaceView surfaceView;
        private boolean canControlVolume;
        private boolean canSeekVideo;

        public Builder(Activity activity, MediaPlayerControlListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder withVideoTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withVideoSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder canControlVolume(boolean canControlVolume) {
            this.canControlVolume = canControlVolume;
            return this;
        }

        public Builder canSeekVideo(boolean canSeekVideo) {
            this.canSeekVideo = canSeekVideo;
            return this;
        }

        /**
         * The controller is added over the anchor and fills it.
         */
        public VideoControllerView build(FrameLayout anchor) {
            VideoControllerView controller = new VideoControllerView(this);
            anchor.addView(controller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return controller;
        }
    }
}
