/*
 * Profile editing screen. It fills the form from the "UserInfo" preferences and lets the user pick
 * a birthdate and a photo from the gallery or camera. It then validates the fields and sends them
 * to the Update_User SOAP method on a background AsyncTask. The photo travels between steps as
 * Base64 text in encoded: it is set from stored preferences or in onActivityResult, then read when
 * the request is built. The background task leaves the server reply in strResponse, and
 * onPostExecute compares it with a fixed success text. On success it saves the photo string and
 * returns to MainActivity. The spinning dialog pd is shown while the call runs.
 */
package sm.com.vadodrasetunew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Registration extends Activity {
    /**
     * Request code for the gallery pick. The camera uses the literal 1, and onActivityResult tells
     * the two results apart by these codes.
     */
    final int SELECT_PHOTO = 30;
    AutoCompleteTextView edtcity,SPCity;
    Button edtbirthdate;
    /**
     * Copied from url.URL in onCreate. UpdateRegTask builds its transport from this value, so
     * onCreate must run before any request.
     */
    public static String URL = "";// Private url to access web method
    private static final String NAMESPACE = "http://tempuri.org/";// namespace
    private static final String METHOD_NAME_SET_REGISTRATION = "Update_User";
    /**
     * The SOAP action is the namespace followed by the method name, and it must match the
     * service's declaration.
     */
    private static final String SOAP_ACTION_SET_REGISTRATION = "http://tempuri.org/Update_User";
    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    URL url = new URL();
    String stContentType,StrFileType,StrFilePath;
    private Calendar calendar;
    private DatePicker datePicker;
    private TextView dateView;
    private int year, month, day;
    int mYear, mMonth, mDay;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    SoapObject response;
    String strResponse;
    EditText edtfirstname, edtpassword,edtaddress,edtmobno;
    TextView txtlogin;
    Button btnlogin,btnview;
    ImageView btnback,uploadpic;
    String[] ArrCityName = { "--Select--", "Navsari","Surat","Mumbai","Bardoli" };
    String[] Arrcity_names = { "Ahmedabad", "Surat", "Vadodara", "Rajkot","Bhavnagar","Jamnagar","gandhinagar","Gandhidham",
            "Nadiad","Gandhinagar","Anand","Morbi","Surendranagar","Bharuch","Vapi","Navsari","Veraval","Porbandar","Godhra",
            "Bhuj","Ankleshvar","Botad","Palanpur","Patan","Dahod","Jetpur","Valsad","Kalol","Gondal","Amreli","Mehsana" };
    private TransparentProgressDialog pd;
    private Handler dismissHandler;
    private Runnable dismissRunnable;
    String Mobile,Address,UserID,Photo,BirthDate,Name,DeviceID;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public String Default_ProfilePic = "";
    /**
     * Base64 text of the current photo. It stays null when no stored photo exists and none has
     * been picked; the request then sends an empty string.
     */
    String encoded;
    private Uri picUri;
    private Uri fileUri; // file url to store image/video

    /**
     * Creating file to store image
     */


    final private static File getOutputMediaFile(int type) {
        File mediaFile=null;
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);
        // mkdirs is only attempted when the folder is missing. If creation fails, the method just
        // logs and returns null.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                    + IMAGE_DIRECTORY_NAME + " directory");

        }
        else
        {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date());
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "IMG_" + timeStamp + ".jpg");
            }
        }


        return mediaFile;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Must precede any request, since UpdateRegTask reads the static URL.
        URL = url.URL;
        dismissHandler = new Handler();
        // Created once here. onDestroy and the task call pd.isShowing() without a null check, so
        // this line must stay in onCreate.
        pd = new TransparentProgressDialog(this, R.drawable.load);
        dismissRunnable = new Runnable() {

            public void run() {

                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        };

        uploadpic=(ImageView)findViewById(R.id.uploadpic1);

        uploadpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
            }
        });
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        edtfirstname = (EditText)findViewById(R.id.edtfirstname);
        edtbirthdate=(Button)findViewById(R.id.edtbirthdate);
        edtmobno=(EditText)findViewById(R.id.edtmobno);
        edtaddress=(EditText)findViewById(R.id.edtaddress);
        // Two stores are read: "UserInfo" holds the text fields, and "User_Info" holds the photo
        // string under "Image", which onPostExecute writes after a successful update.
        SharedPreferences preferences = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences preferences1 = this.getSharedPreferences("User_Info", Context.MODE_PRIVATE);
        UserID = preferences.getString("UserID","");
        Name = preferences.getString("Name","");
        Mobile = preferences.getString("Mobile","");
        BirthDate = preferences.getString("BirthDate","");
        Address = preferences.getString("Address","");
        Photo = preferences.getString("Photo","");
        DeviceID = preferences.getString("DeviceID","");
        // An empty UserID means no saved user. The form then stays blank and encoded stays null.
        if (!UserID.equals("")) {
            edtfirstname.setText(Name);
            edtbirthdate.setText(BirthDate);
            edtmobno.setText(Mobile);
            edtaddress.setText(Address);
            // The literal text "null" is the no-photo marker, both as the default here and as the
            // value onPostExecute saves when encoded is null.
            Default_ProfilePic = preferences1.getString("Image", "null");
            if(Default_ProfilePic.equals("null"))
            {
                uploadpic.setImageResource(R.drawable.add_audio);

            }
            else {
                // The shown picture comes from the server path plus Photo. encoded is taken from
                // the stored Base64, so saving without picking a new photo resends the old one.
                Glide.with(getApplicationContext()).load(url.ImageBannerPath + Photo)
                        .placeholder(R.drawable.noimage)
                        .into(uploadpic);
                encoded=Default_ProfilePic;
            }

        }
        edtbirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DatePicker(edtbirthdate);
            }
        });
        btnback = (ImageView) findViewById(R.id.btnback);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.Handle_Ad_Shower = true;
                finish();
            }
        });
        btnlogin = (Button) findViewById(R.id.btnreg1);
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and only the first failing one shows a dialog. The mobile
                // check tests length only: exactly 10 characters passes, and 9 or 11 fail.
                if (edtfirstname.getText().length() == 0) {
                    showMessage("Required *", "Please Enter Username");
                } else if (edtbirthdate.getText().toString().length() == 0) {
                    showMessage("Required *", "Please Select Your Birthdate");
                } else if (edtmobno.getText().toString().length() != 10) {
                    showMessage("Required *", "Please Enter Mobile Number With 10 Digit Number");
                } else if (edtaddress.getText().toString().length() == 0) {
                    showMessage("Required *", "Please Enter Address");
                }
                 else {
                    UpdateReg(true);
                }
            }
        });
    }

    public  void selectPhoto() {
        // The item index becomes pos in the click handler: 0 is gallery, 1 is camera.
        final CharSequence[] items = { "Select from gallery",
                "Capture new photo" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                switch (pos) {
                    case 0: // pick from
                        // gallery
                        Intent photoPickerIntent = new Intent(
                                Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(
                                photoPickerIntent, SELECT_PHOTO);


                        break;
                    case 1: // take from
                        // camera
                        try {
                            Intent cameraIntent = new Intent(
                                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            // Request code 1 is what the first block of onActivityResult checks
                            // for.
                            startActivityForResult(cameraIntent, 1);
                        }
                        catch (ActivityNotFoundException e) {
                            String errorMessage = "Whoops - your device doesn't support capturing images!";
                            Toast toast = Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
                            toast.show();
                        }

                        break;
                }
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Camera result. With no output URI given, the camera app returns a small bitmap in the
        // "data" extra, which is PNG-compressed and Base64-encoded into encoded.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                picUri = data.getData();
                try {
                    Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    thumbnail.compress(Bitmap.CompressFormat.PNG,100, bytes);
                    byte[] byte1=bytes.toByteArray();
                    encoded=Base64.encode(byte1);
                    stContentType="Image";
                    StrFileType="Gallery";
                    StrFilePath="Gallery";
                     uploadpic.setImageBitmap(thumbnail);
                    // A copy of the Base64 text is also saved under "str" in "imge_demo_way_3".
                    // Only encoded is sent to the server.
                    SharedPreferences settings = getSharedPreferences("imge_demo_way_3", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("str", encoded.toString());
                    editor.commit();

                    Log.i("ContentTypeImage" ,stContentType);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(resultCode == RESULT_CANCELED)
            {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            }
            else{

                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        // Request code 1 never equals SELECT_PHOTO (30), so at most one of the two blocks acts on
        // a given result.
        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    try {
                        final Uri imageUri = data.getData();
                        // The stream is closed once decoding finishes, before any scaling.
                        final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                        // Forced to 150x150 whatever the aspect ratio, so a 300x150 picture is
                        // squashed to half its width. If decoding returned null, this line throws,
                        // the catch logs it, and encoded keeps its previous value.
                        selectedImage = Bitmap.createScaledBitmap(selectedImage, 150, 150, true);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] byteArrayImage = baos.toByteArray();
                        encoded=Base64.encode(byteArrayImage);
                        SharedPreferences settings = getSharedPreferences("imge_demo_way_3", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("str", encoded.toString());
                        editor.commit();
                        stContentType="Image";
                        StrFileType="Gallery";
                        StrFilePath="Gallery";
                        uploadpic.setImageBitmap(selectedImage);



                    } catch (Exception e) {
                        Log.v("error", "" + e.getMessage());
                    }

                }
                break;

        }

    }
    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy avoids leaving the dialog window attached to a
        // destroyed activity.
        if (pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // Sets the same MainActivity flag as the back image before closing.
        MainActivity.Handle_Ad_Shower=true;
        finish();
    }


    /**
     * Sends the profile fields to Update_User off the main thread. doInBackground always returns
     * null and leaves the reply in strResponse, so onPostExecute decides success from that field
     * rather than from its parameter.
     */
    class UpdateRegTask extends AsyncTask<Void, Void, String> {
        protected String doInBackground(Void... unsued) {
            try {
                // Seven properties are added in this order: UserID, Name, Mobile, BirthDate,
                // Address, Photo, DeviceID. Each is named as the web method's parameter.
                SoapObject request = new SoapObject(NAMESPACE,
                        METHOD_NAME_SET_REGISTRATION);
                // Property which holds input parameters
                PropertyInfo PI1 = new PropertyInfo();
                // Set Name
                PI1.setName("UserID");
                // Set Value
                PI1.setValue(UserID);
                // Add the property to request object
                request.addProperty(PI1);

                PropertyInfo PI2 = new PropertyInfo();
                // Set Name
                PI2.setName("Name");
                // Set Value
                PI2.setValue(edtfirstname.getText().toString());
                // Add the property to request object
                request.addProperty(PI2);

                PropertyInfo PI7 = new PropertyInfo();
                // Set Name
                PI7.setName("Mobile");
                // Set Value
                PI7.setValue(edtmobno.getText().toString());
                // Add the property to request object
                request.addProperty(PI7);

                PropertyInfo PI8 = new PropertyInfo();
                // Set Name
                PI8.setName("BirthDate");
                // Set Value
                PI8.setValue(edtbirthdate.getText().toString());
                // Add the property to request object
                request.addProperty(PI8);

                PropertyInfo PI9 = new PropertyInfo();
                // Set Name
                PI9.setName("Address");
                // Set Value
                PI9.setValue(edtaddress.getText().toString());
                // Add the property to request object
                request.addProperty(PI9);

                PropertyInfo PI10 = new PropertyInfo();
                // Set Name
                PI10.setName("Photo");
                // Set Value
                PI10.setValue(encoded == null ? "" : encoded.toString());
                // Add the property to request object
                request.addProperty(PI10);

                PropertyInfo PI11 = new PropertyInfo();
                // Set Name
                PI11.setName("DeviceID");
                // Set Value
                SharedPreferences Device_Id1 = getSharedPreferences("UserData",
                        Context.MODE_PRIVATE);
                String DeviceID= Device_Id1.getString("RegId",
                        "").toString();
                PI11.setValue(DeviceID);
                // Add the property to request object
                request.addProperty(PI11);


                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                // dotNet makes ksoap2 format the request the way .NET web services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                androidHttpTransport.call(SOAP_ACTION_SET_REGISTRATION,
                        envelope);

                // getResponse gives the single value the method returned, and its text is stored
                // for onPostExecute.
                Object result = envelope.getResponse();
                strResponse=result.toString();
                Log.e("logindata", strResponse);
            } catch (Exception e) {
                e.printStackTrace();
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                Log.e(e.getClass().getName(), e.getMessage(), e);

            }

            return null;

        }

        protected void onProgressUpdate(Void... unsued) {

        }

        protected void onPostExecute(final String sResponse) {


            try {

                // Success is recognised only by this exact reply text; any other text, or none when
                // the call failed, shows the failure toast.
                if ("SuccessFully Updated".equals(strResponse)) {

                   SharedPreferences preferences = getSharedPreferences("User_Info", Context.MODE_PRIVATE);
                  SharedPreferences.Editor editor = preferences.edit();
                    // The sent photo string is saved as "Image", which onCreate reads back next
                    // time; "null" there means no photo.
                    editor.putString("Image",encoded == null ? "null" : encoded.toString());
                    editor.commit();
                    editor.apply();
                    Toast.makeText(Registration.this, "Successfully Updated Your Profile", Toast.LENGTH_LONG).show();
                    // CLEAR_TOP returns to an existing MainActivity rather than stacking a new one
                    // over this screen.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(Registration.this, "Unable update profile", Toast.LENGTH_LONG).show();
                }
                // Runs after both branches, so the spinner closes whether the update succeeded or
                // not.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                Log.e(e.getClass().getName(), e.getMessage(), e);
            }
        }

    }
    /**
     * The request starts only when an active network reports available and connected.
     * getActiveNetworkInfo returns null with no default network, which falls to the toast.
     */
    void UpdateReg(boolean displayProgress) {
        ConnectivityManager connectivityManager = (ConnectivityManager) Registration.this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            // The dialog is shown before the task starts, so it is visible during the whole call.
            pd.show();
            new UpdateRegTask().execute();
        } else

        {
            Toast.makeText(getApplicationContext(),
                    "Network unavailable.Please try again later.",
                    Toast.LENGTH_SHORT).show();
        }
    }
    public void showMessage(String title, String message) {

        // Wrapping the context in AppTheme gives the support AlertDialog the theme it needs.
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.AppTheme);
        android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(ctw);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.show();

    }
    /**
     * Borderless dialog that holds a single image and spins it while shown.
     */
    private class TransparentProgressDialog extends Dialog {

        private ImageView iv;


        public TransparentProgressDialog(Context context, int resourceIdOfImage) {
            super(context, R.style.TransparentProgressDialog);
            WindowManager.LayoutParams wlmp = getWindow().getAttributes();
            wlmp.gravity = Gravity.CENTER_HORIZONTAL;
            getWindow().setAttributes(wlmp);
            setTitle(null);
            // Not cancelable, so the user cannot close it mid-request; only the code's dismiss
            // calls remove it.
            setCancelable(false);
            setOnCancelListener(null);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            iv = new ImageView(context);
            iv.setImageResource(resourceIdOfImage);
            layout.addView(iv, lParams);
            addContentView(layout, lParams);
        }

        @Override
        public void show() {
            super.show();
            // Pivot values of 0.5 relative to itself rotate the image around its centre. One
            // 360-degree turn every 3000 ms, repeated forever at a linear rate, gives a steady 120
            // degrees per second.
            RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                    .5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(3000);
            iv.setAnimation(anim);
            iv.startAnimation(anim);
        }
    }

    /**
     * Opens a date dialog set to today. The chosen date is written into the given button as
     * day-month-year without zero padding.
     */
    public void DatePicker(final Button edtbirthdate) {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);



        // Launch Date Picker Dialog
        DatePickerDialog datePickerDialog  = new DatePickerDialog(this,R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Display Selected date in textbox
                        edtbirthdate.setText(dayOfMonth + "-"
                                + (monthOfYear + 1) + "-" + year);

                    }
                }, mYear, mMonth, mDay);

        // The latest selectable moment is one second before now, so future dates are blocked while
        // today stays selectable.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);
       datePickerDialog.show();
    }
}
