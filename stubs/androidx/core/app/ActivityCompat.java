// Stand-in for androidx.core.app.ActivityCompat, which no reachable registry serves: only the
// member the app calls, handing on to the platform's own call.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls the platform directly, with no library fallback below API 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
