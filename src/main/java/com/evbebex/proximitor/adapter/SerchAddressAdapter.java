/*
 * Shows place suggestions in a list, one text row per suggestion, and fills each row with the
 * suggestion's full description. getView reuses a recycled row when one is passed in and finds its
 * cached holder through the view tag. Otherwise it inflates the row layout and stores a new holder
 * on it. getCount and getView read the list handed to the constructor on every call, so the row
 * count follows that list's current size.
 */
package com.evbebex.proximitor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evbebex.proximitor.R;
import com.evbebex.proximitor.bean.PlaceAutoComplete;

import java.util.List;
import java.util.StringTokenizer;

public class SerchAddressAdapter extends ArrayAdapter<PlaceAutoComplete> {
    /**
     * The caller's list itself is kept here, and getView and getCount index into it.
     */
    List<PlaceAutoComplete> Places;
    Context context;
    ViewHolder holder;
    StringTokenizer st;
    private Activity mActivity;

    public SerchAddressAdapter(Context context, List<PlaceAutoComplete> objects, Activity mActivity) {
        super(context, R.layout.item_search_address, objects);
        this.context = context;
        this.Places = objects;
        this.mActivity = mActivity;

    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        // The holder is built only when a row is first inflated; recycled rows carry it in their
        // tag, so findViewById runs once per row view and not on every bind.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_search_address, parent, false);

            holder = new ViewHolder();

            holder.name = convertView.findViewById(R.id.place_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // The holder also keeps the suggestion now shown in that row, replaced each time the row
        // is bound to a new position.
        holder.Place = Places.get(position);

        st = new StringTokenizer(holder.Place.getPlaceDesc(), ",");


        holder.name.setText(holder.Place.getPlaceDesc());

        return convertView;
    }

    public int getCount() {
        return Places.size();
    }

    class ViewHolder {
        TextView name;
        PlaceAutoComplete Place;
    }
}
