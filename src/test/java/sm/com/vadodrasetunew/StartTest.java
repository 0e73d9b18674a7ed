/*
 * Checks MainActivity's start screen. It must hold the Traffic fragment under the tag "traffic",
 * and each of its four buttons must start its own screen. The Facebook and Twitter screens must
 * open showing "Facebook" and "Twitter" as the first child of their content view. The portal runs
 * before each test, because the Traffic fragment loads its rows from it.
 */
package sm.com.vadodrasetunew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void portal() throws Exception {
        Host.portal();
    }

    @Test
    public void startHoldsTrafficAndOpensEachScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("traffic") instanceof Traffic);
        // buttons and screens are parallel arrays. Each click's intent is taken off the queue
        // before the next click, so a wrong screen cannot be hidden by a later one.
        int[] buttons = {R.id.btnProfile, R.id.btnInformation, R.id.btnFacebook, R.id.btnTwitter};
        Class<?>[] screens = {Registration.class, Pvc_Info_Choice.class, SMC_Facebook.class, SMC_Tweeter.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void facebookScreenOpensWithItsLayout() {
        assertEquals("Facebook", shownText(Robolectric.buildActivity(SMC_Facebook.class).setup().get()));
    }

    @Test
    public void twitterScreenOpensWithItsLayout() {
        assertEquals("Twitter", shownText(Robolectric.buildActivity(SMC_Tweeter.class).setup().get()));
    }

    /**
     * Reads the first child of the content frame, so it expects the layout's root view to be a
     * TextView.
     */
    private static String shownText(Activity screen) {
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }
}
