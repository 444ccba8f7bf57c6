/*
 * Holds only a private table of 256 ints, which is allocated zero-filled for each instance.
 */
package unnamed;

class LookupTable {

	private final int[] table = new int[256];

}
