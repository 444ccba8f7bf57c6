package unnamed;

import java.util.Collections;
import java.util.Set;

public abstract class Constants {

    /**
     * A set holding only the empty string.
     */
    public static final Set emptySetValue = Collections.singleton("");

    public static final CodeValue defaultKey = CodeValue.of("45");
}
