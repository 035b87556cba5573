package com.evbebex.proximitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evbebex.proximitor.R;
import com.evbebex.proximitor.activity.TrackerHistoryActivity;
import com.evbebex.proximitor.bean.BeaconInfoRealm;

import java.util.ArrayList;

/**
 * The stored beacons: name, linked asset, RSSI and the time each was last seen.
 */
public class BeaconHistoryAdapter extends RecyclerView.Adapter<BeaconHistoryAdapter.ViewHolder> {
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
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_beacon_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BeaconInfoRealm infoRealm = list.get(position);
        holder.txtName.setText(infoRealm.getName());
        holder.txtAsset.setText(TrackerHistoryActivity.getAssetName(infoRealm));
        holder.txtRssi.setText("RSSI: " + infoRealm.getRssi() + " dBm");
        holder.txtTime.setText(infoRealm.getTimeStamp());
        holder.txtTime.setVisibility(View.VISIBLE);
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

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        TextView txtAsset;
        TextView txtRssi;
        TextView txtTime;

        public ViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
            txtAsset = view.findViewById(R.id.txtAsset);
            txtRssi = view.findViewById(R.id.txtRssi);
            txtTime = view.findViewById(R.id.txtTime);
        }
    }

    /**
     * Receives the layout position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
