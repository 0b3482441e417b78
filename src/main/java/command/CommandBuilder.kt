package command

import com.dorledor.videocompressor.model.Command
import config.OutputFormat

/**
 * The ffmpeg arguments of one compression: scale, encoder (H.264, H.265 when chosen, MPEG-2 where
 * the container needs it), bitrate or quality, audio codec, then the output file.
 */
class CommandBuilder(private val params: CompressionParams) {

    fun build(): Array<String> {
        val info = params.info
        val builder = Command.Builder().hideBanner().overwriteOutput().inputFilePath(info.inputFilePath)
        if (params.width > 0 && params.height > 0) builder.filterVideo("scale=${params.width}:${params.height}")
        when (params.format) {
            OutputFormat.MPEG, OutputFormat.MPG, OutputFormat.VOB -> builder.videoCodec("mpeg2video").audioCodec("mp2")
            else -> {
                builder.videoCodec(if (info.isencoderChanged) "libx265" else "libx264").preset("veryfast").audioCodec("aac")
                if (params.bitrate == 0) builder.crf(if (info.isHighQualityEnabled) "20" else "28")
                builder.customCommand("-pix_fmt yuv420p")
            }
        }
        if (params.bitrate > 0) builder.limitVideoBitrate("${params.bitrate}k")
        return builder.outputPath(info.outputFilePath).build().getArgumentsAsArray()
    }
}
