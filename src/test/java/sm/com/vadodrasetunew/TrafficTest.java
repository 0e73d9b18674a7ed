/*
 * Checks the traffic list that MainActivity's Traffic fragment fills from the portal. Loading
 * takes two background requests in order, the master rows and then the details. The adapter is set
 * only when both succeed, which the last test shows by running the queued tasks by hand and
 * stopping the portal between them. Other tests check the three titles, the details screen a
 * tapped row opens, and the toast shown when there is no network.
 */
package sm.com.vadodrasetunew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The traffic list inside MainActivity, loaded from the portal, and its details. */
@RunWith(RobolectricTestRunner.class)
public class TrafficTest {

    @Before
    public void portal() throws Exception {
        Host.portal();
    }

    /**
     * Waits only for an adapter, since rows are read through getView rather than as laid-out
     * children.
     */
    private static ListView loadedList() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.lstTraffic);
        Host.runUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static String title(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void listShowsTheTrafficRowsAfterTheFirstRowsDetails() throws Exception {
        ListView list = loadedList();
        // Three rows come from the portal's data, and the fragment's PhotoAlubam must hold two
        // entries, both "1".
        assertEquals(3, list.getAdapter().getCount());
        assertArrayEquals(new String[] {"Road closed at Mandvi Gate", "New signal at Alkapuri circle",
                "Diversion near railway station"}, new String[] {title(list, 0), title(list, 1), title(list, 2)});
        Traffic traffic = (Traffic) ((MainActivity) list.getContext()).getSupportFragmentManager().findFragmentByTag("traffic");
        assertArrayEquals(new String[] {"1", "1"}, traffic.PhotoAlubam);
    }

    @Test
    public void tappingARowOpensItsDetailsWithAnEmptyDescriptionAsBlank() throws Exception {
        ListView list = loadedList();
        // Row index 2 has an empty description in the data. Its intent must carry "" as dic and
        // "3" as photo_id.
        list.getAdapter().getView(2, null, list).performClick();
        // The intent is taken from the application's record of started activities.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(View_Information_Details.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("photo_id"));
        assertEquals("", next.getStringExtra("dic"));
        View_Information_Details details = Robolectric.buildActivity(View_Information_Details.class, next).setup().get();
        assertEquals("Diversion near railway station", ((TextView) details.findViewById(R.id.txtTitle)).getText().toString());

        list.getAdapter().getView(0, null, list).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        details = Robolectric.buildActivity(View_Information_Details.class, next).setup().get();
        assertEquals("Mandvi Gate is closed for repairs until Sunday; use the ring road.",
                ((TextView) details.findViewById(R.id.txtDescription)).getText().toString());
    }

    @Test
    public void withoutNetworkTheListShowsTheToast() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the toast and any work posted during start run before they are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("Network unavailable.Please try again later.", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) main.findViewById(R.id.lstTraffic)).getAdapter());
    }

    @Test
    public void failedDetailRequestLeavesTheListUnbound() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // Every AsyncTask is added to this list instead of being run, so the test decides when
        // each request runs.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tasks.remove(0).run(); // the master rows, from the portal
        ShadowLooper.idleMainLooper();
        // With the portal stopped, the details request finds nothing at the proxy port and fails.
        // The next test's @Before starts a new portal.
        Host.stopPortal();
        tasks.remove(0).run(); // the details, with the portal gone
        ShadowLooper.idleMainLooper();
        Traffic traffic = (Traffic) main.getSupportFragmentManager().findFragmentByTag("traffic");
        assertNull(traffic.PhotoAlubam);
        assertNull(((ListView) main.findViewById(R.id.lstTraffic)).getAdapter());
        // Nothing more was queued, so the failed details request starts no further task.
        assertTrue(tasks.isEmpty());
    }
}
