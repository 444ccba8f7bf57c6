/*
 * List of strings whose backing list may also hold ByteString or byte[] elements, which are
 * decoded to String on read. A read through get replaces an element with its decoded String only
 * when the bytes are valid UTF-8, so invalid input keeps its raw form. Changing operations call
 * ensureIsMutable first, and the shared empty instance is made immutable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public class LazyStringArrayList extends AbstractMutableList implements ObservableList, RandomAccess {
      private static final LazyStringArrayList DEFAULT_INSTANCE;
      public static final ObservableList UNMODIFIABLE_INSTANCE;
      /**
       * Raw backing list whose elements are String, ByteString or byte[]; any other type makes get
       * and asString throw ClassCastException.
       */
      private final List list;

      public LazyStringArrayList() {
         this(10);
      }

      public LazyStringArrayList(int initialCapacity) {
         this((ArrayList)(new ArrayList(initialCapacity)));
      }

      private LazyStringArrayList(ArrayList arrayList) {
         this.list = arrayList;
      }

      /**
       * Caches the decoded string in place only for valid UTF-8. Invalid bytes are decoded again
       * on every call and stay available in raw form through getItem.
       */
      @Override
      public String get(int index) {
         Object o = this.list.get(index);
         if (o instanceof String) {
            return (String)o;
         } else if (o instanceof ByteString) {
            ByteString bs = (ByteString)o;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
               this.list.set(index, s);
            }

            return s;
         } else {
            byte[] ba = (byte[])o;
            String s = Preconditions.toStringUtf8(ba);
            if (Preconditions.isValidUtf8(ba)) {
               this.list.set(index, s);
            }

            return s;
         }
      }

      @Override
      public int size() {
         return this.list.size();
      }

      /**
       * Replacing an element keeps the size, so modCount is not incremented; the old element is
       * returned decoded without being cached.
       */
      public String set(int index, String s) {
         this.ensureIsMutable();
         Object o = this.list.set(index, s);
         return asString(o);
      }

      public void add(int index, String element) {
         this.ensureIsMutable();
         this.list.add(index, element);
         ++this.modCount;
      }

      /**
       * Decodes an element for the caller; unlike get, it never writes the result back.
       */
      private static String asString(Object o) {
         if (o instanceof String) {
            return (String)o;
         } else {
            return o instanceof ByteString ? ((ByteString)o).toStringUtf8() : Preconditions.toStringUtf8((byte[])o);
         }
      }

      @Override
      public String remove(int index) {
         this.ensureIsMutable();
         Object o = this.list.remove(index);
         ++this.modCount;
         return asString(o);
      }

      @Override
      public void clear() {
         this.ensureIsMutable();
         this.list.clear();
         ++this.modCount;
      }

      @Override
      public boolean addAll(Collection c) {
         return this.addAll(this.size(), (Collection)c);
      }

      @Override
      public boolean addAll(int index, Collection c) {
         this.ensureIsMutable();
         Collection _c;
         // Takes the raw element view of another ObservableList, so its ByteString and byte[]
         // elements are copied without decoding.
         if (c instanceof ObservableList) {
            _c = ((ObservableList)c).asList();
         } else {
            _c = c;
         }

         boolean ret = this.list.addAll(index, _c);
         ++this.modCount;
         return ret;
      }

      /**
       * Appends the ByteString in raw form; get decodes it later.
       */
      @Override
      public void addListener(ByteString element) {
         this.ensureIsMutable();
         this.list.add(element);
         ++this.modCount;
      }

      @Override
      public ObservableList copy() {
         // A modifiable list is wrapped in a ReadOnlyList over this instance; an unmodifiable one
         // is returned as it is.
         return (ObservableList)(this.isModifiable() ? new ReadOnlyList(this) : this);
      }

      @Override
      public Object set(int index, Object element) {
         return this.set(index, (String)element);
      }

      @Override
      public void add(int index, Object element) {
         this.add(index, (String)element);
      }

      @Override
      public Object getItem(int index) {
         return this.list.get(index);
      }

      @Override
      public List asList() {
         // Read-only view over the raw backing list, so it reflects later changes and exposes
         // undecoded elements.
         return Collections.unmodifiableList(this.list);
      }

      @Override
      public LazyStringArrayList mutableCopyWithCapacity(int i) {
         // The capacity must be at least the current size, and the copy holds the same raw element
         // references.
         if (i < this.size()) {
            throw new IllegalArgumentException();
         } else {
            ArrayList<Object> newList = new ArrayList(i);
            newList.addAll(this.list);
            return new LazyStringArrayList(newList);
         }
      }

      static {
         // The shared empty instance is made immutable before it is published as
         // UNMODIFIABLE_INSTANCE.
         DEFAULT_INSTANCE = new LazyStringArrayList();
         DEFAULT_INSTANCE.makeImmutable();
         UNMODIFIABLE_INSTANCE = DEFAULT_INSTANCE;
      }
}
