// Stand-in for Firebase Dynamic Links' PendingDynamicLinkData: the link, and extensions whose
// scionData/dynamic_link_app_open/dynamic_link_link_id holds the link the app was opened with.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.os.Bundle;

public class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Bundle getExtensions() {
        Bundle appOpen = new Bundle();
        appOpen.putString("dynamic_link_link_id", link.toString());
        Bundle scionData = new Bundle();
        scionData.putBundle("dynamic_link_app_open", appOpen);
        Bundle extensions = new Bundle();
        extensions.putBundle("scionData", scionData);
        return extensions;
    }
}
