/*
 * Shows the beacons that RealmHelper returns as scanned, and opens MapActivity for the tapped one.
 * onCreate binds the views, then initview builds the adapter over the still empty list, and then
 * fetchBeacons replaces the list and pushes it to the adapter. fetchBeacons must run after
 * initview because it calls the adapter. getAssetName picks the label passed to the map as
 * "linkedWith".
 */
package com.evbebex.proximitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbebex.proximitor.R;
import com.evbebex.proximitor.adapter.BeaconHistoryAdapter;
import com.evbebex.proximitor.bean.BeaconInfoRealm;
import com.evbebex.proximitor.realm.RealmHelper;

import java.util.ArrayList;

public class TrackerHistoryActivity extends AppCompatActivity {

  /**
   * Starts empty so the adapter can be built before the fetch; fetchBeacons later replaces this
   * reference, and the click handler reads the field, so taps index into the fetched list.
   */
  private ArrayList<BeaconInfoRealm> mBeaconInfosFound    = new ArrayList<>();
  @BindView (R.id.listTrackers)
  RecyclerView                       listTrackers;
  @BindView (R.id.imgClose)
  ImageView                          imgClose;
  private BeaconHistoryAdapter       beaconListAdapter;
  RealmHelper                        helper;

  @Override
  protected void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tracker_history);
    ButterKnife.bind(this);
    helper = new RealmHelper();
    initview();
    fetchBeacons();
  }

  private void fetchBeacons () {
    mBeaconInfosFound = helper.fetchScannedBeacons();
    // On a null or empty result the adapter is left untouched and keeps showing its initial empty
    // list.
    if (mBeaconInfosFound != null && mBeaconInfosFound.size() > 0) {
      beaconListAdapter.updateMe(mBeaconInfosFound);
    }
  }

  private void initview () {
    listTrackers.setLayoutManager(new LinearLayoutManager(this));
    beaconListAdapter = new BeaconHistoryAdapter(this, mBeaconInfosFound, new BeaconHistoryAdapter.OnItemClickListener() {
      @Override
      public void onItemClick (int position) {
        try {
          // Passes the beacon's name and its asset label; a position past the end of the list is
          // caught and only logged, so the tap does nothing.
          startActivity(new Intent(TrackerHistoryActivity.this, MapActivity.class).putExtra("deviceName", mBeaconInfosFound.get(position).getName()).putExtra("linkedWith", getAssetName(mBeaconInfosFound.get(position))));
          overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } catch (IndexOutOfBoundsException e) {
          e.printStackTrace();
        }
      }
    });
    listTrackers.setAdapter(beaconListAdapter);
  }

  @OnClick (R.id.imgClose)
  public void onViewClicked () {
    finish();
  }

  /**
   * Returns the asset name if it is set, otherwise the asset id cut to at most 8 characters,
   * otherwise an empty string. Example: no name and id "ABCDEFGHIJ" gives "ABCDEFGH"; id "ABC"
   * gives "ABC".
   */
  public static String getAssetName (BeaconInfoRealm infoRealm) {
    String assetName = "";
    if (TextUtils.isEmpty(infoRealm.getAssetName())) {
      if (TextUtils.isEmpty(infoRealm.getAssetId())) {
        assetName = "";
      } else {
        if (infoRealm.getAssetId().length() > 8) {
          assetName = infoRealm.getAssetId().substring(0, 8);
        } else {
          assetName = infoRealm.getAssetId();
        }
      }

    } else {
      assetName = infoRealm.getAssetName();
    }
    return assetName;
  }
}
