package com.dorledor.videocompressor.activity

import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.Utilities.CleanupTask

// The listeners and threads of AudioPlayActivity.

/** Moves the seek bar and the position text along while the audio plays, every 100 ms. */
class ProgressUpdater(private val activity: AudioPlayActivity) : Runnable {
    override fun run() {
        val player = activity.mediaPlayer ?: return
        if (!activity.playing) return
        activity.seekBar?.progress = player.currentPosition
        activity.durationView?.text = AudioPlayActivity.formatDuration(player.currentPosition.toLong()) + "/" +
            AudioPlayActivity.formatDuration(player.duration.toLong())
        // One chain only, however often playback was started or sought.
        activity.progressHandler?.removeCallbacks(this)
        activity.progressHandler?.postDelayed(this, 100)
    }
}

/** Prepares the player for the audio file off the main thread, then shows its length and closes the loading dialog. */
class AudioInfoThread(private val activity: AudioPlayActivity) : Thread() {
    override fun run() {
        val player = MediaPlayer()
        try {
            player.setDataSource(activity.audioPath)
            player.prepare()
        } catch (e: Exception) {
            player.release()
            activity.runOnUiThread {
                activity.progressDialog?.dismiss()
                activity.showPlaybackError(e, R.string.play_error)
            }
            return
        }
        activity.runOnUiThread {
            activity.mediaPlayer = player
            activity.seekBar?.max = player.duration
            activity.durationView?.text = AudioPlayActivity.formatDuration(0) + "/" +
                AudioPlayActivity.formatDuration(player.duration.toLong())
            activity.progressDialog?.dismiss()
        }
    }
}

/** Clears what the tools left in the cache folder. */
class AudioCleanupThread(activity: AudioPlayActivity) : Thread(CleanupTask)

/** The player is prepared before playback starts, so there is nothing left to do when it reports ready. */
class PreparedListeners : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer) {
    }

    companion object {
        @JvmField
        val INSTANCE = PreparedListeners()
    }
}

/** At the end of the audio the button shows play again and the position stops moving. */
class PlaybackCompletionListener(private val activity: AudioPlayActivity) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer) {
        activity.playing = false
        activity.progressRunnable?.let { activity.progressHandler?.removeCallbacks(it) }
        activity.updatePlayButton()
    }
}

/** OK on the playback error closes the screen. */
class ErrorDialogOkListener(private val activity: AudioPlayActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.finish()
    }
}

/** Cancelling the loading dialog closes the screen. */
class ProgressCancelListener(private val activity: AudioPlayActivity) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        activity.finish()
    }
}

/** Goes to the home screen, clearing the screens above it. */
class HomeClickListener(private val activity: AudioPlayActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.pausePlayback()
        val intent = Intent(activity, HomeScreenActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        activity.finish()
    }
}

/** The back button acts as the system back. */
class BackClickListener(private val activity: AudioPlayActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.onBackPressed()
    }
}
