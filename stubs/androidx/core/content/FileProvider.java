// Stand-in for androidx.core.content.FileProvider, which no reachable registry serves: only the
// member the app calls, giving a content:// Uri for the authority and the file's path.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        // Unlike the library, reads no path config: the whole absolute path goes in, and no file
        // is refused.
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(file.getAbsolutePath(), "/")).build();
    }
}
