/*
 * List adapter that turns parallel arrays of photo names, titles, descriptions, dates and times
 * into rows with an image, description, date and time. The image is loaded with Glide from
 * ImageBannerPath plus the photo name, and a button shares the title and description to WhatsApp.
 * Fields holding "anyType{}" are shown or shared as empty.
 */
package sm.com.vadodrasetunew;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

public class TwitterAdapter extends ArrayAdapter {
    Context contaxt;
    String[] Photo,Title,Description,Date,Time;
    URL url;

    String[] CellColor={
            "#ffff00",
            "#00ff00",
            "#bf00ff",
            "#0000ff"};
    int[] colors={
            Color.parseColor("#FFFFCC"),
            Color.parseColor("#90EE90"),
            Color.parseColor("#D8BFD8"),
            Color.parseColor("#E6E6FA")};
    public TwitterAdapter(Context context, int Rid, String[] Photos,String[] Titles,String[] Descriptions,String[] Dates,String[] Times)
    {
        // Photos backs the adapter, so there is one row per photo name; Title, Description, Date
        // and Time are read at the same position and must be at least as long.
        super(context, R.layout.socialmediaintegrationrowtwitter, Photos);
        contaxt = context;
        Photo=Photos;
        Title=Titles;
        Description=Descriptions;
        Date=Dates;
        Time=Times;
        url = new URL();
    }

    @NonNull
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row from the same layout passed to the superclass.
        View view1 = inflater.inflate((R.layout.socialmediaintegrationrowtwitter), null);
        ImageView SocialImage = (ImageView)view1.findViewById(R.id.SocialImage);
        TextView txtDiscription = (TextView)view1.findViewById(R.id.txtDiscription);
        TextView txtTime = (TextView)view1.findViewById(R.id.txtTime);
        TextView txtDate = (TextView)view1.findViewById(R.id.txtDate);
        ImageButton shareWhatsapp = (ImageButton)view1.findViewById(R.id.shareWhatsapp);

        // The listener captures the final position, so each row's button shares its own entry.
        shareWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Shared text is the title, a blank line, then the description; "anyType{}"
                    // stands for an empty one.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, (Title[position].equals("anyType{}") ? "" : Title[position])
                            + "\n\n" + (Description[position].equals("anyType{}") ? "" : Description[position]));
                    // Restricts the share to one app. If it is missing, startActivity throws
                    // ActivityNotFoundException, which is printed and told to the user below.
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.setType("text/plain");
                    contaxt.startActivity(sendIntent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Every exception in the block gets this same message, not only a missing app.
                    Toast.makeText(contaxt, "WhatsApp is not installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Glide loads in the background into SocialImage and shows the noimage drawable until the
        // image arrives; the address is ImageBannerPath with the row's photo name appended.
        Glide.with(contaxt).load(url.ImageBannerPath+Photo[position]).placeholder(R.drawable.noimage).into(SocialImage);
        Log.i("Image URL Twitter", url.ImageBannerPath + Photo[position]);

        // Each text field is blanked when it holds only ksoap2's empty marker "anyType{}";
        // toString on a String returns that same string, so the check compares the value itself.
        if (Description[position].toString().equals("anyType{}")) {
            txtDiscription.setText("");
        } else {
            txtDiscription.setText(Description[position]);
        }

        if (Time[position].toString().equals("anyType{}")) {
            txtTime.setText("");
        } else {
            txtTime.setText(Time[position]);
        }
        if (Date[position].toString().equals("anyType{}")) {
            txtDate.setText("");
        } else {
            txtDate.setText(Date[position]);
        }

        return view1;
    }
}
