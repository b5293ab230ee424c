package com.quaranex.irr.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Region or city list, one row per entry with its full name.
 */
public class LocationListCellAdapter extends BaseAdapter {
    private List<IrrRegionModel> regions;

    public LocationListCellAdapter(List<IrrRegionModel> _regions) {
        regions = _regions == null ? new ArrayList<IrrRegionModel>() : _regions;
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public Object getItem(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(regions.get(position).getFullName());
        return view;
    }
}
