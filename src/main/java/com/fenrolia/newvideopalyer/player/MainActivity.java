/*
 * Loads every MediaStore video into the shared static list, groups them by parent folder with a
 * count for each, and shows the folders in a two-line list. Tapping a folder opens
 * VideoListActivity for it, and the all-videos button opens AllVideoActivity. The static instance
 * lets another screen reload this one through loadVideosAndFoldersList(true) while it lives. The
 * folder adapter reads folderPaths directly, so loading refills that same list in place and then
 * notifies the adapter.
 */
package com.fenrolia.newvideopalyer.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrolia.newvideopalyer.R;
import com.fenrolia.newvideopalyer.player.Utils.VideosAndFoldersUtility;
import com.fenrolia.newvideopalyer.player.gettersetter.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The home screen: the folders that hold videos, each with its number of videos, and all videos. */
public class MainActivity extends AppCompatActivity {

    /** Every video on the device. AllVideoActivity shows this very list object. */
    public static List<Video> videos = new ArrayList<>();
    /** The screen while it exists, so that a list screen can refresh it after a delete. */
    public static MainActivity instance;

    /**
     * The adapter holds this very list object, so it is final and is refilled in place rather than
     * replaced. Its order is the order in which folders first appear among the videos, which are
     * sorted by display name.
     */
    private final List<String> folderPaths = new ArrayList<>();
    /**
     * Maps a folder path to its video count. Every entry of folderPaths is a key here, because
     * both are filled from the same map.
     */
    private Map<String, Integer> folderCounts;
    private ArrayAdapter<String> foldersAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Published so other screens can reach this screen while it exists. onDestroy clears it.
        instance = this;
        // Passes false because foldersAdapter is still null at this point. The first load only
        // fills folderPaths, which the adapter built below then reads.
        loadVideosAndFoldersList(false);

        // The default binding writes each path into text1. getView then overwrites that with the
        // path's last segment and fills text2 with the count.
        foldersAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_2, android.R.id.text1, folderPaths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                String folderPath = folderPaths.get(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(new File(folderPath).getName());
                // For example, "/storage/emulated/0/Movies" with 3 videos shows "Movies" and the
                // videos_count plural for 3.
                int count = folderCounts.get(folderPath);
                ((TextView) view.findViewById(android.R.id.text2)).setText(getResources().getQuantityString(R.plurals.videos_count, count, count));
                return view;
            }
        };
        ListView folders = findViewById(R.id.folders);
        folders.setAdapter(foldersAdapter);
        folders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
                // The full path lets the next screen query the folder, the name gives it a title,
                // and the position is the row index.
                intent.putExtra("folder_path", folderPaths.get(position));
                intent.putExtra("folder_name", new File(folderPaths.get(position)).getName());
                intent.putExtra("folder_position", position);
                startActivity(intent);
            }
        });
        findViewById(R.id.all_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AllVideoActivity.class));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the reference only when it still points here, so a newer MainActivity that has
        // already set instance keeps it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Loads all videos and their folders from MediaStore into a new videos list. With refresh the
     * folder list on screen follows.
     */
    public void loadVideosAndFoldersList(boolean refresh) {
        // Assigns a new list object, so any code that kept a reference to the previous list still
        // sees the previous contents.
        videos = new VideosAndFoldersUtility(this).fetchAllVideos();
        folderCounts = VideosAndFoldersUtility.countByFolder(videos);
        folderPaths.clear();
        // Clearing and refilling keeps the adapter's backing list. Keys come in LinkedHashMap
        // order, that is, in order of first appearance.
        folderPaths.addAll(folderCounts.keySet());
        // Only pass true after onCreate has built the adapter.
        if (refresh) {
            foldersAdapter.notifyDataSetChanged();
        }
    }
}
