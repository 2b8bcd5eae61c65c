/*
 * Stand-in for the Firebase Instance ID service (Google's servers, which cannot be reached from here): a Robolectric
 * shadow of the served FirebaseInstanceId, named in src/test/resources/robolectric.properties. The app has no Firebase
 * project here, so the real getInstance() finds no FirebaseApp; this one answers getInstanceId() with a fixed token,
 * which the main screens then register with the backend stand-in.
 */
package standin.firebase;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {

    public static final String TOKEN = "standin-fcm-token";

    @Implementation
    protected static FirebaseInstanceId getInstance() {
        // Gives an instance not tied to any FirebaseApp, unlike the real one.
        return Shadow.newInstanceOf(FirebaseInstanceId.class);
    }

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        // Completes at once with a fixed token, where the real FirebaseInstanceId gets its token
        // from Firebase servers.
        return Tasks.forResult((InstanceIdResult) new InstanceIdResult() {
            public String getId() {
                return "standin-iid";
            }

            public String getToken() {
                return TOKEN;
            }
        });
    }

    @Implementation
    protected String getToken() {
        return TOKEN;
    }
}
