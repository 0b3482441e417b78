package com.dorledor.videocompressor.ads;

/**
 * Package-private class whose only member is an empty no-argument constructor.
 */
class SharePrefManager{

    public SharePrefManager(){

    }
}
