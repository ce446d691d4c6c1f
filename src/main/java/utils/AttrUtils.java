package utils;

import java.util.Collections;
import java.util.List;

/**
 * Null checks and list helpers shared by the sequence functions.
 */
public class AttrUtils {
    /**
     * Throws a NullPointerException naming the parameter when the value is null.
     */
    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + paramName);
        }
    }

    /**
     * Returns a shared empty list for no elements, a singleton list for one, else the list itself.
     */
    public static <T> List<T> optimizeReadOnlyList(List<T> list) {
        switch (list.size()) {
            case 0:
                return Collections.emptyList();
            case 1:
                return Collections.singletonList(list.get(0));
            default:
                return list;
        }
    }
}
