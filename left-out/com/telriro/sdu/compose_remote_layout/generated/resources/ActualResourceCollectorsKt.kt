/*
 * Five top-level values, each built by a DefaultsFactory given its own integer and computed only
 * on first access.
 */
package com.telriro.sdu.compose_remote_layout.generated.resources

import app.factory.DefaultsFactory

val resourceLazy1 = lazy(DefaultsFactory(6))

val resourceLazy2 = lazy(DefaultsFactory(7))

val resourceLazy3 = lazy(DefaultsFactory(8))

val resourceLazy4 = lazy(DefaultsFactory(9))

val resourceLazy5 = lazy(DefaultsFactory(10))
