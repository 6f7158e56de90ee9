/*
 * Shows the video list held by MainActivity. A tap plays a video, and a long press starts a
 * multi-select action mode with details, play and delete. Touches on the RecyclerView go to a
 * gesture detector: single taps reach onClick, and long presses start the action mode. actionMode
 * is set when that mode starts and cleared when it ends, while the adapter keeps the selected
 * positions. Playing sends the index and the whole list to VideoPlayerActivity, using
 * SplashScreen's shared static counters to space out interstitial ads. Deleting drops the rows
 * from the adapter at once, deletes by ID on a background task, then asks MainActivity to reload.
 */
package com.fenrolia.newvideopalyer.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolia.newvideopalyer.R;
import com.fenrolia.newvideopalyer.player.Utils.MyRecyclerView;
import com.fenrolia.newvideopalyer.player.Utils.TheUtility;
import com.fenrolia.newvideopalyer.player.Utils.VideosAndFoldersUtility;
import com.fenrolia.newvideopalyer.player.Widgets.Preferance;
import com.fenrolia.newvideopalyer.player.adapter.VideosAdapter;
import com.fenrolia.newvideopalyer.player.gettersetter.Video;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the RecyclerView's item touch listener, the click handler for rows and the
 * action mode callback, so every touch, tap and selection path runs through this one object.
 */
public class AllVideoActivity extends AppCompatActivity implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {

    public MyRecyclerView rvVideos;

    /**
     * Fed every intercepted RecyclerView touch; RecyclerViewOnGestureListener turns those touches
     * into taps and long presses.
     */
    private GestureDetectorCompat gestureDetector;

    /**
     * Non-null only while multi-select is active; onClick uses it to choose between toggling a
     * selection and playing the tapped video.
     */
    public ActionMode actionMode;

    public List<Video> videos = new ArrayList<>();
    public VideosAdapter videosAdapter;


    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Adds a banner only when SplashScreen.adtype is exactly "facebook" or "admob"; any other
        // value leaves the adMobView container empty.
        setContentView(R.layout.activity_all_video);

        if (SplashScreen.adtype.equals("facebook")) {
            AdView adView = new AdView(this, SplashScreen.fbanner, AdSize.BANNER_HEIGHT_50);
            RelativeLayout adContainer = findViewById(R.id.adMobView);
            adContainer.addView(adView);
            adView.loadAd();
        }else if (SplashScreen.adtype.equals("admob")){
            RelativeLayout relativeLayout = findViewById(R.id.adMobView);
            com.google.android.gms.ads.AdView admobadView = new com.google.android.gms.ads.AdView(this);
            admobadView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            admobadView.setAdUnitId(SplashScreen.gbanner);
            relativeLayout.addView(admobadView);
            AdRequest adRequest = new AdRequest.Builder().build();
            admobadView.loadAd(adRequest);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Replaces the initializer's empty list with the same list object MainActivity.videos
        // refers to, so row positions here index that shared list.
        videos = MainActivity.videos;

        try {
            videosAdapter = new VideosAdapter(this, videos);
            rvVideos = findViewById(R.id.rv_videos);
            rvVideos.setAdapter(videosAdapter);
            rvVideos.setLayoutManager(new LinearLayoutManager(this));
            // Row clicks are not wired per view; taps reach onClick through this touch listener
            // and the gesture detector below.
            rvVideos.addOnItemTouchListener(this);

            gestureDetector = new GestureDetectorCompat(this, new RecyclerViewOnGestureListener());

            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("All Videos");
            actionBar.setDisplayHomeAsUpEnabled(true);

            // The navigation arrow closes this screen instead of going through parent-activity
            // navigation.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }catch (Exception e){

        }

    }


