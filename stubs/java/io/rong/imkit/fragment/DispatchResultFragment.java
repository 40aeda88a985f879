package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the RongCloud IM kit's base fragment (io.rong.imkit.fragment.DispatchResultFragment),
 * which cannot be had: on creation it hands the host activity's data URI (the conversation URI
 * that RongIM opens) to {@link #initFragment(Uri)}.
 */
public abstract class DispatchResultFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFragment(getActivity().getIntent().getData());
	}

	/** @param uri the host activity's data URI; null when it has none */
	protected abstract void initFragment(Uri uri);
}
