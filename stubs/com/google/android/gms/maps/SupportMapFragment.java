/*
 * Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps), which no registry
 * serves. A support-library Fragment, usable from a <fragment> tag or a fragment transaction; its
 * view is a plain TextView that names the camera target of its map instead of drawing a map.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap(this);
	private TextView placeholder;

	/** The map of this fragment, the same object at any point of the fragment's life. */
	public final GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		placeholder = new TextView(inflater.getContext());
		placeholder.setGravity(Gravity.CENTER);
		showCamera();
		return placeholder;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		placeholder = null;
	}

	void showCamera() {
		if (placeholder != null) {
			placeholder.setText(map.describe());
		}
	}
}
