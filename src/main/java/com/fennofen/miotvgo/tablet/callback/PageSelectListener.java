package com.fennofen.miotvgo.tablet.callback;

/**
 * Asked to pause playback and show the R21 PIN dialog. Callers pass 0; the argument is not used.
 */
public interface PageSelectListener {

    public void onR21PinRequired(int position);

}
