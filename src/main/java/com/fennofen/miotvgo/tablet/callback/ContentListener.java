/*
 * Callback combining cancellation, a ready stream given as service code, URL and DRM/AES data, and
 * the same news-loaded and news-error methods as NewsLoadListener.
 */
package com.fennofen.miotvgo.tablet.callback;

import com.fennofen.miotvgo.bean.DrmAndAesObject;
import com.fennofen.miotvgo.tablet.object.NewsVO;

import java.util.List;

public interface ContentListener {

    void onCancel();

    void onStreamReady(String serviceCode, String url, DrmAndAesObject drmAndAesObject);

    void onNewsLoaded(int size, List<NewsVO> news, boolean consume, String nextoffset);

    void onNewsError(int size, String errorMsg);

}
