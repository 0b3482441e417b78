/*
 * Exposes the SQLite table videodetail through a content provider, so rows of input and output
 * file paths, resolutions and sizes can be read and written by URI. onCreate builds the
 * DatabaseHelper and opens a writable database that delete, query and update reuse, while insert
 * asks the helper for a writable database itself. Each URI goes through a shared UriMatcher: code
 * 1 means the whole table and code 2 means one row whose id is the last path segment. Writes
 * notify observers of the URI, and query registers its cursor on that URI so it receives those
 * notifications.
 */
package com.dorledor.videocompressor.constants

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.ContentObserver
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.text.TextUtils
import android.util.Log

class CustomContentProvider : ContentProvider() {
    /**
     * Assigned only in onCreate; being lateinit, any use before onCreate throws.
     */
    lateinit var database: SQLiteDatabase
    lateinit var dbHelper: DatabaseHelper

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val delete: Int
        val matched = URI_MATCHER.match(uri)
        if (matched == 1) {
            // For the table URI the caller's selection is used as is, so a null selection deletes
            // every row.
            delete = this.database.delete("videodetail", selection, selectionArgs)
        } else if (matched == 2) {
            // The id from the URI is ANDed with any caller selection, e.g. ".../videodetail/7"
            // with "file_path = ?" gives "id = 7 AND (file_path = ?)".
            delete = this.database.delete(
                "videodetail",
                ("id = " + uri.getLastPathSegment()) + (if (!TextUtils.isEmpty(selection)) " AND ($selection)" else ""),
                selectionArgs
            )
        } else {
            throw IllegalArgumentException("Unsupported URI $uri")
        }
        // Observers are notified even when no row was deleted.
        context!!.contentResolver.notifyChange(uri, null as ContentObserver?)
        return delete
    }

    override fun getType(uri: Uri): String {
        val matched = URI_MATCHER.match(uri)
        if (matched == 1) {
            // The dir type describes the collection URI and the item type describes a single-row
            // URI.
            return "vnd.android.cursor.dir/vnd.example.videodetail"
        }
        if (matched == 2) {
            return "vnd.android.cursor.item/vnd.example.videodetail"
        }
        throw IllegalArgumentException("Unsupported URI: $uri")
    }

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri {
        // The URI is not matched here, so any URI sent to insert adds a row to videodetail; SQLite
        // returns -1 on failure.
        val insert: Long = this.dbHelper.getWritableDatabase().insert("videodetail", null, contentValues)
        if (insert > 0) {
            val withAppendedId: Uri = ContentUris.withAppendedId(CONTENT_URI, insert)
            context!!.contentResolver.notifyChange(withAppendedId, null)
            return withAppendedId
        }
        throw SQLException("Fail to add a new record into $uri")
    }

    override fun onCreate(): Boolean {
        this.dbHelper = DatabaseHelper(this.context)
        this.database = this.dbHelper.getWritableDatabase()
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        var sortOrder = sortOrder
        val queryBuilder: SQLiteQueryBuilder = SQLiteQueryBuilder()
        queryBuilder.setTables("videodetail")
        val matched = URI_MATCHER.match(uri)
        if (matched != 1) {
            if (matched != 2) {
                throw IllegalArgumentException("Unknown URI $uri")
            }
            // The builder ANDs this id restriction with the caller's selection.
            queryBuilder.appendWhere("id = " + uri.getLastPathSegment())
        } else {
            queryBuilder.setProjectionMap(null as MutableMap<String?, String?>?)
        }
        // A null or empty sort order both become "", which leaves the query without an ORDER BY
        // clause.
        if (sortOrder == null || sortOrder == "") {
            sortOrder = ""
        }
        val query: Cursor = queryBuilder.query(this.database, projection, selection, selectionArgs, null, null, sortOrder)
        query.setNotificationUri(context!!.contentResolver, uri)
        return query
    }

    override fun update(uri: Uri, contentValues: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val matched = URI_MATCHER.match(uri)
        if (matched == 1) {
            val update: Int = this.database.update("videodetail", contentValues, selection, selectionArgs)
            context!!.contentResolver.notifyChange(uri, null as ContentObserver?)
            return update
        }
        if (matched == 2) {
            // Built the same way as in delete, so the id restriction always applies and the
            // caller's selection can only narrow it further.
            val appendWhere = ("id = " + uri.getLastPathSegment()) + (if (!TextUtils.isEmpty(selection)) " AND ($selection)" else "")
            val update: Int =
                this.database.update("videodetail", contentValues, appendWhere, selectionArgs)
            context!!.contentResolver.notifyChange(uri, null as ContentObserver?)
            return update
        }
        throw IllegalArgumentException("Unsupported URI $uri")
    }

    class DatabaseHelper(context: Context?) : SQLiteOpenHelper(
        context, DATABASE_NAME,
        null, DATABASE_VERSION
    ) {
        /**
         * Runs only when the database file is first created.
         */
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                " CREATE TABLE video" +
                        "detail (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        " file_path TEXT NOT NULL, " +
                        " input_file_path TEXT NOT NULL, " +
                        " inputresolution TEXT NOT NULL, " +
                        " inputfilesize TEXT NOT NULL, " +
                        " outputfilesize TEXT NOT NULL, " +
                        " outputresolution TEXT NOT NULL);"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            Log.w(
                DatabaseHelper::class.java.name,
                "Upgrading database from version $oldVersion$newVersion. Old data will be destroyed"
            )
            // Upgrading discards every stored row before the table is recreated.
            db.execSQL("DROP TABLE IF EXISTS videodetail")
            onCreate(db)
        }

        companion object {
            const val DATABASE_NAME: String = "videodetail.db"
            /**
             * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases.
             */
            private const val DATABASE_VERSION = 1
        }
    }

    companion object {
        val CONTENT_URI: Uri = Uri.parse("content://com.dorledor.videocompressor/videodetail")
        /**
         * -1 is UriMatcher.NO_MATCH, returned for any URI that fits neither pattern, which the
         * provider methods turn into exceptions.
         */
        private val URI_MATCHER: UriMatcher = UriMatcher(-1)

        init {
            // 1: whole table, 2: single row by id
            URI_MATCHER.addURI("com.dorledor.videocompressor", "videodetail", 1)
            // "#" matches only a numeric segment, so a non-numeric id gets no match.
            URI_MATCHER.addURI("com.dorledor.videocompressor", "videodetail/#", 2)
        }
    }
}
