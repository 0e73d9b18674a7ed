/*
 * Checks the post and link row adapters by binding each to a ListView that is the content of a
 * running SMC_Tweeter activity, so rows are inflated and laid out as they would be on a screen.
 * The post row must show its texts, start with the noimage picture that a TransitionDrawable later
 * replaces, and share through WhatsApp. The link row must open an http link in a new task, or show
 * "Invalid URL" when its link is not one.
 */
package sm.com.vadodrasetunew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The post and link rows, set on a ListView of a running activity as a list would. */
@RunWith(RobolectricTestRunner.class)
public class AdapterTest {
    private Activity screen;
    private ListView list;

    @Before
    public void listOnARunningActivity() throws Exception {
        // Started first, so the portal and its proxy settings are in place before the activity or
        // any row makes a request.
        Host.portal();
        screen = Robolectric.buildActivity(SMC_Tweeter.class).setup().get();
        list = new ListView(screen);
        screen.setContentView(list);
    }

    private View row(android.widget.ListAdapter adapter) {
        list.setAdapter(adapter);
        // Runs the layout that setAdapter requests, so that getChildAt(0) returns the first row
        // rather than null.
        ShadowLooper.idleMainLooper();
        return list.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void postRowShowsItsPictureAndTextsAndSharesToWhatsapp() throws Exception {
        View row = row(new TwitterAdapter(screen, R.layout.socialmediaintegrationrowtwitter, new String[] {"traffic1.png"},
                new String[] {"Road closed"}, new String[] {"Use the ring road"}, new String[] {"10-12-2026"},
                new String[] {"anyType{}"}));
        assertEquals("Use the ring road", text(row, R.id.txtDiscription));
        assertEquals("10-12-2026", text(row, R.id.txtDate));
        // The fifth array's "anyType{}" is what SoapObject.toString gives an element without
        // content, and the row is expected to show an empty time for it.
        assertEquals("", text(row, R.id.txtTime));
        ImageView picture = (ImageView) row.findViewById(R.id.SocialImage);
        assertEquals(R.drawable.noimage, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // A TransitionDrawable in place of noimage shows that the picture's background load has
        // finished.
        Host.runUntil(() -> picture.getDrawable() instanceof TransitionDrawable);

        row.findViewById(R.id.shareWhatsapp).performClick();
        // getNextStartedActivity also removes the intent it returns, so the second click's check
        // sees only what that click starts.
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("text/plain", share.getType());
        assertEquals("Road closed\n\nUse the ring road", share.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checks on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. No WhatsApp activity is registered, so the second click must
        // record no intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row.findViewById(R.id.shareWhatsapp).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void linkRowOpensItsLinkOrSaysInvalidUrl() throws Exception {
        // Registers an activity that handles VIEW for http links, so the link intent can still
        // resolve once activity checks are switched on.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(screen.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, links);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // The second row's "no link" is not a URL, so tapping that row must show the toast and
        // start nothing.
        View row = row(new NotificationAdapter(screen, R.layout.infosamplelayouts, new String[] {"1", "2"},
                new String[] {"Road closed", "Marathon"}, new String[] {"http://civicportal.example/news/1", "no link"}));
        assertEquals("Road closed", text(row, R.id.tvTitle));
        row.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.parse("http://civicportal.example/news/1"), opened.getData());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The second row exists as a child because both rows fit on the screen after layout.
        list.getChildAt(1).performClick();
        assertEquals("Invalid URL", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
