package com.dorledor.videocompressor.crystalrangeseekbar.interfaces

/** Told the start and end values of a CrystalRangeSeekbar where the user let go of a thumb. */
interface OnRangeSeekbarFinalValueListener {
    fun finalValue(minValue: Number, maxValue: Number)
}
