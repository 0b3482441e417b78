package com.dorledor.videocompressor.crystalrangeseekbar.interfaces

/** Told the value where the user let go of a CrystalSeekbar. */
interface OnSeekbarFinalValueListener {
    fun valueChanged(value: Number?)
}
