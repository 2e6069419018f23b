/*
 * Builds the main screen: a toolbar, a two-tab strip and a ViewPager fed by PagerAdapter, with
 * listeners that tie tab taps and page swipes to each other. On creation it asks for both storage
 * permissions at once if either is missing. A granted result, or the refresh menu item, reloads
 * both lists through static methods on FileFragment and FolderFragment. Back presses and pauses go
 * to JZVideoPlayer first, so an open full-screen player is closed or released before the activity
 * itself reacts.
 */
package com.milanex.medplayer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import cn.jzvd.JZVideoPlayer;

import com.milanex.medplayer.Adapter.PagerAdapter;
import com.milanex.medplayer.Fragment.FileFragment;
import com.milanex.medplayer.Fragment.FolderFragment;

/**
 * Launcher: the file tab and the folder tab over a ViewPager. It asks for the storage permissions
 * the lists and delete need, and reloads both tabs once they are granted.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The same array serves both the check and the request, so the user sees one dialog covering
     * read and write together.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.files));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.folders));

        final ViewPager viewPager = findViewById(R.id.pager);
        // The adapter takes the tab count when it is built, so both tabs must already be added;
        // here it gets 2.
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // One missing permission is enough to request the whole array; the break stops a second
        // request for the other one, and nothing is asked when both are held.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the read permission, decides the reload. An empty result array,
        // as from a cancelled request, reloads nothing, and the request code is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Refresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_refresh:
                Refresh();
                return true;
            case R.id.menu_setting:
                startActivity(new Intent(MainActivity.this, SettingAct.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both tabs reload through calls on the fragment classes, not on the pager's fragment
     * instances, so this works whichever tab is showing.
     */
    private void Refresh() {
        FileFragment.RefreshFile();
        FolderFragment.RefreshFolder();
    }

    @Override
    public void onBackPressed() {
        // The player leaves full screen first; only a back press it did not consume finishes.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause also removes a full-screen player, so the next back press is not
        // consumed and finishes the activity.
        JZVideoPlayer.releaseAllVideos();
    }
}
