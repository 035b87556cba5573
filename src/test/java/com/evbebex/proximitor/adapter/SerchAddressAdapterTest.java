/*
 * Robolectric test that SerchAddressAdapter puts each PlaceAutoComplete's description in its
 * place_name view and reuses a passed-in row view.
 */
package com.evbebex.proximitor.adapter;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evbebex.proximitor.R;
import com.evbebex.proximitor.bean.PlaceAutoComplete;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SerchAddressAdapterTest {

    static PlaceAutoComplete place(String description) {
        PlaceAutoComplete place = new PlaceAutoComplete();
        place.setPlaceDesc(description);
        return place;
    }

    @Test
    public void rowShowsEachPlacesDescription() {
        Application app = RuntimeEnvironment.getApplication();
        SerchAddressAdapter adapter = new SerchAddressAdapter(app, Arrays.asList(place("Dock 1, Delft"), place("Quay 4, Gouda")), null);
        FrameLayout parent = new FrameLayout(app);

        View row = adapter.getView(0, null, parent);
        assertEquals("Dock 1, Delft", ((TextView) row.findViewById(R.id.place_name)).getText().toString());
        // Passing the first row back as convertView must return that same view, rebound to the
        // second place.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("Quay 4, Gouda", ((TextView) row.findViewById(R.id.place_name)).getText().toString());
    }
}
