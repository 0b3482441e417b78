package com.dorledor.videocompressor.notification

import com.google.firebase.messaging.FirebaseMessagingService

class MyFirebaseInstanceIdService : FirebaseMessagingService() {
    /**
     * Empty override, so calls to h do nothing here.
     */
    override fun h(s: String) {

    }
}