    @Override
    public void onPause() {
        // Ends multi-select whenever the screen loses focus, for example when the player opens, so
        // onDestroyActionMode clears the selection.
        if (actionMode != null) {
            actionMode.finish();
        }

        super.onPause();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            if (view.getId() == R.id.video_item){
                // The position can be RecyclerView.NO_POSITION (-1) for a row being removed;
                // playVideo returns early on negative positions.
                int selectedItemPosition = rvVideos.getChildAdapterPosition(view);
                if (actionMode != null) {
                    myToggleSelection(selectedItemPosition);
                    actionMode.invalidate();
                    // Unselecting the last row ends the mode, which clears actionMode and the
                    // adapter selection through onDestroyActionMode.
                    if (videosAdapter.getSelectedItemCount() == 0){
                        actionMode.finish();
                    }
                }else {
                    playVideo(selectedItemPosition);
                }
            }
        }
    }

    /**
     * Before Android M, plays directly. From M on, the app must first be allowed to write system
     * settings. Without that permission it opens the grant screen for this package and plays
     * nothing, so the user has to tap again. Entries whose data path is null are never played.
     */
    private void playVideo(int selectedItemPosition) {

        if (selectedItemPosition<0)
            return;

        try {
            // The ad logic in this branch matches the M-and-above branch below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Intent intent = new Intent(AllVideoActivity.this, VideoPlayerActivity.class);
                if (videos.get(selectedItemPosition).getData() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("video_index", selectedItemPosition);
                    // The whole list goes into the bundle with the tapped index, so the player can
                    // move through the list from that point.
                    bundle.putSerializable("video_list", (Serializable) videos);
                    intent.putExtra("video_info", bundle);
                    if (!SplashScreen.ads){
                            startActivity(intent);
                    }else {
                        // counter is the number of plays between interstitials, and increment
                        // counts plays since the last one. With counter 3 and increment 1, the
                        // first two plays raise increment to 2 and then 3. The third play matches,
                        // and if an ad is loaded, increment resets to 1 and the ad is shown. If no
                        // ad is loaded, increment stays equal to counter, so the next play checks
                        // again.
                        if (SplashScreen.counter == SplashScreen.increment) {
                            if (SplashScreen.adtype.equals("facebook")) {
                                if (SplashScreen.interstitialAd.isAdLoaded()) {
                                    SplashScreen.increment = 1;
                                    startActivity(intent);
                                    // The player is started first and the interstitial is shown
                                    // after it.
                                    SplashScreen.interstitialAd.show();
                                }else {
                                        startActivity(intent);
                                    }
                            } else if (SplashScreen.adtype.equals("admob")) {
                                if (SplashScreen.admobInterstitialAd.isLoaded()) {
                                    SplashScreen.increment = 1;
                                    startActivity(intent);
                                    SplashScreen.admobInterstitialAd.show();
                                }else{
                                        startActivity(intent);
                                    }
                                } else {
                                    startActivity(intent);
                                }
                        } else {
                                SplashScreen.increment++;
                                startActivity(intent);
                            }
                    }
                }
            } else if (!Settings.System.canWrite(AllVideoActivity.this)) {
                // Opens the system screen where the user grants write-settings access to this app;
                // the toast tells them to come back afterwards.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                Toast.makeText(AllVideoActivity.this, "Please allow this permission after access video player", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(AllVideoActivity.this, VideoPlayerActivity.class);
                if (videos.get(selectedItemPosition).getData() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("video_index", selectedItemPosition);
                    bundle.putSerializable("video_list", (Serializable) videos);
                    intent.putExtra("video_info", bundle);
                    if (!SplashScreen.ads){
                            startActivity(intent);
                    }else {
                        if (SplashScreen.counter == SplashScreen.increment) {
                            if (SplashScreen.adtype.equals("facebook")) {
                                if (SplashScreen.interstitialAd.isAdLoaded()) {
                                    SplashScreen.increment = 1;
                                    startActivity(intent);
                                    SplashScreen.interstitialAd.show();
                                }else {
                                        startActivity(intent);
                                    }
                            } else if (SplashScreen.adtype.equals("admob")) {
                                if (SplashScreen.admobInterstitialAd.isLoaded()) {
                                    SplashScreen.increment = 1;
                                    startActivity(intent);
                                    SplashScreen.admobInterstitialAd.show();
                                }else {
                                        startActivity(intent);
                                    }
                                } else {
                                    startActivity(intent);
                                }
                        } else {
                                SplashScreen.increment++;
                                startActivity(intent);
                            }
                    }
                    // Marks this video as played by its ID, converted to a string.
                    Preferance.setIsPlayVideo(AllVideoActivity.this, true, videos.get(selectedItemPosition).get_ID() + "");
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Keeps the action mode title in step with the adapter's count, so it must only be called
     * while actionMode is non-null.
     */
    public void myToggleSelection(int idx) {
        videosAdapter.toggleSelection(idx);
        actionMode.setTitle(getString(R.string.selected_count, videosAdapter.getSelectedItemCount()));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false lets the RecyclerView keep handling scrolling; the detector only watches
        // the touches.
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // When nothing is selected, neither branch runs and the item keeps its previous
        // visibility.
        if (videosAdapter.getSelectedItemCount() == 1) {
            // only one file selected, show the first menu item
            menu.getItem(0).setVisible(true);
        } else if (videosAdapter.getSelectedItemCount() > 1) {
            // more than one file selected, hide the first menu item
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // Positions into videos, read before the switch so each action works on the selection as
        // it was when the menu item was tapped.
        final List<Integer> selectedItems = videosAdapter.getSelectedItems();
        View dialogView;
        long sizeInBytes;
        switch (item.getItemId()) {
            case R.id.menu_details:
                if (videosAdapter.getSelectedItemCount() == 1) {
                    dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_box_details_video, null);
                    TextView videoTitle = dialogView.findViewById(R.id.video_title);
                    TextView videoName = dialogView.findViewById(R.id.video_name);
                    TextView videoPath = dialogView.findViewById(R.id.video_path);
                    TextView videoDateAdded = dialogView.findViewById(R.id.video_date_added);
                    TextView videoMime = dialogView.findViewById(R.id.video_mime);
                    TextView videoResolution = dialogView.findViewById(R.id.video_resolution);
                    TextView videoDuration = dialogView.findViewById(R.id.video_duration);
                    TextView videoSize = dialogView.findViewById(R.id.video_size);
                    // This loop runs once, because this branch is only entered when exactly one
                    // item is selected.
                    for (int i = selectedItems.size() - 1; i >= 0; i--) {
                        int selectedItemPosition = selectedItems.get(i);
                        videoTitle.setText(videos.get(selectedItemPosition).getTitle());
                        videoName.setText(videos.get(selectedItemPosition).getName());
                        videoPath.setText(videos.get(selectedItemPosition).getData());
                        videoDateAdded.setText(videos.get(selectedItemPosition).getDateAdded());
                        videoMime.setText(videos.get(selectedItemPosition).getMime());
                        videoResolution.setText(videos.get(selectedItemPosition).getResolution());
                        videoDuration.setText(videos.get(selectedItemPosition).getDuration());
                        videoSize.setText(videos.get(selectedItemPosition).getSizeReadable());
                    }
                } else {
                    dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_box_details_multiple_video, null);
                    TextView multipleVideoSize = dialogView.findViewById(R.id.video_size);
                    TextView totalSelectedVideos = dialogView.findViewById(R.id.total_selected);
                    totalSelectedVideos.setText(videosAdapter.getSelectedItemCount() + "");
                    // Adds up the byte sizes of all selected videos, so 1,500,000 and 2,500,000
                    // give 4,000,000 before conversion to readable text.
                    sizeInBytes = 0;
                    for (int i = selectedItems.size() - 1; i >= 0; i--) {
                        int selectedItemPosition = selectedItems.get(i);
                        sizeInBytes = sizeInBytes + videos.get(selectedItemPosition).getSize();
                    }
                    multipleVideoSize.setText(TheUtility.humanReadableByteCount(sizeInBytes,false));
                }
                final Dialog dialog = new Dialog(AllVideoActivity.this);
                dialog.setContentView(dialogView);
                dialog.show();

                // The OK button only closes the dialog; the action mode stays open, since this
                // case breaks and returns false.
                dialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                break;
            case R.id.menu_play:
                // Plays the first selected position; the mode stays open until onPause ends it
                // once the player takes focus.
                int selectedItemPosition = selectedItems.get(0);
                playVideo(selectedItemPosition);
                return true;
            case R.id.menu_delete:

                // Nothing is deleted until OK is pressed; cancel only closes the dialog and keeps
                // the selection.
                dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_box_delete, null);
                final TextView messageTV = dialogView.findViewById(R.id.message);
                TextView titleTV = dialogView.findViewById(R.id.title_text);
                titleTV.setText(getResources().getString(R.string.delete_video));
                messageTV.setText(getResources().getString(R.string.this_will_delete_video));
                final Button okBtn = dialogView.findViewById(R.id.btn_ok);
                final Button noBtn = dialogView.findViewById(R.id.btn_cancel);

                final Dialog deleteDialog = new Dialog(AllVideoActivity.this);
                deleteDialog.setContentView(dialogView);
                deleteDialog.show();

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Long> selectedVideosID = new ArrayList<>();

                        // Goes from the last selected entry to the first. If the list is
                        // ascending, removing higher positions first keeps the lower positions
                        // still to be read valid. IDs are collected before each removal, while the
                        // position still points at the right video.
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            int selectedItemPosition = selectedItems.get(i);
                            selectedVideosID.add(videos.get(selectedItemPosition).get_ID());
                            videosAdapter.removeItem(selectedItemPosition);
                        }

                        try {
                            // The files are deleted off the main thread; the rows have already
                            // left the adapter before this runs.
                            new AsyncDeleteVideos().execute(selectedVideosID);
                        }catch (Exception e){}

                        deleteDialog.dismiss();
                        // Ending the mode clears actionMode and the adapter selection through
                        // onDestroyActionMode.
                        mode.finish();
                    }
                });

                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();

                    }
                });
                return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Reset here so the next tap plays instead of toggling, and the next long press can start
        // a new mode.
        actionMode = null;
        videosAdapter.clearSelections();
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Receives the ID list as the first vararg element, deletes those videos in the background,
     * then asks MainActivity to refresh on the main thread.
     */
    public class AsyncDeleteVideos extends AsyncTask<List<Long>, Void, Void> {

        @Override
        public void onPreExecute() {
        }


        @Override
        @SafeVarargs
        public final Void doInBackground(List<Long>... selectedVideosID) {
            VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(AllVideoActivity.this);
            // Only the first list passed to execute is used; any further lists are ignored.
            videosAndFoldersUtility.deleteVideos(selectedVideosID[0]);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // MainActivity, beneath this screen, reloads its lists; when it no longer exists the
            // failure is swallowed, and it loads afresh when it is created again.
            try {
                MainActivity.instance.loadVideosAndFoldersList(true);
            }catch (Exception e){}
        }
    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            try {
                // A confirmed single tap, not the first half of a double tap. findChildViewUnder
                // returns null over empty space, and onClick ignores null.
                onClick(rvVideos.findChildViewUnder(e.getX(), e.getY()));
            }catch (Exception ee){}
            return super.onSingleTapConfirmed(e);
        }


        @Override
        public void onLongPress(MotionEvent e) {

            // Vibrates for 70 milliseconds on every long press, even when no new mode starts.
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // vibrate(long) is deprecated from API 26
                v.vibrate(VibrationEffect.createOneShot(70, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(70);
            }

            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
            // Starts multi-select only when no mode is active and a row is under the finger; a
            // long press during an active mode changes no selection.
            if (actionMode == null && view != null) {
                actionMode = startActionMode(AllVideoActivity.this);
                // The mode must exist before the toggle, because myToggleSelection sets its title.
                myToggleSelection(rvVideos.getChildAdapterPosition(view));
                super.onLongPress(e);
            }
        }
    }

}
