/*
 * Declares compile-time constants in two groups: ninety-four small int positions and fifteen int
 * arrays of hexadecimal values. A position is only meaningful against an array with more entries
 * than its value, and the class itself does not record which position goes with which array. Every
 * array and position here is public, static and final.
 */
package app.resources;

/**
 * Only static constants and no methods; being abstract, it cannot be instantiated directly.
 */
public abstract class StyleableAttributes {
    /**
     * Every position in this block lies between 0 and 35, and values repeat: styleableIndex2 and
     * styleableIndex3 are both 3, so changing one leaves the other as it was.
     */
    public static final int    styleableIndex1                         = 2;
    public static final int    styleableIndex2                         = 3;
    public static final int    styleableIndex3                         = 3;
    public static final int    styleableIndex4                         = 4;
    public static final int    styleableIndex5                         = 1;
    public static final int    styleableIndex6                         = 0;
    public static final int    styleableIndex7                         = 2;
    public static final int    styleableIndex8                         = 1;
    public static final int    styleableIndex9                         = 3;
    public static final int    styleableIndex10                        = 2;
    public static final int    styleableIndex11                        = 4;
    public static final int    styleableIndex12                        = 3;
    public static final int    styleableIndex13                        = 5;
    public static final int    styleableIndex14                        = 6;
    public static final int    styleableIndex15                        = 0;
    public static final int    styleableIndex16                        = 1;
    public static final int    styleableIndex17                        = 0;
    public static final int    styleableIndex18                        = 2;
    public static final int    styleableIndex19                        = 1;
    public static final int    styleableIndex20                        = 3;
    public static final int    styleableIndex21                        = 2;
    public static final int    styleableIndex22                        = 4;
    public static final int    styleableIndex23                        = 3;
    public static final int    styleableIndex24                        = 5;
    public static final int    styleableIndex25                        = 4;
    public static final int    styleableIndex26                        = 6;
    public static final int    styleableIndex27                        = 5;
    public static final int    styleableIndex28                        = 7;
    public static final int    styleableIndex29                        = 6;
    public static final int    styleableIndex30                        = 8;
    public static final int    styleableIndex31                        = 7;
    public static final int    styleableIndex32                        = 9;
    public static final int    styleableIndex33                        = 8;
    public static final int    styleableIndex34                        = 10;
    public static final int    styleableIndex35                        = 9;
    public static final int    styleableIndex36                        = 11;
    /**
     * From here to styleableIndex86 the constants alternate among several runs that each count up
     * by one, one of them climbing from 12 to 35; a value of 0 recurs at styleableIndex38, 51 and
     * 67.
     */
    public static final int    styleableIndex37                        = 12;
    public static final int    styleableIndex38                        = 0;
    public static final int    styleableIndex39                        = 13;
    public static final int    styleableIndex40                        = 1;
    public static final int    styleableIndex41                        = 14;
    public static final int    styleableIndex42                        = 2;
    public static final int    styleableIndex43                        = 15;
    public static final int    styleableIndex44                        = 3;
    public static final int    styleableIndex45                        = 16;
    public static final int    styleableIndex46                        = 4;
    /**
     * A value of 17 already exceeds the length of every array here except styleableAttrs7, which
     * has 36 entries; styleableAttrs12 has exactly 17 entries, so its highest valid position is
     * 16.
     */
    public static final int    styleableIndex47                        = 17;
    public static final int    styleableIndex48                        = 5;
    public static final int    styleableIndex49                        = 18;
    public static final int    styleableIndex50                        = 6;
    public static final int    styleableIndex51                        = 0;
    public static final int    styleableIndex52                        = 19;
    public static final int    styleableIndex53                        = 7;
    public static final int    styleableIndex54                        = 1;
    public static final int    styleableIndex55                        = 20;
    public static final int    styleableIndex56                        = 8;
    public static final int    styleableIndex57                        = 2;
    public static final int    styleableIndex58                        = 21;
    public static final int    styleableIndex59                        = 9;
    public static final int    styleableIndex60                        = 3;
    public static final int    styleableIndex61                        = 22;
    public static final int    styleableIndex62                        = 4;
    public static final int    styleableIndex63                        = 23;
    public static final int    styleableIndex64                        = 5;
    public static final int    styleableIndex65                        = 24;
    public static final int    styleableIndex66                        = 25;
    public static final int    styleableIndex67                        = 0;
    public static final int    styleableIndex68                        = 26;
    public static final int    styleableIndex69                        = 1;
    public static final int    styleableIndex70                        = 27;
    public static final int    styleableIndex71                        = 2;
    public static final int    styleableIndex72                        = 28;
    public static final int    styleableIndex73                        = 3;
    public static final int    styleableIndex74                        = 29;
    public static final int    styleableIndex75                        = 4;
    public static final int    styleableIndex76                        = 30;
    public static final int    styleableIndex77                        = 5;
    public static final int    styleableIndex78                        = 31;
    public static final int    styleableIndex79                        = 6;
    public static final int    styleableIndex80                        = 32;
    public static final int    styleableIndex81                        = 7;
    public static final int    styleableIndex82                        = 33;
    public static final int    styleableIndex83                        = 8;
    public static final int    styleableIndex84                        = 34;
    public static final int    styleableIndex85                        = 9;
    /**
     * Used with styleableAttrs7, 35 would select its last entry, 0x7f0304b5; with any other array
     * here it would fall past the end.
     */
    public static final int    styleableIndex86                        = 35;
    public static final int    styleableIndex87                        = 10;
    public static final int    styleableIndex88                        = 11;
    public static final int    styleableIndex89                        = 0;
    public static final int    styleableIndex90                        = 1;
    public static final int    styleableIndex91                        = 2;
    /**
     * The closing run 0, 1, 2 fits every array here except styleableAttrs1 and styleableAttrs4,
     * which have two entries and one.
     */
    public static final int    styleableIndex92                        = 0;
    public static final int    styleableIndex93                        = 1;
    public static final int    styleableIndex94                        = 2;
    /**
     * Within each array the values rise strictly from first to last, so every value starting
     * 0x0101 comes before every value starting 0x7f. Positions count from the first element, so
     * inserting an entry in the middle shifts every later entry by one place. final fixes only the
     * array reference; its elements can still be written, and any write is seen by every reader.
     */
    public static final int[]  styleableAttrs1                         = { 0x0101030e, 0x7f0303ad };
    /**
     * styleableAttrs14 and styleableAttrs15 contain these six values plus four more, 0x0101036b,
     * 0x0101036c, 0x7f030406 and 0x7f030407, interleaved in order. So a shared value sits at
     * different positions: 0x7f03014d is entry 3 here but entry 5 there.
     */
    public static final int[]  styleableAttrs2                         = { 0x010101ef, 0x010101f0, 0x010101f1, 0x7f03014d, 0x7f0303fe, 0x7f0303ff };
    public static final int[]  styleableAttrs3                         = { 0x010101f2, 0x010101f3, 0x010101f4, 0x010101f5, 0x010101f6, 0x010101f7, 0x7f030146, 0x7f030147, 0x7f030148, 0x7f03014c, 0x7f03030b, 0x7f030343 };
    /**
     * A single entry, so 0 is the only valid position.
     */
    public static final int[]  styleableAttrs4                         = { 0x7f0304a3 };
    /**
     * styleableAttrs6 repeats the first four entries of this array and lacks its last, 0x7f0304a3,
     * which is also the sole entry of styleableAttrs4.
     */
    public static final int[]  styleableAttrs5                         = { 0x010100b2, 0x010101f8, 0x7f030182, 0x7f030183, 0x7f0304a3 };
    public static final int[]  styleableAttrs6                         = { 0x010100b2, 0x010101f8, 0x7f030182, 0x7f030183 };
    /**
     * 36 entries, the longest array here: sixteen values starting 0x0101 followed by twenty
     * starting 0x7f, so valid positions run from 0 to 35.
     */
    public static final int[]  styleableAttrs7                         = { 0x01010002, 0x0101000d, 0x0101000e, 0x010100f2, 0x010101e1, 0x010101e6, 0x010101e8, 0x010101e9, 0x010101ea, 0x010101eb, 0x010101ec, 0x010101ed, 0x010101ee, 0x010102e3, 0x0101055c, 0x01010561, 0x7f030030, 0x7f030032, 0x7f030140, 0x7f030143, 0x7f030176, 0x7f030178, 0x7f0301da, 0x7f0301fb, 0x7f030200, 0x7f030218, 0x7f030236, 0x7f030240, 0x7f03031a, 0x7f030338, 0x7f0303ac, 0x7f0303ba, 0x7f0303c9, 0x7f0303fd, 0x7f030472, 0x7f0304b5 };
    /**
     * styleableAttrs8 and styleableAttrs9 hold the same four values in the same order but are
     * separate arrays, so a write to an element of one leaves the other unchanged.
     */
    public static final int[]  styleableAttrs8                         = { 0x010100f2, 0x01010129, 0x0101012a, 0x7f030031 };
    public static final int[]  styleableAttrs9                         = { 0x010100f2, 0x01010129, 0x0101012a, 0x7f030031 };
    public static final int[]  styleableAttrs10                        = { 0x010101e7, 0x7f030211, 0x7f03031b };
    public static final int[]  styleableAttrs11                        = { 0x0101011f, 0x01010120, 0x7f0302c9, 0x7f0302cd };
    /**
     * 17 entries, none starting 0x0101; positions 4 through 13 hold the ten consecutive values
     * 0x7f030344 to 0x7f03034d.
     */
    public static final int[]  styleableAttrs12                        = { 0x7f030094, 0x7f030149, 0x7f03016a, 0x7f03016f, 0x7f030344, 0x7f030345, 0x7f030346, 0x7f030347, 0x7f030348, 0x7f030349, 0x7f03034a, 0x7f03034b, 0x7f03034c, 0x7f03034d, 0x7f0303aa, 0x7f030402, 0x7f030403 };
    public static final int[]  styleableAttrs13                        = { 0x010100f2, 0x01010136, 0x7f03002b, 0x7f0302e1, 0x7f0303a9, 0x7f0303c1, 0x7f0304a0 };
    /**
     * styleableAttrs14 and styleableAttrs15 are equal element by element, so a change meant for
     * both has to be made in both.
     */
    public static final int[]  styleableAttrs14                        = { 0x010101ef, 0x010101f0, 0x010101f1, 0x0101036b, 0x0101036c, 0x7f03014d, 0x7f0303fe, 0x7f0303ff, 0x7f030406, 0x7f030407 };
    public static final int[]  styleableAttrs15                        = { 0x010101ef, 0x010101f0, 0x010101f1, 0x0101036b, 0x0101036c, 0x7f03014d, 0x7f0303fe, 0x7f0303ff, 0x7f030406, 0x7f030407 };
}
