package sm.com.vadodrasetunew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Launcher: holds the Traffic list (through activity_main) and one button each for the profile,
 * the information menu and the two social media screens.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set by Registration when the profile screen is left.
     */
    static boolean Handle_Ad_Shower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        open(R.id.btnProfile, Registration.class);
        open(R.id.btnInformation, Pvc_Info_Choice.class);
        open(R.id.btnFacebook, SMC_Facebook.class);
        open(R.id.btnTwitter, SMC_Tweeter.class);
    }

    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
