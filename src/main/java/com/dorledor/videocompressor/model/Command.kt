/*
 * Collects FFmpeg command-line arguments as an ordered list of strings. The nested Builder is
 * itself a Command, so each builder call appends an option, and its value where it takes one,
 * straight onto the inherited flags list in call order. build appends the output path last and
 * returns a Command that shares that same list object rather than a copy, so later builder calls
 * still change it.
 */
package com.dorledor.videocompressor.model

open class Command {
    private val TAG = "Command"
    /**
     * Order is kept as added. FFmpeg applies options placed before -i to the input and later ones
     * to the output, so the order of builder calls matters.
     */
    var flags: ArrayList<String> = ArrayList()

    /**
     * Only build reads this. The Command that build returns never gets it set, since the private
     * constructor copies only flags.
     */
    var outputPath: String? = null

    companion object {
        const val CRF_FLAG = "-crf"
        const val VIDEO_BITRATE_FLAG = "-b:v"
        const val FORMAT_FLAG = "-f"
        const val OVERWRITE_FLAG = "-y"
        const val AUDIO_CODEC_FLAG = "-acodec"
        const val VIDEO_CODEC_FLAG = "-vcodec"
        const val VIDEO_CODEC="-c:v"
        /**
         * The a:1 stream specifier targets only the output audio stream with index 1, unlike
         * -acodec, which applies to all audio streams.
         */
        const val AUDIO_CODEC="-c:a:1"
        const val HIDE_BANNER_FLAG = "-hide_banner"
        const val INPUT_FILE_FLAG = "-i"
        const val VIDEO_FILTER_FLAG = "-vf"
        const val PRESET="-preset"
        const val FRAME_RATE="-r"

    }

    class Builder : Command() {
        fun hideBanner(): Builder {
            flags.add(HIDE_BANNER_FLAG)
            return this
        }

        fun overwriteOutput(): Builder {
            flags.add(OVERWRITE_FLAG)
            return this
        }

        fun inputFilePath(path: String?): Builder {
            flags.add(INPUT_FILE_FLAG)
            // Every one-value method adds its flag first and then uses !!, so a null argument
            // throws NullPointerException after the flag is already in the list.
            flags.add(path!!)
            return this
        }

        fun outputPath(path: String?): Builder {
            outputPath =path
            return this
        }

        fun outputFormat(format: String?): Builder {
            flags.add(FORMAT_FLAG)
            flags.add(format!!)
            return this
        }

        fun videoCodec(codec: String?): Builder {
            flags.add(VIDEO_CODEC_FLAG)
            flags.add(codec!!)
            return this
        }
        fun frameRate(frame:String?):Builder{
            flags.add(FRAME_RATE)
            flags.add(frame!!)
            return this

        }
        fun audioCodec65(codec: String?): Builder {
            flags.add(AUDIO_CODEC)
            flags.add(codec!!)
            return this
        }
        fun videoCodec65(codec: String?): Builder {
            flags.add(VIDEO_CODEC)
            flags.add(codec!!)
            return this
        }

        fun audioCodec(codec: String?): Builder {
            flags.add(AUDIO_CODEC_FLAG)
            flags.add(codec!!)
            return this
        }

        fun crf(crf: String?): Builder {
            flags.add(CRF_FLAG)
            flags.add(crf!!)
            return this
        }

        fun limitVideoBitrate(bitrate: String?): Builder {
            flags.add(VIDEO_BITRATE_FLAG)
            flags.add(bitrate!!)
            return this
        }

        fun filterVideo(filter: String?): Builder {
            flags.add(VIDEO_FILTER_FLAG)
            flags.add(filter!!)
            return this
        }
        fun preset(filter: String?): Builder{
            flags.add(PRESET)
            flags.add(filter!!)
            return this
        }

        fun customCommand(str: String): Builder {
            // Trims characters up to space, then splits on single spaces. For example, "-r  30"
            // gives "-r", "", "30", and a blank string gives one empty argument.
            val arguments = str.trim { it <= ' ' }.split(" ".toRegex())
            flags.addAll(arguments)
            return this
        }
        fun customCommandforsubs(str: String):Builder{
            flags.add("-filter_complex")
            flags.add("subtitles="+escapeFilterPath(str)+"[v]")
            flags.add("-map")
            flags.add("[v]")
            flags.add("-map")
            flags.add("0:a")
            return this
        }

        private fun escapeFilterPath(path: String): String {
            // Escapes in two passes. For x'y, this line gives x\'y, and the loop then prefixes
            // both the backslash and the quote, giving x\\\'y. For a:b, the result is a\\:b.
            val value = path.replace("\\", "\\\\").replace("'", "\\'").replace(":", "\\:")
            val sb = StringBuilder()
            for (c in value) {
                if (c in "\\'[],;") sb.append('\\')
                sb.append(c)
            }
            return sb.toString()
        }

        fun build(): Command {
            // Add the output path to the flags
            outputPath?.let { flags.add(it) }
            return Command(this)
        }
    }
    private constructor()

    private constructor(builder: Builder) {
        flags = builder.flags
    }
       fun getArgumentsAsArray(): Array<String> {
        return flags.toTypedArray()
    }

}
