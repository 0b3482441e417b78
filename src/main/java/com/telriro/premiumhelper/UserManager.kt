package com.telriro.premiumhelper

import java.util.UUID

/**
 * This install's user id: made once and kept in the premium helper's preferences.
 */
class UserManager(private val preferences: Preferences) {
    fun getUserId(): String {
        val prefs = preferences.sharedPreferences
        return prefs.getString(USER_ID, null) ?: UUID.randomUUID().toString().also { prefs.edit().putString(USER_ID, it).apply() }
    }

    private companion object {
        const val USER_ID = "user_id"
    }
}
