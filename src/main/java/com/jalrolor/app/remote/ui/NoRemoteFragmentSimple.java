/*
 * Shows a set-top-box style remote layout whose keys send nothing themselves. onCreateView
 * inflates the layout, gets the system vibrator and wires the keys in initViews. Each of the six
 * wired keys vibrates for 100 ms and then hands over to RemoteEntryLauncher with the current
 * activity. The send_single view is looked up but gets no listener.
 */
package com.jalrolor.app.remote.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseFragment;

public class NoRemoteFragmentSimple extends BaseFragment implements View.OnClickListener {
    private static final String TAG = NoRemoteFragmentSimple.class.getSimpleName();

    private View rootView;
    private ImageView chDownButton;
    private ImageView volDownButton;
    private ImageView chUpButton;
    private ImageView sendSingleButton;
    private ImageView powerButton;

    private ImageView volUpButton;
    private ImageView remoteButton;

    private Vibrator vibrator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.n_remote_layout_stb, container, false);

        // The vibrator is fetched before initViews, so it exists by the time any key can be
        // tapped. Vibrator.vibrate needs the VIBRATE permission.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        initViews();

        return rootView;
    }

    private void initViews() {

        powerButton = (ImageView) rootView.findViewById(R.id.power);
        powerButton.setOnClickListener(this);
        volDownButton = (ImageView) rootView.findViewById(R.id.vol_delete);
        volDownButton.setOnClickListener(this);
        volUpButton = (ImageView) rootView.findViewById(R.id.vol_add);
        volUpButton.setOnClickListener(this);
        chDownButton = (ImageView) rootView.findViewById(R.id.ch_delete);
        chDownButton.setOnClickListener(this);

        chUpButton = (ImageView) rootView.findViewById(R.id.ch_add);
        chUpButton.setOnClickListener(this);
        // Looked up but never given a click listener, so taps on it reach no code here.
        sendSingleButton = (ImageView) rootView.findViewById(R.id.send_single);
        remoteButton = (ImageView) rootView.findViewById(R.id.remote);
        remoteButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.power:
            case R.id.remote:
            case R.id.vol_add:
            case R.id.vol_delete:
            case R.id.ch_add:
            case R.id.ch_delete:

                // All six keys share one path: a 100 ms buzz as feedback, then the launcher. Which
                // key was pressed is not passed on.
                vibrator.vibrate(100);

                RemoteEntryLauncher.launch(getActivity());
                break;
        }
    }
}
