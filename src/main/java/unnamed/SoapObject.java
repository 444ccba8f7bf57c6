/*
 * Models a named, namespaced SOAP element as an ordered list of children. Each child is either a
 * PropertyInfo or a nested SoapObject, and attributes come from AttributeContainer. Name-based
 * getters do a linear search for the first PropertyInfo with that name, then read its value
 * through getPropertyValue. The getters differ only in what they return when the name is absent:
 * NullObject, a default, an empty string or an exception. equals and deepCopy walk the children in
 * order, recursing into nested objects, and then handle the attributes.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class SoapObject extends AttributeContainer implements KvmSerializable, ValueHolder {
   /**
    * Insertion order is kept, and duplicate names are allowed. Name lookups return the first
    * match.
    */
   protected Vector<Object> properties = new Vector();
   protected String namespace;
   protected String name;
   /**
    * Read and written only through getValue and setValue. It is separate from the properties and
    * is not compared by equals or copied by deepCopy.
    */
   protected Object userData;

   public SoapObject(String namespace, String name) {
      this.namespace = namespace;
      this.name = name;
   }

   /**
    * Scans from index 0 and returns the first PropertyInfo whose name is equal. Nested SoapObjects
    * and a null name never match, and no match gives null. For example, with [id, SoapObject, id],
    * looking up "id" gives 0.
    */
   private Integer indexOfProperty(String name) {
      if (name != null) {
         for (int i = 0; i < this.properties.size(); i++) {
            Object prop = this.properties.elementAt(i);
            if (prop instanceof PropertyInfo && name.equals(((PropertyInfo)prop).getName())) {
               return new Integer(i);
            }
         }
      }
      return null;
   }

   /**
    * A PropertyInfo slot copies all of its metadata into the given info. A nested SoapObject slot
    * clears the metadata and puts the object itself in value. An out-of-range index throws from
    * Vector.elementAt.
    */
   public void fillPropertyInfo(int index, PropertyInfo propertyInfo) {
      Object p1 = this.properties.elementAt(index);
      if (p1 instanceof PropertyInfo) {
         PropertyInfo p2 = (PropertyInfo)p1;
         propertyInfo.name = p2.name;
         propertyInfo.namespace = p2.namespace;
         propertyInfo.flags = p2.flags;
         propertyInfo.type = p2.type;
         propertyInfo.attributes = p2.attributes;
         propertyInfo.multiRef = p2.multiRef;
         propertyInfo.value = p2.value;
      } else {
         propertyInfo.name = null;
         propertyInfo.namespace = null;
         propertyInfo.flags = 0;
         propertyInfo.type = null;
         propertyInfo.attributes = null;
         propertyInfo.value = p1;
         propertyInfo.multiRef = false;
      }
   }

   public Object getProperty(String name) {
      Integer index = this.indexOfProperty(name);
      // An absent name gives a new NullObject. A present property whose value is null gives null,
      // so callers can tell the two cases apart.
      return index != null ? this.getPropertyValue(index) : new NullObject();
   }

   public Object getPropertyOrDefault(String name, Object defaultValue) {
      Integer index = this.indexOfProperty(name);
      return index != null ? this.getPropertyValue(index) : defaultValue;
   }

   /**
    * A missing name and a null value both give "".
    */
   public String getPropertyAsString(String name) {
      Integer index = this.indexOfProperty(name);
      if (index != null) {
         Object obj = this.getPropertyValue(index);
         return obj == null ? "" : obj.toString();
      } else {
         return "";
      }
   }

   /**
    * The default is used only when the name is absent. A present property with a null value still
    * gives "", not the default.
    */
   public String getPropertyAsStringOrDefault(String name, Object defaultVal) {
      Integer index = this.indexOfProperty(name);
      if (index != null) {
         Object obj = this.getPropertyValue(index);
         return obj == null ? "" : obj.toString();
      } else {
         return defaultVal == null ? "" : defaultVal.toString();
      }
   }

   public boolean hasProperty(String name) {
      return this.indexOfProperty(name) != null;
   }

   public boolean isPropertyEqual(Object newProp, int index) {
      // An index past the end counts as not equal. A negative index throws from elementAt.
      if (index >= this.getPropertyCount()) {
         return false;
      } else {
         Object currProp = this.properties.elementAt(index);
         if (newProp instanceof PropertyInfo && currProp instanceof PropertyInfo) {
            PropertyInfo newPropertyInfo = (PropertyInfo)newProp;
            PropertyInfo currPropertyInfo = (PropertyInfo)currProp;
            // The names must be equal, and the values must be either both null or equal by equals.
            return !newPropertyInfo.getName().equals(currPropertyInfo.getName())
               ? false
               : (newPropertyInfo.getValue() == null
                  ? currPropertyInfo.getValue() == null
                  : newPropertyInfo.getValue().equals(currPropertyInfo.getValue()));
         } else if (newProp instanceof SoapObject && currProp instanceof SoapObject) {
            // Nested objects compare recursively. A PropertyInfo compared with a SoapObject is
            // never equal.
            return ((SoapObject)newProp).equals((SoapObject)currProp);
         } else {
            return false;
         }
      }
   }

   /**
    * Keeps the order of the children, cloning each PropertyInfo and deep-copying each nested
    * SoapObject. userData is not carried over.
    */
   public SoapObject deepCopy() {
      SoapObject deepCopy = new SoapObject(this.namespace, this.name);

      for (int i = 0; i < this.properties.size(); i++) {
         Object obj = this.properties.elementAt(i);
         if (obj instanceof PropertyInfo) {
            deepCopy.addProperty((PropertyInfo)((PropertyInfo)this.properties.elementAt(i)).clone());
         } else if (obj instanceof SoapObject) {
            deepCopy.addSoapObject(((SoapObject)obj).deepCopy());
         }
      }

      // Each attribute is read into a fresh Attribute, so the copy does not share Attribute
      // instances with this object.
      for (int i = 0; i < this.getAttributeCount(); i++) {
         Attribute attr = new Attribute();
         this.getAttributeInfo(i, attr);
         deepCopy.addAttribute(attr);
      }

      return deepCopy;
   }

   @Override
   public int getPropertyCount() {
      return this.properties.size();
   }

   @Override
   public void setPropertyValue(int index, Object value) {
      // A slot that holds a nested SoapObject is left unchanged.
      Object prop = this.properties.elementAt(index);
      if (prop instanceof PropertyInfo) {
         ((PropertyInfo)prop).setValue(value);
      }
   }

   @Override
   public void setValue(Object value) {
      this.userData = value;
   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof SoapObject)) {
         return false;
      } else {
         SoapObject so = (SoapObject)o;
         // Equality depends on order. The same properties in a different order are unequal because
         // they are compared position by position.
         if (this.name.equals(so.name) && this.namespace.equals(so.namespace)) {
            int propertiesSize = this.properties.size();
            if (propertiesSize != so.properties.size()) {
               return false;
            } else {
               for (int i = 0; i < propertiesSize; i++) {
                  Object currentProp = this.properties.elementAt(i);
                  if (!so.isPropertyEqual(currentProp, i)) {
                     return false;
                  }
               }

               return this.attributesAreEqual(so);
            }
         } else {
            return false;
         }
      }
   }

   @Override
   public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
      this.fillPropertyInfo(index, info);
   }

   @Override
   public Object getValue() {
      return this.userData;
   }

   @Override
   public Object getPropertyValue(int i) {
      Object prop = this.properties.elementAt(i);
      // Any slot that is not a PropertyInfo is cast to SoapObject, so only these two kinds may be
      // stored.
      return prop instanceof PropertyInfo ? ((PropertyInfo)prop).getValue() : (SoapObject)prop;
   }

   public SoapObject addProperty(PropertyInfo prop) {
      this.properties.addElement(prop);
      return this;
   }

   public SoapObject addPropertyValue(String name, Object value) {
      PropertyInfo property = new PropertyInfo();
      property.name = name;
      // The type is the runtime class of the value. For example, addPropertyValue("count", 5)
      // records Integer.class, and a null value records NO_TYPE.
      property.type = value == null ? PropertyInfo.NO_TYPE : value.getClass();
      property.value = value;
      return this.addProperty(property);
   }

   public SoapObject addPropertyWithNamespace(String namespace, String name, Object value) {
      PropertyInfo property = new PropertyInfo();
      property.name = name;
      property.namespace = namespace;
      property.type = value == null ? PropertyInfo.NO_TYPE : value.getClass();
      property.value = value;
      return this.addProperty(property);
   }

   @Override
   public String toString() {
      // A PropertyInfo appends "name=value; ", and a nested object appends its own string with no
      // separator. For example, "Req" holding id=7 and an empty "Inner" prints Req{id=7; Inner{}}.
      StringBuffer buf = new StringBuffer(this.name + "{");
      int i = 0;

      while (i < this.getPropertyCount()) {
         Object prop = this.properties.elementAt(i);
         if (prop instanceof PropertyInfo) {
            buf.append("");
            buf.append(((PropertyInfo)prop).getName());
            buf.append("=");
            buf.append(this.getPropertyValue(i));
            buf.append("; ");
         } else {
            buf.append(((SoapObject)prop).toString());
         }

         i++;
      }

      return buf.append("}").toString();
   }

   public SoapObject addSoapObject(SoapObject soapObject) {
      this.properties.addElement(soapObject);
      return this;
   }

   public String getName() {
      return this.name;
   }

   public String getNamespace() {
      return this.namespace;
   }

   public Object getPropertyOrThrow(String name) {
      Integer index = this.indexOfProperty(name);
      if (index == null) {
         // Unlike getProperty, an absent name is an error here.
         throw new RuntimeException("illegal property: " + name);
      } else {
         return this.getPropertyValue(index);
      }
   }

   public String getPropertyAsStringAt(int index) {
      // The index must point at a PropertyInfo whose value is not null.
      return ((PropertyInfo)this.properties.elementAt(index)).getValue().toString();
   }

   public String getPropertyAsStringOrThrow(String name) {
      Integer index = this.indexOfProperty(name);
      if (index == null) {
         throw new RuntimeException("illegal property: " + name);
      } else {
         // Unlike getPropertyAsString, a present property must have a non-null value.
         return this.getPropertyValue(index).toString();
      }
   }
}
