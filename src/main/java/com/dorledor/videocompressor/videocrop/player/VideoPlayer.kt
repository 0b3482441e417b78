package com.dorledor.videocompressor.videocrop.player

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

/**
 * The crop screen's preview: an ExoPlayer that this object listens to (once the screen adds it),
 * telling its callback the position and length whenever the playback changes.
 */
class VideoPlayer(context: Context) : Player.Listener {

    interface PlayerCallback {
        fun onPlaybackProgress(position: Long, duration: Long)

        fun onRangeChanged(minValue: Long, maxValue: Long, duration: Long)
    }

    val player: ExoPlayer? = ExoPlayer.Builder(context).build()

    var callback: PlayerCallback? = null

    /** Moves to the position in ms. */
    fun seekTo(position: Long) {
        player!!.seekTo(position)
    }

    fun setPlaying(playing: Boolean) {
        player!!.playWhenReady = playing
    }

    fun isPlaying(): Boolean = player!!.playWhenReady

    override fun onEvents(player: Player, events: Player.Events) {
        callback?.onPlaybackProgress(player.currentPosition, player.duration)
    }
}
