/*
 * Shows a list of video rows and binds each one from a DataHolder: a thumbnail, the title, the
 * folder, the duration and the file's last-modified date. getView reuses recycled rows through
 * ViewHolder and attaches new click listeners on every bind. A row tap plays the video fullscreen.
 * The dots button opens a popup with two actions: delete, which asks first, then removes the
 * MediaStore entry, the file and the list element; and info, which shows the path, size and
 * timestamp in a dialog. The list is the caller's own reference, so both sides see the same
 * elements.
 */
package com.milanex.medplayer.Adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.milanex.medplayer.GlideApp;
import com.milanex.medplayer.Model.DataHolder;
import com.milanex.medplayer.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterVid extends BaseAdapter {

    private Context context;
    /**
     * getCount and getView read this list live, so any change made to it from outside needs
     * notifyDataSetChanged before the ListView shows it.
     */
    private ArrayList<DataHolder> vidList;

    // Constructor
    public AdapterVid(Context c, ArrayList<DataHolder> vid) {
        context = c;
        vidList = vid;
    }

    @Override
    public int getCount() {
        return vidList.size();
    }

    @Override
    public Object getItem(int i) {
        return vidList.get(i);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        final DataHolder dataHolder = vidList.get(i);
        ViewHolder viewHolder;
        // A null view means there is no recycled row, so one is inflated and its child lookups are
        // cached in the tag. Otherwise the cached holder is reused and only the contents are
        // rebound.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.la_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final String vidPath = dataHolder.getVidPath();
        final String vidName = dataHolder.getVidName();
        String vidFolder = dataHolder.getVidFolder();
        String vidDuration = dataHolder.getVidDuration();
        String vidThumb = dataHolder.getVidThumb();

        // If the file is missing, lastModified returns 0, and the row shows the epoch date instead
        // of failing.
        File fileLM = new File(dataHolder.getVidPath());
        Date lastModDate = new Date(fileLM.lastModified());
        // The date format is day/month/year, and the time uses the 24-hour clock. The time is used
        // only in the info dialog.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        viewHolder.title.setText(vidName);
        viewHolder.folder.setText(vidFolder);
        viewHolder.imageDuration.setText(vidDuration);
        viewHolder.date.setText(dateFormat.format(lastModDate));

        // The listeners are replaced on every bind so that a recycled row's closures capture the
        // current row's path, name and DataHolder, not those of the item it showed before.
        viewHolder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JZVideoPlayerStandard.startFullscreen(context, JZVideoPlayerStandard.class, vidPath, vidName);
            }
        });

        viewHolder.optionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The popup is built only when the clicked view has the dots button's id.
                if (view.getId() == R.id.optionMenuDots) {
                    PopupMenu popupMenu = new PopupMenu(context, view);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                    popupMenu.show();
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {

                                // The delete runs only after the user picks "Yes". "No" has an
                                // empty handler, so the dialog just closes and nothing changes.
                                case R.id.delete :
                                    new AlertDialog.Builder(context)
                                            .setIcon(R.drawable.ic_warning)
                                            .setTitle("Delete")
                                            .setMessage("Are you sure you want to delete video?")
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // The delete goes through the MediaStore Files
                                                    // table, keyed on the absolute path in the DATA
                                                    // column. File.delete removes the file if that
                                                    // left it on disk.
                                                    File file = new File(dataHolder.getVidPath());
                                                    String[] selectionArgs = {file.getAbsolutePath()};
                                                    ContentResolver cr = context.getContentResolver();
                                                    Uri uri = MediaStore.Files.getContentUri("external");
                                                    cr.delete(uri, MediaStore.MediaColumns.DATA + "=?", selectionArgs);

                                                    if (file.exists()) {
                                                        file.delete();
                                                    }
                                                    // remove(Object) drops the first element equal to
                                                    // dataHolder. The list is shared, so the activity's list
                                                    // shrinks too, and the refresh redraws the rows.
                                                    vidList.remove(dataHolder);
                                                    notifyDataSetChanged();
                                                    Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                                                }
                                            })
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .show();
                                    break;

                                // Builds a new dialog on each click and fills it from this row's
                                // DataHolder and from the file on disk.
                                case R.id.info :
                                    final Dialog dialog=new Dialog(context);
                                    dialog.setContentView(R.layout.la_dialog_info);
                                    TextView title = dialog.findViewById(R.id.title);
                                    TextView path = dialog.findViewById(R.id.path);
                                    TextView duration = dialog.findViewById(R.id.duration);
                                    TextView size = dialog.findViewById(R.id.size);
                                    TextView date = dialog.findViewById(R.id.date);

                                    title.setText(dataHolder.getVidName());
                                    path.setText(dataHolder.getVidPath());
                                    duration.setText(dataHolder.getVidDuration());
                                    // The size is the byte length divided by 1024 twice, using
                                    // integer division. For example, 5,500,000 bytes gives 5242 KB
                                    // and then 5MB, and any file under 1 MB shows "0MB".
                                    size.setText(Long.toString(new File(dataHolder.getVidPath()).length()/1024/1024) + "MB");
                                    // Uses the formatters and timestamp captured when this row
                                    // was bound, not re-read at the moment of the click.
                                    date.setText(dateFormat.format(lastModDate) + ", " + timeFormat.format(lastModDate));

                                    dialog.show();

                                    break;
                            }
                            return true;
                        }
                    });
                }
            }
        });

        // Glide loads the thumbnail source into the row's image and shows the placeholder until it
        // arrives. Because the ImageView is recycled, a new load into it replaces the request from
        // the row's previous item. DiskCacheStrategy.ALL keeps both the source data and the
        // center-cropped result on disk.
        GlideApp.with(context)
                .load(vidThumb)
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.thumbnail);

        return view;
    }



    /**
     * Every row reports id 0, so callers cannot tell rows apart by id and must use the position
     * instead.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    //this is used to store the inflated views in to the ListView
    class ViewHolder {
        RelativeLayout parentView;
        TextView title;
        TextView imageDuration;
        ImageView thumbnail;
        TextView folder;
        TextView date;
        ImageButton optionMenu;
        LinearLayout ln_details;

        /**
         * Runs findViewById once per inflated row. Later binds read these fields directly. Each id
         * must exist in la_list_item, or the matching field is null and binding fails when it is
         * used.
         */
        ViewHolder(View v) {
            parentView = v.findViewById(R.id.parentView);
            thumbnail = v.findViewById(R.id.vidThumb);
            title = v.findViewById(R.id.vidTitle);
            date = v.findViewById(R.id.vidDate);
            imageDuration = v.findViewById(R.id.vidDuration);
            folder = v.findViewById(R.id.vidFolder);
            optionMenu = v.findViewById(R.id.optionMenuDots);
            ln_details = v.findViewById(R.id.ln_details);
        }
    }

}
