// Stand-in for androidx.core.content.ContextCompat, which no reachable registry serves: only the
// member the app calls, handing on to the platform's own call.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23, unlike the library, which works on older versions.
        return context.checkSelfPermission(permission);
    }
}
