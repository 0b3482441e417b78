/*
 * Handles a corruption report by passing database paths to SupportSQLiteOpenHelper.Callback.a. If
 * the database is already closed, it passes the single path. Otherwise it passes the second
 * element of each attached pair, falling back to the main path if that list cannot be read.
 */
package androidx.sqlite.db.framework

import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Pair
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.io.IOException

/**
 * Deletes the database file, or every attached database file, when SQLite reports corruption.
 */
class b(
    @JvmField val a: SupportSQLiteOpenHelper.Callback,
    @JvmField val b: FrameworkSQLiteOpenHelper.DBRefHolder
) : DatabaseErrorHandler {
    override fun onCorruption(sqLiteDatabase: SQLiteDatabase) {
        val openFrameworkHelper = FrameworkSQLiteOpenHelper.OpenHelper.Companion.a(b, sqLiteDatabase)

        val dbPath = openFrameworkHelper.b
        if (!dbPath.isOpen) {
            val dbPathKey = dbPath.path
            if (dbPathKey != null) {
                SupportSQLiteOpenHelper.Callback.a(dbPathKey)
            }
            return
        }

        var attachedDbs: List<Pair<String, String>>? = null
        try {
            try {
                // Read before close() so the list is still available to the finally block; a
                // SQLiteException leaves it null, which selects the main-path fallback.
                attachedDbs = openFrameworkHelper.c
            } catch (_: SQLiteException) {
                // Ignore.
            }

            try {
                openFrameworkHelper.close()
            } catch (_: IOException) {
                // Ignore.
            }
        } finally {
            // Runs even if close throws something other than IOException, so the paths are still
            // passed on in that case.
            if (attachedDbs != null) {
                for (pair in attachedDbs) {
                    SupportSQLiteOpenHelper.Callback.a(pair.second)
                }
            } else {
                val dbPathKey = dbPath.path
                if (dbPathKey != null) {
                    SupportSQLiteOpenHelper.Callback.a(dbPathKey)
                }
            }
        }
    }
}
