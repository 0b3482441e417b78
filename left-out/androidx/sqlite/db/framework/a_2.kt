/*
 * Creates the cursor for a query in one of two ways chosen by the integer a, with b holding either
 * the query whose arguments are bound or the function that builds the cursor.
 */
package androidx.sqlite.db.framework

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import kotlin.jvm.functions.Function4

/**
 * Cursor factory: kind 0 binds the arguments of a [SupportSQLiteQuery] before creating the cursor,
 * any other kind delegates to a cursor-creating function.
 */
class a_2(
    @JvmField val b: Any?,
    @JvmField val a: Int
) : SQLiteDatabase.CursorFactory {
    override fun newCursor(
        db: SQLiteDatabase?,
        driver: SQLiteCursorDriver?,
        editTable: String?,
        query: SQLiteQuery?
    ): Cursor = when (a) {
        // query must be non-null here or the !! throws, and the arguments are bound to it before
        // the cursor wraps it.
        0 -> {
            (b as SupportSQLiteQuery).bindTo(FrameworkSQLiteProgram(query!!))
            SQLiteCursor(driver, editTable, query)
        }
        else -> {
            @Suppress("UNCHECKED_CAST")
            val function = b as Function4<SQLiteDatabase?, SQLiteCursorDriver?, String?, SQLiteQuery?, Cursor>
            function(db, driver, editTable, query)
        }
    }
}
