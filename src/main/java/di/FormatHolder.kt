package di

/** The format catalog that screens share, made by the first screen that needs it (t). */
class FormatHolder {
    var t: Any? = null
}
