/*
 * Package-private interface with no methods, so it can serve only as a type tag.
 */
package unnamed;

interface Marker {
}
