/*
 * An empty fragment: its constructor and releaseResources do nothing.
 */
package com.fennofen.miotvgo.tablet.fragment;

import android.annotation.SuppressLint;

@SuppressLint("ValidFragment")
public class FragDetailCH extends CustomFragment {

	public FragDetailCH() {
	}

	@Override
	public void releaseResources() {
	}
}
