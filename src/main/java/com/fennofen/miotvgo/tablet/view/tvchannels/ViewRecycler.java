/*
 * Keeps discarded views in one LIFO stack per view type so they can be reused; obtain returns the
 * most recently recycled view of that type, or null when none is left.
 */
package com.fennofen.miotvgo.tablet.view.tvchannels;

import android.view.View;

import java.util.EmptyStackException;
import java.util.Stack;

public class ViewRecycler {
    private Stack<View>[] scrapStacks;

    /**
     * viewType arguments must lie in 0..viewTypeCount-1, or array access throws.
     */
    public ViewRecycler(int viewTypeCount) {
        scrapStacks = new Stack[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapStacks[i] = new Stack<>();
        }
    }

    /**
     * No size limit or duplicate check, so a view recycled twice is handed out twice.
     */
    public void recycle(View scrap, int viewType) {
        scrapStacks[viewType].push(scrap);
    }

    public View obtain(int viewType) {
        try {
            return scrapStacks[viewType].pop();
        } catch (EmptyStackException e) {
            //It is valid case when stack is empty
            return null;
        }
    }
}
