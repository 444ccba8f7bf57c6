package unnamed;

import java.util.Hashtable;

/**
 * Stand-in for the SOAP library's KvmSerializable interface (ksoap2), which no registry serves:
 * an object whose children are read and written by index.
 */
public interface KvmSerializable {
    int getPropertyCount();

    Object getPropertyValue(int index);

    void setPropertyValue(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
