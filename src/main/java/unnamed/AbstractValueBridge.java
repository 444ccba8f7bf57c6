/*
 * Typed put and get helpers over a configuration store reached through config(). Each put reads
 * the old value, writes the new one, then passes both to onChanged. Array puts first wrap each
 * element into a BundleList. Getters read the raw BundleValue and turn lists or single values into
 * Java arrays or boxed values. When the key is missing or holds another kind of value, a getter
 * returns null or the caller's default.
 */
package unnamed;

public abstract class AbstractValueBridge extends ValueAccessorBase {
   /**
    * A default equal to this value (-1) makes getFloatArrayOrValue return null instead of the
    * number.
    */
   protected static final float ABSENT_FLOAT = -1;

   public AbstractValueBridge() {
   }

   public AbstractValueBridge(AppConfig config) {
      super(config);
   }

   protected void putStringArray(String name, String[] val) {
      // The old value is captured before the write, so onChanged can compare the previous and
      // current entries.
      BundleValue oldval = config().get(name);
      BundleList bnList = new BundleList();

      for (String ss : val) {
         bnList.add(StringValue.of(ss));
      }

      // The whole list replaces any earlier value under the name; elements are not merged.
      config().set(name, bnList);
      // The new value is read back from the store rather than taken from the local list, so
      // listeners see exactly what was stored.
      this.onChanged(oldval, config().get(name));
   }

   protected void putFloatArray(String name, float[] val) {
      BundleList bnList = new BundleList();

      for (float f : val) {
         bnList.add(new FloatLiteral(f));
      }

      BundleValue oldval = config().get(name);
      config().set(name, bnList);
      this.onChanged(oldval, config().get(name));
   }

   protected void putStringLiteralArray(String name, String[] vals) {
      BundleValue oldval = config().get(name);
      BundleList bnList = new BundleList();

      for (String val : vals) {
         bnList.add(new StringLiteral(val));
      }

      config().set(name, bnList);
      this.onChanged(oldval, config().get(name));
   }

   protected void putVector3(String name, Vector3Value val) {
      BundleValue oldval = config().get(name);
      config().setVector(name, val);
      // Unlike the scalar puts, the new value is taken from val.toBundle() instead of re-read from
      // the store; a null val reports null as the new value.
      this.onChanged(oldval, val == null ? null : val.toBundle());
   }

   protected void putVector4(String name, Vector4Value val) {
      BundleValue oldval = config().get(name);
      config().setVector(name, val);
      this.onChanged(oldval, val == null ? null : val.toBundle());
   }

   protected void putInt(String name, int val) {
      BundleValue oldval = config().get(name);
      config().setInt(name, val);
      this.onChanged(oldval, config().get(name));
   }

   protected void putString(String name, String val) {
      BundleValue oldval = config().get(name);
      config().setString(name, val);
      this.onChanged(oldval, config().get(name));
   }

   protected void putFloat(String name, float val) {
      BundleValue oldval = config().get(name);
      config().setFloat(name, val);
      this.onChanged(oldval, config().get(name));
   }

   protected void putIntValue(String name, int val) {
      BundleValue oldval = config().get(name);
      config().setInt(name, val);
      this.onChanged(oldval, config().get(name));
   }

   protected void putText(String name, String val) {
      BundleValue oldval = config().get(name);
      config().setText(name, val);
      this.onChanged(oldval, config().get(name));
   }

   protected String[] getStringArray(String name) {
      BundleValue bv = config().get(name);
      // A missing key and a non-list value both give null.
      if (!(bv instanceof BundleList)) {
         return null;
      } else {
         BundleList bnList = (BundleList)bv;
         String[] vals = new String[bnList.size()];

         for (int i = 0; i < bnList.size(); i++) {
            // Each element is cast to StringValue, so a list holding any other kind of value
            // throws ClassCastException.
            vals[i] = ((StringValue)bnList.get(i)).getValue();
         }

         return vals;
      }
   }

   protected Vector3Value getVector3(String Key) {
      // A missing key casts null and returns null; a stored value that is not a BundleList throws
      // ClassCastException.
      BundleList vecBundle = (BundleList)config().get(Key);
      return vecBundle != null ? new Vector3Value(vecBundle) : null;
   }

   protected Object getVectorObject(String Key) {
      BundleList vecBundle = (BundleList)config().get(Key);
      if (vecBundle == null) {
         return null;
      } else if (vecBundle.size() == 3) {
         return new Vector3Value(vecBundle);
      } else {
         return vecBundle.size() == 4 ? new Vector4Value(vecBundle) : null;
      }
   }

   protected int getInt(String name, int defaultVal) {
      return config().getInt(name, defaultVal);
   }

   protected String getString(String name) {
      return config().getString(name);
   }

   protected String getStringOrDefault(String name, String defaultVal) {
      return config().getStringOrDefault(name, defaultVal);
   }

   protected Object getStringOrArray(String name, String defaultVal) {
      BundleValue bv = config().get(name);
      if (bv instanceof BundleList) {
         BundleList bnList = (BundleList)bv;
         String[] vals = new String[bnList.size()];

         for (int i = 0; i < bnList.size(); i++) {
            BundleValue val = bnList.get(i);
            // Elements that are not StringValue stay null in the result, e.g. a list of a
            // StringValue "a" and a non-string element yields {"a", null}.
            if (val instanceof StringValue) {
               vals[i] = ((StringValue)val).getValue();
            }
         }

         return vals;
      } else {
         // A single string comes back as a String, so callers must check whether the result is a
         // String or a String[].
         return (Object)(bv instanceof StringValue ? ((StringValue)bv).getValue() : defaultVal);
      }
   }

   protected float getFloat(String name) {
      return config().getFloat(name);
   }

   protected float getFloatOrDefault(String name, float defaultVal) {
      return config().getFloatOrDefault(name, defaultVal);
   }

   protected Object getFloatArrayOrValue(String name, float defaultVal) {
      BundleValue bv = config().get(name);
      if (bv instanceof BundleList) {
         BundleList bnList = (BundleList)bv;
         float[] vals = new float[bnList.size()];

         for (int i = 0; i < bnList.size(); i++) {
            BundleValue val = bnList.get(i);
            // Elements that are not FloatValue stay 0 in the array.
            if (val instanceof FloatValue) {
               vals[i] = ((FloatValue)val).getValue();
            }
         }

         return vals;
      } else if (bv instanceof FloatValue) {
         return ((FloatValue)bv).getValue();
      } else {
         // A missing or non-float value falls back to the default, boxed as Float; with default
         // 2.5 the result is 2.5, with default -1 it is null.
         return defaultVal == -1.0F ? null : defaultVal;
      }
   }

   protected Object getValueOrDefault(String name, String defaultVal) {
      BundleValue bv = config().get(name);
      // A float value wins over a string one; the default is used only when the value is neither.
      return (Object)(bv instanceof FloatValue
         ? ((FloatValue)bv).getValue()
         : (bv instanceof StringValue ? ((StringValue)bv).getValue() : defaultVal));
   }

   protected String getText(String name) {
      return config().getText(name);
   }

   public boolean hasKey(String name) {
      // True for any stored value, whatever its type.
      return config().get(name) != null;
   }
}
