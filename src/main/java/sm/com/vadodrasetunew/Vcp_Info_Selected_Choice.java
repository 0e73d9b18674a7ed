package sm.com.vadodrasetunew;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the information category chosen in Pvc_Info_Choice by its display title.
 */
public class Vcp_Info_Selected_Choice extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vcp__info__selected__choice);
        ((TextView) findViewById(R.id.toolbar_title)).setText(Pvc_Info_Choice.Selected_Menu_Toolbar);
    }
}
