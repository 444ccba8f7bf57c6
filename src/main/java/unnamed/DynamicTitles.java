/*
 * Supplies titles that can be overridden at run time by saved Title entries, with a bundled string
 * resource as the fallback for each. Two parallel lists pair each accepted id with its default
 * string at the same position. Both static methods wrap these lists in a new TitleStore, which
 * reads and writes the overrides, so all changing state lives in that store's preferences rather
 * than in this class.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class DynamicTitles extends ResourceHelper {
    /**
     * Ids accepted from saveTitles input, matched against Title.id by exact string equality
     * through indexOf. An id missing here is dropped, and an entry's position is the index used
     * both for its stored override and for its default.
     */
    public static final List WHITELIST_KEYS = new ArrayList<String>() {
        {
            // Inherited keys take positions 0 onward, so the ids below start after them. Inserting
            // or removing any entry shifts every later position, which makes already stored
            // overrides and callers' indices point at a different title.
            addAll(ResourceHelper.titleKeys);
            add("310020");
            add("310084");
            add("309935");
            add("70065");
            add("310085");
            add("310078");
            add("8658");
            add("45044");
            add("45110");
            add("40036");
            add("45053");
            add("40660");
            add("41309");
            add("40315");
            add("320673");
            add("44126");
            add("320682");
            add("320683");
            add("320685");
            add("310090");
            add("320687");
            add("309995");
            add("310068");
            add("320691");
            add("320692");
            add("320693");
            add("320694");
            add("309895");
            add("310058");
            add("320699");
            add("310083");
            add("320700");
            add("309872");
            add("320701");
            add("320702");
            add("309870");
            add("310105");
            add("310031");
            add("309913");
            add("310081");
            add("320704");
            add("320705");
            add("320706");
            add("320707");
            add("320708");
            add("320709");
            add("320710");
            add("320712");
            add("320713");
            add("320714");
            add("310110");
            add("310115");
            add("320716");
            add("310118");
            add("309930");
            add("310082");
            add("320719");
            add("320720");
            add("310052");
            add("310029");
            add("310046");
            add("309954");
            add("320721");
            add("310034");
            add("301100");
            add("309894");
            add("40961");
            add("320996");
            add("309874");
            add("309864");
            add("35651");
            add("316580");
            add("326660");
            add("300247");
            add("15009");
            add("309882");
            add("8838");
            add("323212");
            add("309928");
            add("330512");
            add("22697");
            add("36117");
            add("331507");
            add("314810");
            add("309972");
            add("10000");
            add("308439");
            add("41788");
            add("346719");
            add("35070");
            add("310075");
            add("309893");
            add("309943");
            // New ids go at the end, with the matching string resource appended at the same place
            // in RESOURCE_KEYS, so earlier positions keep their meaning.
            add("347790");
        }
    };

    // Default string resources, in the same order as WHITELIST_KEYS.
    static final List RESOURCE_KEYS = new ArrayList<Integer>() {
        {
            // Inherited defaults fill the same leading positions as ResourceHelper.titleKeys in
            // WHITELIST_KEYS, so those two inherited lists must also match in length and order.
            addAll(ResourceHelper.titleStrings);
            // Each entry is the fallback for the id at the same offset, here the default for
            // "310020". getTitle cannot resolve a position beyond the end of this list even if
            // WHITELIST_KEYS has an id there.
            add(StringIds.title310020);
            add(StringIds.title310084);
            add(StringIds.title309935);
            add(StringIds.title70065);
            add(StringIds.title310085);
            add(StringIds.title310078);
            add(StringIds.title8658);
            add(StringIds.title45044);
            add(StringIds.title45110);
            add(StringIds.title40036);
            add(StringIds.title45053);
            add(StringIds.title40660);
            add(StringIds.title41309);
            add(StringIds.title40315);
            add(StringIds.title320673);
            add(StringIds.title44126);
            add(StringIds.title320682);
            add(StringIds.title320683);
            add(StringIds.title320685);
            add(StringIds.title310090);
            add(StringIds.title320687);
            add(StringIds.title309995);
            add(StringIds.title310068);
            add(StringIds.title320691);
            add(StringIds.title320692);
            add(StringIds.title320693);
            add(StringIds.title320694);
            add(StringIds.title309895);
            add(StringIds.title310058);
            add(StringIds.title320699);
            add(StringIds.title310083);
            add(StringIds.title320700);
            add(StringIds.title309872);
            add(StringIds.title320701);
            add(StringIds.title320702);
            add(StringIds.title309870);
            add(StringIds.title310105);
            add(StringIds.title310031);
            add(StringIds.title309913);
            add(StringIds.title310081);
            add(StringIds.title320704);
            add(StringIds.title320705);
            add(StringIds.title320706);
            add(StringIds.title320707);
            add(StringIds.title320708);
            add(StringIds.title320709);
            add(StringIds.title320710);
            add(StringIds.title320712);
            add(StringIds.title320713);
            add(StringIds.title320714);
            add(StringIds.title310110);
            add(StringIds.title310115);
            add(StringIds.title320716);
            add(StringIds.title310118);
            add(StringIds.title309930);
            add(StringIds.title310082);
            add(StringIds.title320719);
            add(StringIds.title320720);
            add(StringIds.title310052);
            add(StringIds.title310029);
            add(StringIds.title310046);
            add(StringIds.title309954);
            add(StringIds.title320721);
            add(StringIds.title310034);
            add(StringIds.title301100);
            add(StringIds.title309894);
            add(StringIds.title40961);
            add(StringIds.title320996);
            add(StringIds.title309874);
            add(StringIds.title309864);
            add(StringIds.title35651);
            add(StringIds.title316580);
            add(StringIds.title326660);
            add(StringIds.title300247);
            add(StringIds.title15009);
            add(StringIds.title309882);
            add(StringIds.title8838);
            add(StringIds.title323212);
            add(StringIds.title309928);
            add(StringIds.title330512);
            add(StringIds.title22697);
            add(StringIds.title36117);
            add(StringIds.title331507);
            add(StringIds.title314810);
            add(StringIds.title309972);
            add(StringIds.title10000);
            add(StringIds.title308439);
            add(StringIds.title41788);
            add(StringIds.title346719);
            add(StringIds.title35070);
            add(StringIds.title310075);
            add(StringIds.title309893);
            add(StringIds.title309943);
            // Last default, paired with the last id "347790"; both lists must end on the same
            // pair.
            add(StringIds.title347790);
        }

    };

    /**
     * Returns the title at position titleIndex. It uses the stored override if one was saved,
     * otherwise the default resource, then fills in any arguments and expands escaped line breaks.
     * A negative index yields an empty string.
     */
    public static String getTitle(Context context, int titleIndex, Object... stringArray) {
        // A fresh store per call only holds references to the two static lists, so nothing is
        // copied or cached between calls.
        TitleStore titleStore = new TitleStore(WHITELIST_KEYS, RESOURCE_KEYS);
        return titleStore.getTitle(context, titleIndex, stringArray);
    }

    /**
     * Replaces every stored override in one batch. Titles whose id is listed are stored at that
     * id's position, positions with no non-empty title are cleared, and a null list removes all
     * overrides.
     */
    public static void saveTitles(Context context, List titles) {
        TitleStore titleStore = new TitleStore(WHITELIST_KEYS, RESOURCE_KEYS);
        titleStore.saveTitles(context, titles);
    }
}
