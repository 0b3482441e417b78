package com.dorledor.videocompressor.notification

import com.google.firebase.messaging.FirebaseMessagingService

class MyFirebaseInstanceIdService : FirebaseMessagingService() {
    /**
     * Empty override, so a new token changes nothing here.
     */
    override fun onNewToken(s: String) {

    }
}
