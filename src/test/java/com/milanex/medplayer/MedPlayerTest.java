/*
 * Drives the app end to end under Robolectric. Each test fills MediaStoreStub with rows through
 * video(), which also creates a matching file of a chosen size. It then starts MainActivity,
 * usually through start(), which grants storage first, and reads the lists back by building each
 * row with getView. Helpers act out the gestures the views would receive: pull() fires a
 * swipe-refresh, popup() taps a row's menu dots and picks an item, answer() presses a dialog
 * button, and openFolder() follows a Folders-tab tap into SubVideoAct.
 */
package com.milanex.medplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.milanex.medplayer.Adapter.PagerAdapter;
import com.milanex.medplayer.Fragment.FileFragment;
import com.milanex.medplayer.Fragment.FolderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/** Jobs 1 to 8, through MainActivity and SubVideoAct as the app joins them, over the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MedPlayerTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * A fixed instant keeps the expected date text the same on every run.
     */
    private static final long NOON = 1709640000000L; // 05/03/2024, 12:00 UTC
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registering the provider runs its onCreate, which makes a new in-memory table, so every
        // test starts with no videos.
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
    }

    /** Makes a file of that size under folder and puts its row in the media store, as the scanner would. */
    private File video(String folder, String title, long durationMs, long dateTaken, int bytes) throws IOException {
        // The folder name is used both as a real directory and as the bucket name in the row, so
        // path and bucket agree.
        File file = new File(new File(app.getExternalFilesDir(null), folder), title + ".mp4");
        file.getParentFile().mkdirs();
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            // setLength gives the file an exact byte count without writing content; the info
            // dialog reports this size.
            data.setLength(bytes);
        }
        file.setLastModified(dateTaken);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder);
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private MainActivity start() {
        // Granting before setup means onCreate finds nothing missing and requests nothing, which
        // the first test checks at its end.
        shadowOf(app).grantPermissions(STORAGE);
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convert view makes a fresh row each time, so the texts reflect the adapter's
            // current data, not a reused row.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private int storeRows() {
        // A null projection and selection count every row in the video table.
        Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static void pull(View refresh) {
        // The listener is read by reflection from the support library's private field and called
        // directly, which is what a completed swipe gesture would do.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
    }

    @Test
    public void startShowsTabsAsksForStorageAndRefreshesOnceGranted() throws IOException {
        // No grant here, so onCreate must request permissions; the store holds one video before
        // the activity starts.
        video("Movies", "old", 0, 1000, 1);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals("MedPlayer", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("Files", tabs.getTabAt(0).getText());
        assertEquals("Folders", tabs.getTabAt(1).getText());
        ViewPager pager = activity.findViewById(R.id.pager);
        // Selecting tab 1 moves the pager only through the tab listener set in onCreate.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getAdapter() instanceof PagerAdapter);
        assertTrue(((PagerAdapter) pager.getAdapter()).getItem(0) instanceof FileFragment);
        assertTrue(((PagerAdapter) pager.getAdapter()).getItem(1) instanceof FolderFragment);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        video("Camera", "new", 0, 2000, 1);
        ListView files = activity.findViewById(R.id.file_listView);
        // After a denial the Files list still shows the single row it loaded at start, proving no
        // reload ran.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, files.getAdapter().getCount());
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // After the grant the reload picks up the second video, and date taken 2000 sorts before
        // 1000.
        assertEquals(Arrays.asList("new", "old"), column(files, R.id.vidTitle));
        ListView folders = activity.findViewById(R.id.folder_listView);
        assertEquals(2, folders.getAdapter().getCount());

        video("Trips", "newer", 0, 3000, 1);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // The refresh menu item reloads both tabs: three videos and three distinct folders.
        assertEquals(3, files.getAdapter().getCount());
        assertEquals(3, folders.getAdapter().getCount());
        shadowOf(activity).clickMenuItem(R.id.menu_setting);
        assertEquals(SettingAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // start() grants first, so this activity records no permission request at all.
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void filesTabShowsEachVideoNewestFirstAndPullRefreshes() throws IOException {
        // Insertion order differs from date order, so the expected list proves sorting by date
        // taken, not by insertion.
        video("Movies", "middle", 125000, NOON - 1000, 1);
        video("Camera", "newest", 0, NOON, 1);
        video("Movies", "oldest", 3725000, NOON - 2000, 1);
        MainActivity activity = start();

        ListView files = activity.findViewById(R.id.file_listView);
        assertEquals(Arrays.asList("newest", "middle", "oldest"), column(files, R.id.vidTitle));
        assertEquals(Arrays.asList("Camera", "Movies", "Movies"), column(files, R.id.vidFolder));
        // Durations show as total minutes and seconds: 125000 ms is 125 s, so "02:05"; 3725000 ms
        // is 3725 s, 62 min 5 s, so "62:05" rather than an hour field.
        assertEquals(Arrays.asList("00:00", "02:05", "62:05"), column(files, R.id.vidDuration));
        assertEquals("05/03/2024", column(files, R.id.vidDate).get(0));
        // Starting the activity leaves a file named "key" in the app's private files directory.
        assertTrue(new File(activity.getFilesDir(), "key").exists());

        video("Camera", "added", 0, NOON + 1000, 1);
        // The list's parent is its SwipeRefreshLayout, the view that pull() fires.
        pull((View) files.getParent());
        assertEquals(4, files.getCount());
        View row = files.getAdapter().getView(0, null, files);
        assertEquals("added", ((TextView) row.findViewById(R.id.vidTitle)).getText());
        // Its thumbnail is not loaded yet: the main looper has not run since the refresh.
        BitmapDrawable thumb = (BitmapDrawable) ((ImageView) row.findViewById(R.id.vidThumb)).getDrawable();
        // The row shows the placeholder bitmap until Glide's load completes on the main looper.
        assertEquals(R.drawable.placeholder, shadowOf(thumb.getBitmap()).getCreatedFromResId());
    }

    @Test
    public void tappingRowPlaysFullScreenBackLeavesItAndPauseReleasesIt() throws Exception {
        video("Movies", "clip", 0, NOON, 1);
        MainActivity activity = start();
        ListView files = activity.findViewById(R.id.file_listView);
        ViewGroup content = activity.findViewById(android.R.id.content);

        // A tap on a row's parentView, not an item click on the list, opens the full-screen
        // player.
        files.getAdapter().getView(0, null, files).findViewById(R.id.parentView).performClick();
        JZVideoPlayerStandard player = content.findViewById(cn.jzvd.R.id.jz_fullscreen_id);
        assertEquals("clip", player.titleTextView.getText());
        Thread.sleep(350); // the player ignores a back press within 300 ms of going full screen
        activity.onBackPressed();
        // The player consumes the back press by leaving full screen, so the activity keeps
        // running.
        assertNull(content.findViewById(cn.jzvd.R.id.jz_fullscreen_id));
        assertFalse(activity.isFinishing());

        files.getAdapter().getView(0, null, files).findViewById(R.id.parentView).performClick();
        Thread.sleep(350);
        // Pausing releases the player without a back press, so the following back press finishes
        // the activity.
        activity.onPause();
        assertNull(content.findViewById(cn.jzvd.R.id.jz_fullscreen_id));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Item 0 of the popup is delete and item 1 is info, as the tests below use them.
     */
    private static void popup(ListView list, int position, int item) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.optionMenuDots).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, item, 0);
    }

    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete", shadowOf(dialog).getTitle());
        assertEquals(R.drawable.ic_warning, shadowOf(dialog).getIconId());
        dialog.getButton(button).performClick();
        // Idling the main looper runs work the button posted, such as the list update and the
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteYesDropsRowStoreEntryAndFileWhileNoKeepsThem() throws IOException {
        File kept = video("Movies", "kept", 0, NOON, 1);
        File doomed = video("Movies", "doomed", 0, NOON - 1000, 1);
        MainActivity activity = start();
        ListView files = activity.findViewById(R.id.file_listView);

        // Row 1 is "doomed", because the newer "kept" sorts first.
        popup(files, 1, 0);
        // Answering No leaves the row, the store entry and the file as they were.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("kept", "doomed"), column(files, R.id.vidTitle));
        assertEquals(2, storeRows());
        assertTrue(doomed.exists());

        popup(files, 1, 0);
        // Answering Yes goes through MediaStoreStub.delete, which removes the file as well as the
        // row.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("kept"), column(files, R.id.vidTitle));
        assertEquals(1, storeRows());
        assertFalse(doomed.exists());
        assertTrue(kept.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoShowsTitlePathDurationWholeMegabytesAndDate() throws IOException {
        // 1572864 bytes is 1.5 times 1048576, yet the dialog shows "1MB", so the fraction is
        // dropped.
        File file = video("Movies", "trip", 125000, NOON, 1572864);
        MainActivity activity = start();

        popup((ListView) activity.findViewById(R.id.file_listView), 0, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("trip", ((TextView) dialog.findViewById(R.id.title)).getText());
        assertEquals(file.getAbsolutePath(), ((TextView) dialog.findViewById(R.id.path)).getText());
        assertEquals("02:05", ((TextView) dialog.findViewById(R.id.duration)).getText());
        assertEquals("1MB", ((TextView) dialog.findViewById(R.id.size)).getText());
        // Only the time part depends on the machine's time zone, so it is built with the same
        // HH:mm pattern instead of a fixed hour.
        assertEquals("05/03/2024, " + new SimpleDateFormat("HH:mm").format(new Date(NOON)),
                ((TextView) dialog.findViewById(R.id.date)).getText());
    }

    @Test
    public void foldersTabShowsEachFolderOnceAndPullRefreshes() throws IOException {
        video("Movies", "a", 0, NOON, 1);
        video("Camera", "b", 0, NOON - 1000, 1);
        video("Movies", "c", 0, NOON - 2000, 1);
        MainActivity activity = start();

        ListView folders = activity.findViewById(R.id.folder_listView);
        // Sets are compared because folder order is not asserted; Movies holds two videos but
        // appears once.
        assertEquals(new HashSet<>(Arrays.asList("Camera", "Movies")), new HashSet<>(column(folders, R.id.vidFolder)));
        assertEquals(2, folders.getAdapter().getCount());

        video("Trips", "d", 0, NOON, 1);
        pull((View) folders.getParent());
        assertEquals(new HashSet<>(Arrays.asList("Camera", "Movies", "Trips")), new HashSet<>(column(folders, R.id.vidFolder)));
        assertEquals(3, folders.getAdapter().getCount());
        // Both the adapter count and the ListView count are checked, so the view has taken the new
        // data too.
        assertEquals(3, folders.getCount());
    }

    /** Opens SubVideoAct for a folder from the Folders tab, as a tap does. */
    private SubVideoAct openFolder(String name) {
        MainActivity activity = start();
        ListView folders = activity.findViewById(R.id.folder_listView);
        // An item click at the folder's row index plays the role of the user's tap.
        folders.performItemClick(null, column(folders, R.id.vidFolder).indexOf(name), 0);
        // Opening a folder also sets a slide-in and slide-out transition on MainActivity.
        assertEquals(R.anim.pull_in_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.push_out_left, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The folder name travels to SubVideoAct under the extra key "flename".
        assertEquals(name, intent.getStringExtra("flename"));
        // The captured intent is replayed into a real SubVideoAct, the activity that would have
        // started.
        return Robolectric.buildActivity(SubVideoAct.class, intent).setup().get();
    }

    @Test
    public void folderListsOnlyPathsWithItsNameNewestFirstRefreshesPlaysAndGoesUp() throws IOException {
        // The OldCamera video is expected in the Camera list because its path contains "Camera",
        // while the Movies one is left out.
        video("Camera", "first", 0, NOON - 2000, 1);
        video("Movies", "elsewhere", 0, NOON, 1);
        video("OldCamera", "copied", 0, NOON - 1000, 1);
        video("Camera", "last", 0, NOON, 1);
        SubVideoAct sub = openFolder("Camera");

        ListView videos = sub.findViewById(R.id.videoList_listview);
        assertEquals(Arrays.asList("last", "copied", "first"), column(videos, R.id.vidTitle));
        video("Camera", "menu", 0, NOON + 1000, 1);
        // The menu refresh brings in the newer video at the top: four rows.
        shadowOf(sub).clickMenuItem(R.id.menu_refresh);
        assertEquals("menu", column(videos, R.id.vidTitle).get(0));
        assertEquals(4, videos.getCount());
        video("Camera", "pulled", 0, NOON + 2000, 1);
        // A pull also reloads: five rows, still newest first.
        pull((View) videos.getParent());
        assertEquals(Arrays.asList("pulled", "menu", "last", "copied", "first"), column(videos, R.id.vidTitle));
        assertEquals(5, videos.getCount());

        // Position 1 is "menu", since "pulled" now sorts first.
        videos.performItemClick(null, 1, 0);
        JZVideoPlayerStandard player = sub.findViewById(cn.jzvd.R.id.jz_fullscreen_id);
        assertEquals("menu", player.titleTextView.getText());

        // SubVideoAct shows an up arrow and names MainActivity as its parent, so up goes back to
        // the tabs.
        assertTrue((sub.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityName(sub));
    }

    @Test
    public void settingsCheckBoxIsStoredAndKept() throws IOException {
        video("Camera", "a", 0, NOON, 1);
        SubVideoAct sub = openFolder("Camera");
        shadowOf(sub).clickMenuItem(R.id.menu_setting);
        Intent intent = shadowOf(sub).getNextStartedActivity();
        assertEquals(SettingAct.class.getName(), intent.getComponent().getClassName());

        SettingAct settings = Robolectric.buildActivity(SettingAct.class, intent).setup().get();
        // The check box is the first preference and starts unchecked, so one click stores true.
        settings.getListView().performItemClick(null, 0, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("externalSorage_cheked", false));
        // A fresh SettingAct reads the stored value back, so the check survives a restart of the
        // screen.
        settings = Robolectric.buildActivity(SettingAct.class, intent).setup().get();
        assertTrue(((CheckBoxPreference) settings.findPreference("externalSorage_cheked")).isChecked());
    }
}
