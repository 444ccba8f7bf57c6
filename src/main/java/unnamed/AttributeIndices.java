/*
 * Holds integer id arrays together with int fields that give positions inside them, so a value for
 * one id can be read by index from a result laid out in that array's order. Each index field
 * belongs to the array whose name it starts with, and its value only means something against that
 * array. Several arrays hold the same ids at different positions, so an index cannot be carried
 * from one array to another. All fields are public, static and not final, and only the name ties
 * an index field to its array.
 */
package unnamed;

/**
 * Styleable attribute id arrays and the attribute indices into them.
 * Each array is named after its first attribute id and its length.
 */
public abstract class AttributeIndices {
    /**
     * Index fields for different arrays are interleaved, so group them by name prefix rather than
     * by where they sit in the file. Index1 here selects the second entry of attrs010100b2Of5,
     * which is 16843256.
     */
    public static int attrs010100b2Of5Index1 = 1;
    /**
     * Two ids; attrs0101030eOf2Index0 is the only index field declared for it, and it selects
     * 16843534.
     */
    public static int[] attrs0101030eOf2 = {16843534, 2130904015};
    public static int attrs010100b2Of5Index2 = 2;
    public static int attrs010101e7Of3Index1 = 1;
    public static int attrs010100b2Of5Index3 = 3;
    public static int attrs010101e7Of3Index2 = 2;
    public static int attrs010100b2Of5Index4 = 4;
    public static int attrs0101011fOf4Index2 = 2;
    /**
     * Indices 0 to 3 into attrs010100b2Of4. Its four entries equal the first four of
     * attrs010100b2Of5, so each IndexN here selects the same id as IndexN of the five-entry array.
     */
    public static int attrs010100b2Of4Index0 = 0;
    public static int attrs0101011fOf4Index3 = 3;
    public static int attrs010100b2Of4Index1 = 1;
    public static int attrs010100b2Of4Index2 = 2;
    public static int attrs010100b2Of4Index3 = 3;
    public static int attrs010100f2Of7Index1 = 1;
    public static int attrs010100f2Of7Index2 = 2;
    /**
     * Indices 0 to 35 into the 36-entry attrs01010002Of36, and each value equals its suffix. For
     * example, Index16 is 16 and selects 2130903086, the first entry after the sixteen 168xxxxx
     * ids.
     */
    public static int attrs01010002Of36Index0 = 0;
    public static int attrs010100f2Of7Index3 = 3;
    public static int attrs01010002Of36Index1 = 1;
    public static int attrs010100f2Of7Index4 = 4;
    public static int attrs01010002Of36Index2 = 2;
    public static int attrs010100f2Of7Index5 = 5;
    public static int attrs01010002Of36Index3 = 3;
    public static int attrs010100f2Of7Index6 = 6;
    public static int attrs01010002Of36Index4 = 4;
    public static int attrs01010002Of36Index5 = 5;
    /**
     * Indices 0 to 9 into attrs010101efOf10.
     */
    public static int attrs010101efOf10Index0 = 0;
    public static int attrs01010002Of36Index6 = 6;
    public static int attrs010101efOf10Index1 = 1;
    public static int attrs01010002Of36Index7 = 7;
    public static int attrs010101efOf10Index2 = 2;
    public static int attrs01010002Of36Index8 = 8;
    public static int attrs010101efOf10Index3 = 3;
    public static int attrs01010002Of36Index9 = 9;
    public static int attrs010101efOf10Index4 = 4;
    public static int attrs01010002Of36Index10 = 10;
    public static int attrs010101efOf10Index5 = 5;
    public static int attrs01010002Of36Index11 = 11;
    public static int attrs010101efOf10Index6 = 6;
    public static int attrs01010002Of36Index12 = 12;
    public static int attrs010101efOf10Index7 = 7;
    public static int attrs01010002Of36Index13 = 13;
    public static int attrs010101efOf10Index8 = 8;
    public static int attrs01010002Of36Index14 = 14;
    public static int attrs010101efOf10Index9 = 9;
    public static int attrs01010002Of36Index15 = 15;
    public static int attrs01010002Of36Index16 = 16;
    /**
     * CopyIndex fields pair with attrs010101efOf10Copy, whose contents equal attrs010101efOf10, so
     * each CopyIndexN has the same value as IndexN and selects the same id.
     */
    public static int attrs010101efOf10CopyIndex0 = 0;
    public static int attrs0101030eOf2Index0 = 0;
    public static int attrs01010002Of36Index17 = 17;
    public static int attrs010101efOf10CopyIndex1 = 1;
    public static int attrs01010002Of36Index18 = 18;
    public static int attrs010101efOf10CopyIndex2 = 2;
    /**
     * Indices 0 to 5 into attrs010101efOf6. That array repeats ids of attrs010101efOf10 at other
     * positions: 2130903422 is index 3 here but index 5 there, so the two index sets are not
     * interchangeable.
     */
    public static int attrs010101efOf6Index0 = 0;
    public static int attrs01010002Of36Index19 = 19;
    public static int attrs010101efOf10CopyIndex3 = 3;
    public static int attrs010101efOf6Index1 = 1;
    public static int attrs01010002Of36Index20 = 20;
    public static int attrs010101efOf10CopyIndex4 = 4;
    public static int attrs010101efOf6Index2 = 2;
    public static int attrs01010002Of36Index21 = 21;
    public static int attrs010101efOf10CopyIndex5 = 5;
    public static int attrs010101efOf6Index3 = 3;
    public static int attrs01010002Of36Index22 = 22;
    public static int attrs010101efOf10CopyIndex6 = 6;
    public static int attrs010101efOf6Index4 = 4;
    public static int attrs01010002Of36Index23 = 23;
    public static int attrs010101efOf10CopyIndex7 = 7;
    public static int attrs010101efOf6Index5 = 5;
    public static int attrs01010002Of36Index24 = 24;
    public static int attrs010101efOf10CopyIndex8 = 8;
    public static int attrs01010002Of36Index25 = 25;
    public static int attrs010101efOf10CopyIndex9 = 9;
    /**
     * Indices 0 to 11 into attrs010101f2Of12; Index6 selects 2130903415, the first entry after its
     * six 168xxxxx ids.
     */
    public static int attrs010101f2Of12Index0 = 0;
    public static int attrs01010002Of36Index26 = 26;
    public static int attrs010101f2Of12Index1 = 1;
    public static int attrs01010002Of36Index27 = 27;
    public static int attrs010101f2Of12Index2 = 2;
    public static int attrs01010002Of36Index28 = 28;
    public static int attrs010101f2Of12Index3 = 3;
    public static int attrs01010002Of36Index29 = 29;
    public static int attrs010101f2Of12Index4 = 4;
    public static int attrs01010002Of36Index30 = 30;
    public static int attrs010101f2Of12Index5 = 5;
    public static int attrs01010002Of36Index31 = 31;
    public static int attrs010101f2Of12Index6 = 6;
    public static int attrs01010002Of36Index32 = 32;
    public static int attrs010101f2Of12Index7 = 7;
    public static int attrs01010002Of36Index33 = 33;
    public static int attrs010101f2Of12Index8 = 8;
    public static int attrs01010002Of36Index34 = 34;
    public static int attrs010101f2Of12Index9 = 9;
    public static int attrs01010002Of36Index35 = 35;
    public static int attrs010101f2Of12Index10 = 10;
    public static int attrs010101f2Of12Index11 = 11;
    /**
     * Indices 0 to 3 into attrs010100f2Of4Copy, which holds the same ids in the same order as
     * attrs010100f2Of4.
     */
    public static int attrs010100f2Of4CopyIndex0 = 0;
    /**
     * Index 0 into the one-entry attrs7f0304e2Of1. Its only id, 2130904290, is also entry 4 of
     * attrs010100b2Of5.
     */
    public static int attrs7f0304e2Of1Index0 = 0;
    public static int attrs010100f2Of4CopyIndex1 = 1;
    public static int attrs010100f2Of4CopyIndex2 = 2;
    /**
     * Completes the 0 to 4 set for attrs010100b2Of5; the other four index fields are declared
     * earlier.
     */
    public static int attrs010100b2Of5Index0 = 0;
    public static int attrs010100f2Of4CopyIndex3 = 3;
    /**
     * Six ids: the first three and the last three of attrs010101efOf10's first eight, with its
     * 16843627 and 16843628 left out.
     */
    public static int[] attrs010101efOf6 = {16843247, 16843248, 16843249, 2130903422, 2130904108, 2130904109};
    /**
     * Twelve ids. Each attrs010101f2Of12IndexN follows from its position in this literal, so
     * inserting or reordering entries shifts every later index.
     */
    public static int[] attrs010101f2Of12 = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130903415, 2130903416,
            2130903417, 2130903421, 2130903911, 2130903963};
    public static int[] attrs7f0304e2Of1 = {2130904290};
    /**
     * Five ids: the four of attrs010100b2Of4 followed by 2130904290.
     */
    public static int[] attrs010100b2Of5 = {16842930, 16843256, 2130903477, 2130903478, 2130904290};
    public static int[] attrs010100b2Of4 = {16842930, 16843256, 2130903477, 2130903478};
    /**
     * The 36 ids matched by Index0 through Index35. The array length and the highest index have to
     * stay in step, or reading Index35 goes out of bounds.
     */
    public static int[] attrs01010002Of36 = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242,
            16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130903086, 2130903088, 2130903409,
            2130903412, 2130903463, 2130903465, 2130903582, 2130903609, 2130903614, 2130903636, 2130903667, 2130903682,
            2130903924, 2130903952, 2130904014, 2130904032, 2130904052, 2130904107, 2130904229, 2130904304};
    /**
     * attrs010100f2Of4Copy on the next line holds the same four ids. Each literal creates its own
     * array, so changing an element in one leaves the other unchanged.
     */
    public static int[] attrs010100f2Of4 = {16842994, 16843049, 16843050, 2130903087};
    public static int[] attrs010100f2Of4Copy = {16842994, 16843049, 16843050, 2130903087};
    /**
     * Three ids; attrs010101e7Of3Index1 and Index2 select 2130903630 and 2130903925.
     */
    public static int[] attrs010101e7Of3 = {16843239, 2130903630, 2130903925};
    /**
     * Four ids; attrs0101011fOf4Index2 and Index3 select 2130903842 and 2130903848.
     */
    public static int[] attrs0101011fOf4 = {16843039, 16843040, 2130903842, 2130903848};
    /**
     * Seventeen ids. No field in this class names a position in this array.
     */
    public static int[] attrs7f0300b0Of17 = {2130903216, 2130903418, 2130903451, 2130903456, 2130903964, 2130903965, 2130903966,
            2130903967, 2130903968, 2130903969, 2130903970, 2130903971, 2130903972, 2130903973, 2130904012, 2130904113,
            2130904114};
    /**
     * Seven ids for attrs010100f2Of7Index1 through Index6. Its first id, 16842994, is also the
     * first of attrs010100f2Of4 and entry 3 of attrs01010002Of36.
     */
    public static int[] attrs010100f2Of7 = {16842994, 16843062, 2130903081, 2130903853, 2130904011, 2130904040, 2130904286};
    /**
     * Ten ids. attrs010101efOf10Copy holds the same values as a separate array.
     */
    public static int[] attrs010101efOf10 = {16843247, 16843248, 16843249, 16843627, 16843628, 2130903422, 2130904108, 2130904109,
            2130904117, 2130904118};
    public static int[] attrs010101efOf10Copy = {16843247, 16843248, 16843249, 16843627, 16843628, 2130903422, 2130904108, 2130904109,
            2130904117, 2130904118};
}
