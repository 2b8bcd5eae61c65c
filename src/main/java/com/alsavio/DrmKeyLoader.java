/*
 * Fetches an offline DRM license for a DASH stream and passes the result to a callback, and reads
 * license strings stored earlier in private preferences. The constructor builds an
 * OfflineLicenseHelper that posts to streamInfo.getUrlWithKeyId() with an Authorization header.
 * downloadLicense then loads the manifest on a background thread, takes the first period's
 * DRM-bearing format and hands it to that helper. The result reaches the main thread through
 * LicenseCallback, and only if a callback has been set by then.
 */
package com.alsavio;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class DrmKeyLoader {

  private Context context;
  private SVODStreamInfo streamInfo;
  /**
   * Built once per loader and attached as a transfer listener only by factories made with
   * createFactory(true).
   */
  private final DefaultBandwidthMeter bandwidthMeter;
  /**
   * Package-private, and read on the main thread in onPostExecute, so a callback set after the
   * task completes never receives that result.
   */
  LicenseCallback callback;
  private OfflineLicenseHelper licenseHelper;

  public DrmKeyLoader(Context context, SVODStreamInfo streamInfo) {
    this.context = context;
    this.streamInfo = streamInfo;

    bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();

    // Request properties set on this factory go with every request the license helper makes. The
    // manifest factory in downloadLicense is separate and does not carry this header.
    HttpDataSource.Factory factory = createFactory(false);
    // Any "Bearer " prefix is removed from the profile string and "Bearer=" is put in front, so a
    // profile of "Bearer abc" gives the header value "Bearer=abc".
    factory.getDefaultRequestProperties()
        .set("Authorization", "Bearer=" + streamInfo.getProfile().replace("Bearer ", ""));
    // The event dispatcher is created with no listeners attached.
    licenseHelper = OfflineLicenseHelper.newWidevineInstance(streamInfo.getUrlWithKeyId(), factory,
        new DrmSessionEventListener.EventDispatcher());
  }

  /**
   * Returns a new DataSource factory.
   *
   * @param useBandwidthMeter Whether to set {@link #bandwidthMeter} as a listener to the new
   * DataSource factory.
   * @return A new DataSource factory.
   */
  private HttpDataSource.Factory createFactory(boolean useBandwidthMeter) {
    // A null meter builds a factory that no bandwidth listener observes.
    return createHttpFactory(useBandwidthMeter ? bandwidthMeter : null);
  }

  /**
   * Returns a new HttpDataSource factory.
   *
   * @param bandwidthMeter The {@link DefaultBandwidthMeter} to be used to access the network.
   * @return A new HttpDataSource factory.
   */
  public HttpDataSource.Factory createHttpFactory(DefaultBandwidthMeter bandwidthMeter) {
    // The static user agent is read on each call, so factories created later pick up any change to
    // it.
    Logger.debug("userAgent = " + FloatBaseApplication.userAgent);
    return new DefaultHttpDataSourceFactory(FloatBaseApplication.userAgent, bandwidthMeter);
  }

  public void downloadLicense() {
    // doInBackground runs the network calls off the main thread, and onPostExecute delivers the
    // outcome back on the main thread.
    new AsyncTask<String, Void, byte[]>() {
      @Override
      protected byte[] doInBackground(String... strings) {
        try {
          // A fresh data source is used for the manifest and format requests, without the
          // Authorization header that the license helper's factory carries.
          HttpDataSource.Factory factory = createFactory(false);
          HttpDataSource datasource = factory.createDataSource();

          // The manifest URI is taken from streamInfo.getLanguage().
          Uri uri = Uri.parse(streamInfo.getLanguage());
          DashManifest manifest = DashUtil.loadManifest(datasource, uri);
          // Only period 0 is examined, so a manifest with several periods uses the first period's
          // DRM init data.
          Period period = manifest.getPeriod(0);
          Format format = DashUtil.loadFormatWithDrmInitData(datasource, period);
           // This blocks until the license server replies, and returns the helper's key set id
           // bytes.
           return  licenseHelper.downloadLicense(format);
        } catch (IOException e) {
          e.printStackTrace();
        }
        // When an IOException is caught, this null reaches onPostExecute and becomes
        // onLicenseError.
        return null;
      }

      @Override
      protected void onPostExecute(byte[] keyId) {
        // Non-null bytes are decoded as UTF-8 into the string passed to the callback, and a null
        // result takes the error branch.
        if (callback != null && keyId != null) {
          try {
            callback.onLicenseReceived(new String(keyId, "UTF-8"));
            Logger.debug("keyId = " + new String(keyId, "UTF-8"));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        } else if (callback != null) {
          callback.onLicenseError();
        }
        super.onPostExecute(keyId);
      }
    }.execute();
  }

  /**
   * The preference key is "Key_" followed by keyId, so keyId "abc" reads "Key_abc". A missing or
   * empty entry returns null, and otherwise the method returns the stored string's UTF-8 bytes.
   */
  public byte[] loadCachedLicense(String keyId) {
    String data = context.getSharedPreferences("mioTVGOSVOD", Context.MODE_PRIVATE)
        .getString("Key_" + keyId, "");
    if (TextUtils.isEmpty(data)) {
      return null;
    }
    byte[] key = null;
    try {
      key = data.getBytes("UTF-8");
      Logger.debug("keyId license= " + new String(key, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      // If getBytes throws, key is still null, so the toast is shown and null is returned.
      Toast.makeText(context, "Unknown Error", Toast.LENGTH_LONG).show();
      e.printStackTrace();
    }
    return key;
  }

  public void setLicenseCallback(LicenseCallback callback) {
    this.callback = callback;
  }

  /**
   * For each finished download with a callback set, exactly one of these two methods is called, on
   * the main thread.
   */
  public interface LicenseCallback {

    void onLicenseReceived(String keyId);

    void onLicenseError();
  }
}
