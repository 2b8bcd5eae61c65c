/*
 * Shows a channel list given at construction in a grid under the fixed title "WHAT'S ON", through
 * a ChannelListAdapter built in onCreateView. The list arrives only through the one-argument
 * constructor. The no-argument constructor leaves channels null, and that null is what the adapter
 * gets.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.adapter.ChannelListAdapter;
import com.fennofen.miotvgo.tablet.object.Channel;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.util.List;

@SuppressLint("ValidFragment")
public class FragChannelViewMore extends CustomFragment {
	private View rootView;
	private GridView gridView;
	private Context context;
	private TypefaceTextView titleView;
	private List<Channel> channels;
	private ChannelListAdapter adapter;

	public FragChannelViewMore() {
	}

	public FragChannelViewMore(List<Channel> channels) {
		this.channels = channels;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is captured here so it is already set when onCreateView builds the adapter.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_viewmore, container, false);
		gridView = (GridView) rootView.findViewById(R.id.gd_viewmore);
		adapter = new ChannelListAdapter(channels, context);
		titleView = (TypefaceTextView) rootView.findViewById(R.id.tab_viewmore_title);
		titleView.setText("WHAT'S ON");
		// The adapter holds the same list reference passed to the constructor.
		gridView.setAdapter(adapter);
		return rootView;
	}

	@Override
	public void releaseResources() {
	}
}
