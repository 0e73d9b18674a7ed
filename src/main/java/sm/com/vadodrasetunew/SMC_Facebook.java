/*
 * Activity that only shows the activity_smc__facebook layout, with no logic of its own.
 */
package sm.com.vadodrasetunew;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SMC_Facebook extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smc__facebook);
    }
}
