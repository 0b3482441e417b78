/*
 * Holds generated resource tables for the card view library, where only the styleable group has
 * contents.
 */
package androidx.cardview;

public final class R_2 {
    public static final class attr {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class style {
    }

    public static final class styleable {
        /**
         * Holds 13 attribute resource IDs in ascending order, as Android styleable arrays are
         * kept; entries are addressed by position, so reordering would shift every index.
         */
        public static final int[] a = {16843071, 16843072, 2130968760, 2130968761, 2130968762, 2130968764, 2130968765, 2130968766, 2130968931, 2130968932, 2130968934, 2130968935, 2130968937};
    }
}
