/*
 * Container of attributes that can be appended, replaced or inserted by index, and counted.
 */
package unnamed;

public interface AttributeHolder
{
    void addAttribute(Attribute attribute);

    void setAttributeAt(int index, Attribute attribute);

    int getAttributeCount();

    void insertAttribute(int index, Attribute attribute);
}
