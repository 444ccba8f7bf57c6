/*
 * Renders a message as indented text. toDebugString writes a comment header and then printFields,
 * which finds fields by reflecting over the message class's declared get, has and set methods.
 * printField expands lists and maps into one entry per element. It recurses into nested pb
 * messages and Map.Entry key/value pairs with two more spaces of indent, and writes scalars as
 * name: value. Field names are getter names turned into snake case, and getters are visited in
 * TreeMap order, so fields appear sorted by method name.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Implements a human readable form of messages.
 */
abstract class TextFormatPrinter
{
    // 80 spaces used for indentation
    private static  final char[] SPACES = new char[80];

    static
    {
        // Filled once; appendIndent copies chunks of at most 80 characters from this array.
        Arrays.fill(SPACES, ' ');
    }

    private static void appendIndent(int indent, StringBuilder builder)
    {
        while (indent > 0)
        {
            // Wider indents are written in chunks, e.g. 170 becomes 80, 80, then 10.
            int amount = indent >= SPACES.length ? SPACES.length : indent;
            builder.append(SPACES, 0, amount);
            indent -= amount;
        }
    }

    /**
     * Returns {@code true} iff {@code value} represents the default / prototype value
     * for it's field type.
     */
    private static boolean isDefaultValue(Object value)
    {
        if (value instanceof Boolean)
            return !((Boolean) value);

        if (value instanceof Integer)
            return ((Integer) value) == 0;
        // Comparing raw bits means only positive zero is default; -0.0 counts as set.
        if (value instanceof Float)
            return Float.floatToRawIntBits(((Float) value)) == 0;

        if (value instanceof Double)
            return Double.doubleToRawLongBits(((Double) value)) == 0;

        if (value instanceof String)
            return value.equals("");

        if (value instanceof Q3)
        {
            return value.equals(Q3.e);
        }

        if (value instanceof dh)
        {
            // A dh is default only when it is the same object its own b() returns, compared by
            // identity.
            return value == ((dh) value).b();
        }

        if (value instanceof Enum)
        {
            // An enum is default when it is the first declared constant.
            return ((Enum<?>) value).ordinal() == 0;
        }

        // Types not matched above always count as non-default.
        return false;
    }

    /**
     * Convert an upper camel case string into lower underscore.  E.g. HelloWorld --> hello_world
     */
    private static String toSnakeCase(String camelCase)
    {

        if (camelCase.isEmpty())
        {
            return camelCase;
        }


        StringBuilder result = new StringBuilder();
        // The first character is lowered without an underscore, so HelloWorld gives hello_world;
        // each later capital gets its own underscore, e.g. URLPath gives u_r_l_path.
        result.append(Character.toLowerCase(camelCase.charAt(0)));
        for (int i = 1; i < camelCase.length(); i++)
        {
            char ch = camelCase.charAt(i);
            if (Character.isUpperCase(ch))
            {
                result.append("_");
            }
            result.append(Character.toLowerCase(ch));
        }
        return result.toString();
    }

    static void printField(
            StringBuilder buffer, int indent, String name, Object object)
    {
        // Lists and maps print no header of their own; each element reuses the field name, so a
        // list of 2 gives two lines and an empty list prints nothing.
        if (object instanceof List)
        {
            List<?> list = (List<?>) object;

            for (Object o : list)
            {
                printField(buffer, indent, name, o);
            }
        }
        else if (object instanceof Map)
        {
            Map<?, ?> map = (Map<?, ?>) object;

            for (Map.Entry<?, ?> entry : map.entrySet())
            {
                printField(buffer, indent, name, entry);
            }
        }
        else
        {
            buffer.append('\n');
            appendIndent(indent, buffer);
            buffer.append(toSnakeCase(name));

            if (object instanceof String)
            {
                buffer.append(": \"").append(Uq.c((String) object)).append('"');
            }
            else if (object instanceof Q3)
            {
                buffer.append(": \"").append(Uq.a((Q3) object)).append('"');
            }
            else if (object instanceof pb)
            {
                buffer.append(" {");

                printFields((pb) object, buffer, indent + 2);

                buffer.append("\n");
                appendIndent(indent, buffer);
                buffer.append("}");
            }
            else if (object instanceof Map.Entry)
            {
                buffer.append(" {");

                @SuppressWarnings("unchecked")
                final Map.Entry<?, ?> entry = (Map.Entry) object;
                printField(buffer, indent + 2, "key", entry.getKey());
                printField(buffer, indent + 2, "value", entry.getValue());

                buffer.append("\n");
                appendIndent(indent, buffer);
                buffer.append("}");
            }
            else
            {
                // Other values use their toString, e.g. an Integer 5 prints as name: 5.
                buffer.append(": ").append(object);
            }
        }
    }

