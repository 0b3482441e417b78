package catalog

/**
 * Keeps the screens' catalogs for the app's life: t the format list, u the resolution list. Each
 * screen makes the one it needs on first use and reuses it afterwards.
 */
class FormatHolder {
    var t: Any? = null
    var u: Any? = null
}
