/*
 * Robolectric tests that SettingsUtils stores what the server sent and reads it back. This covers
 * an Environment of system and user, free dimension values, and the app setup tree. The minimum
 * search length and the visibility and sort order of settings are derived from that tree.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelbefen.entity.AppSetup;
import com.pelbefen.timesheet.entity.Environment;
import com.pelbefen.timesheet.entity.User;
import com.pelbefen.timesheet.entity.VisibilityAndSortOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsUtilsTest {

    /**
     * JUnit builds a new instance for each test, so each test takes the application context
     * afresh.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void environmentFlagsTheServerLeavesOutReadAsFalse() {
        com.pelbefen.timesheet.entity.System system = new com.pelbefen.timesheet.entity.System(
                "backend", "Label", "7.1", "", "", true, null, null, null, null);
        // Of the system's flags, one is true and four are null. After the round trip, the test
        // expects the true one to stay true and a null one to read as false.
        SettingsUtils.saveEnvironment(context, new Environment(system, new User("u1", "Anna", "EN", "en")));

        Environment stored = SettingsUtils.getEnvironment(context);
        assertTrue(stored.system.hasGetAceValueMethod);
        assertFalse(stored.system.defaultDepartmentFromResource);
        assertEquals("7.1", stored.system.version);
        assertEquals("Anna", stored.user.name);
    }

    @Test
    public void freeDimensionsAndAppSetupAreKeptAsTheServerSentThem() {
        SettingsUtils.saveDimValue(context, 2, "D2", "Region");
        // A dimension with a null description is expected not to be kept, so getValue gives null
        // for it.
        SettingsUtils.saveDimValue(context, 3, "D3", null);
        assertEquals("Region", SettingsUtils.getValue(context, 2).description);
        assertNull(SettingsUtils.getValue(context, 3));

        AppSetup settings = new AppSetup("Settings", "", "", "", false, Arrays.asList(
                new AppSetup("Project", "", "", "", false, new ArrayList<AppSetup>(), false),
                new AppSetup("Date", "", "", "", false, new ArrayList<AppSetup>(), true)), false);
        AppSetup filter = new AppSetup("Filter", "", "", "", false, Arrays.asList(
                new AppSetup("Minimum search length", "", "Integer", "4", true, new ArrayList<AppSetup>(), false)), false);
        // Settings holds Project (last flag false) and Date (last flag true); Filter holds the
        // minimum search length, with default "4".
        SettingsUtils.setAppSetup(context, Arrays.asList(settings, filter));

        assertEquals("4", SettingsUtils.getMinimumSearchLengthAppSetup(context).defaultValue);
        List<VisibilityAndSortOrder> order = new Preferences(context).getSettingsVisibilityAndSortOrder();
        // The order list is expected to start with a visible entry of type 3, followed by a hidden
        // one.
        assertEquals(3, order.get(0).type);
        assertTrue(order.get(0).isVisible);
        assertFalse(order.get(1).isVisible);
    }
}
