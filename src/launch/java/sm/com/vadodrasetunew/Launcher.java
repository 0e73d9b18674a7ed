/*
 * Launches MainActivity under Robolectric against the local portal server from Host.portal(). It
 * waits until the traffic list has an adapter and at least one row, draws the window's decor view
 * into a bitmap saved as target/start.png, and prints the tvTitle text of every adapter row. The
 * finally block stops the portal even when a step throws, so a later Host.portal() call starts a
 * new server.
 */
package sm.com.vadodrasetunew;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not part of the test run): starts the portal stand-in, launches MainActivity under
 * Robolectric, waits for the traffic list, saves a screenshot to target/start.png and prints the
 * titles shown, then stops the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Host.portal();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            final ListView list = (ListView) main.findViewById(R.id.lstTraffic);
            Host.runUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
            View screen = main.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            // The target directory must already exist, or FileOutputStream throws before anything
            // is written.
            File file = new File("target/start.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
            ListAdapter rows = list.getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                // Passing null as convertView asks the adapter for a new row for each position, so
                // titles are printed even for rows not laid out on screen.
                System.out.println("Traffic: " + ((TextView) rows.getView(i, null, list).findViewById(R.id.tvTitle)).getText());
            }
        } finally {
            // Clears Host's static portal as well as stopping it, so the proxy settings are
            // rewritten when a new one starts.
            Host.stopPortal();
        }
    }
}
