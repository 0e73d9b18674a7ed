/*
 * Menu screen with four choices. Each choice records a key and a display label in static fields,
 * starts Vcp_Info_Selected_Choice and closes this screen. The static fields outlive this activity,
 * so the key and label stay readable after it finishes. The on-screen back image and the system
 * back button both route to MainActivity instead of simply popping the stack.
 */
package sm.com.vadodrasetunew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Pvc_Info_Choice extends Activity {
    /**
     * Static so the values stay set after finish(). Each click overwrites both fields before the
     * next screen is started.
     */
    static String Selected_Menu_Item="";
    static String Selected_Menu_Toolbar="";
    ImageView back;
    RelativeLayout PiliceStation,Hospital,FierStation,BloodBank;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pvc__info__choice);

        PiliceStation=(RelativeLayout) findViewById(R.id.PiliceStation);
        Hospital=(RelativeLayout) findViewById(R.id.Hospital);
        FierStation=(RelativeLayout) findViewById(R.id.FierStation);
        BloodBank=(RelativeLayout) findViewById(R.id.BloodBank);
        PiliceStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key has no space, while the toolbar label is the readable form. The two are
                // always set together as a pair.
                Selected_Menu_Item="PoliceStation";
                Selected_Menu_Toolbar="Police Station";
                Intent intent = new Intent(getApplicationContext(), Vcp_Info_Selected_Choice.class);
                // CLEAR_TOP brings an existing Vcp_Info_Selected_Choice to the top, clearing the
                // activities above it, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing here keeps this menu off the back stack; the way back to it is through
                // MainActivity.
                finish();
            }
        });
        Hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Selected_Menu_Item="Hospital";
                Selected_Menu_Toolbar="Hospital";
                Intent intent = new Intent(getApplicationContext(), Vcp_Info_Selected_Choice.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();


            }
        });
        FierStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Selected_Menu_Item="FireStation";
                Selected_Menu_Toolbar="Fire Station";
                Intent intent = new Intent(getApplicationContext(), Vcp_Info_Selected_Choice.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });
        BloodBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Selected_Menu_Item="BloodBank";
                Selected_Menu_Toolbar="Blood Bank";
                Intent intent = new Intent(getApplicationContext(), Vcp_Info_Selected_Choice.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes explicitly to MainActivity with CLEAR_TOP rather than relying on the back
                // stack, which finish() calls may have emptied.
                Intent i=new Intent(Pvc_Info_Choice.this,MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Behaves exactly like the back image, so both exits land on MainActivity.
     */
    @Override
    public void onBackPressed() {
        Intent i=new Intent(Pvc_Info_Choice.this,MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
