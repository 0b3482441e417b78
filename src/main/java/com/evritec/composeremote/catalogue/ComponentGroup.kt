/*
 * Names a group of catalogue items; data-class equality also compares the item list.
 */
package com.evritec.composeremote.catalogue

data class ComponentGroup(val name: String, val items: List<ComponentItem>)
