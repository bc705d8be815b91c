package com.gartera.massager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gartera.massager.activities.SearchDevicesActivity;
import com.gartera.massager.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConnectTest extends AppTestBase {

    @Test
    public void searchListsMassagersAndConnectsTheTappedOne() {
        MainActivity main = launch();
        click(main.findViewById(R.id.btn_bluetooth));
        SearchDevicesActivity search = next(main, SearchDevicesActivity.class);
        advertise(device("Headphones", "00:11:22:33:44:66"));
        BluetoothDevice massager = device("SUNMAS", MAC);
        advertise(massager);
        RecyclerView list = search.findViewById(R.id.rcv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("SUNMAS", ((TextView) list.getChildAt(0).findViewById(R.id.text_device_name)).getText().toString());

        click(list.getChildAt(0));
        assertEquals(MAC, SPUtils.get(main, Constants.SP_Auto_connect_UUID, ""));
        BluetoothGatt gatt = accept(massager);
        advance(300);

        assertTrue(search.isFinishing());
        assertEquals(main.getString(R.string.device_connected), toast());
        assertEquals(main.getString(R.string.connected),
                ((TextView) main.findViewById(R.id.text_bluetooth)).getText().toString());
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
