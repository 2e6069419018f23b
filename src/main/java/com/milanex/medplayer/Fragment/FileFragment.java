/*
 * Lists every video in the device's external MediaStore collection, newest first, and reloads it
 * on a swipe-to-refresh. onCreateView stores the context, list, adapter and refresh layout in
 * static fields. It then calls getAllVideos, which queries MediaStore, formats each duration,
 * passes the rows through the "key" cache file and appends one DataHolder per row to the shared
 * list. RefreshFile reuses those static fields, so it only works after onCreateView has run at
 * least once.
 */
package com.milanex.medplayer.Fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.milanex.medplayer.Adapter.AdapterVid;
import com.milanex.medplayer.Model.CacheHandler;
import com.milanex.medplayer.Model.DataHolder;
import com.milanex.medplayer.Model.InternalStorage;
import com.milanex.medplayer.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FileFragment extends Fragment {

    /**
     * Static so the static RefreshFile can reach them; each onCreateView replaces them, so a
     * refresh updates the most recently created view.
     */
    private static AdapterVid mAdapter;
    private static Context mContextMain;
    private static ArrayList<DataHolder> mList;
    private static SwipeRefreshLayout swipeRefreshLayout;
    private static final String TAG = "CustomInterstitialAd";

    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_file, container, false);
        // Must be set before getAllVideos, which uses it for both the content query and the cache
        // file.
        mContextMain = getActivity();
        ListView file_listView = v.findViewById(R.id.file_listView);
        // getAllVideos appends to whatever list this field holds, so the list has to exist before
        // the call below.
        mList = new ArrayList<>();
        // Fills mList synchronously, so the adapter built next already has every row.
        getAllVideos();
        mAdapter = new AdapterVid(mContextMain, mList);
        file_listView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        swipeRefreshLayout = v.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshFile();
            }
        });
        return v;
    }

    /**
     * Only valid after onCreateView has set the static fields. It empties the list and tells the
     * adapter before reloading, so no stale rows are drawn while the list is being rebuilt, and
     * tells it again once the list is refilled.
     */
    public static void RefreshFile() {
        // Shows the spinner when RefreshFile is called directly, not only from a swipe.
        swipeRefreshLayout.setRefreshing(true);
        mList.clear();
        mAdapter.notifyDataSetChanged();
        getAllVideos();
        mAdapter.notifyDataSetChanged();
        // The spinner is cleared after a fixed one-second delay rather than when loading ends; the
        // reload above is synchronous, so the rows are already in place by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    //метод получает список всех видео
    private static void getAllVideos() {

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Columns are read below by position (0 to 5), so reordering this array changes which
        // value lands in which field.
        String[] projection = {MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media._ID, MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE};
        String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        // A null cursor skips the whole body, leaving mList empty.
        Cursor cursor = mContextMain.getContentResolver().query(uri, projection, null, null, sortOrder);
        if (cursor != null) {
            List<CacheHandler> cache_List = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Converts milliseconds to whole seconds, dropping the remainder: 125999 ms gives
                // 125 s.
                long seconds = TimeUnit.MILLISECONDS.toSeconds(cursor.getLong(4));

                // Minutes are not wrapped into hours: 125 s gives "02:05", and 3725 s gives
                // "62:05".
                String hms = String.format("%02d:%02d", seconds / 60, seconds % 60);

                // Every row starts unselected; the argument order is path, folder, id, thumbnail,
                // duration, title.
                cache_List.add(new CacheHandler(cursor.getString(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getString(3),
                        hms,
                        cursor.getString(5),
                        false));
            }
            // Closed before the cache work, so the cursor is not held open during file I/O.
            cursor.close();

            // записываем данные в файл кеша
            List<CacheHandler> obj = cache_List;
            try {
                // Rows pass through the cache file "key" and are read back. mList is filled from
                // the read-back copy, or from the query's rows if the write or read fails.
                // FolderFragment writes to the same file.
                InternalStorage.writeObject(mContextMain, "key", cache_List);
                // Здесь читаем что записали
                obj = (List<CacheHandler>) InternalStorage.readObject(mContextMain, "key"); // читаем из файла кеша
            } catch (IOException | ClassNotFoundException e) {
                Log.e("cache saver error", e.getMessage(), e);
            }

            // Copies each cached row into a DataHolder, the row type the adapter receives;
            // vidThreeDots keeps its default of 0.
            for (CacheHandler object : obj) {
                DataHolder dataHolder = new DataHolder();
                dataHolder.setVidPath(object.getVidPath());
                dataHolder.setVidFolder(object.getVidFolder());
                dataHolder.setVidId(object.getVidId());
                dataHolder.setVidThumb(object.getVidThumb());
                dataHolder.setVidDuration(object.getVidDuration());
                dataHolder.setVidName(object.getVidName());
                // Unboxes the Boolean, which every row set to false above.
                dataHolder.setVidSelected(object.getVidSelected());
                mList.add(dataHolder);
            }
        }
    }
}
