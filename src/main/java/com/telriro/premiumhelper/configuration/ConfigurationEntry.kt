package com.telriro.premiumhelper.configuration

/** A setting of the premium helper: its key and the value it has when the app sets none. */
class ConfigurationEntry<T>(val key: String, val defaultValue: T)
