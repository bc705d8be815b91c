package com.gartera.massager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gartera.massager.LastTreatment;
import com.gartera.massager.MassagerApp;
import com.gartera.massager.R;
import com.gartera.massager.activities.SearchDevicesActivity;
import com.gartera.massager.utils.ToastUtil;

/**
 * Home page: the Bluetooth button opens the device search and shows the connection state; the
 * last-treatment button opens LastTreatment once a session is stored.
 */
public class HomeFragment extends Fragment {
    private ImageButton btnBluetooth;
    private TextView textBluetooth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        btnBluetooth = view.findViewById(R.id.btn_bluetooth);
        textBluetooth = view.findViewById(R.id.text_bluetooth);
        btnBluetooth.setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchDevicesActivity.class)));
        view.findViewById(R.id.btn_last_treatment).setOnClickListener(v -> {
            // LastTreatment shows the newest stored session, so it needs at least one.
            if (MassagerApp.getHistoryDao(getActivity()).count() > 0) {
                startActivity(new Intent(getActivity(), LastTreatment.class));
            } else {
                ToastUtil.showToast(getActivity(), R.string.no_history);
            }
        });
        return view;
    }

    public void setBluetoothBtn(boolean connected) {
        btnBluetooth.setImageResource(connected ? R.mipmap.bluetooth_on : R.mipmap.bluetooth_off);
        textBluetooth.setText(connected ? R.string.connected : R.string.not_connected);
    }
}
