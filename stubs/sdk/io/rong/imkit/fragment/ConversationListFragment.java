// Stand-in for the RongCloud IM SDK (no registry serves it): the conversation list fragment; a plain support Fragment that keeps
// the Uri naming the conversation types it lists.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class ConversationListFragment extends Fragment {
    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
