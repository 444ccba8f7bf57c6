/*
 * Static helpers over object and char arrays: copying the non-null elements into a collection,
 * reading an element by index with a null fallback, and picking out an array's only element.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

abstract class ArrayUtils {
  /**
   * Returns a new ArrayList of only the non-null elements, in their original order: {a, null, b}
   * gives [a, b].
   */
  public static List asList(Object[] elements) {
    java.util.Objects.requireNonNull(elements, "<this>");

    List list = new ArrayList();

    filterNotNullTo(elements, list);

    return (List) list;
  }

  public static final Collection filterNotNullTo(Object[] elements, Collection destination) {
    java.util.Objects.requireNonNull(elements, "<this>");

    java.util.Objects.requireNonNull(destination, "destination");

    int i = 0;

    for (int j = elements.length; i < j; i++) {
      Object element = elements[i];
      if (element != null) {
        destination.add(element);
      }
    }

    return destination;
  }

  public static final int getLastIndex(Object[] elements) {
    java.util.Objects.requireNonNull(elements, "<this>");

    return elements.length - 1;
  }

  /**
   * Returns null both for an out-of-range index and for a stored null. For length 3, only indexes
   * 0 to 2 are read, and -1 or 3 give null.
   */
  public static Object getOrNull(Object[] elements, int index) {
    java.util.Objects.requireNonNull(elements, "<this>");

    int j = getLastIndex(elements);

    if (index >= 0 && index <= j) {
      return elements[index];
    }
    return null;
  }

  public static char single(char[] elements) {
    java.util.Objects.requireNonNull(elements, "<this>");

    // Length 0 throws NoSuchElementException. Two or more elements fall out of the switch to
    // IllegalArgumentException.
    switch (elements.length) {
    case 0:
      throw new NoSuchElementException("Array is empty.");

    case 1:
      return elements[0];
    }
    throw new IllegalArgumentException("Array has more than one element.");
  }

  public static Object singleOrNull(Object[] elements) {
    java.util.Objects.requireNonNull(elements, "<this>");

    // Gives null for empty and multi-element arrays alike, and also when the single element is
    // null.
    return (elements.length == 1) ? elements[0] : null;
  }
}
