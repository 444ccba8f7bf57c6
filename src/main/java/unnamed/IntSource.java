/*
 * Abstract source of int values, giving a default value and a value per index. The shared instance
 * is fetched once from IntSourceProvider when the class initialises. DEFAULT forwards both calls
 * to that shared instance at call time, so it can stand in as a Serializable handle wherever an
 * IntSource is expected.
 */
package unnamed;

import java.io.Serializable;

public abstract class IntSource {
   public static final IntSourceDefault DEFAULT = new IntSourceDefault();
   /**
    * Set during class initialisation, after DEFAULT has been created.
    */
   private static final IntSource SHARED_INSTANCE = IntSourceProvider.instance.getSource();

   public IntSource() {
   }

   public static final IntSource getShared() {
      return SHARED_INSTANCE;
   }

   public abstract int getDefaultValue();

   public abstract int getValueFor(int index);

   // Delegates every call to the shared instance.
   public static final class IntSourceDefault extends IntSource implements Serializable {
      private IntSourceDefault() {
      }

      @Override
      public int getDefaultValue() {
         return IntSource.getShared().getDefaultValue();
      }

      @Override
      public int getValueFor(int index) {
         return IntSource.getShared().getValueFor(index);
      }
   }
}
