/*
 * Lists uploaded temperature readings in a RecyclerView, each row showing a time and a temperature
 * in degrees Celsius. onCreateViewHolder inflates a row and wraps it in a ViewHolder, whose
 * constructor binds its text views. onBindViewHolder fills them from the item at that position and
 * attaches a click handler that reports the row position to the listener given at construction.
 * updateMe swaps in a new list and redraws every row.
 */
package com.evbebex.proximitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbebex.proximitor.R;
import com.evbebex.proximitor.bean.TemperatureData;

import java.util.List;

public class UploadedTemperatureAdapter extends RecyclerView.Adapter<UploadedTemperatureAdapter.ViewHolder> {
    private static final String TAG = "UploadedTemperatureAdapter";
    private Context context;
    private List<TemperatureData> list;
    private OnItemClickListener onItemClickListener;


    public UploadedTemperatureAdapter(Context context, List<TemperatureData> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_uploaded_item, parent, false);
        ButterKnife.bind(this, v);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TemperatureData temperatureData = list.get(position);
        holder.txtDate.setText(temperatureData.time);
        // Appends the Celsius sign to the stored value, so a reading of 36.5 shows as "36.5℃".
        holder.txtTemp.setText(temperatureData.temperature + "℃");
        // The click handler is set again on every bind, so a recycled row never keeps a handler
        // from its earlier item.
        holder.bind(temperatureData, onItemClickListener);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void updateMe(List<TemperatureData> list) {
        this.list = list;
        // Nothing records which items changed, so every visible row is rebound from the new list.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtDate) TextView txtDate;
        @BindView(R.id.txtTemp) TextView txtTemp;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(TemperatureData temperatureData, OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition is read at click time, so the reported index is where the
                    // row sits now, even if the list moved after binding.
                    listener.onItemClick(getLayoutPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
