package com.cytera.asukabu.util;

import android.content.Context;

import java.util.UUID;

/**
 * The id of this installation: a random UUID made on first use and kept under PrefKey.UUID.
 */
public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public UUID getDeviceId() {
        String id = PrefStore.getString(context, PrefStore.PrefKey.UUID);
        if (id == null) {
            id = UUID.randomUUID().toString();
            PrefStore.putString(context, PrefStore.PrefKey.UUID, id);
        }
        return UUID.fromString(id);
    }
}
