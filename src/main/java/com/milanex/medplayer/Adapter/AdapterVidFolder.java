/*
 * Lists folder-name strings, one per row, in la_list_item_folder. It reuses recycled rows through
 * a ViewHolder that caches the single TextView.
 */
package com.milanex.medplayer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milanex.medplayer.R;

import java.util.ArrayList;

public class AdapterVidFolder extends BaseAdapter {

    private Context fcontext;
    private ArrayList<String> vidListFolder;

    // Constructor
    public AdapterVidFolder(Context c, ArrayList<String> vid) {
        fcontext = c;
        vidListFolder = vid;
    }

    @Override
    public int getCount() {
        return vidListFolder.size();
    }

    @Override
    public Object getItem(int i) {
        return vidListFolder.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {
            // Inflation happens only when there is no recycled view, and the holder is stored in
            // the tag for later binds.
            view = LayoutInflater.from(fcontext).inflate(R.layout.la_list_item_folder, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The row text is the raw string at position i, with no formatting.
        viewHolder.folder.setText(vidListFolder.get(i));
        return view;
    }

    @Override
    public long getItemId(int i) {
        // All rows share id 0, so a row can be identified only by its position.
        return 0;
    }

    public class ViewHolder {
        TextView folder;
        private ViewHolder(View v) {
            folder = v.findViewById(R.id.vidFolder);
        }
    }
}
