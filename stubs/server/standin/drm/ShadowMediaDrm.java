/*
 * Stand-in for the device's DRM module (a device, which Robolectric lacks): a Robolectric shadow of MediaDrm that opens
 * sessions, hands the licence request to ExoPlayer's real licence code (which posts it to the backend stand-in's
 * /license) and keeps what the licence server sends as the offline key set.
 */
package standin.drm;

import android.media.MediaDrm;
import java.util.HashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaDrm.class)
public class ShadowMediaDrm {

    @Implementation
    protected byte[] openSession() {
        return new byte[] {1};
    }

    @Implementation
    protected MediaDrm.KeyRequest getKeyRequest(byte[] scope, byte[] init, String mime, int type, HashMap<String, String> params) {
        MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
        // Echoes the init data as the request; the real MediaDrm builds a licence challenge
        // instead.
        ReflectionHelpers.setField(request, "mData", init);
        ReflectionHelpers.setField(request, "mDefaultUrl", "");
        return request;
    }

    @Implementation
    protected byte[] provideKeyResponse(byte[] scope, byte[] response) {
        // The response itself becomes the key set ID, unlike MediaDrm.
        return response;
    }
}
