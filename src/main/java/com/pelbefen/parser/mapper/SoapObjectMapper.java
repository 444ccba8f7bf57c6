package com.pelbefen.parser.mapper;

import android.util.Pair;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import unnamed.DateFormats;
import unnamed.SoapObject;

public class SoapObjectMapper {

    private static final String STRING_ANY_TYPE = "anyType{}";
    private static final String STRING_NULL = "null";

    /**
     * Deserialize a field value with its type handler, or as a nested component if no handler matches
     *
     * @param obj           SoapObject to read the property from
     * @param handlers      List of Methods to parse the object types
     * @param field         Any deserializable field
     * @param propertyName  Property name to associate with field
     * @return Deserialized object.
     */
    private Object getObjectType(SoapObject obj, List<Pair<TypeChecker<?>, Method>> handlers, Field field, String propertyName)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        Method method = getMethodFromType(handlers, field.getType());
        if (method != null) {
            return invokeObjectMethod(method, obj, field, propertyName);
        } else {
            return deserializedComponent(obj, field, propertyName);
        }
    }

    /**
     * Call the method associated with the object type
     *
     * @param method        primitive type method to call
     * @param obj           SoapObject to read the property from
     * @param field         Any deserializable field
     * @param propertyName  Property name to associate with field
     * @return Deserialized object.
     */
    private Object invokeObjectMethod(Method method, SoapObject obj, Field field, String propertyName)
            throws IllegalAccessException, InvocationTargetException {
        Object obj2;
        // A parameter count above one marks the collection handler, which needs the property name,
        // the parent object and the field to find its item type. Other handlers take only the
        // property text. The OrThrow read runs only after deserialize has checked hasProperty.
        if (method.getParameterTypes().length > 1) {
            obj2 = method.invoke(this, propertyName, obj, field);
        } else {
            obj2 = method.invoke(this, obj.getPropertyAsStringOrThrow(propertyName));
        }
        return obj2;
    }

    /**
     * Call the serialize method associated with the value type
     *
     * @param method        serialize method to call
     * @param value         value to serialize
     * @param obj           SoapObject used by handlers with more than one parameter
     * @param type          generic type of the field
     * @return Serialized object.
     */
    private <T> Object invokeObjectMethod(Method method, T value, SoapObject obj, Class<T> type)
            throws IllegalAccessException, InvocationTargetException {
        // Same convention as the deserializing overload: the multi-parameter handler receives the
        // value, a fresh SoapObject to fill and the item class.
        if (method.getParameterTypes().length > 1) {
            return method.invoke(this, value, obj, type);
        }
        return method.invoke(this, value);
    }

    /**
     *  Creates a Pair that contains a TypeChecker and Method to associates field types with his parse method
     *
     * @param typeChecker   generic class TypeChecker
     * @param method        primitive type method to associate
     * @return Pair<TypeChecker<?>, Method> items.
     */
    private Pair<TypeChecker<?>, Method> createPair(TypeChecker<?> typeChecker, Method method) {
        return new Pair<>(typeChecker, method);
    }

    /**
     * Check the handler list for a specific item type and get the method
     *
     * @param methodList    methods list to search
     * @param type          base type to search the method
     * @return Method object for the type, or null if none matches.
     */
    private <T> Method getMethodFromType(List<Pair<TypeChecker<?>, Method>> methodList, Class<T> type) {
        for (Pair<TypeChecker<?>, Method> item : methodList) {
            if (item.first.check(type)) {
                return item.second;
            }
        }
        return null;
    }

    /**
     * Create an instance for a specific type
     *
     * @param type          type to create the instance
     * @return Object instance for the type.
     */
    private <T> T getInstance(Class<T> type)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        Class<?> clazz = Class.forName(type.getName());
        // getConstructor requires a public no-argument constructor; without one, deserializing the
        // type throws NoSuchMethodException.
        Constructor<?> constructor = clazz.getConstructor();
        return (T) constructor.newInstance();
    }

    /**
     * Get the first generic type argument of a field, or the field type if it is not parameterized
     *
     * @param field         field to get the type
     * @return Generic type of the field
     */
    private <T> Class<T> getGenericType(Field field) {
        // For a parameterized field, such as List<Foo>, this yields the first type argument Foo,
        // so collection handlers know the item class. For a plain field it yields the field's own
        // type.
        Type t = field.getGenericType();
        if (t instanceof ParameterizedType) {
            return (Class) ((ParameterizedType) t).getActualTypeArguments()[0];
        }
        return (Class<T>) field.getType();
    }

    /**
     * Check if a type has a superClass other than Object
     *
     * @param type          type to check
     * @return true if such a superClass exists
     */
    private <T> Boolean hasSuperClass(Class<T> type) {
        Class<? super T> superclass = type.getSuperclass();
        // Interfaces, primitives and Object itself have a null superclass, so the recursion also
        // stops for them.
        return superclass != null && !superclass.getName().equals(Object.class.getName());
    }

    /**
     * Get a list with all declared non static fields for a type and its superClasses
     *
     * @param fields        list base to use
     * @param type          type to get the fields
     * @return List with non static fields
     */
    private <T> List<Field> getAllNonStaticFields(List<Field> fields, Class<T> type) {
        // Fields of the given class come first, then those of each superclass up to, but not
        // including, Object. The passed list is filled in place and returned.
        fields.addAll(getNonStaticFields(type));
        if (hasSuperClass(type)) {
            return getAllNonStaticFields(fields, type.getSuperclass());
        }
        return fields;
    }

    /**
     * Get a list with all declared non static fields for a type
     *
     * @param type          type to get the fields
     * @return List with non static fields
     */
    private <T> List<Field> getNonStaticFields(Class<T> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (!isStatic(field)) {
                // setAccessible lets private fields be read and set.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Check if a field is set to static
     *
     * @param field         field to check
     * @return boolean if the field is static.
     */
    private Boolean isStatic(Field field) {
        int modifiers = field.getModifiers();
        return Modifier.isStatic(modifiers);
    }

    /**
     * Get the annotation value if the Field is annotated
     *
     * @param field         field to check
     * @return String field value
     */
    private String getFieldProperty(Field field) {
        // A SoapField value overrides the Java field name as the SOAP property name.
        if (field.getAnnotation(SoapField.class) != null) {
            SoapField annotation = field.getAnnotation(SoapField.class);
            Objects.requireNonNull(annotation);
            return annotation.value();
        } else {
            return field.getName();
        }
    }

    /**
     * Get the annotation SoapEntity or the type name in String
     *
     * @param type          type to get the name
     * @return String SoapObject type name
     */
    private <T> String getClassName(Class<T> type) {
        String name = type.getName();
        // A SoapEntity name takes precedence; without it a non-primitive type is named by its
        // fully qualified class name.
        if (type.getAnnotation(SoapEntity.class) != null) {
            SoapEntity annotation = type.getAnnotation(SoapEntity.class);
            Objects.requireNonNull(annotation);
            name = annotation.value();
        } else if (isPrimitive(type)) {
            name = getPrimitiveName(type);
        }
        return name;
    }

    /**
     * Get the name of a primitive variable
     *
     * @param type  primitive variable type to get the name
     * @return string Primitive variable name
     */
    private <T> String getPrimitiveName(Class<T> type) {
        String name = type.getSimpleName();
        // Long items are written and looked up as "long", matching the name
        // parseCollectionResponse expects. For example, Long gives "long" and String gives
        // "String".
        if (type.equals(Long.class)) {
            name = long.class.getSimpleName();
        }
        return name;
    }

    /**
     * Look up a public method of this mapper by name and parameters
     *
     * @param name  name of the method
     * @param args  parameters of the method
     * @return Method found.
     */
    private Method createMethodFromName(String name, Class<?>... args) throws NoSuchMethodException {
        // getMethod finds only public methods, so every handler named in the handler lists must
        // stay public; a private or renamed one makes the list builders throw
        // NoSuchMethodException.
        return SoapObjectMapper.class.getMethod(name, args);
    }

    /**
     * Get all handlers to deserialize primitive types
     *
     * @return Pair with TypeChecker and parse method for primitive types
     */
    private List<Pair<TypeChecker<?>, Method>> getDeserializeHandlers() throws NoSuchMethodException {
        List<Pair<TypeChecker<?>, Method>> handlers = new ArrayList<>();
        // Handlers are tried in list order and the first match wins. TypeChecker uses
        // isAssignableFrom, so an ArrayList field matches the Collection entry and a Date subclass
        // matches the Date entry. The int entry matches only primitive int, and the Boolean entry
        // only the boxed Boolean.
        handlers.add(createPair(new TypeChecker<>(String.class), createMethodFromName("parseStringResponse", String.class)));
        handlers.add(createPair(new TypeChecker<>(int.class), createMethodFromName("parseIntResponse", String.class)));
        // Both Long and long map to parseLongResponse; its primitive result is boxed by
        // Method.invoke and unboxed again by Field.set for a long field.
        handlers.add(createPair(new TypeChecker<>(Long.class), createMethodFromName("parseLongResponse", String.class)));
        handlers.add(createPair(new TypeChecker<>(long.class), createMethodFromName("parseLongResponse", String.class)));
        handlers.add(createPair(new TypeChecker<>(double.class), createMethodFromName("parseDoubleResponse", String.class)));
        handlers.add(createPair(new TypeChecker<>(Date.class), createMethodFromName("parseDateResponse", String.class)));
        handlers.add(createPair(new TypeChecker<>(Boolean.class), createMethodFromName("parseBooleanResponse", String.class)));
        // The Collection handler is the only one taking three parameters; invokeObjectMethod
        // relies on that count to pick the calling convention.
        handlers.add(createPair(new TypeChecker<>(Collection.class),
                createMethodFromName("parseCollectionResponse", String.class, SoapObject.class, Field.class)));
        return handlers;
    }

    /**
     * Check if a field is Serializable and has a non null value
     *
     * @param field field to check
     * @param base Object to get the field value
     * @return boolean
     */
    private Boolean isFieldSerializable(Field field, Object base) throws IllegalAccessException {
        // Fields whose value is null are skipped, so no property is written for them.
        return field.getAnnotation(SoapSerialize.class) != null && field.get(base) != null;
    }

    /**
     * Check if a field is Deserializable
     *
     * @param field field to check
     * @return boolean
     */
    private Boolean isFieldDeserializable(Field field) {
        return field.getAnnotation(SoapDeserialize.class) != null;
    }

    /**
     * Check if a type is handled as primitive
     *
     * @param type type to check
     * @return boolean
     */
    private <T> boolean isPrimitive(Class<T> type) {
        // Only String and Long count as primitive here; every other item type, boxed numbers
        // included, is handled as a nested entity.
        return (type.equals(String.class) || type.equals(Long.class));
    }

    /**
     * Serialize a field value with its type handler, or as a nested component if no handler matches
     *
     * @param handlers List of Methods to serialize the object types
     * @param namespace Namespace of the SoapObject
     * @param field Field to serialize
     * @param base Field value to serialize
     * @param propertyName Property name to associate with field
     * @return Serialized field item
     */
    private <T> Object getSoapObjectFromType(List<Pair<TypeChecker<?>, Method>> handlers, String namespace,
                                             Field field, T base, String propertyName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The handler is chosen by the declared field type, but a collection handler is passed the
        // item class. A plain nested field gets its own type for serializedComponent.
        Class<T> clazz = getGenericType(field);
        Method method = getMethodFromType(handlers, field.getType());
        if (method != null) {
            // Single-parameter handlers ignore the SoapObject created here; only the collection
            // handler fills it.
            return invokeObjectMethod(method, base, new SoapObject(namespace, propertyName), clazz);
        } else {
            return serializedComponent(namespace, base, clazz, propertyName);
        }
    }

    /**
     * Serialize a nested object into a new SoapObject
     *
     * @param namespace Namespace of the SoapObject
     * @param base Object to serialize
     * @param clazz Type of the object
     * @param propertyName Name of the SoapObject
     * @return SoapObject with the object values
     */
    private <T> SoapObject serializedComponent(String namespace, T base, Class<T> clazz, String propertyName)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        SoapObject so = new SoapObject(namespace, propertyName);
        return serialize(so, base, clazz);
    }

    /**
     * Deserialize a nested SoapObject property into the field type
     * @param mapperResponse Mapper response
     * @param field Field to deserialize
     * @param property Property name of the nested object
     * @return Deserialized object
     */
    private <T> T deserializedComponent(SoapObject mapperResponse, Field field, String property)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        Class<T> classType = getGenericType(field);
        // A nested property must be a SoapObject; it is deserialized recursively into the field's
        // type.
        SoapObject so = (SoapObject) mapperResponse.getPropertyOrThrow(property);
        return deserialize(so, classType);
    }

    /**
     * Get a SoapObject component type
     * @param obj SoapObject to serialize
     * @param base Parameter to serialize
     * @param type Value type
     * @return SoapObject item
     */
    private <T> SoapObject getComponentSoapObject(SoapObject obj, T base, Class<T> type)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (isPrimitive(type)) {
            obj.addPropertyValue(getPrimitiveName(type), base);
        } else {
            String name = getClassName(type);
            final SoapObject so = new SoapObject(obj.getNamespace(), name);
            obj.addPropertyValue(name, serialize(so, base, type));
        }
        return obj;
    }

    /**
     * Get a Object component type
     * @param mapperResponse Mapper response
     * @param index Current Index
     * @return Deserialized object
     */
    private <T> T getComponentObject(SoapObject mapperResponse, int index, Class<T> type)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (isPrimitive(type)) {
            // Primitive items are read as text and converted through the deserialize handlers, so
            // a Long item goes through parseLongResponse and a String item through
            // parseStringResponse.
            return getPrimitiveComponent(mapperResponse.getPropertyAsStringAt(index), type);
        } else {
            return deserialize((SoapObject) mapperResponse.getPropertyValue(index), type);
        }
    }

    /**
     * Get a Object primitive component
     * @param value PropertyValue
     * @param type Value type
     * @return Deserialized object
     */
    private <T> T getPrimitiveComponent(String value, Class<T> type) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        List<Pair<TypeChecker<?>, Method>> handlers = getDeserializeHandlers();
        Method method = getMethodFromType(handlers, type);
        if (method != null) {
            return (T) method.invoke(this, value);
        }  else {
            return (T) value;
        }
    }

    /**
     * Get all handlers to serialize primitive types
     *
     * @return Pair with TypeChecker and parse method for primitive types
     */
    private List<Pair<TypeChecker<?>, Method>> getSerializeHandlers() throws NoSuchMethodException {
        List<Pair<TypeChecker<?>, Method>> handlers = new ArrayList<>();
        handlers.add(createPair(new TypeChecker<>(String.class), createMethodFromName("setObjectToString", Object.class)));
        handlers.add(createPair(new TypeChecker<>(int.class), createMethodFromName("setObjectToString", Object.class)));
        handlers.add(createPair(new TypeChecker<>(Long.class), createMethodFromName("setLongToString", Long.class)));
        handlers.add(createPair(new TypeChecker<>(long.class), createMethodFromName("setLongToString", Long.class)));
        handlers.add(createPair(new TypeChecker<>(double.class), createMethodFromName("setDoubleToString", Double.class)));
        handlers.add(createPair(new TypeChecker<>(Date.class), createMethodFromName("setDateToString", Date.class)));
        handlers.add(createPair(new TypeChecker<>(Boolean.class), createMethodFromName("setObjectToString", Object.class)));
        handlers.add(createPair(new TypeChecker<>(Collection.class),
                createMethodFromName("setCollectionToString", Collection.class, SoapObject.class, Class.class)));
        return handlers;
    }

    /**
     * Method to parse the response, it gets the values from the SoapObject and set the values to the class to return
     * The attributes to parse should be annotated with @SoapDeserialize; @SoapField sets the property name.
     *
     * @param mapperResponse Mapper response with the SoapObject result from SoapClient
     * @param type The class that will be used to parse the response
     * @return The parsed object with a type Class<T>
     */
    public <T> T deserialize(SoapObject mapperResponse, Class<T> type) throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        List<Field> fields = getAllNonStaticFields(new ArrayList<>(), type);
        T result = getInstance(type);
        List<Pair<TypeChecker<?>, Method>> handlers = getDeserializeHandlers();

        for (Field field : fields) {
            if (isFieldDeserializable(field)) {
                String propertyName = getFieldProperty(field);
                // Properties absent from the response leave the field at whatever the no-argument
                // constructor set.
                if (mapperResponse.hasProperty(propertyName)) {
                    field.set(result, getObjectType(mapperResponse, handlers, field, propertyName));
                }
            }
        }
        return result;
    }

    /**
     * Method to parse the request, it gets the values from the <T> object and set the values to the SoapObject to convert
     * The attributes to convert should be annotated with @SoapSerialize; @SoapField sets the property name.
     *
     * @param obj  The soapObject base to convert
     * @param base A object of type Class<T> whose annotated attributes are added to the SoapObject.
     * @param type The class of the object to convert
     * @return The SoapObject with the added values
     */
    public <T> SoapObject serialize(SoapObject obj, T base, Class<T> type) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        List<Field> fields = getAllNonStaticFields(new ArrayList<>(), type);
        List<Pair<TypeChecker<?>, Method>> handlers = getSerializeHandlers();
        for (Field field : fields) {
            if (isFieldSerializable(field, base)) {
                String propertyName = getFieldProperty(field);
                // The property name, not the field type, names the child SoapObject used for
                // nested values.
                Object object = getSoapObjectFromType(handlers, obj.getNamespace(), field, field.get(base), propertyName);
                obj.addPropertyValue(propertyName, object);
            }
        }
        return obj;
    }

    /**
     *  Method to get a collection of <T> items
     *
     * @param items         Collection of <T> items
     * @param object        Base SoapObject to add the collection items to serialize
     * @param type          Items type
     * @return SoapObject with the items values.
     */
    public <T> SoapObject setCollectionToString(Collection<T> items, SoapObject object, Class<T> type)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        SoapObject soap = object;
        for (T item : items) {
            // All items are added to the same object, so the return value is always that object;
            // an empty collection returns it with no properties.
            soap = getComponentSoapObject(object, item, type);
        }
        return soap;
    }

    /**
     * Method to convert an Object to String to set in the SoapObject
     *
     * @param in Object to convert
     * @return The String value
     */
    public String setObjectToString(Object in) {
        return in.toString();
    }

    /**
     * Method to convert a Date to String to set in the SoapObject
     *
     * @param in Date to convert
     * @return The formatted Date
     */
    public String setDateToString(Date in) {
        return DateFormats.dateFormat.format(in);
    }

    /**
     * Method to convert a Double to String to set in the SoapObject
     *
     * @param in Double to convert
     * @return The String value
     */
    public String setDoubleToString(Double in) {
        return Double.toString(in);
    }

    /**
     * Method to convert a Long to String to set in the SoapObject
     *
     * @param in Long to convert
     * @return The String value
     */
    public String setLongToString(Long in) {
        return Long.toString(in);
    }

    /**
     * Method to parse a String response objects
     *
     * @param propertyAsString SoapObject response from the server
     * @return The String, or null for empty values
     */
    public String parseStringResponse(String propertyAsString) {
        // The literal text "null" and the empty-element text "anyType{}" both become null, so an
        // empty String property never reaches the field as that text.
        if (propertyAsString == null || propertyAsString.equals(STRING_NULL) || propertyAsString.equals(STRING_ANY_TYPE)) {
            return null;
        }
        return propertyAsString;
    }

    /**
     * Method to get a collection of <T> items
     *
     * @param property      Collection property name
     * @param mapperResponse Mapper response
     * @param field         Field to get the <T> collection
     * @return items <T> items array
     */
    public <T> List<T> parseCollectionResponse(String property, SoapObject mapperResponse, Field field)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {

        SoapObject collection = (SoapObject) mapperResponse.getPropertyOrThrow(property);
        Class<T> type = getGenericType(field);
        // The items are read only when the collection holds a child named after the item type. For
        // List<Long> that name is "long", for List<String> it is "String", and for an entity it is
        // its SoapEntity value. Otherwise the result is an empty list, not null.
        if (type != null && collection.hasProperty(getClassName(type))) {
            List<T> items = new ArrayList<>();
            // Every child is treated as an item, by index, without checking its name.
            for (int i = 0; i < collection.getPropertyCount(); i++) {
                T item = getComponentObject(collection, i, type);
                items.add(item);
            }
            return items;
        }
        return new ArrayList<>();
    }

    /**
     * Method to parse a int response objects
     *
     * @param value SoapObject response from the server
     * @return The parsed int
     */
    public int parseIntResponse(String value) {
        // A NumberFormatException here is not declared. Because handlers are called through
        // Method.invoke, it reaches callers wrapped in InvocationTargetException.
        return Integer.parseInt(value);
    }

    /**
     * Method to parse a Boolean response objects
     *
     * @param value SoapObject response from the server
     * @return The parsed Boolean
     */
    public Boolean parseBooleanResponse(String value) {
        // Any text other than "true", ignoring case, gives false, including an empty or missing
        // value.
        return Boolean.parseBoolean(value);
    }

    /**
     * Method to parse a long response objects
     *
     * @param value SoapObject response from the server
     * @return The parsed long
     */
    public long parseLongResponse(String value) {
        return Long.parseLong(value);
    }

    /**
     * Method to parse a double response objects
     *
     * @param value SoapObject response from the server
     * @return The parsed double
     */
    public double parseDoubleResponse(String value) {
        return Double.parseDouble(value);
    }

    /**
     * Method to parse a Date response objects
     *
     * @param value SoapObject response from the server
     * @return The parsed Date
     */
    public Date parseDateResponse(String value) throws ParseException {
        // A ParseException also arrives wrapped in InvocationTargetException, since this is only
        // called reflectively.
        return DateFormats.dateFormat.parse(value);
    }

    /**
     *  Inner object to check generic types in operations
     */
    private static class TypeChecker<T> {

        final Class<T> typeParameterClass;

        public TypeChecker(Class<T> typeParameterClass) {
            this.typeParameterClass = typeParameterClass;
        }

        public Boolean check(Class<?> type)
        {
            // True when the given type is the registered class or a subtype of it.
            return typeParameterClass.isAssignableFrom(type);
        }
    }
}
