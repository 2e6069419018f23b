/*
 * Lists the videos whose stored path contains a folder name passed in the launching intent.
 * getFolderVideo queries MediaStore and formats each duration. It writes the rows to internal
 * storage, reads them back, and appends them as DataHolders to vidListFile, which is the same list
 * AdapterVid displays. Refresh, started by a swipe or by the menu, clears that list and repeats
 * the query. Playback opens the JZ player fullscreen, and all videos are released when the
 * activity pauses.
 */
package com.milanex.medplayer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.milanex.medplayer.Adapter.AdapterVid;
import com.milanex.medplayer.Model.CacheHandler;
import com.milanex.medplayer.Model.DataHolder;
import com.milanex.medplayer.Model.InternalStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SubVideoAct extends AppCompatActivity {
    ListView videoList_listview;
    AdapterVid fileAdapter;
    private ArrayList<DataHolder> vidListFile;
    String foldername;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_sub_videos);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The folder name is read under the extra key "flename". If the extra is absent, this is
        // null, and string concatenation later turns it into the text "null" inside the LIKE
        // pattern.
        foldername = getIntent().getStringExtra("flename");

        swipeRefreshLayout = findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh();
            }
        });

        videoList_listview = findViewById(R.id.videoList_listview);

        // The list must exist before getFolderVideo appends to it and before the adapter receives
        // this same reference.
        vidListFile = new ArrayList<>(); //initialization
        getFolderVideo();

        fileAdapter = new AdapterVid(SubVideoAct.this, vidListFile);
        videoList_listview.setAdapter(fileAdapter);

        //on item click, play video
        videoList_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is looked up by position in vidListFile, which is valid because
                // the adapter shows exactly this list in the same order.
                DataHolder video = vidListFile.get(position);
                String videoPath = video.getVidPath();
                String videoName = video.getVidName();
                JZVideoPlayerStandard.startFullscreen(SubVideoAct.this, JZVideoPlayerStandard.class, videoPath, videoName);
            }
        });

        fileAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){

        switch (item.getItemId()) {
            case R.id.menu_refresh:
                Refresh();
                return true;
            case R.id.menu_setting:
                startActivity(new Intent(SubVideoAct.this, SettingAct.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getFolderVideo() {
        // The projection lists DATA twice. The columns are read by index, so index 3 is the file
        // path again, and that path becomes the thumbnail source that AdapterVid passes to Glide.
        String[] fileProjection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE};
        // The pattern is wrapped in % on both sides, so any path that contains the folder name
        // anywhere matches, including names that appear in parent or sibling directories.
        String searchParams = "%"+foldername+"%";
        String[] selectionArgs = {searchParams};
        String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";

        Cursor filecursor = SubVideoAct.this.getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        fileProjection,
                        MediaStore.Video.Media.DATA + " like?",
                        selectionArgs,
                        sortOrder);

        if (filecursor != null) {
            List<CacheHandler> cacheHandlers = new ArrayList<>();

            while (filecursor.moveToNext()) {
                // Index 4 is DURATION in milliseconds. It becomes minutes and seconds without
                // wrapping into hours. For example, 3,725,000 ms is 3725 s, which is shown as
                // "62:05".
                long millis = filecursor.getLong(4);
                long vid_length = TimeUnit.MILLISECONDS.toSeconds(millis);
                String time = String.format("%02d:%02d", vid_length / 60, vid_length % 60);

                // The constructor arguments follow projection order: path, bucket name, id, the
                // second path column used as the thumbnail, the formatted time, and the title.
                // Selection always starts as false.
                CacheHandler cacheHandler = new CacheHandler(filecursor.getString(0), filecursor.getString(1),
                        filecursor.getInt(2), filecursor.getString(3), time, filecursor.getString(5), false);
                cacheHandlers.add(cacheHandler);
            }
            // The cursor is closed before the cache round trip and before the list is built, so
            // only the copied values are used after this point.
            filecursor.close();

            try {
                // Rows are built from the copy read back under "key". If either the write or the
                // read throws, the error is logged and the query result is used as it is.
                InternalStorage.writeObject(this, "key", cacheHandlers);
                cacheHandlers = (List<CacheHandler>) InternalStorage.readObject(this, "key");
            } catch (IOException | ClassNotFoundException e) {
                Log.e("cache saver error", e.getMessage(), e);
            }
            for(CacheHandler cacheHandler : cacheHandlers)
            {
                DataHolder dataHolder = new DataHolder();
                dataHolder.setVidPath(cacheHandler.getVidPath());
                dataHolder.setVidFolder(cacheHandler.getVidFolder());
                dataHolder.setVidId(cacheHandler.getVidId());
                dataHolder.setVidThumb(cacheHandler.getVidThumb());
                dataHolder.setVidDuration(cacheHandler.getVidDuration());
                dataHolder.setVidName(cacheHandler.getVidName());
                dataHolder.setVidSelected(cacheHandler.getVidSelected());
                vidListFile.add(dataHolder);
            }
        }
    }

    /**
     * The list is cleared and notified before the query, so the ListView never binds rows that
     * were removed. A second notify then shows the new results.
     */
    private void Refresh () {
        swipeRefreshLayout.setRefreshing(true);
        vidListFile.clear();
        fileAdapter.notifyDataSetChanged();
        getFolderVideo();
        fileAdapter.notifyDataSetChanged();

        // The Handler is created on the thread that calls Refresh, which is the UI thread for both
        // the swipe and the menu callbacks. The spinner is hidden 1000 ms later, however long the
        // query took.
        Handler handler = new Handler();
        Runnable refreshing = new Runnable() {
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        };
        handler.postDelayed(refreshing, 1000);
    }


    @Override
    public void onBackPressed() {
        // When the player consumes the back press, for example to leave fullscreen, the activity
        // stays open. Otherwise it finishes.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player on pause stops playback whenever the activity leaves the
        // foreground.
        JZVideoPlayer.releaseAllVideos();
    }
}
