package com.fenrolia.newvideopalyer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolia.newvideopalyer.R;
import com.fenrolia.newvideopalyer.player.gettersetter.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The jobs of both video lists: all videos, and one folder's videos. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class VideoListsTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][]{{AllVideoActivity.class}, {VideoListActivity.class}});
    }

    private final Class<? extends AppCompatActivity> screenClass;
    private MainActivity main;
    private AppCompatActivity screen;
    private RecyclerView rows;

    public VideoListsTest(Class<? extends AppCompatActivity> screenClass) {
        this.screenClass = screenClass;
    }

    @Before
    public void setUp() throws Exception {
        App.resetAds();
        App.addVideo("Trips", "a.mp4", 1536, 61_000);
        App.addVideo("Trips", "b.mp4", 2048, 1000);
        App.addVideo("Trips", "c.mp4", 100, 1000);
    }

    private void open() {
        main = App.start();
        if (screenClass == AllVideoActivity.class) {
            main.findViewById(R.id.all_videos).performClick();
        } else {
            shadowOf((ListView) main.findViewById(R.id.folders)).performItemClick(0);
        }
        screen = App.next(main, screenClass);
        rows = screen.findViewById(R.id.rv_videos);
    }

    private void tap(int row) {
        App.pressRow(rows, row, 0);
    }

    private void longPress(int row) {
        App.pressRow(rows, row, 1000);
    }

    private ActionMode actionMode() throws Exception {
        return (ActionMode) screenClass.getField("actionMode").get(screen);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Bundle playedVideo() {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("video_info");
    }

    @Test
    public void theListShowsTheVideosAndTheBackArrowCloses() {
        open();
        assertEquals(3, rows.getChildCount());
        assertEquals(Arrays.asList("a", "1:01", "1.5 KiB"), Arrays.asList(text(rows.getChildAt(0), R.id.title),
                text(rows.getChildAt(0), R.id.duration), text(rows.getChildAt(0), R.id.size)));
        assertEquals(screenClass == AllVideoActivity.class ? "All Videos" : "Trips", screen.getSupportActionBar().getTitle());
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTapPlaysItsVideoAndATapBetweenRowsNothing() {
        open();
        tap(1);
        Bundle info = playedVideo();
        assertEquals(1, info.getInt("video_index"));
        assertEquals("b.mp4", ((List<Video>) info.getSerializable("video_list")).get(1).getName());
        App.press(rows, 10, rows.getChildAt(2).getBottom() + 20, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withoutWriteSettingsATapOpensTheSettingsPage() {
        shadowOf((AppOpsManager) App.app().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, App.app().getApplicationInfo().uid, App.app().getPackageName(),
                AppOpsManager.MODE_ERRORED);
        open();
        tap(0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:" + App.app().getPackageName(), intent.getDataString());
        assertEquals("Please allow this permission after access video player", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongPressVibratesAndSelectsThenTapsToggleUntilNoneIsLeft() throws Exception {
        open();
        longPress(0);
        assertEquals(70, shadowOf((Vibrator) App.app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("1 selected", actionMode().getTitle());
        tap(2);
        assertEquals("2 selected", actionMode().getTitle());
        assertTrue(rows.getChildAt(2).isActivated());
        assertFalse(actionMode().getMenu().findItem(R.id.menu_play).isVisible());
        tap(0);
        tap(2);
        assertNull(actionMode());
        assertFalse(rows.getChildAt(2).isActivated());
    }

    @Test
    public void detailsShowOneVideoOrTheNumberAndTotalSizeOfSeveral() throws Exception {
        open();
        longPress(0);
        actionMode().getMenu().performIdentifierAction(R.id.menu_details, 0);
        Dialog details = ShadowDialog.getLatestDialog();
        View view = details.findViewById(R.id.video_title).getRootView();
        Video a = MainActivity.videos.get(0);
        assertEquals(Arrays.asList("a", "a.mp4", a.getData(), a.getDateAdded(), "video/mp4", "1:01", "1.5 KiB"),
                Arrays.asList(text(view, R.id.video_title), text(view, R.id.video_name), text(view, R.id.video_path),
                        text(view, R.id.video_date_added), text(view, R.id.video_mime), text(view, R.id.video_duration),
                        text(view, R.id.video_size)));
        details.findViewById(R.id.btn_ok).performClick();
        assertFalse(details.isShowing());

        tap(1);
        actionMode().getMenu().performIdentifierAction(R.id.menu_details, 0);
        details = ShadowDialog.getLatestDialog();
        assertEquals("2", text(details.getWindow().getDecorView(), R.id.total_selected));
        assertEquals("3.5 KiB", text(details.getWindow().getDecorView(), R.id.video_size));
    }

    @Test
    public void playInTheSelectionMenuPlaysTheSelectedVideo() throws Exception {
        open();
        longPress(2);
        actionMode().getMenu().performIdentifierAction(R.id.menu_play, 0);
        assertEquals(2, playedVideo().getInt("video_index"));
    }

    @Test
    public void deleteAsksThenRemovesTheRowsTheFilesAndMainActivitysEntries() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open();
        List<String> files = Arrays.asList(MainActivity.videos.get(0).getData(), MainActivity.videos.get(2).getData());
        longPress(2);
        tap(0);
        actionMode().getMenu().performIdentifierAction(R.id.menu_delete, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(3, rows.getAdapter().getItemCount());

        actionMode().getMenu().performIdentifierAction(R.id.menu_delete, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.delete_video), text(confirm.getWindow().getDecorView(), R.id.title_text));
        confirm.findViewById(R.id.btn_ok).performClick();
        App.idle(100);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("b", text(rows.getChildAt(0), R.id.title));
        assertNull(actionMode());
        assertFalse(new File(files.get(0)).exists() || new File(files.get(1)).exists());
        assertEquals(1, App.app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
        assertEquals(1, MainActivity.videos.size());
        assertEquals("1 video", text(((ListView) main.findViewById(R.id.folders)).getChildAt(0), android.R.id.text2));
    }

    @Test
    public void bannersAndInterstitialPacingFollowTheAdType() {
        for (String adtype : new String[]{"facebook", "admob"}) {
            App.resetAds();
            SplashScreen.adtype = adtype;
            SplashScreen.counter = 2;
            open();
            View banner = ((ViewGroup) screen.findViewById(R.id.adMobView)).getChildAt(0);
            assertEquals(adtype.equals("facebook") ? com.facebook.ads.AdView.class : com.google.android.gms.ads.AdView.class,
                    banner.getClass());
            tap(0);
            assertEquals(2, SplashScreen.increment);
            tap(1);
            assertEquals(1, SplashScreen.increment);
            assertEquals(1, playedVideo().getInt("video_index"));
            assertEquals(0, playedVideo().getInt("video_index"));
        }
        App.resetAds();
        SplashScreen.adtype = "none";
        SplashScreen.counter = 1;
        open();
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.adMobView)).getChildCount());
        tap(0);
        assertEquals(0, playedVideo().getInt("video_index"));
    }
}
