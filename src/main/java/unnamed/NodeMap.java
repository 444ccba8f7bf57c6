/*
 * Keeps a HashMap from each key to the co.c built by l, which i and contains consult. m inserts
 * only keys not already present, and n calls super.n before dropping the key from the map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class NodeMap extends co
{

    public boolean contains(Object key)
    {
        return entries.containsKey(key);
    }

    @Override
    protected co.c i(Object key)
    {
        return (co.c)entries.get(key);
    }

    @Override
    public Object m(Object key, Object value)
    {
        co.c currentEntry = i(key);
        if(currentEntry != null)
        {
            // An existing key keeps its entry: its e is returned and the new value is discarded.
            return currentEntry.e;
        } else
        {
            entries.put(key, l(key, value));
            return null;
        }
    }

    @Override
    public Object n(Object key)
    {
        Object rv = super.n(key);
        entries.remove(key);
        return rv;
    }

    public Map.Entry getMapEntry(Object key)
    {
        if(contains(key))
        {
            co.c currentEntry = (co.c)entries.get(key);
            return currentEntry.g;
        }
        else
        {
            return null;
        }
    }

    private final HashMap entries;

    public NodeMap()
    {
        entries = new HashMap();
    }
}
