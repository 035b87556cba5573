/*
 * Holds the current scan result as a list that is both drawn and shared: getItems hands out the
 * same list object that LocationManagerService reads on each location fix. addItems swaps in a new
 * list rather than appending to it. Each row has two actions. The Records button passes that row's
 * beacon to MainActivity.connectToBLE, while a tap elsewhere reports the row position to the
 * OnItemClickListener.
 */
package com.evbebex.proximitor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbebex.proximitor.R;
import com.evbebex.proximitor.activity.MainActivity;
import com.evbebex.proximitor.bean.BeaconInfo;

import java.util.ArrayList;

/**
 * The beacons of the last scan. Each row shows the name, the linked asset and the RSSI, and its
 * Records button connects to the beacon through MainActivity.connectToBLE.
 */
public class BeaconListAdapter extends RecyclerView.Adapter<BeaconListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<BeaconInfo> list;
    private OnItemClickListener onItemClickListener;

    public BeaconListAdapter(Context context, ArrayList<BeaconInfo> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns the live list, not a copy; changes made through it show in the adapter only after a
     * notify call.
     */
    public ArrayList<BeaconInfo> getItems() {
        return list;
    }

    /**
     * Shows the given list in place of the current one.
     */
    public void addItems(ArrayList<BeaconInfo> items) {
        // Despite the name, this replaces the list, and the items shown before are dropped.
        this.list = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BeaconInfo beaconInfo = list.get(position);
        holder.txtName.setText(beaconInfo.getName());
        holder.txtAsset.setText(beaconInfo.getAssetName());
        // TextUtils.isEmpty treats null as empty, so a beacon without an asset hides the line
        // instead of leaving a blank gap.
        holder.txtAsset.setVisibility(TextUtils.isEmpty(beaconInfo.getAssetName()) ? View.GONE : View.VISIBLE);
        holder.txtRssi.setText("RSSI: " + beaconInfo.getRssi() + " dBm");
        // Made visible here because the row layout is shared with BeaconHistoryAdapter, which does
        // not use the button.
        holder.btnRecords.setVisibility(View.VISIBLE);
        // The cast needs the adapter to be created with a MainActivity as its context; any other
        // context throws ClassCastException on the first tap. beaconInfo is captured at bind time,
        // so the button acts on the beacon the row showed when it was bound.
        holder.btnRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).connectToBLE(beaconInfo);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A row of row_beacon_item, shared with BeaconHistoryAdapter: the list shows its Records
     * button, the history its time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        TextView txtAsset;
        TextView txtRssi;
        TextView txtTime;
        View btnRecords;

        public ViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_beacon_item, parent, false));
            txtName = itemView.findViewById(R.id.txtName);
            txtAsset = itemView.findViewById(R.id.txtAsset);
            txtRssi = itemView.findViewById(R.id.txtRssi);
            txtTime = itemView.findViewById(R.id.txtTime);
            btnRecords = itemView.findViewById(R.id.btnRecords);
        }
    }

    /**
     * Receives the layout position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
