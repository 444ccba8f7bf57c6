/*
 * Builds two parallel lists of 170 entries each when the class loads. titleKeys repeats one key at
 * every position. titleStrings starts with a placeholder string resource at every position, then
 * gives 54 chosen positions their own resource. Position i in one list pairs with position i in
 * the other, and nothing else links them, so both lists must keep the same length.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The common part of the title table (indices 0 to 169) that DynamicTitles extends with the
 * timesheet titles: the server title ids and the default string resources, position by position.
 * The server ids of the common titles are not known here; their empty keys never match a title
 * the server sends, so these titles keep their defaults.
 */
public abstract class ResourceHelper {

    /**
     * Size of both lists, so indices run from 0 to 169. A set call below with an index past 169
     * would throw IndexOutOfBoundsException while the class loads.
     */
    static final int COMMON_TITLES = 170;

    /**
     * Collections.nCopies returns an immutable list, so calling set or add on titleKeys throws
     * UnsupportedOperationException.
     */
    public static final List<String> titleKeys = Collections.nCopies(COMMON_TITLES, "");

    public static final List<Integer> titleStrings = createTitleStrings();

    private static List<Integer> createTitleStrings() {
        // Copied into an ArrayList because the nCopies view is immutable and set would throw on
        // it; the copy keeps the size at 170. Example: index 5 is never set below, so it keeps
        // common_title_unused, while index 14 gets common_title_014.
        List<Integer> strings = new ArrayList<>(Collections.nCopies(COMMON_TITLES, R.string.common_title_unused));
        strings.set(0, R.string.common_title_000);
        strings.set(1, R.string.common_title_001);
        strings.set(2, R.string.common_title_002);
        strings.set(14, R.string.common_title_014);
        strings.set(17, R.string.common_title_017);
        strings.set(20, R.string.common_title_020);
        strings.set(23, R.string.common_title_023);
        strings.set(31, R.string.common_title_031);
        strings.set(32, R.string.common_title_032);
        strings.set(33, R.string.common_title_033);
        strings.set(37, R.string.common_title_037);
        strings.set(38, R.string.common_title_038);
        strings.set(40, R.string.common_title_040);
        strings.set(41, R.string.common_title_041);
        strings.set(47, R.string.common_title_047);
        strings.set(48, R.string.common_title_048);
        strings.set(61, R.string.common_title_061);
        strings.set(72, R.string.common_title_072);
        strings.set(73, R.string.common_title_073);
        strings.set(74, R.string.common_title_074);
        strings.set(76, R.string.common_title_076);
        strings.set(78, R.string.common_title_078);
        strings.set(79, R.string.common_title_079);
        strings.set(80, R.string.common_title_080);
        strings.set(81, R.string.common_title_081);
        strings.set(95, R.string.common_title_095);
        strings.set(96, R.string.common_title_096);
        strings.set(97, R.string.common_title_097);
        strings.set(98, R.string.common_title_098);
        strings.set(99, R.string.common_title_099);
        strings.set(101, R.string.common_title_101);
        strings.set(103, R.string.common_title_103);
        strings.set(104, R.string.common_title_104);
        strings.set(105, R.string.common_title_105);
        strings.set(108, R.string.common_title_108);
        strings.set(114, R.string.common_title_114);
        strings.set(116, R.string.common_title_116);
        strings.set(128, R.string.common_title_128);
        strings.set(129, R.string.common_title_129);
        strings.set(133, R.string.common_title_133);
        strings.set(136, R.string.common_title_136);
        strings.set(137, R.string.common_title_137);
        strings.set(142, R.string.common_title_142);
        strings.set(144, R.string.common_title_144);
        strings.set(145, R.string.common_title_145);
        strings.set(150, R.string.common_title_150);
        strings.set(151, R.string.common_title_151);
        strings.set(152, R.string.common_title_152);
        strings.set(154, R.string.common_title_154);
        strings.set(155, R.string.common_title_155);
        strings.set(156, R.string.common_title_156);
        strings.set(159, R.string.common_title_159);
        strings.set(160, R.string.common_title_160);
        strings.set(163, R.string.common_title_163);
        // The final field fixes only the reference; the list it holds is still a mutable
        // ArrayList.
        return strings;
    }
}
