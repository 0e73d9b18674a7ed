package sm.com.vadodrasetunew;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows one traffic entry: the extras "title" and "dic" that TrafficAdapter passes.
 */
public class View_Information_Details extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view__information__details);
        ((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.txtDescription)).setText(getIntent().getStringExtra("dic"));
    }
}
