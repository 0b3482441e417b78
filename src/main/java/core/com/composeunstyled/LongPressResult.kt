/*
 * Sealed result of a long press: Success, Canceled or Released.
 */
package core.com.composeunstyled

public sealed class LongPressResult {
    public object Success : LongPressResult()
    public object Canceled : LongPressResult()

    /**
     * Released is a class rather than an object, so each instance is distinct.
     */
    public class Released : LongPressResult()
}
