/*
 * Shows a program detail screen with a list backed by HomeDetailAdapter, a cast text and watch-now
 * and record buttons. onCreateView inflates the layout and calls findViews before setUpList,
 * because setUpList uses the listView and watchNowButton that findViews looks up. Only the
 * watch-now button gets this fragment as its click listener.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.adapter.HomeDetailAdapter;

public class FragHomeDetail extends CustomFragment implements
		View.OnClickListener {

	private View rootView;

	private TextView castText;
	private ListView listView;
	private HomeDetailAdapter adapter;

	private Button watchNowButton;
	private Button recordButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.frag_home_detail, null);

		findViews();
		setUpList();

		return rootView;
	}

	/**
	 * Builds a new adapter from the activity each time the view is created and attaches it to the
	 * list.
	 */
	public void setUpList(){
		adapter = new HomeDetailAdapter(getActivity());
		listView.setAdapter(adapter);
		
		watchNowButton.setOnClickListener(this);
	}
	
	public void findViews(){
		// A separator view is added as header and another as footer.
		View seperator = LayoutInflater.from(getActivity()).inflate(R.layout.line, null);
		listView = (ListView) rootView.findViewById(R.id.lv_home_program);
		// The header and footer are added in findViews, before setUpList sets the adapter. Older
		// Android versions require headers to be added before setAdapter.
		listView.addHeaderView(seperator);
		listView.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.line, null));
		
		watchNowButton = (Button) rootView.findViewById(R.id.btn_watchnow);
		recordButton = (Button) rootView.findViewById(R.id.btn_record);
		
		castText = (TextView) rootView.findViewById(R.id.tv_home_detail_cast);
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Every case, including the default, falls through to
		// break without acting.
		int id = v.getId();
		switch (id) {
		case R.id.btn_watchnow:
			break;
		case R.id.btn_record:
			break;

		default:
			break;
		}
	}
}