    private static void printFields(dh message, StringBuilder buffer, int indent)
    {

        Set<String> setters = new HashSet<String>();
        Map<String, Method> hazzers = new HashMap<String, Method>();
        Map<String, Method> getters = new TreeMap<String, Method>();

        // Only methods declared on the message's own class are examined; static methods and names
        // under 3 characters are skipped.
        for (Method method : message.getClass().getDeclaredMethods())
        {
            if (Modifier.isStatic(method.getModifiers()) || method.getName().length() < 3)
                continue;

            // Setters are recorded regardless of visibility or parameters, while has and get
            // methods must be public and take no arguments.
            if (method.getName().startsWith("set"))
                setters.add(method.getName());
            else if (Modifier.isPublic(method.getModifiers()) &&
                    method.getParameterTypes().length == 0)
            {
                if (method.getName().startsWith("has"))
                    hazzers.put(method.getName(), method);

                else if (method.getName().startsWith("get"))
                    getters.put(method.getName(), method);
            }
        }

        for (Map.Entry<String, Method> entry : getters.entrySet())
        {
            // Strips the get prefix, e.g. getFooList gives FooList.
            String name = entry.getKey().substring(3);

            // Check for list or map
            if (name.endsWith("List") &&
                    !name.endsWith("OrBuilderList") &&
                    !name.equals("List"))
            {

                Method getter = entry.getValue();
                if (getter != null && getter.getReturnType().equals(List.class))
                {
                    printField(buffer, indent, name.substring(0, name.length() - 4), pb
                            .A(getter, message));
                    continue;
                }
            }

            // Because these checks run before the setter check, list and map fields print even
            // without a matching setter.
            if (name.endsWith("Map") && !name.equals("Map"))
            {
                Method getter = entry.getValue();

                // getFooMap prints under foo only when it returns Map, is public and is not
                // @Deprecated.
                if (getter != null && getter.getReturnType()
                        .equals(Map.class) && !getter.isAnnotationPresent(Deprecated.class)
                        && Modifier.isPublic(getter.getModifiers()))
                {
                    printField(buffer, indent, name.substring(0, name.length() - 3), pb
                            .A(getter, message));
                    continue;
                }
            }

            // Skip getters without a matching setter.
            if (!setters.contains("set" + name))
            {
                continue;
            }

            // Skip a "...Bytes" getter when a getter of the same name without the suffix exists.
            if (name.endsWith("Bytes"))
            {
                // E.g. getNameBytes is skipped when getName exists, so that field prints once.
                if (getters.containsKey("get" + name.substring(0, name.length() - 5)))
                    continue;
            }

            Method getter = entry.getValue();
            Method hazzer = hazzers.get("has" + name);

            if (getter == null)
                continue;

            Object value = pb.A(getter, message);
            // Without a has method, presence comes from the value: 0, false, an empty string and
            // other defaults are omitted.
            if (hazzer == null)
            {
                if (!isDefaultValue(value))
                    printField(buffer, indent, name, value);
            }
            else
            {
                // With a has method, its Boolean result alone decides, so a field that is set but
                // holds a default value still prints.
                if ((Boolean) pb.A(hazzer, message))
                    printField(buffer, indent, name, value);

            }
        }

        // Unknown fields are written last through rt.m at the same indent; the cast requires the
        // message to be a pb.
        rt unknownFields = ((pb) message).unknownFields;

        if (unknownFields != null)
            unknownFields.m(buffer, indent);
    }

    static String toDebugString(final dh message, final String comment)
    {
        StringBuilder sb = new StringBuilder();
        // Each field starts with its own newline, so the comment line needs none and no trailing
        // newline is added.
        sb.append("# ").append(comment);
        printFields(message, sb, 0);

        return sb.toString();
    }
}
