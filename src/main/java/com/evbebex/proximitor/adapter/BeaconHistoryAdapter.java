/*
 * Lists BeaconInfoRealm records using the same row layout and ViewHolder as BeaconListAdapter,
 * filling in name, asset, RSSI and time. The list is held by reference and replaced whole by
 * updateMe. A tap passes only the row position to the listener, not the record.
 */
package com.evbebex.proximitor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evbebex.proximitor.activity.TrackerHistoryActivity;
import com.evbebex.proximitor.bean.BeaconInfoRealm;

import java.util.ArrayList;

/**
 * The stored beacons: name, linked asset, RSSI and the time each was last seen.
 */
public class BeaconHistoryAdapter extends RecyclerView.Adapter<BeaconListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<BeaconInfoRealm> list;
    private OnItemClickListener onItemClickListener;

    public BeaconHistoryAdapter(Context context, ArrayList<BeaconInfoRealm> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Shows the given list in place of the current one.
     */
    public void updateMe(ArrayList<BeaconInfoRealm> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public BeaconListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses BeaconListAdapter.ViewHolder; this adapter leaves the Records button untouched
        // and fills the time instead.
        return new BeaconListAdapter.ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final BeaconListAdapter.ViewHolder holder, int position) {
        BeaconInfoRealm infoRealm = list.get(position);
        holder.txtName.setText(infoRealm.getName());
        holder.txtAsset.setText(TrackerHistoryActivity.getAssetName(infoRealm));
        holder.txtRssi.setText("RSSI: " + infoRealm.getRssi() + " dBm");
        holder.txtTime.setText(infoRealm.getTimeStamp());
        // Made visible here because BeaconListAdapter never shows txtTime in the shared row.
        holder.txtTime.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getLayoutPosition is read at tap time, so the position is current even if the
                // list changed after binding.
                onItemClickListener.onItemClick(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Receives the layout position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
