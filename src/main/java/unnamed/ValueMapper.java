/*
 * Mapper that casts each request to ConvertibleValue and returns its convert() result.
 */
package unnamed;

final class ValueMapper implements Mapper {
    @Override
    public Object map(Object request) {
        return ((ConvertibleValue)request).convert();
    }
}
