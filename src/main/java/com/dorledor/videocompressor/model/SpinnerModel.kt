/*
 * Holds a resolution value with optional hint and superscript text; toString yields only the
 * value.
 */
package com.dorledor.videocompressor.model

class SpinnerModel @JvmOverloads constructor( var resolution_value: String,  var resolution_hint_value: String?,   var superScriptText: String? = null) {


    override fun toString(): String {
        return resolution_value
    }
}
