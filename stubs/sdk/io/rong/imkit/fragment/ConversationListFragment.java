// Stand-in for the RongCloud IM SDK (no registry serves it): the conversation list fragment; a plain support Fragment that is
// told the Uri naming the conversation types it lists (the app lists them itself, so it is not kept).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class ConversationListFragment extends Fragment {
    public void setUri(Uri uri) {
    }
}
