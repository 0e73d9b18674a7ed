/*
 * List adapter that shows one row per Traffic photo entry, backed by the parallel arrays Traffic
 * builds. Each row shows only the title and, when tapped, opens View_Information_Details with that
 * entry's title, description and photo ID.
 */
package sm.com.vadodrasetunew;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class TrafficAdapter extends ArrayAdapter {
    Context contaxt;
    String[] PhotoID,Type,Title,Description,Date,EntryDate,PhotoAlubam;
    URL url;
    public TrafficAdapter(Context context, int Rid,String[] PhotoIDs,String[] Types,String[] Titles,String[] Descriptions,String[] Dates,String[] EntryDates,String[] PhotoAlubams)
    {
        // PhotoIDs backs the adapter, so the row count is PhotoIDs.length; Title and Description
        // are read at the same position, so they must be at least as long.
        super(context, R.layout.socialmediaintegrationrow, PhotoIDs);
        contaxt = context;
        PhotoID=PhotoIDs;
        Type=Types;
        Title=Titles;
        Description=Descriptions;
        Date=Dates;
        EntryDate=EntryDates;
        PhotoAlubam=PhotoAlubams;
        url = new URL();
    }

    @NonNull
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = inflater.inflate(R.layout.infosamplelayouts, null);
        TextView tvTitle = (TextView)view1.findViewById(R.id.tvTitle);

        // ksoap2 renders an empty field as the text "anyType{}", so that value is shown as blank.
        if (Title[position].toString().equals("anyType{}")) {
            tvTitle.setText("");
        } else {
            tvTitle.setText(Title[position]);
        }
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(contaxt, View_Information_Details.class);
                if (Title[position].toString().equals("anyType{}")) {
                    i.putExtra("title", "");
                } else {
                    i.putExtra("title", Title[position]);
                }
                if (Description[position].toString().equals("anyType{}")) {
                    i.putExtra("dic", "");
                }
                else {
                    i.putExtra("dic", Description[position]);
                }
                i.putExtra("photo_id", PhotoID[position]);
                // Needed to start an activity from a non-Activity context, such as the application
                // context Traffic passes in.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contaxt.startActivity(i);
            }
        });
        return view1;
    }
}
