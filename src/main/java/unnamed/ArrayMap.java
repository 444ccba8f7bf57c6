/*
 * Map built on ArrayBackedMap's array storage that adds Map's collection views through a
 * MapCollections adapter. The adapter is created on first use and then kept. Each of its callbacks
 * reads or changes this map directly, so edits made through entrySet, keySet or values write
 * through to the map.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ArrayMap extends ArrayBackedMap implements Map {
   MapCollections mCollections;

   public ArrayMap() {
   }

   public ArrayMap(int capacity) {
      super(capacity);
   }

   public ArrayMap(ArrayBackedMap map) {
      super(map);
   }

   /**
    * Builds the adapter lazily. The array holds each entry in two adjacent slots, so entry i
    * starts at slot 2*i; for index 3 and offset 1, colGetEntry reads array[7].
    */
   private MapCollections getCollections() {
      if (this.mCollections == null) {
         this.mCollections = new MapCollections() {
            @Override
            protected int colGetSize() {
               return ArrayMap.this.size;
            }

            @Override
            protected Object colGetEntry(int index, int offset) {
               return ArrayMap.this.array[(index << 1) + offset];
            }

            @Override
            protected int colIndexOfKey(Object key) {
               return ArrayMap.this.indexOf(key);
            }

            @Override
            protected int colIndexOfValue(Object value) {
               return ArrayMap.this.indexOfValue(value);
            }

            @Override
            protected Map colGetMap() {
               return ArrayMap.this;
            }

            @Override
            protected void colPut(Object key, Object value) {
               ArrayMap.this.put(key, value);
            }

            @Override
            protected Object colSetValueAt(int index, Object value) {
               return ArrayMap.this.setValueAt(index, value);
            }

            @Override
            protected void colRemoveAt(int index) {
               ArrayMap.this.removeAt(index);
            }

            @Override
            protected void colClear() {
               ArrayMap.this.clear();
            }
         };
      }

      return this.mCollections;
   }

   @Override
   public Set entrySet() {
      return this.getCollections().getEntrySet();
   }

   @Override
   public Set keySet() {
      return this.getCollections().getKeySet();
   }

   @Override
   public Collection values() {
      return this.getCollections().getValues();
   }

   /**
    * Reserves room for size plus m.size() once, up front, instead of growing during the puts. Keys
    * already present only replace values, so the reservation can exceed the final size.
    */
   @Override
   public void putAll(Map m) {
      this.ensureCapacity(this.size + m.size());
      Iterator iterator = m.entrySet().iterator();

      while (iterator.hasNext()) {
         Map.Entry e = (Map.Entry) iterator.next();
         this.put(e.getKey(), e.getValue());
      }

   }

   public boolean containsAll(Collection m) {
      return MapCollections.containsAllHelper(this, m);
   }
}
