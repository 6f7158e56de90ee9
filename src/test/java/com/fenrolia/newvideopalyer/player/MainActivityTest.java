package com.fenrolia.newvideopalyer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolia.newvideopalyer.R;
import com.fenrolia.newvideopalyer.player.Utils.VideosAndFoldersUtility;
import com.fenrolia.newvideopalyer.player.gettersetter.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        App.resetAds();
        App.addVideo("Trips", "beach.mp4", 100, 1000);
        App.addVideo("Trips", "hike.mp4", 100, 1000);
        App.addVideo("Family", "party.mp4", 100, 1000);
    }

    @Test
    public void launcherLeadsToTheFoldersWhichOpenTheirVideosAndAllVideos() {
        MainActivity main = App.start();
        ListView folders = main.findViewById(R.id.folders);
        assertEquals(Arrays.asList("Trips", "2 videos", "Family", "1 video"), Arrays.asList(
                text(folders, 0, android.R.id.text1), text(folders, 0, android.R.id.text2),
                text(folders, 1, android.R.id.text1), text(folders, 1, android.R.id.text2)));

        shadowOf(folders).performItemClick(1);
        Intent folder = shadowOf(main).peekNextStartedActivity();
        assertTrue(folder.getStringExtra("folder_path").endsWith("/Movies/Family"));
        assertEquals("Family", folder.getStringExtra("folder_name"));
        assertEquals(1, folder.getIntExtra("folder_position", -1));
        VideoListActivity list = App.next(main, VideoListActivity.class);
        assertEquals("party.mp4", list.videos.get(0).getName());

        main.findViewById(R.id.all_videos).performClick();
        assertEquals(3, App.next(main, AllVideoActivity.class).videos.size());
    }

    @Test
    public void aFolderHoldsOnlyTheVideosDirectlyInIt() throws Exception {
        App.addVideo("Trips/Alps", "ski.mp4", 100, 1000);
        MainActivity main = App.start();
        ListView folders = main.findViewById(R.id.folders);
        assertEquals(Arrays.asList("2 videos", "1 video", "1 video"), Arrays.asList(text(folders, 0, android.R.id.text2),
                text(folders, 1, android.R.id.text2), text(folders, 2, android.R.id.text2)));
        String trips = (String) folders.getItemAtPosition(0);
        VideosAndFoldersUtility utility = new VideosAndFoldersUtility(main);
        assertEquals(Arrays.asList("beach.mp4", "hike.mp4"), names(utility.fetchVideosByFolder(trips)));
        assertEquals(Collections.singletonList("ski.mp4"), names(utility.fetchVideosByFolder(trips + "/Alps")));
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static List<String> names(List<Video> videos) {
        List<String> names = new ArrayList<>();
        for (Video video : videos) {
            names.add(video.getName());
        }
        return names;
    }
}
