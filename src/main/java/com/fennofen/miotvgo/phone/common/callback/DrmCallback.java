/*
 * Receives DRM setup results: content and license URLs with details, plus progress updates.
 */
package com.fennofen.miotvgo.phone.common.callback;

import com.fennofen.miotvgo.bean.DrmAndAesObject;

public interface DrmCallback {
	void onDrmReady(String contentUrl, String licenseUrl, DrmAndAesObject drmObject);
	void onProgress(int progress);
}
