/*
 * Turns parallel string arrays into list rows. Each row shows the Title entry at its position.
 * Tapping it opens the Type entry at the same position as a URI through an ACTION_VIEW intent. The
 * row count comes from PhotoIDs, which is passed to the base adapter, so Title and Type must be at
 * least that long.
 */
package sm.com.vadodrasetunew;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class NotificationAdapter extends ArrayAdapter {

    URL url;
    String[] PhotoID;
    String[] Title;
    String[] Type;
    Context contaxt;

    public NotificationAdapter(Context context, int Rid, String[] PhotoIDs, String[] Titles, String[] Types) {
        // ArrayAdapter takes its item count from PhotoIDs, so getView is only asked for positions
        // within that array.
        super(context, R.layout.socialmediaintegrationrow, PhotoIDs);
        contaxt=context;
        PhotoID=PhotoIDs;
        Type=Types;
        Title = Titles;
        url = new URL();

    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater myinflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View row = myinflate.inflate(R.layout.infosamplelayouts, null);


        TextView tvTitle = (TextView) row.findViewById(R.id.tvTitle);
        tvTitle.setText(Title[position]);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try
                {
                    // Type holds the link for the row. If it is null, or no installed app can open
                    // the parsed URI, startActivity throws and the catch shows a toast instead.
                    String url = Type[position].toString();
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    // The context may not be an Activity, and starting an activity from a
                    // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    myIntent.setData(Uri.parse(url));
                    contaxt.startActivity(myIntent);
                }
                catch(Exception ex){
                    Toast.makeText(contaxt, "Invalid URL", Toast.LENGTH_SHORT).show();
                }

            }
        });


        return row;
    }



}
