package di

/**
 * The catalogs that screens share, each made by the first screen that needs it: t the formats,
 * u the resolutions.
 */
class FormatHolder {
    var t: Any? = null
    var u: Any? = null
}
