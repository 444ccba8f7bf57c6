/*
 * Describes one app setup element: a named, labelled setting with a value type, a default, fixed
 * and hidden flags and optional nested children. It also offers a lookup of an element by name in
 * a list.
 */
package com.pelbefen.entity;

import java.util.List;

public class AppSetup {

    public final static String VALUE_TYPE_BOOLEAN = "Boolean";

    public final static String VALUE_TYPE_DATE_TIME = "DateTime";

    public final static String VALUE_TYPE_DECIMAL = "Decimal";

    public final static String VALUE_TYPE_ICON = "Icon";

    public final static String VALUE_TYPE_INTEGER = "Integer";

    public final static String VALUE_TYPE_MESSAGE = "Message";

    public final static String VALUE_TYPE_PIE_CHART = "PieChart";

    public final static String VALUE_TYPE_WARNING = "Warning";

    public String elementName;
    public String label;
    public String valueType;
    public String defaultValue;
    public boolean fixedValue;
    public List<AppSetup> children;
    public boolean hidden;

    public AppSetup(String elementName,
                    String label,
                    String valueType,
                    String defaultValue,
                    boolean fixedValue,
                    List<AppSetup> children,
                    boolean hidden
    ) {
        super();
        this.elementName = elementName;
        this.label = label;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
        this.fixedValue = fixedValue;
        this.children = children;
        this.hidden = hidden;
    }

    /**
     * Returns the first entry whose elementName equals key exactly, with case counted, or null
     * when list or key is null or nothing matches. Each entry needs a non-null elementName;
     * entries built by CommonParser.readAppSetup always have one, because parseAnyType turns null
     * into an empty string.
     */
    public static AppSetup getAppSetupFromList(List<AppSetup> list, String key) {
        if (list == null || key == null) return null;
        for (AppSetup setup : list) {
            if (setup.elementName.compareTo(key) == 0)
                return setup;
        }
        return null;
    }
}
