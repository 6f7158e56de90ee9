/*
 * Shows the videos of one folder in a list, plays a tapped video, and lets a long press open a
 * contextual action mode for selecting, deleting, inspecting or playing videos. onCreate reads the
 * folder extras, fetches the folder's videos and wires the adapter, plus a gesture detector that
 * receives every list touch through onInterceptTouchEvent. The detector's single-tap and
 * long-press callbacks drive onClick and startActionMode, and the actionMode field decides whether
 * a tap toggles a selection or starts playback. Playback sends the whole list and an index to
 * VideoPlayerActivity and uses SplashScreen's static counters to decide when an interstitial ad is
 * shown. Deletion removes rows at once, deletes the files in AsyncDeleteVideos, and then asks
 * MainActivity to reload.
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

import androidx.annotation.NonNull;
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
import com.google.android.gms.ads.AdRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends AppCompatActivity implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {

    public MyRecyclerView rvVideos;
    public VideosAdapter videosAdapter;
    /**
     * Taken from the "folder_position" extra when present, otherwise stays 0.
     */
    private int folderposition=0;
    /**
     * Replaced in onCreate by the folder's fetched videos. Adapter positions index this list, and
     * playVideo serializes it for the player.
     */
    public List<Video> videos = new ArrayList<>();
    /**
     * Stays empty when the intent has no "folder_path" extra, and that empty path is what
     * fetchVideosByFolder then receives.
     */
    private String folderPath = "";
    private String foldername = "";
    /**
     * Non-null only while the contextual action bar is showing. onLongPress sets it,
     * onDestroyActionMode clears it, and onClick checks it to choose between selecting and
     * playing.
     */
    public ActionMode actionMode;
     /**
      * Fed every touch on the list by onInterceptTouchEvent and reports taps and long presses to
      * RecyclerViewOnGestureListener.
      */
     private GestureDetectorCompat gestureDetector;

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        // Banner choice follows SplashScreen.adtype. Any value other than "facebook" or "admob"
        // leaves adMobView empty.
        if (SplashScreen.adtype.equals("facebook")) {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, SplashScreen.fbanner, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            RelativeLayout adContainer =  findViewById(R.id.adMobView);
            adContainer.addView(adView);
            adView.loadAd();
        } else if (SplashScreen.adtype.equals("admob")) {
            RelativeLayout ad = findViewById(R.id.adMobView);
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId(SplashScreen.gbanner);
            ad.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Each extra is read only when present, so a missing key keeps the field's default.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("folder_path")) {
            folderPath = getIntent().getExtras().getString("folder_path");
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("folder_name")) {
            foldername = getIntent().getExtras().getString("folder_name");
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("folder_position")) {
            folderposition = getIntent().getExtras().getInt("folder_position");
        }

        VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(this);
        videos = videosAndFoldersUtility.fetchVideosByFolder(folderPath);

        // Any exception in this block is caught and ignored, so the steps after the failing line,
        // such as the toolbar title and up button, are skipped.
        try
        {
            videosAdapter = new VideosAdapter(this, videos);

            rvVideos = findViewById(R.id.rv_videos);
            rvVideos.setAdapter(videosAdapter);
            rvVideos.setLayoutManager(new LinearLayoutManager(this));

            // Registering the activity as an item touch listener routes every touch on the list
            // through onInterceptTouchEvent to the gesture detector.
            rvVideos.addOnItemTouchListener(this);
            gestureDetector = new GestureDetectorCompat(this, new RecyclerViewOnGestureListener());

            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(foldername);
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        }
        catch (Exception e)
        {
        }
    }


    @Override
    public void onPause()
    {
        // Finishing the mode here triggers onDestroyActionMode, which clears the selection and
        // nulls actionMode before the activity leaves the foreground.
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The view comes from findChildViewUnder and is null when the tap lands outside every row.
        // Only a row root with id video_item is handled. getChildAdapterPosition returns -1 for an
        // unbound view, and playVideo ignores negative positions.
        if (v != null && v.getId() == R.id.video_item) {
            int idx = rvVideos.getChildAdapterPosition(v);

            // In selection mode a tap toggles the row, and invalidate re-runs onPrepareActionMode
            // to update the menu. For example, with one row selected, tapping it drops the count
            // to 0 and the mode ends.
            if (actionMode != null) {
                myToggleSelection(idx);
                actionMode.invalidate();
                if (videosAdapter.getSelectedItemCount() == 0) {
                    actionMode.finish();
                }
                return;
            }

                playVideo(idx);
        }
    }

    /**
     * Below API 23 the player starts at once. On API 23 and above, playback needs the
     * WRITE_SETTINGS grant; without it the system settings screen opens, a toast is shown and
     * nothing plays. Any exception along the way is swallowed.
     */
    private void playVideo(int position) {
        if (position >= 0)
        {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                    Intent playVideoIntent = new Intent(this, VideoPlayerActivity.class);

                    if (videos.get(position).getData() != null) {

                        Bundle bundle = new Bundle();
                        bundle.putInt("video_index", position);
                        // The list and its Video elements must be serializable for this cast and
                        // bundle to work. A ClassCastException is caught by the outer try, so the
                        // video would silently not play.
                        bundle.putSerializable("video_list", (Serializable) videos);
                        playVideoIntent.putExtra("video_info", bundle);
                        if(SplashScreen.ads==false)
                        {
                            startActivity(playVideoIntent);
                        }
                        else
                        {
                            // Ad pacing: while increment differs from counter, each play adds one
                            // to increment. When they match and an interstitial is loaded,
                            // increment resets to 1 and the ad shows. For example, with counter 3,
                            // plays one and two raise increment to 2 and 3, and play three shows
                            // the ad. If no ad is loaded, increment stays equal, so the next play
                            // tries again.
                            if(SplashScreen.counter == SplashScreen.increment)
                            {
                                if (SplashScreen.adtype.equals("facebook"))
                                {
                                    if (SplashScreen.interstitialAd.isAdLoaded())
                                    {
                                        SplashScreen.increment=1;
                                        // The player is started before show() so the interstitial
                                        // appears on top of it.
                                        startActivity(playVideoIntent);
                                        SplashScreen.interstitialAd.show();
                                    }
                                    else
                                    {
                                        startActivity(playVideoIntent);
                                    }
                                }
                                else if (SplashScreen.adtype.equals("admob"))
                                {
                                    if (SplashScreen.admobInterstitialAd.isLoaded())
                                    {
                                        SplashScreen.increment=1;
                                        startActivity(playVideoIntent);
                                        SplashScreen.admobInterstitialAd.show();
                                    }
                                    else
                                    {
                                        startActivity(playVideoIntent);
                                    }
                                }
                                else
                                {
                                    startActivity(playVideoIntent);
                                }
                            }
                            else
                            {
                                SplashScreen.increment++;
                                startActivity(playVideoIntent);
                            }
                        }
                    }
                } else {
                    // This API 23+ branch mirrors the branch above but adds the write-settings
                    // check and the played-video record.
                    if (!Settings.System.canWrite(this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                        Toast.makeText(this, "Please allow this permission after access video player",
                                Toast.LENGTH_SHORT).show();
                    } else {

                        Intent playVideoIntent = new Intent(this, VideoPlayerActivity.class);

                        if (videos.get(position).getData() != null) {

                            Bundle bundle = new Bundle();
                            bundle.putInt("video_index", position);
                            bundle.putSerializable("video_list", (Serializable) videos);
                            playVideoIntent.putExtra("video_info", bundle);


                            if(SplashScreen.ads==false) {
                                startActivity(playVideoIntent);
                            }
                            else
                            {
                                if(SplashScreen.counter == SplashScreen.increment)
                                {
                                    if (SplashScreen.adtype.equals("facebook")) {
                                        if (SplashScreen.interstitialAd.isAdLoaded()) {
                                            SplashScreen.increment=1;
                                            startActivity(playVideoIntent);
                                            SplashScreen.interstitialAd.show();
                                        }
                                        else
                                        {
                                            startActivity(playVideoIntent);
                                        }
                                    }
                                    else if (SplashScreen.adtype.equals("admob"))
                                    {
                                        if (SplashScreen.admobInterstitialAd.isLoaded())
                                        {
                                            SplashScreen.increment=1;
                                            startActivity(playVideoIntent);
                                            SplashScreen.admobInterstitialAd.show();
                                        }
                                        else
                                        {
                                            startActivity(playVideoIntent);
                                        }
                                    }
                                    else
                                    {
                                        startActivity(playVideoIntent);
                                    }
                                }
                                else
                                {
                                    SplashScreen.increment++;
                                    startActivity(playVideoIntent);
                                }
                            }
                            // Records the played video's ID in preferences. It runs whenever the
                            // data path is non-null, whether or not an ad was shown, and only in
                            // this API 23+ branch.
                            Preferance.setIsPlayVideo(this,true,"" + videos.get(position).get_ID());
                        }
                    }
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * Requires a non-null actionMode because it sets the bar title to the formatted selected_count
     * string with the new count.
     */
    public void myToggleSelection(int idx) {
        videosAdapter.toggleSelection(idx);
        String title = getString(R.string.selected_count, videosAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }

    @Override

    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Returning false lets the RecyclerView keep handling scrolling and flings while the
        // detector only observes the touch stream.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Menu item 0 is shown for exactly one selection and hidden for more than one. With zero
        // selected it keeps its previous visibility, but onClick ends the mode in that case
        // anyway.
        if (videosAdapter.getSelectedItemCount() == 1) {
            menu.getItem(0).setVisible(true);
        } else if(videosAdapter.getSelectedItemCount() > 1){
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // Captured when the menu item is clicked. The delete and details handlers read these
        // positions later, when their dialog buttons are pressed.
        final List<Integer> selectedItemPositions= videosAdapter.getSelectedItems();
        int i;
        View dialogLayout ;
        Dialog dialog;
        switch (item.getItemId()) {

            case R.id.menu_delete:
                LayoutInflater li_del = LayoutInflater.from(this);
                dialogLayout = li_del.inflate(R.layout.dialog_box_delete, null);

                TextView titleTV=dialogLayout.findViewById(R.id.title_text);
                TextView messageTV=dialogLayout.findViewById(R.id.message);
                titleTV.setText(getResources().getString(R.string.delete_video));
                messageTV.setText(getResources().getString(R.string.this_will_delete_video));

                Button btn_ok = dialogLayout.findViewById(R.id.btn_ok);
                Button btn_cancel = dialogLayout.findViewById(R.id.btn_cancel);
                final Dialog deleteDialog = new Dialog(this);
                deleteDialog.setContentView(dialogLayout);
                deleteDialog.show();
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Long> selectedVideosID = new ArrayList<>();
                        // The ID is read from videos before removeItem changes the rows. Going
                        // from the last entry to the first means each removal only shifts rows
                        // after it, so the remaining positions stay valid as long as the list is
                        // in ascending order.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            final int selectedItemPos = selectedItemPositions.get(i);
                            selectedVideosID.add(videos.get(selectedItemPos).get_ID());
                            videosAdapter.removeItem(selectedItemPos);

                        }
                        try {
                            // The rows are already gone from the screen when the background
                            // deletion starts. A failure to launch the task is ignored, leaving
                            // the files in place.
                            new AsyncDeleteVideos().execute(selectedVideosID);
                        } catch (Exception e) {
                        }

                        deleteDialog.dismiss();
                        // Finishing the mode runs onDestroyActionMode, which resets the selection
                        // state.
                        mode.finish();
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });

                return true;
            case R.id.menu_details:

                LayoutInflater li = LayoutInflater.from(this);
                // One selection fills the detail fields for that video. Several selections show
                // only their count and total size.
                if (videosAdapter.getSelectedItemCount() == 1) {
                      dialogLayout = li.inflate(R.layout.dialog_box_details_video, null);
                     TextView video_title = dialogLayout.findViewById(R.id.video_title);
                     TextView video_name = dialogLayout.findViewById(R.id.video_name);
                     TextView path = dialogLayout.findViewById(R.id.video_path);
                     TextView video_date_added = dialogLayout.findViewById(R.id.video_date_added);
                     TextView video_mime = dialogLayout.findViewById(R.id.video_mime);
                      TextView video_resolution = dialogLayout.findViewById(R.id.video_resolution);
                    TextView video_duration = dialogLayout.findViewById(R.id.video_duration);
                    TextView video_size = dialogLayout.findViewById(R.id.video_size);
                    Button btnOk = dialogLayout.findViewById(R.id.btn_ok);
                    dialog = new Dialog(this);
                    // With exactly one selected position, this loop runs once and fills every
                    // field from that video.
                    for (int i1 = selectedItemPositions.size() - 1; i1 >= 0; i1--)
                    {
                        final int selectedItemPos = selectedItemPositions.get(i1);
                        video_title.setText(videos.get(selectedItemPos).getTitle());
                        video_name.setText(videos.get(selectedItemPos).getName());
                        path.setText(videos.get(selectedItemPos).getData());
                        video_date_added.setText(videos.get(selectedItemPos).getDateAdded());
                        video_mime.setText(videos.get(selectedItemPos).getMime());
                        video_resolution.setText(videos.get(selectedItemPos).getResolution());
                        video_duration.setText(videos.get(selectedItemPos).getDuration());
                        video_size.setText(videos.get(selectedItemPos).getSizeReadable());
                    }
                    dialog.setContentView(dialogLayout);
                    dialog.show();
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                else
                {
                    dialogLayout = li.inflate(R.layout.dialog_box_details_multiple_video, null);
                     TextView video_size = dialogLayout.findViewById(R.id.video_size);
                    Button btnOk = dialogLayout.findViewById(R.id.btn_ok);
                    TextView items=dialogLayout.findViewById(R.id.total_selected);
                    items.setText(""+videosAdapter.getSelectedItemCount());
                    dialog = new Dialog(this);
                    long sizeInBytes = 0;
                    // Sums raw byte sizes before formatting once. For example, videos of 1,000,000
                    // and 500,000 bytes give sizeInBytes = 1,500,000.
                    for (i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        final int selectedItemPos = selectedItemPositions.get(i);
                        sizeInBytes=sizeInBytes+videos.get(selectedItemPos).getSize();

                    }


                    video_size.setText(TheUtility.humanReadableByteCount(sizeInBytes,false));
                    dialog.setContentView(dialogLayout);
                    dialog.show();
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }

                // The details case falls through to return false, and the action mode stays open,
                // so the selection survives the dialog.
                break;

            case R.id.menu_play:
                // Plays the first selected position. The action mode is left open here, and
                // onPause finishes it if the player takes the foreground.
                playVideo(selectedItemPositions.get(0));
                return true;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing actionMode makes later taps play videos again instead of toggling the
        // selection.
        this.actionMode = null;
        videosAdapter.clearSelections();
    }



    /**
     * Deletes videos by ID off the UI thread. onPostExecute then runs on the UI thread and asks
     * MainActivity to reload its lists. Any exception there, for example when
     * MainActivity.instance is null, is ignored.
     */
    public class AsyncDeleteVideos extends AsyncTask<List<Long>, Void, Void> {

        @Override
        public void onPreExecute() {

        }

        @SafeVarargs
        @Override
        public final Void doInBackground(List<Long>... params) {
            VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(VideoListActivity.this);
            // Only the first vararg is used, which is the single ID list passed by the delete
            // button.
            videosAndFoldersUtility.deleteVideos(params[0]);
            return null;
        }

        @Override
        public void onPostExecute(Void args) {
            try{
            MainActivity.instance.loadVideosAndFoldersList(true);
            }catch (Exception e){

            }
        }
    }

    /**
     * Uppercases the first character and keeps the rest, so "movie" becomes "Movie". An empty
     * string is returned unchanged, and a null input throws inside the try and is returned as
     * null.
     */
    private String capitalFirstLetter(String str)
    {
        try {
            String retStr=str;
            int strLen=str.length();
            if(strLen>0) {
                String t1 = str.substring(0, 1);
                String t2 = str.substring(1);
                t1 = t1.toUpperCase();
                retStr = t1 + t2;
            }
            return retStr;
        }catch(Exception e)
        {

        }
        return str;


    }

    /**
     * Translates raw list touches into row actions. A confirmed single tap, sent only once a
     * double tap is ruled out, goes to onClick, and a long press starts the selection mode.
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            try {
                // Any exception thrown while handling the tap is ignored, so a failing row tap
                // simply does nothing.
                View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
                onClick(view);
            } catch (Exception ev) {
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {

            // The 70 ms vibration fires on every long press, even when a mode is already active or
            // the press misses all rows. API 26+ uses VibrationEffect, and older versions use the
            // deprecated duration call.
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(70L, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(70L);
            }
            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
            if (actionMode != null) {
                return;
            }


            // Start the CAB using the ActionMode.Callback defined above
            if (view != null) {
                // startActionMode calls onCreateActionMode to inflate the menu. actionMode must be
                // assigned before myToggleSelection because that method sets the title on it.
                actionMode = startActionMode(VideoListActivity.this);
                int idx = rvVideos.getChildAdapterPosition(view);
                myToggleSelection(idx);
                super.onLongPress(e);
            }

        }
    }
}
