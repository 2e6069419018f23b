/*
 * Shows the distinct MediaStore bucket names that hold videos and opens SubVideoAct for a tapped
 * folder. onCreateView stores the context, list, adapter and refresh layout in static fields.
 * getFolders then appends one bucket name per video, and a HashSet pass removes the duplicates.
 * RefreshFolder repeats the clear, fill and dedupe through the same static fields, so it needs
 * onCreateView to have run first. The query and the cache round trip match FileFragment's, and
 * both write the same "key" file.
 */
package com.milanex.medplayer.Fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.milanex.medplayer.Adapter.AdapterVidFolder;
import com.milanex.medplayer.Model.CacheHandler;
import com.milanex.medplayer.Model.InternalStorage;
import com.milanex.medplayer.R;
import com.milanex.medplayer.SubVideoAct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FolderFragment extends Fragment {

    /**
     * Static so RefreshFolder can reach them; each onCreateView replaces them.
     */
    private static AdapterVidFolder fAdapter;
    private static Context fContextMain;
    private static SwipeRefreshLayout swipeRefreshLayout;
    private static ArrayList<String> fList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_folder, container, false);

        swipeRefreshLayout = view.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshFolder();
            }
        });

        // Must be set before getFolders, which uses it for the query and the cache file.
        fContextMain = getActivity();
        ListView folder_listView = view.findViewById(R.id.folder_listView);

        fList = new ArrayList<>();

        PreferenceManager.getDefaultSharedPreferences(fContextMain).getBoolean("externalSorage_cheked", false);

        getFolders();

        // The dedupe below changes fList after this call; the notifyDataSetChanged at the end of
        // the method tells the adapter.
        fAdapter = new AdapterVidFolder(fContextMain, fList);
        folder_listView.setAdapter(fAdapter);

        // getFolders adds one name per video, so ten videos in one bucket give ten entries and one
        // after this pass; the new order follows the HashSet's iteration, not the DATE_TAKEN
        // order.
        HashSet<String> hashSet = new HashSet<>();
        hashSet.addAll(fList);
        fList.clear();
        fList.addAll(hashSet);

        folder_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(fContextMain, SubVideoAct.class);
                // position indexes fList, so it relies on the adapter's rows being in the same
                // order as fList; the receiving side reads the folder name under the key
                // "flename".
                intent.putExtra("flename", fList.get(position));
                startActivity(intent);
                // Called right after startActivity so the new screen slides in from the right
                // instead of using the default transition.
                getActivity().overridePendingTransition( R.anim.pull_in_right, R.anim.push_out_left );
            }
        });
        fAdapter.notifyDataSetChanged();
        return view;
    }

    //метод получает список папок с видео
    private static void getFolders() {
        Uri uri;

        uri = MediaStore.Video.Media.getContentUri("external");

        // Read by position below; only column 1, the bucket name, reaches fList, though all six
        // columns go into the cache.
        String[] projection = {MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media._ID, MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE};
        String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        // A null cursor adds nothing, leaving the folder list empty.
        Cursor cursor = fContextMain.getContentResolver().query(uri, projection, null, null, sortOrder);
        if (cursor != null) {
            List<CacheHandler> cache_List = new ArrayList<>();
            while (cursor.moveToNext()) {
                long seconds = TimeUnit.MILLISECONDS.toSeconds(cursor.getLong(4));

                // Same mm:ss formatting as FileFragment, with minutes unwrapped (3725 s gives
                // "62:05"); here it only matters for the cached rows.
                String hms = String.format("%02d:%02d", seconds / 60, seconds % 60);

                cache_List.add(new CacheHandler(cursor.getString(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getString(3),
                        hms,
                        cursor.getString(5),
                        false));
            }
            cursor.close();
            // записываем данные в файл кеша
            List<CacheHandler> obj = cache_List;
            try {
                // This overwrites the same "key" cache file that FileFragment writes. If the write
                // or read fails, the query's rows are used.
                InternalStorage.writeObject(fContextMain, "key", cache_List);
                // Здесь читаем что записали
                obj = (List<CacheHandler>) InternalStorage.readObject(fContextMain, "key"); // читаем из файла кеша
            } catch (IOException | ClassNotFoundException e) {
                Log.e("cache saver error", e.getMessage(), e);
            }

            // Does not deduplicate; callers run the HashSet pass afterwards.
            for (CacheHandler object : obj) {
                fList.add(object.getVidFolder());
            }
        }
    }

    /**
     * Only valid after onCreateView has set the static fields; a swipe calls it, but it can also
     * be called directly.
     */
    public static void RefreshFolder() {
        swipeRefreshLayout.setRefreshing(true);
        // The list is emptied and the adapter told first, so no stale folders are drawn while the
        // list is rebuilt.
        fList.clear();
        fAdapter.notifyDataSetChanged();
        getFolders();
        // Same dedupe as in onCreateView; without it each folder appears once per video it
        // contains.
        HashSet<String> hashSet = new HashSet<>();
        hashSet.addAll(fList);
        fList.clear();
        fList.addAll(hashSet);
        fAdapter.notifyDataSetChanged();
        // The spinner is cleared after a fixed one-second delay; the reload above has already
        // finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }
}
