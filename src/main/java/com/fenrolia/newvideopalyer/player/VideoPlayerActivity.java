/*
 * Plays videos full screen with a MediaPlayer drawn onto a resizable surface. The source is either
 * one entry of a serialized video list passed in the "video_info" bundle, or a bare URI from the
 * intent data. The surface callback drives setup: surfaceCreated builds the player and controller
 * through setupMediaPlayer, and onPrepared starts playback, picks the orientation, may offer to
 * resume and tells the controller how many audio tracks exist. The controller calls back through
 * the MediaPlayerControlListener methods to pause, seek, rotate, resize, zoom or exit. Next and
 * previous wrap around the list, and each switch or back press stores the current position under
 * the video's ID in Preferance so later playback can offer to resume.
 */
package com.fenrolia.newvideopalyer.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.widget.CompoundButtonCompat;

import com.fenrolia.newvideopalyer.R;
import com.fenrolia.newvideopalyer.player.Utils.ExtractThumbUtility;
import com.fenrolia.newvideopalyer.player.Utils.ScreenUtil;
import com.fenrolia.newvideopalyer.player.VideoPlayer.ResizeSurfaceView;
import com.fenrolia.newvideopalyer.player.VideoPlayer.VideoControllerView;
import com.fenrolia.newvideopalyer.player.Widgets.Preferance;
import com.fenrolia.newvideopalyer.player.gettersetter.Video;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
VideoControllerView.MediaPlayerControlListener, MediaPlayer.OnVideoSizeChangedListener,
MediaPlayer.OnCompletionListener
{


    /**
     * File path of the current list entry; it stays unset when the activity was opened with a bare
     * URI.
     */
    private String mVideoPath;
    /**
     * Video size recorded in onPrepared; it stays 0 until then, which keeps onVideoSizeChanged and
     * onConfigurationChanged from resizing before a video is ready.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    ResizeSurfaceView mVideoSurface;
    private View mContentView;
    private View mLoadingView;
    private AlertDialog mAlertDialog;
    /**
     * Set on completion and cleared by onPrepared and start(); the controller reads it through
     * isComplete().
     */
    private boolean mIsComplete;
    /**
     * Current scale mode, replaced by changeScreenSize and reused on configuration changes and
     * zoom.
     */
    private String mScreenSize = "Fit Screen";
    MediaPlayer mMediaPlayer;
    VideoControllerView mController;
    private PhoneStateListener phoneStateListener;
    private Uri mVideoUri;
    /**
     * Index of the playing entry in videos; loadNextVideo sets it to -1 for one recursive call
     * while wrapping around.
     */
    private int videoIndex;
    private String mVideoTitle;
    /**
     * Audio tracks listed by the last track dialog, rebuilt on every trackListVideo call so dialog
     * item positions map to player track indexes.
     */
    ArrayList<track> arrayListTrack = new ArrayList<track>();
    AlertDialog trackDialog;
    /**
     * Playlist, replaced by the deserialized list when a bundle is passed; otherwise it stays
     * empty.
     */
    public List<Video> videos = new ArrayList<Video>();
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        // With a bundle, the indexed entry supplies the path and title. An empty or null path
        // finishes the activity, and a failed URI lookup is swallowed, leaving mVideoUri null.
        Bundle bundle = getIntent().getBundleExtra("video_info");
        if(bundle!=null) {
            videos = (List<Video>) bundle.getSerializable("video_list");
            videoIndex = bundle.getInt("video_index");
            mVideoPath = videos.get(videoIndex).getData();
            mVideoTitle= videos.get(videoIndex).getTitle();
            if(mVideoPath!=null&&!mVideoPath.isEmpty()) {
                try {
                    mVideoUri =ExtractThumbUtility.getVideoContentUri(this,new File(mVideoPath));
                } catch (Exception e) {
                }
            }
            else
            {
                finish();
            }
        }
        else
        {
            // Without a bundle only the intent's URI is played and videos stays empty, so
            // onPrepared offers no resume and completion finishes the activity.
            mVideoUri=getIntent().getData();
        }
        mVideoSurface = findViewById(R.id.videoSurface);
        mContentView = findViewById(R.id.video_container);
        mLoadingView = findViewById(R.id.loading);
        // The player is only created once the surface exists, in surfaceCreated, so this
        // registration is what leads to playback.
        mVideoSurface.getHolder().addCallback(this);
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Taps anywhere on the container show or hide the controller built in
                // setupMediaPlayer.
                mController.toggleControllerView();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored until the controller exists and while it is locked. Otherwise the
        // position is saved under the current video's ID, and the player is stopped and released
        // before the activity closes.
        if(mController==null) {
            return;
        } else if(mController.isLocked()) {
            return;
        } else {
            if(videos!=null&&videos.size()>0&&videoIndex>=0&&videoIndex< videos.size())
            {
                Preferance.setVideoLastPlayTrack(VideoPlayerActivity.this,mMediaPlayer.getCurrentPosition(),videos.get(videoIndex).get_ID()+"");
            }
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            // A null controller makes surfaceDestroyed take the doCleanUp branch instead of only
            // pausing.
            mController=null;
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        doCleanUp();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // isInteractive is used from API 20 and isScreenOn before it. Playback is paused here
            // only when the screen went off; other pauses come from surfaceDestroyed. Exceptions,
            // such as one from a missing player, are swallowed.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
                if(!powerManager.isInteractive()){ // pause playback when the screen is off
                    mMediaPlayer.pause();

                }
            }else {
                if (!powerManager.isScreenOn()) { // pause playback when the screen is off
                    mMediaPlayer.pause();
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback still running on return is paused; surfaceCreated starts it again when the
        // surface comes back.
        if(mMediaPlayer!=null&&mMediaPlayer.isPlaying())
        {
            mMediaPlayer.pause();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches reaching the activity are not consumed; taps are handled by the content view's
        // click listener.
        return false;
    }

    /**
     * Releases any previous player and creates a new one. The controller is built only once, and
     * later calls just reset it, so the same controller survives switching videos. prepare() is
     * synchronous, so this blocks until the source is ready.
     */
    private void setupMediaPlayer()    {
        doCleanUp();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        if(mController==null) {
            mController = new VideoControllerView.Builder(this, this)
                    .withVideoTitle(mVideoTitle)
                    .withVideoSurfaceView(mVideoSurface)
                    .canControlVolume(true)
                    .canSeekVideo(true)
                    .build(findViewById(R.id.videoSurfaceContainer));
        }
        else
        {
            mController.resetMediaController();
        }
        mLoadingView.setVisibility(View.VISIBLE);
        // Every setup failure below attaches the surface, shows a toast and finishes the activity.
        try {
            mMediaPlayer.setDataSource(VideoPlayerActivity.this, mVideoUri);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(VideoPlayerActivity.this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mMediaPlayer.setDisplay(mVideoSurface.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        } catch (SecurityException e) {
            e.printStackTrace();
            mMediaPlayer.setDisplay(mVideoSurface.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mMediaPlayer.setDisplay(mVideoSurface.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.setDisplay(mVideoSurface.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        } catch (NullPointerException e) {
            e.printStackTrace();
            mMediaPlayer.setDisplay(mVideoSurface.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        }
        try {
            // Runs whether or not preparation succeeded, so the display is attached on both paths;
            // a failure here is ignored.
            mMediaPlayer.setDisplay(mVideoSurface.getHolder());
        }catch (Exception e)
        {

        }
    }
    /**
     * Saves the position of the current entry, or 0 when it played to the end, then advances.
     * Past the last entry it sets videoIndex to -1 and recurses, so the next call skips the save
     * and moves to index 0.
     * Example: with 3 videos at index 2, the index becomes -1, then 0, and the first video loads.
     * Exceptions are swallowed.
     */
    public void loadNextVideo()
    {
        try {
            if (videos != null) {
                if (videos.size() == 0) { // if list is empty then finish activity
                    finish();
                    return;
                }
                if (videoIndex >= 0 && videoIndex < videos.size()) {
                    Preferance.setVideoLastPlayTrack(VideoPlayerActivity.this, mIsComplete ? 0 : mMediaPlayer.getCurrentPosition(), videos.get(videoIndex).get_ID() + "");
                }
            }

            if ((videoIndex + 1) < videos.size()) {
                videoIndex = videoIndex + 1;
                loadVideo();
            } else {
                videoIndex = -1;
                loadNextVideo();
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Mirrors loadNextVideo in the other direction. Example: with 3 videos at index 0, the index
     * wraps to 2 and the last video loads.
     */
    public void loadPreviousVideo()
    {
        try {
            if (videos != null) {
                if (videos.size() == 0) { // If list is empty, finish activity
                    finish();
                    return;
                }
                if (videoIndex >= 0 && videoIndex < videos.size()) {
                    Preferance.setVideoLastPlayTrack(VideoPlayerActivity.this, mMediaPlayer.getCurrentPosition(), videos.get(videoIndex).get_ID() + "");
                }
            }
            if ((videoIndex - 1) >= 0) {
                videoIndex = videoIndex - 1;
                loadVideo();
            } else {
                videoIndex= videos.size() - 1;
                loadVideo();
            }
        }
        catch (Exception e)
        {

        }
    }
    /**
     * Player track indexes cover every track type, but the dialog lists only audio tracks in a
     * dense 0-based list. Each list entry keeps its player index, and selectedItemposition
     * converts the player's selected index into a list position. Example: tracks [video, audio,
     * audio] with player index 2 selected give "Track 1"→1 and "Track 2"→2, with item 1
     * preselected.
     */
    public void trackListVideo()
    {
        // getSelectedTrack exists from API 21; below that, player index 1 is taken as the selected
        // track.
        int selectedPosition=1;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            selectedPosition = mMediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        }
        arrayListTrack.clear();
        if(mMediaPlayer!=null&&mMediaPlayer.isPlaying()) {
            // customePushEvent is called before the dialog when playing; cancelling calls it again
            // only when the player is not playing.
            mController.customePushEvent();
        }
        MediaPlayer.TrackInfo[] trackInfo = mMediaPlayer.getTrackInfo();
        int audioTrackCount=0;
        int selectedItemposition=-1;
        for (int position = 0; position < trackInfo.length; position++) {
            if(trackInfo[position].getTrackType()==MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
            {
                if(selectedPosition==position){
                    // If no audio track matches the selected index, the value stays -1 and the
                    // dialog opens with no item checked.
                    selectedItemposition=audioTrackCount;
                }
                audioTrackCount++;
                track data = new track();
                data.setTrackID(position);
                data.setTrackName("Track "+audioTrackCount);
                arrayListTrack.add(data);
            }
        }
        CharSequence[] trackNames = new CharSequence[arrayListTrack.size()];
        for (int position = 0; position < arrayListTrack.size(); position++) {
            trackNames[position] = arrayListTrack.get(position).getTrackName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle("Select audio track");
        builder.setSingleChoiceItems(trackNames, selectedItemposition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The stored player index is selected, not the dialog position, then the
                // controller's customeseek runs and the dialog closes through trackDialog.
                mMediaPlayer.selectTrack(arrayListTrack.get(item).getTrackID());
                mController.customeseek();
                trackDialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(mMediaPlayer!=null&&!mMediaPlayer.isPlaying()) {
                    mController.customePushEvent();
                }

            }
        });
        trackDialog = builder.create();
        trackDialog.show();
    }
    /**
     * Marks the entry as played, resolves its content URI from the file path and rebuilds the
     * player. Exceptions such as an out-of-range index are swallowed, and a failure before
     * setupMediaPlayer leaves the current player as it was.
     */
    private void loadVideo()
    {
        try {
            Preferance.setIsPlayVideo(VideoPlayerActivity.this, true, videos.get(videoIndex).get_ID() + "");
            mVideoPath = videos.get(videoIndex).getData();
            mVideoTitle = videos.get(videoIndex).getTitle();
            mVideoUri = ExtractThumbUtility.getVideoContentUri(VideoPlayerActivity.this, new File(mVideoPath));
            mController.setVideoTitle(mVideoTitle);
            setupMediaPlayer();
        }
        catch (Exception e) {

        }
    }
    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
        try {
            // Completion auto-advances, so after the last entry playback wraps to the first; with
            // an empty list the activity finishes.
            mIsComplete = true;
            mController.resetMediaController();
            loadNextVideo();
        }
        catch(Exception e)
        {

        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Resizes only after onPrepared has recorded a size. It fits the player's current
        // dimensions into the container in "Fit Screen" mode and stores them as the surface's size
        // bounds.
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            mVideoSurface.adjustSize(
                    mContentView.getWidth(), mContentView.getHeight(),
                    mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight(),
                    "Fit Screen");
            mVideoSurface.saveMinMaxVideoSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, refits using device dimensions, the surface's current size
        // and the chosen mode, once a video has been prepared.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            mVideoSurface.adjustSize(ScreenUtil.getDeviceWidth(this), ScreenUtil.getDeviceHeight(this), mVideoSurface.getWidth(), mVideoSurface.getHeight(), mScreenSize);
        }
    }

    /**
     * Reset, then release. The field is nulled so surfaceCreated and the listener methods treat
     * the player as absent.
     */
    private void doCleanUp() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // On first creation the player is built, but on API 23+ only when the write-settings
        // permission is granted. Without it, the settings screen opens and no player is built
        // until the surface is created again. On later creations the existing player is reattached
        // and resumed.
        if (mMediaPlayer == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                setupMediaPlayer();
            } else if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                Toast.makeText(this, "Please allow this permission after access video player", Toast.LENGTH_SHORT).show();
            } else {
                setupMediaPlayer();
            }
        } else {
            mMediaPlayer.setDisplay(mVideoSurface.getHolder());
            mMediaPlayer.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // After a back press the controller is null, so the player is released; otherwise it is
        // only paused and kept for surfaceCreated to resume.
        if(mController==null)
        {
            doCleanUp();
        }
        else
        {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
        }
    }
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Wider-than-tall video requests sensor landscape and anything else portrait. Example:
        // 1920x1080 gives landscape, while 720x720 gives portrait.
        try {
            mLoadingView.setVisibility(View.GONE);
            mVideoSurface.setVisibility(View.VISIBLE);
            mIsComplete = false;

            mVideoHeight = mediaPlayer.getVideoHeight();
            mVideoWidth = mediaPlayer.getVideoWidth();
            if (mVideoWidth > mVideoHeight) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            mMediaPlayer.start();
            // Playback has just started, so the controller toggles its pause/play state to match.
            mController.togglePausePlay();

            mMediaPlayer.setOnCompletionListener(this);
            // A bare-URI launch has an empty list and gets no resume prompt.
            // offer to resume only for videos of at least 30 minutes
            if (videos!=null&&videos.size()>0) {
                // The prompt needs a saved position other than -1 and 0, a duration of at least
                // 1,800,000 ms and the "use by default" flag unset. customePushEvent is called on
                // the controller before the dialog shows.
                long lastTrackPosition=Preferance.getVideoLastPlayTrack(VideoPlayerActivity.this, videos.get(videoIndex).get_ID() + "");
                if (lastTrackPosition != -1 && lastTrackPosition!=0&& mMediaPlayer.getDuration() >= (30 * 60 * 1000)&&!Preferance.getAlwaseStartTrack(VideoPlayerActivity.this)) {
                    mController.customePushEvent();
                    startOverDialog(lastTrackPosition);
                }
            }
            // Counts the audio tracks so the controller can adjust its track control to the count.
            MediaPlayer.TrackInfo[] trackinfo=mMediaPlayer.getTrackInfo();
            int audioTrackCount=0;
            for (int position = 0; position <trackinfo.length; position++)
            {
                if(trackinfo[position].getTrackType()==MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
                {
                    audioTrackCount++;
                }
            }
            mController.customeMultiTrackVisiblity(audioTrackCount);
        }
        catch(Exception e)
        {

        }
    }


    /**
     * Asks whether to resume at the saved position, in milliseconds. RESUME passes it to
     * customStartupSeek, while START OVER and cancel call customePushEvent. Ticking "Use by
     * default" stores the flag that makes onPrepared skip this prompt afterwards.
     */
    public void startOverDialog(final long position) {

        CheckBox chk = new CheckBox(this);
        chk.setText("Use by default");
        chk.setTextColor(Color.WHITE);
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked}, // unchecked
                new int[] {  android.R.attr.state_checked}  // checked
        };

        // Both checkbox states get the same grey tint.
        int[] colors = new int[] {
                Color.parseColor("#cccccc"),
                Color.parseColor("#cccccc")
        };
        ColorStateList myList = new ColorStateList(states, colors);
        CompoundButtonCompat.setButtonTintList(chk, myList);

        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if(isChecked) {
                    Preferance.saveAlwaseStartTrack(VideoPlayerActivity.this, true);
                }
                else
                {
                    Preferance.saveAlwaseStartTrack(VideoPlayerActivity.this, false);
                }
            }
        });

        LinearLayout ll = new LinearLayout(this);

        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ll.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight =1.0f;
        params.gravity = Gravity.START;
        chk.setLayoutParams(params);
        // Padding values are raw pixels, not dp.
        ll.setPadding(55,10,10,10);
        ll.addView(chk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setView(ll);
        builder.setTitle(videos.get(videoIndex).getTitle());
        builder.setMessage("Do you wish to resume from where you stopped?");

        builder.setPositiveButton("RESUME",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mController.customStartupSeek(position);
            }
        });
        builder.setNegativeButton("START OVER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mController.customePushEvent();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mController.customePushEvent();
            }
        });
        builder.show();
    }
    /**
     * Reports 0 when no player exists, for example after doCleanUp.
     */
    @Override
    public int getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public boolean isComplete() {
        return mIsComplete;
    }

    /**
     * Always 0, so the controller never shows buffering progress.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int i) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(i);
        }
    }

    /**
     * Clears the completion flag so the controller stops treating the video as finished once
     * playback restarts.
     */
    @Override
    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            mIsComplete = false;
        }
    }

    /**
     * Only fixed landscape counts. The sensor-landscape request from onPrepared does not, so the
     * first toggle after a wide video requests fixed landscape rather than portrait.
     */
    @Override
    public boolean isLandscape() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void toggleRotateScreen() {
        if(isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Stores the mode and refits using the video size recorded in onPrepared.
     */
    @Override
    public void changeScreenSize(String screenSize) {
        mScreenSize = screenSize;
        mVideoSurface.adjustSize(ScreenUtil.getDeviceWidth(this), ScreenUtil.getDeviceHeight(this), mVideoWidth, mVideoHeight, mScreenSize);
    }

    /**
     * Pairs a player track index with its dialog label; trackID stays -1 until set.
     */
    class track
    {
        int trackID=-1;
        String trackName="";
        public int getTrackID() {
            return trackID;
        }
        public void setTrackID(int value) {
            trackID=value;
        }

        public String getTrackName() {
            return trackName;
        }
        public void setTrackName(String value) {
            trackName=value;
        }
    }
    /**
     * Passes both the stored mode and the requested one without updating mScreenSize, then shows
     * the surface's zoom percentage through the controller.
     */
    @Override
    public void zoomVideo(String screenSize) {
        mVideoSurface.zoomVideo(ScreenUtil.getDeviceWidth(this), ScreenUtil.getDeviceHeight(this), mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight(), mScreenSize, screenSize);
        mController.showInfo(mVideoSurface.getZoomPercentage() + "%");
    }

    /**
     * Releases the player before finishing, so later surface callbacks find no player.
     */
    @Override
    public void exit() {
        doCleanUp();
        finish();
    }
}
