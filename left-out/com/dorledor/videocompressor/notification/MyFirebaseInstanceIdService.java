/*
 * Firebase messaging service whose one override takes a string and does nothing else.
 */
package com.dorledor.videocompressor.notification;

import com.google.firebase.messaging.FirebaseMessagingService;

import lg.x;

public final class MyFirebaseInstanceIdService extends FirebaseMessagingService {

    @Override
    public final void h(String str) {
        x.r(str, "s");
    }
}
