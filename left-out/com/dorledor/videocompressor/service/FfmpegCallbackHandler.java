/*
 * Receives FFmpegKit statistics and session-complete callbacks and forwards each to the
 * VideoService it was built with. On completion, the session and service go into a
 * VideoService$checkForPendingTask$3$2$1 block, which is handed to BuildersKt.c on a scope over
 * the main dispatcher. Statistics go into a VideoService$setFfmpegCallback$1$1 block on the
 * service's own coroutineScope.
 */
package com.dorledor.videocompressor.service;

import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.scheduling.DefaultScheduler;

public final class FfmpegCallbackHandler implements StatisticsCallback, FFmpegSessionCompleteCallback {
    public final VideoService service;

    public FfmpegCallbackHandler(VideoService service) {
        this.service = service;
    }

    @Override
    public void apply(FFmpegSession session) {
        DefaultScheduler defaultScheduler = Dispatchers.a;
        // A new CoroutineScope is built on every completion instead of reusing the service's
        // coroutineScope, which the statistics path uses.
        BuildersKt.c(CoroutineScopeKt.CoroutineScope(MainDispatcherLoader.dispatcher), null, null, new VideoService$checkForPendingTask$3$2$1(session, this.service, null), 3);
    }

    @Override
    public void apply(Statistics statistics) {
        VideoService videoService = this.service;
        BuildersKt.c(videoService.coroutineScope, null, null, new VideoService$setFfmpegCallback$1$1(videoService, statistics, null), 3);
    }
}
