package com.dorledor.videocompressor.crystalrangeseekbar.interfaces

/** Told the start and end values of a CrystalRangeSeekbar at each move of a thumb. */
interface OnRangeSeekbarChangeListener {
    fun valueChanged(minValue: Number, maxValue: Number)
}
