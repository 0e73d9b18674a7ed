/*
 * Checks the information menu Pvc_Info_Choice. Each of its four category views must start
 * Vcp_Info_Selected_Choice, finish the menu and set the static Selected_Menu_Item, and the screen
 * it opens must show the matching title. The back image and the back key must each return to
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finish the menu.
 */
package sm.com.vadodrasetunew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The information menu. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    @Test
    public void eachCategoryOpensTheChoiceWithItsTitle() {
        // The three arrays are parallel, so index i pairs a view id with its expected item and
        // title; for example R.id.FierStation goes with "FireStation" and "Fire Station".
        int[] categories = {R.id.PiliceStation, R.id.Hospital, R.id.FierStation, R.id.BloodBank};
        String[] items = {"PoliceStation", "Hospital", "FireStation", "BloodBank"};
        String[] titles = {"Police Station", "Hospital", "Fire Station", "Blood Bank"};
        for (int i = 0; i < categories.length; i++) {
            // A new menu is built on each pass, because every click finishes the one before.
            Pvc_Info_Choice menu = Robolectric.buildActivity(Pvc_Info_Choice.class).setup().get();
            menu.findViewById(categories[i]).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(Vcp_Info_Selected_Choice.class.getName(), next.getComponent().getClassName());
            assertTrue(menu.isFinishing());
            assertEquals(items[i], Pvc_Info_Choice.Selected_Menu_Item);
            // The choice screen takes its title from the static Selected_Menu_Toolbar and not from
            // the intent, so it must be built after this click and before the next one changes
            // that field.
            Vcp_Info_Selected_Choice choice = Robolectric.buildActivity(Vcp_Info_Selected_Choice.class, next).setup().get();
            assertEquals(titles[i], ((TextView) choice.findViewById(R.id.toolbar_title)).getText().toString());
        }
    }

    @Test
    public void backImageAndBackKeyReturnToMain() {
        // false clicks the back image and true presses the back key; both must give the same
        // result.
        for (boolean key : new boolean[] {false, true}) {
            Pvc_Info_Choice menu = Robolectric.buildActivity(Pvc_Info_Choice.class).setup().get();
            if (key) {
                menu.onBackPressed();
            } else {
                menu.findViewById(R.id.back).performClick();
            }
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(menu.isFinishing());
        }
    }
}
