/*
 * Prints to standard output the rows the Files and Folders tabs render for a directory tree named
 * by the videos system property. Each regular file becomes one store row before MainActivity
 * starts, so its lists read them on creation.
 */
package com.milanex.medplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

/**
 * The start: mvn -q test -Dtest=ShowVideos -Dvideos=FOLDER. It does the host's part: registers the
 * media store stand-in, puts in a row for each file under FOLDER as the device's scanner would,
 * starts MainActivity as the launcher does and prints what its Files and Folders tabs show.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowVideos {

    @Test
    public void show() throws IOException {
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        // The walk is recursive and keeps only regular files, as absolute paths, so subfolders
        // become separate buckets.
        Iterator<File> files = Files.walk(Paths.get(System.getProperty("videos")))
                .filter(Files::isRegularFile).map(p -> p.toAbsolutePath().toFile()).iterator();
        while (files.hasNext()) {
            File file = files.next();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, file.getPath());
            // The immediate parent directory's name becomes the bucket, which is what the Folders
            // tab groups by.
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            // Only the last extension is removed: "trip.mp4" gives "trip", "a.b.mp4" gives "a.b",
            // and a name without a dot stays whole.
            values.put(MediaStore.Video.Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
            // The modification time stands in as date taken, so newest files are listed first.
            values.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());
            // Duration is 0 for every file, so each row shows "00:00".
            values.put(MediaStore.Video.Media.DURATION, 0);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Granting before start keeps MainActivity from requesting permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        System.out.println("Files:");
        ListView fileList = activity.findViewById(R.id.file_listView);
        ListAdapter adapter = fileList.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, fileList);
            System.out.println("  " + text(row, R.id.vidTitle) + " | " + text(row, R.id.vidFolder) + " | "
                    + text(row, R.id.vidDuration) + " | " + text(row, R.id.vidDate));
        }
        System.out.println("Folders:");
        ListView folderList = activity.findViewById(R.id.folder_listView);
        for (int i = 0; i < folderList.getAdapter().getCount(); i++) {
            // Folder rows print the adapter item's toString, not the row's text views.
            System.out.println("  " + folderList.getAdapter().getItem(i));
        }
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
