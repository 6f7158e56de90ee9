/*
 * Drives the video player screen under Robolectric the way a user would, then checks the
 * activity's MediaPlayer, views, saved positions, dialogs and toasts. Before each test, three
 * videos are registered in one folder; the middle one is long and the other two last a minute. The
 * helpers open a video by tapping the folder and then a row, and fire the surface-created
 * callbacks so playback can begin. ShadowVideoMediaPlayer applies only to tests that name it in
 * @Config; it reports a fixed 1280x720 size and one video track ahead of two audio tracks. The
 * drag and pinch helpers build raw MotionEvent sequences on the surface.
 */
package com.fenrolia.newvideopalyer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrolia.newvideopalyer.R;
import com.fenrolia.newvideopalyer.player.VideoPlayer.ResizeSurfaceView;
import com.fenrolia.newvideopalyer.player.Widgets.Preferance;
import com.fenrolia.newvideopalyer.player.gettersetter.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * Forty minutes in milliseconds (2,400,000), so the second video counts as long; the
     * resume-question tests depend on it being longer than the 60-second ones.
     */
    private static final int LONG_MS = 40 * 60 * 1000;
    /**
     * Holds the registered uris in list order; assertions compare data sources and preference keys
     * against them.
     */
    private final Uri[] uris = new Uri[3];
    /**
     * Reassigned on every open, so each helper acts on the latest player screen.
     */
    private VideoPlayerActivity player;

    @Before
    public void setUp() throws Exception {
        App.resetAds();
        // Tests pick videos by position and expect next and previous to follow this order.
        uris[0] = App.addVideo("Trips", "a.mp4", 100, 60_000);
        uris[1] = App.addVideo("Trips", "b.mp4", 100, LONG_MS);
        uris[2] = App.addVideo("Trips", "c.mp4", 100, 60_000);
    }

    /** Taps a video of the folder's list, as a user does. */
    private void open(int index) {
        MainActivity main = App.start();
        // Item 0 is the single folder, since all three videos share it.
        shadowOf((ListView) main.findViewById(R.id.folders)).performItemClick(0);
        VideoListActivity list = App.next(main, VideoListActivity.class);
        App.pressRow(list.rvVideos, index, 0);
        player = App.next(list, VideoPlayerActivity.class);
    }

    /**
     * Combines opening with surface creation; the write-settings test calls open alone so it can
     * change the permission before the surface appears.
     */
    private void play(int index) {
        open(index);
        createSurface();
    }

    /** Does what the host does once the surface is there. */
    private void createSurface() {
        // Robolectric's SurfaceView never creates a surface by itself, so every registered
        // callback's surfaceCreated is called by hand.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(player.mVideoSurface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        App.idle(10);
    }

    private void assertPlaying(Uri uri) {
        assertTrue(player.mMediaPlayer.isPlaying());
        // Comparing data sources proves that the chosen video is the one playing.
        assertEquals(DataSource.toDataSource(player, uri), shadowOf(player.mMediaPlayer).getDataSource());
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        App.idle(0);
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private void tapVideo() {
        App.press(player.mVideoSurface, 50, 50, 0);
    }

    private ViewGroup.LayoutParams surfaceSize() {
        return player.mVideoSurface.getLayoutParams();
    }

    @Test
    public void playsTheChosenVideoOrTheViewIntentsUriAndLeavesWhatCannotPlay() {
        play(2);
        assertPlaying(uris[2]);

        // A VIEW intent carrying a uri bypasses the list entirely.
        player = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent(Intent.ACTION_VIEW, uris[0])).setup().get();
        createSurface();
        assertPlaying(uris[0]);

        // No registered video has this id, so playback is expected to fail with a toast and finish
        // the activity.
        ActivityController<VideoPlayerActivity> failed = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/video/media/99"))).setup();
        player = failed.get();
        createSurface();
        assertEquals("Can't play this video", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        // The player is kept before destroy so that its END state, meaning it was released, can be
        // checked afterwards.
        MediaPlayer released = player.mMediaPlayer;
        failed.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());

        // A list holding a single Video with blank fields and no usable entry is expected to close
        // the screen.
        Bundle info = new Bundle();
        info.putSerializable("video_list", new ArrayList<>(Collections.singletonList(new Video(1, "", "", "", "", "", "", "", 0))));
        player = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("video_info", info)).setup().get();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aTapTogglesTheControllerWhosePlayPauseAndSeekBarWork() {
        play(0);
        View bottomBar = player.findViewById(R.id.bottom_bar);
        assertEquals(View.GONE, bottomBar.getVisibility());
        tapVideo();
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        // With the default shadow the audio-track button stays hidden; the track test below uses
        // two audio tracks and finds it clickable.
        assertEquals(View.GONE, player.findViewById(R.id.audio_track).getVisibility());
        // 60,000 ms is shown as minutes:seconds, "1:00".
        assertEquals("1:00", text(R.id.time_total));

        click(R.id.play_pause);
        assertFalse(player.mMediaPlayer.isPlaying());
        assertEquals("Play", text(R.id.play_pause));
        SeekBar seekBar = player.findViewById(R.id.seekbar);
        // The listener is called directly with fromUser true, as a thumb drag would; 30,000 ms
        // should show "0:30".
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30_000, true);
        App.idle(10);
        assertEquals(30_000, player.mMediaPlayer.getCurrentPosition());
        assertEquals("0:30", text(R.id.time_current));
        click(R.id.play_pause);
        assertTrue(player.mMediaPlayer.isPlaying());
        assertEquals("Pause", text(R.id.play_pause));

        tapVideo();
        assertEquals(View.GONE, bottomBar.getVisibility());
    }

    @Test
    public void aVerticalDragOnTheVideoChangesTheVolumeAndAHorizontalOneSeeks() {
        play(0);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at zero so that any rise proves the drag changed it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // A negative dy is an upward drag of 200 pixels.
        drag(0, -200);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        int seconds = player.mMediaPlayer.getCurrentPosition() / 1000;
        // A 100-pixel drag to the right is expected to seek exactly ten seconds; whole seconds are
        // compared so leftover milliseconds don't matter.
        drag(100, 0);
        assertEquals(seconds + 10, player.mMediaPlayer.getCurrentPosition() / 1000);
    }

    private void drag(float dx, float dy) {
        // The drag goes down at (100, 300), moves halfway and then fully, and lifts at the end
        // point.
        App.touch(player.mVideoSurface, MotionEvent.ACTION_DOWN, 100, 300);
        App.touch(player.mVideoSurface, MotionEvent.ACTION_MOVE, 100 + dx / 2, 300 + dy / 2);
        App.touch(player.mVideoSurface, MotionEvent.ACTION_MOVE, 100 + dx, 300 + dy);
        App.touch(player.mVideoSurface, MotionEvent.ACTION_UP, 100 + dx, 300 + dy);
        App.idle(0);
    }

    @Test
    public void nextAndPreviousWrapAroundAndSaveThePositionLeftAndTheEndPlaysTheNext() {
        play(2);
        // Setting the position to 5000 before leaving tests that next stores it under video 2's
        // last path segment.
        shadowOf(player.mMediaPlayer).setCurrentPosition(5000);
        // Next from the last video wraps to the first, and previous from the first wraps back to
        // the last.
        click(R.id.next);
        assertPlaying(uris[0]);
        assertEquals(5000, Preferance.getVideoLastPlayTrack(player, uris[2].getLastPathSegment()));
        click(R.id.previous);
        assertPlaying(uris[2]);
        click(R.id.previous);
        assertPlaying(uris[1]);

        play(0);
        // Idling 61 s runs past the 60 s length, so completion should start video 1.
        App.idle(61_000);
        assertPlaying(uris[1]);
    }

    @Test
    public void aLongVideoWithASavedPositionAsksWhetherToResumeUntilUseByDefault() {
        // 600,000 ms (ten minutes) is saved for the long video, which should hold playback until
        // the dialog is answered.
        Preferance.setVideoLastPlayTrack(App.app(), 600_000, uris[1].getLastPathSegment());
        play(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you wish to resume from where you stopped?", shadowOf(dialog).getMessage());
        assertFalse(player.mMediaPlayer.isPlaying());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(0);
        assertTrue(player.mMediaPlayer.isPlaying());
        // Accepting resumes at 600,000 / 1000 = 600 seconds.
        assertEquals(600, player.mMediaPlayer.getCurrentPosition() / 1000);

        play(1);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setChecked(true);
        // Declining with the dialog's first child, a checkbox, ticked starts from zero and
        // remembers the choice.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle(0);
        assertTrue(player.mMediaPlayer.isPlaying());
        assertEquals(0, player.mMediaPlayer.getCurrentPosition() / 1000);

        // Clearing the latest dialog means a null result proves that no new one appeared.
        ShadowAlertDialog.reset();
        play(1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noResumeQuestionForAShortVideoOrASavedStart() {
        // The short video has a saved 5000 ms and the long one a saved 0; neither should ask.
        Preferance.setVideoLastPlayTrack(App.app(), 5000, uris[0].getLastPathSegment());
        Preferance.setVideoLastPlayTrack(App.app(), 0, uris[1].getLastPathSegment());
        play(0);
        play(1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(player.mMediaPlayer.isPlaying());
    }

    /** The host's MediaPlayer with a 1280x720 video, and a video track before two audio tracks. */
    @Implements(MediaPlayer.class)
    public static class ShadowVideoMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at 1, the first audio track; getSelectedTrack below ignores the requested type.
         */
        private int selectedTrack = 1;

        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            // Index 0 is the video track and indices 1 and 2 are the audio tracks.
            MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[3];
            for (int i = 0; i < tracks.length; i++) {
                int type = i == 0 ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO : MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO;
                // TrackInfo has no public constructor, so reflection builds each one from a type
                // and an empty MediaFormat.
                tracks[i] = ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                        ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, new MediaFormat()));
            }
            return tracks;
        }

        @Implementation
        protected int getSelectedTrack(int trackType) {
            return selectedTrack;
        }

        @Implementation
        protected void selectTrack(int index) {
            selectedTrack = index;
        }

        @Implementation
        protected int getVideoWidth() {
            return 1280;
        }

        @Implementation
        protected int getVideoHeight() {
            return 720;
        }
    }

    @Test
    @Config(shadows = ShadowVideoMediaPlayer.class)
    public void theAudioTrackDialogListsTheAudioTracksAndSwitches() {
        play(0);
        tapVideo();
        click(R.id.audio_track);
        ListView tracks = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Audio tracks 1 and 2 appear as "Track 1" and "Track 2"; the checked row 0 matches
        // selected track 1.
        assertEquals(Arrays.asList("Track 1", "Track 2"), Arrays.asList(tracks.getItemAtPosition(0), tracks.getItemAtPosition(1)));
        assertEquals(0, tracks.getCheckedItemPosition());
        // Clicking row 1 should select track index 2 and keep playback running.
        shadowOf(tracks).performItemClick(1);
        assertEquals(2, player.mMediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO));
        assertTrue(player.mMediaPlayer.isPlaying());
    }

    @Test
    @Config(shadows = ShadowVideoMediaPlayer.class)
    public void rotateScreenSizeAndPinchResizeTheSurface() {
        play(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        // The size callback is called directly; 1280x720 fitted to a width of 320 gives 320x180.
        player.onVideoSizeChanged(player.mMediaPlayer, 1280, 720);
        assertEquals(Arrays.asList(320, 180), Arrays.asList(surfaceSize().width, surfaceSize().height));

        tapVideo();
        click(R.id.rotate);
        // Each rotate click toggles the requested orientation between landscape and portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        click(R.id.rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());

        click(R.id.screen_size);
        assertEquals("Crop", text(R.id.info));
        // Crop fills the 470-pixel height: 470 × 1280 / 720 ≈ 835.6, which becomes 836.
        assertEquals(Arrays.asList(836, 470), Arrays.asList(surfaceSize().width, surfaceSize().height));

        pinch();
        assertEquals("110%", text(R.id.info));
        // Pinching to 110% scales 836x470 to 919.6x517, truncated to 919x517.
        assertEquals(Arrays.asList(919, 517), Arrays.asList(surfaceSize().width, surfaceSize().height));
    }

    /** Two fingers 200 pixels apart move apart to 264, which starts the pinch, then by 20% more. */
    private void pinch() {
        // Each row gives each pointer's offset from x = 160: finger 0 sits at 160 − span and
        // finger 1 at 160 + span, so 100, 132 and 160 put the fingers 200, 264 and 320 apart.
        float[][] spans = {{100}, {100, 100}, {132, 132}, {160, 160}, {160, 160}, {160}};
        // Pointer index 1 is shifted into the action bits so that POINTER_DOWN and POINTER_UP
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
        for (int step = 0; step < actions.length; step++) {
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[spans[step].length];
            for (int i = 0; i < coords.length; i++) {
                coords[i] = new MotionEvent.PointerCoords();
                coords[i].x = 160 + (i == 0 ? -1 : 1) * spans[step][i];
                coords[i].y = 200;
            }
            // Events are 10 ms apart, with pointer ids 0 and 1; only the first coords.length ids
            // are read.
            player.mVideoSurface.dispatchTouchEvent(MotionEvent.obtain(0, step * 10, actions[step], coords.length,
                    new int[]{0, 1}, coords, 0, 1, 1, 0, 0, 0, 0));
        }
        App.idle(10);
    }

    @Test
    public void lockBlocksTheControlsAndBackElseBackSavesThePositionAndCloses() {
        play(0);
        tapVideo();
        click(R.id.lock);
        // Locking hides the top bar but keeps the lock button, so play_pause clicks and back are
        // expected to do nothing.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(
                player.findViewById(R.id.top_bar).getVisibility(), player.findViewById(R.id.lock).getVisibility()));
        click(R.id.play_pause);
        assertTrue(player.mMediaPlayer.isPlaying());
        player.onBackPressed();
        assertFalse(player.isFinishing());

        click(R.id.lock);
        int position = player.mMediaPlayer.getCurrentPosition();
        player.onBackPressed();
        assertTrue(player.isFinishing());
        // Back without the lock stores the current position under the video's last path segment
        // and finishes.
        assertEquals(position, Preferance.getVideoLastPlayTrack(App.app(), uris[0].getLastPathSegment()));

        play(0);
        tapVideo();
        click(R.id.back);
        assertTrue(player.isFinishing());
    }

    @Test
    public void withoutWriteSettingsTheSettingsPageOpensAndNothingPlays() {
        open(0);
        // The write-settings op is denied after the screen opens but before the surface exists, so
        // the check at surface creation fails: the settings page opens and no MediaPlayer is made.
        shadowOf((AppOpsManager) App.app().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, App.app().getApplicationInfo().uid, App.app().getPackageName(),
                AppOpsManager.MODE_ERRORED);
        createSurface();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(player).getNextStartedActivity().getAction());
        assertEquals("Please allow this permission after access video player", ShadowToast.getTextOfLatestToast());
        assertNull(player.mMediaPlayer);
    }

    @Test
    public void screenSizeModesFitTheAreaAndZoomStaysWithinItsBounds() {
        // The view is built without an activity; it needs layout params because adjustSize writes
        // its size into them.
        ResizeSurfaceView surface = new ResizeSurfaceView(App.app(), null);
        surface.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        List<String> sizes = new ArrayList<>();
        for (String mode : ResizeSurfaceView.SCREEN_SIZES) {
            // With a 1000x1000 area and a 2:1 400x200 video, Fit gives 1000x500, Crop 2000x1000,
            // Stretch fills the area and 100% keeps the native size.
            surface.adjustSize(1000, 1000, 400, 200, mode);
            sizes.add(mode + " " + surface.getLayoutParams().width + "x" + surface.getLayoutParams().height);
        }
        assertEquals(Arrays.asList("Fit Screen 1000x500", "Crop 2000x1000", "Stretch 1000x1000", "100% 400x200"), sizes);

        surface.saveMinMaxVideoSize(400, 200);
        // Seven zoom-in calls end at 160%, or 1000 × 1.6 = 1600 wide, so zooming is expected to
        // stop at that bound.
        for (int i = 0; i < 7; i++) {
            surface.zoomVideo(1000, 1000, 400, 200, "Fit Screen", ResizeSurfaceView.ZOOM_IN);
        }
        assertEquals(160, surface.getZoomPercentage());
        assertEquals(1600, surface.getLayoutParams().width);
    }
}
