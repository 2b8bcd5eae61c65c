/*
 * Receives a news result as item count, list, consume flag and nextoffset, or a count with an
 * error message.
 */
package com.fennofen.miotvgo.tablet.callback;

import com.fennofen.miotvgo.tablet.object.NewsVO;

import java.util.List;

public interface NewsLoadListener {

    public void onNewsLoaded(int size, List<NewsVO> news, boolean consume, String nextoffset);

    public void onNewsError(int size, String errorMsg);
}
