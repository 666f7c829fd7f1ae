// Stand-in for Firebase Dynamic Links (firebase-dynamic-links is served only for AndroidX): an http(s) link
// in the launch intent is the dynamic link; with none the result is null, as with the real library.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri link = intent == null ? null : intent.getData();
        boolean web = link != null && ("http".equals(link.getScheme()) || "https".equals(link.getScheme()));
        return new Task<>(web ? new PendingDynamicLinkData(link) : null, null);
    }
}
