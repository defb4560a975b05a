/*
 * Fills a grid with one cell per ListModel_tt, binding its image resource and name, and turns each
 * tap into a call to the owning Fragment_List_Ringtone with the cell's position. The adapter keeps
 * the list it was handed rather than a copy, so getCount and every cell read that list's current
 * contents.
 */
package com.galmetec.animalsound.Adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetec.animalsound.Fragments.Fragment_List_Ringtone;
import com.galmetec.animalsound.R;
import com.galmetec.animalsound.Utils.ListModel_tt;

import java.util.ArrayList;

/**
 * One grid cell for each animal: its image and name. Tapping a cell plays its sound through the
 * fragment's onItemClick.
 */
public class CustomAdapter extends BaseAdapter {
    Fragment_List_Ringtone fragment;
    ArrayList<ListModel_tt> data;

    public CustomAdapter(Fragment_List_Ringtone fragment, ArrayList<ListModel_tt> data, Resources res) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell skips inflation; inflating with attachToRoot false leaves adding the
        // view to the grid itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
        }
        ListModel_tt item = data.get(position);
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(item.getImage());
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
        // The listener is replaced on every bind, so a recycled cell reports its new position
        // rather than the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onItemClick(position);
            }
        });
        return convertView;
    }
}
