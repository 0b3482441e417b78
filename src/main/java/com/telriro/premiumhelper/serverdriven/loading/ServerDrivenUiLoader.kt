package com.telriro.premiumhelper.serverdriven.loading

/**
 * Abstraction for loading Server Driven UI layouts.
 *
 * The OkHttp-based implementation is [NetworkServerDrivenUiLoader].
 */
interface ServerDrivenUiLoader
