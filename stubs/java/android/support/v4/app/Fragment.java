// Stands in for the old support library's android.support.v4.app.Fragment, which Glide 3.7.0's
// Glide.with(Fragment) overload names; javac needs the class to resolve that overload. The app itself
// uses androidx.fragment.app.Fragment, so this class is never instantiated.
package android.support.v4.app;

/**
 * This class has no members, unlike the support library's Fragment, which carries the full
 * fragment lifecycle and API.
 */
public class Fragment {
}
