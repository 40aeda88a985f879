/*
 * Shows the empty state for when no remote is set. onCreateView inflates r_remote_no and registers
 * the fragment as click listener on the no_remote_set text, which it keeps in a public field.
 * onClick has an empty body, so taps on that text do nothing here, and the other lifecycle methods
 * only call their super versions.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseFragment;

@SuppressLint("UseSparseArrays")
public class NoContentRemoteFragment extends BaseFragment implements
        View.OnClickListener {
    private View rootView;
    public TextView noRemoteSetText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.r_remote_no, container, false);
        noRemoteSetText = (TextView) rootView.findViewById(R.id.no_remote_set);
        noRemoteSetText.setOnClickListener(this);

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
