/*
 * Fragment whose view shows the installed app version in text_version, formatted through the
 * R.string.version template.
 */
package com.gartera.massager.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartera.massager.R;

/**
 * Plain page with the app's name and version.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        String versionName;
        // Reads versionName from the package manager for this app's own package; if the lookup
        // fails, the template gets an empty string and the view still builds.
        try {
            versionName = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        ((TextView) view.findViewById(R.id.text_version)).setText(getString(R.string.version, versionName));
        return view;
    }
}
