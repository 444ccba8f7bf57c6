/*
 * Two singleton strategies handle list-valued fields located by an offset into a message: one for
 * lists of the Dd.d type and one for general java.util lists. Each can freeze a field, merge a
 * source message's field into a destination, and return a list at a field that can be appended to.
 * A merge appends only when both lists hold elements and otherwise keeps whichever list is
 * non-empty, then passes the chosen list to vt.R under the same offset. The array-list strategy
 * picks its list by the current list's concrete type, sometimes copying into a new list with room
 * for the extra elements and sometimes returning the same object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes immutable, merges and gets mutable list fields of messages.
 */
abstract class ListFieldSchema
{
    /**
     * Because the constructor is private, only the nested classes here can subclass, and instances
     * come only from the two static getters.
     */
    private ListFieldSchema()
    {
    }

    private static final ListFieldSchema PROTO_LIST_SCHEMA = new ProtoListSchema();

    private static final ListFieldSchema ARRAY_LIST_SCHEMA = new ArrayListSchema();

    static ListFieldSchema getProtoListSchema()
    {
        return PROTO_LIST_SCHEMA;
    }

    static ListFieldSchema getArrayListSchema()
    {
        return ARRAY_LIST_SCHEMA;
    }

    abstract void makeImmutable(
            Object message, long fieldOffset);


    /**
     * Merges {@code source} into {@code destination}.
     */
    abstract void mergeList(
            Object destination, Object source, long fieldOffset);


    /**
     * Gets a mutable list field.
     */
    abstract List mutableListAt(Object message, long fieldOffset);

    private static final class ProtoListSchema extends ListFieldSchema
    {
        static Dd.d protoList(Object message, long offset)
        {
            return (Dd.d) vt.C(message, offset);
        }

        @Override
        void makeImmutable(Object message, long offset)
        {
            Dd.d list = protoList(message, offset);
            list.a();
        }

        @Override
        void mergeList(Object destination, Object source, long offset)
        {
            Dd.d mine = protoList(destination, offset);
            Dd.d other = protoList(source, offset);

            int size1 = mine.size();
            int size2 = other.size();
            // No copying happens when either side is empty; e.g. sizes 0 and 3 leave mine
            // untouched and merged becomes other.
            if (size1 > 0 && size2 > 0)
            {
                // When h() is false, mine is replaced by d(size1 + size2), so sizes 2 and 3
                // request 5 before addAll.
                if (!mine.h())
                    mine = mine.d(size1 + size2);

                mine.addAll(other);
            }

            // Always use the mutable list if it's not empty.
            List merged = size1 > 0 ? mine : other;
            // When size1 is 0, the object passed to vt.R is the source's own list, not a copy.
            vt.R(destination, offset, merged);
        }

        @Override
        List mutableListAt(Object message, long offset)
        {
            Dd.d list = protoList(message, offset);
            if (!list.h())
            {
                int size = list.size();
                // Starts at 10 for an empty list and otherwise doubles, e.g. 4 elements request 8;
                // this runs only when h() is false.
                int newCapacity = size == 0 ? 10 : size * 2;
                list = list.d(newCapacity);
                vt.R(message, offset, list);
            }
            return list;
        }
    }

    private static final class ArrayListSchema extends ListFieldSchema
    {
        /**
         * Class of the JDK wrapper that Collections.unmodifiableList returns for the empty list,
         * used with isAssignableFrom to recognise lists wrapped that way.
         */
        private static final Class<?> UNMODIFIABLE_LIST_CLASS = Collections.unmodifiableList(Collections.emptyList()).getClass();

        static List getList(Object message, long offset)
        {
            return (List) vt.C(message, offset);
        }

        @Override
        void makeImmutable(Object message, long offset)
        {
            List list = getList(message, offset);
            // Check order matters: Se lists are replaced by e(), wrapped lists and bl/Dd.d lists
            // return early without calling vt.R, and everything else is wrapped.
            if (list instanceof Se)
                list = ((Se) list).e();
            else if (UNMODIFIABLE_LIST_CLASS.isAssignableFrom(list.getClass()))
            {
                // already is of type UNMODIFIABLE_LIST_CLASS, no need to do anything.
                return;
            }
            else if (list instanceof bl
                    && list instanceof Dd.d)
            {
                Dd.d protoList =
                        (Dd.d) list;
                // a() is called only when h() is true; otherwise the list is left as is.
                if (protoList.h())
                {
                    protoList.a();
                }
                return;
            }
            else
            {
                // Wrap the list in an unmodifiable view.
                list = Collections.unmodifiableList(list);
            }
            vt.R(message, offset, list);
        }

        @Override
        void mergeList(Object destination, Object source, long offset)
        {
            List other = getList(source, offset);
            // other.size() is the extra capacity any replacement list is created with.
            List mine = getMutableList(destination, offset, other.size());

            int size1 = mine.size();
            int size2 = other.size();
            if (size1 > 0 && size2 > 0)
            {
                mine.addAll(other);
            }

            // Always use the non-empty list.
            List merged = size1 > 0 ? mine : other;
            // When the destination was empty, the source's list object is passed to vt.R, after
            // the empty list that getMutableList may have created.
            vt.R(destination, offset, merged);
        }

        /**
         * Empty lists get a fresh list of a matching kind sized minCapacity. Wrapped and ut lists
         * are copied into lists sized size + minCapacity. bl/Dd.d lists are replaced only when h()
         * is false, and any other list is returned unchanged.
         */
        private static List getMutableList(Object message, long fieldOffset, int minCapacity)
        {
            List mutableList;
            List oldList = getList(message, fieldOffset);
            if (oldList.isEmpty())
            {
                if (oldList instanceof Se)
                    mutableList = new Re(minCapacity);
                else if (oldList instanceof bl
                        && oldList instanceof Dd.d)
                    mutableList = ((Dd.d) oldList).d(minCapacity);
                else
                    mutableList = new ArrayList<>(minCapacity);

                vt.R(message, fieldOffset, mutableList);
            }
            else if (UNMODIFIABLE_LIST_CLASS.isAssignableFrom(oldList.getClass()))
            {
                // E.g. a wrapped list of 3 with minCapacity 10 gives an ArrayList of capacity 13
                // holding those 3.
                mutableList = new ArrayList<>(oldList.size() + minCapacity);
                mutableList.addAll(oldList);
                vt.R(message, fieldOffset, mutableList);
            }
            else if (oldList instanceof ut)
            {
                Re newList;
                newList = new Re(oldList.size() + minCapacity);
                newList.addAll((ut) oldList);
                vt.R(message, fieldOffset, newList);
                mutableList = newList;
            }
            else if (oldList instanceof bl
                    && oldList instanceof Dd.d)
            {
                Dd.d oldProtoList = (Dd.d) oldList;
                if (!oldProtoList.h())
                {
                    mutableList = oldProtoList.d(oldList.size() + minCapacity);
                    vt.R(message, fieldOffset, mutableList);
                }
                else
                {
                    // reuse the old list
                    mutableList = oldList;
                }

            }
            else
                // reuse the old list
                mutableList = oldList;

            return mutableList;
        }

        @Override
        List mutableListAt(Object message, long offset)
        {
            // 10 matches the proto strategy's starting capacity for empty lists.
            return getMutableList(message, offset, 10);
        }
    }
}
