/*
 * Groups the app's resource identifiers by resource type in nested classes. All nested classes are
 * empty except styleable, which holds five int arrays of attribute ids.
 */
package com.dorledor.videocompressor;

public final class ResourceIndex {

    public static final class drawable {
    }

    public static final class anim {
    }

    public static final class animator {
    }

    public static final class array {
    }

    public static final class attr {
    }

    public static final class bool {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class font {
    }

    public static final class integer {
    }

    public static final class interpolator {
    }

    public static final class layout {
    }

    public static final class menu {
    }

    public static final class mipmap {
    }

    public static final class plurals {
    }

    public static final class raw {
    }

    public static final class string {
    }

    public static final class style {
    }

    public static final class id {
    }

    public static final class xml {
    }

    /**
     * Each array lists ids in ascending order. When such an array is passed to
     * obtainStyledAttributes, an id's position in it is its index in the returned TypedArray, so
     * inserting or reordering entries shifts every later index.
     */
    public static final class styleable {
        public static final int[] attrsPrimary = {2130968694, 2130968695, 2130968696, 2130968697, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968955, 2130968979, 2130969137, 2130969193, 2130969488, 2130969489, 2130969502, 2130969503, 2130969643, 2130969734, 2130969864, 2130970024, 2130970025, 2130970026, 2130970027, 2130970028};
        public static final int[] attrsSecondary = {2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969034, 2130969679, 2130969738};
        public static final int[] attrsTertiary = {2130969485, 2130969500, 2130969867, 2130970059};
        /**
         * attrsQuaternary repeats several ids from attrsSecondary, but each array is separate, so
         * editing one leaves the other unchanged.
         */
        public static final int[] attrsQuaternary = {2130968978, 2130969026, 2130969027, 2130969028, 2130969030, 2130969031, 2130969032, 2130969033, 2130969866};
        public static final int[] attrsQuinary = {2130969395, 2130970070};
    }
}
