package unnamed;

interface Mapper {
    Object map(Object value);
}
