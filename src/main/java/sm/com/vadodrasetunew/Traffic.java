/*
 * Fragment that fills a list with Traffic photo entries fetched from a SOAP web service in two
 * chained background calls. GetTrafficData checks the network, shows a spinning dialog and runs a
 * task that asks GET_PhotoMaster for Type "Traffic"; the reply is copied into parallel String
 * arrays. That task then calls GetAlubamData, whose task asks GET_PhotoDetail for the first master
 * row's PhotoID and builds a TrafficAdapter from all the arrays. Both tasks pass their reply
 * through the shared response field, not the AsyncTask return value, and exceptions in either task
 * hide the dialog and are logged.
 */
package sm.com.vadodrasetunew;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Traffic extends Fragment
{
    public Handler handler;
    private static final String SOAP_ACTION_GET_PhotoMaster = "http://tempuri.org/GET_PhotoMaster";
    private static final String METHOD_NAME_GET_PhotoMaster = "GET_PhotoMaster";
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Endpoint for both SOAP calls; static, and reassigned from a new URL instance's field each
     * time onCreate runs.
     */
    public static String URL="";
    String strResponse;
    /**
     * Latest SOAP reply, written by each task's doInBackground and read by its onPostExecute; the
     * detail call overwrites the master reply.
     */
    SoapObject response;
    /**
     * Parallel arrays: index i of each describes the same master row, sized from the master
     * reply's property count; PhotoAlubam instead holds one ID per detail row.
     */
    String[] PhotoID,Type,Title,Description,Date,EntryDate,PhotoAlubam;
    ListView lstview;
    TrafficAdapter adpter;
    URL url=new URL();
    private TransparentProgressDialog pd;
    private Handler dismissHandler;
    private Runnable dismissRunnable;
    public boolean isShortcutCreate;
    private static final String SOAP_ACTION_GET_PhotoDetail = "http://tempuri.org/GET_PhotoDetail";
    private static final String METHOD_NAME_GET_PhotoDetail = "GET_PhotoDetail";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        URL = url.URL;
        dismissHandler = new Handler();
        // One dialog serves both fetches; each branch that ends a fetch checks isShowing before
        // dismissing it.
        pd = new TransparentProgressDialog(getActivity(), R.drawable.load);
        // Closes the dialog only if it is up, so running it after the dialog is already gone does
        // nothing.
        dismissRunnable = new Runnable() {
            public void run() {
                if (pd.isShowing() == true) {
                    pd.dismiss();
                }
            }
        };
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_one, container, false);
        // The fetch starts before lstview is assigned below; this works because both tasks finish
        // on the main thread, which cannot run onPostExecute until onCreateView has returned.
        GetTrafficData(true);
        lstview = (ListView)v.findViewById(R.id.lstTraffic);
        return v;
    }
    @Override
    public void onDestroy() {
        // Closes a dialog left showing by a fetch still in flight when the fragment is torn down.
        if (pd.isShowing() == true) {
            pd.dismiss();
        }
        super.onDestroy();
    }
    void GetTrafficData(boolean pFalgDialog)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network; only a network that is both available and
        // connected starts the fetch, otherwise a toast is shown and nothing loads.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected())
        {
            // Shown on the main thread before the background call begins.
            pd.show();
            new GetTrafficDataTask().execute();
        }
        else {
            Toast.makeText(getActivity(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
    class GetTrafficDataTask extends AsyncTask<Void, Void, String>
    {
        @Override
        protected String doInBackground(Void... unsued) {
            try
            {
                // Request is GET_PhotoMaster with one parameter, Type = "Traffic", which selects
                // the category this fragment lists.
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_GET_PhotoMaster);
                PropertyInfo typeProperty = new PropertyInfo();
                typeProperty.setName("Type");
                typeProperty.setValue("Traffic");
                request.addProperty(typeProperty);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Turns on ksoap2's .NET compatibility mode, as the endpoint is an .asmx service.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                androidHttpTransport.call(SOAP_ACTION_GET_PhotoMaster, envelope);
                // The reply travels through the response field; doInBackground returns null, so
                // onPostExecute's argument is never used.
                response = (SoapObject) envelope.getResponse();
            }
            catch (Exception e)
            {
                if (pd.isShowing() == true)
                {
                    pd.dismiss();
                }
                e.printStackTrace();
                Log.e(e.getClass().getName(), e.getMessage(), e);
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... unsued) {
        }

        @Override
        protected void onPostExecute(String sResponse) {
            try {
                // A failed call leaves response as it was; on a first load that is null, so this
                // line throws NullPointerException and the catch below hides the dialog, with no
                // adapter set and no detail fetch started.
                PhotoID = new String[response.getPropertyCount()];
                Type = new String[response.getPropertyCount()];
                Title = new String[response.getPropertyCount()];
                Description = new String[response.getPropertyCount()];
                Date = new String[response.getPropertyCount()];
                EntryDate = new String[response.getPropertyCount()];

                // Each child of the reply is one row object whose named fields are copied as
                // strings; for example a reply with 3 rows gives arrays of length 3 filled at
                // indexes 0 to 2.
                for (int i = 0; i < response.getPropertyCount(); i++)
                {
                    SoapObject obj = (SoapObject) response.getProperty(i);
                    PhotoID[i] = obj.getProperty("PhotoID").toString();
                    Type[i] = obj.getProperty("Type").toString();
                    Title[i] = obj.getProperty("Title").toString();
                    Description[i] = obj.getProperty("Description").toString();
                    Date[i] = obj.getProperty("Date").toString();
                }
                // Hidden here because GetAlubamData shows it again for the second call.
                if (pd.isShowing() == true) {
                    pd.dismiss();
                }
                // The detail fetch is chained only after the master arrays are filled, because its
                // request reads PhotoID[0].
                GetAlubamData(true);
            } catch (Exception e) {
                if (pd.isShowing() == true) {
                    pd.dismiss();
                }
                e.printStackTrace();
                Log.e(e.getClass().getName(), e.getMessage(), e);
            }
        }
    }
    /**
     * Borderless loading indicator: a single image, centred horizontally, that spins while shown.
     */
    private class TransparentProgressDialog extends Dialog {

        private ImageView iv;

        public TransparentProgressDialog(Context context, int resourceIdOfImage) {
            super(context, R.style.TransparentProgressDialog);

            WindowManager.LayoutParams wlmp = getWindow().getAttributes();
            wlmp.gravity = Gravity.CENTER_HORIZONTAL;
            getWindow().setAttributes(wlmp);
            setTitle(null);
            // Not cancelable, so Back does not close it; only the explicit dismiss calls do.
            setCancelable(false);
            setOnCancelListener(null);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            iv = new ImageView(context);
            iv.setImageResource(resourceIdOfImage);
            layout.addView(iv, params);
            addContentView(layout, params);
        }

        @Override
        public void show() {
            super.show();

            // Turns about the image's own centre (pivot 0.5, 0.5 relative to itself), one full
            // turn per 3000 ms at constant speed, repeating without end.
            RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(3000);
            iv.setAnimation(anim);
            iv.startAnimation(anim);
        }
    }
    /**
     * Same network check as GetTrafficData but starts the detail task; called from the master
     * task's onPostExecute.
     */
    void GetAlubamData(boolean pFalgDialog)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected())
        {
            pd.show();
            new GetAlubamDataTask().execute();
        }
        else {
            Toast.makeText(getActivity(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Overwrites the shared response field. The master rows are already copied into the arrays by
     * then. A failed call clears it, so the master rows are not read as details.
     */
    class GetAlubamDataTask extends AsyncTask<Void, Void, String>
    {
        @Override
        protected String doInBackground(Void... unsued)
        {
            try
            {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_GET_PhotoDetail);
                PropertyInfo photoIdProperty = new PropertyInfo();
                photoIdProperty.setName("PhotoID");
                // Only the first master row's ID is sent. With zero master rows, PhotoID[0] throws
                // ArrayIndexOutOfBoundsException, which lands in the catch below and sets response
                // to null.
                photoIdProperty.setValue(PhotoID[0]);
                request.addProperty(photoIdProperty);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                androidHttpTransport.call(SOAP_ACTION_GET_PhotoDetail, envelope);
                response = (SoapObject) envelope.getResponse();
            }
            catch (Exception e)
            {
                response = null;
                if (pd.isShowing() == true)
                {
                    pd.dismiss();
                }
                e.printStackTrace();
                Log.e(e.getClass().getName(), e.getMessage(), e);
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... unsued) {
        }

        @Override
        protected void onPostExecute(String sResponse) {
            try {
                // If the detail call failed, response is null here and the resulting
                // NullPointerException is caught below, so no adapter is set.
                PhotoAlubam = new String[response.getPropertyCount()];

                for (int i = 0; i < response.getPropertyCount(); i++)
                {
                    SoapObject obj = (SoapObject) response.getProperty(i);
                    // Only each detail row's PhotoID is kept.
                    PhotoAlubam[i] = obj.getProperty("PhotoID").toString();
                }
                 // Passes the application context, which is why TrafficAdapter adds
                 // FLAG_ACTIVITY_NEW_TASK; the row count comes from PhotoID, so every array read
                 // by position must be at least as long.
                 adpter = new TrafficAdapter(getActivity().getApplicationContext(), R.layout.infosamplelayouts, PhotoID,Type,Title,Description,Date,EntryDate,PhotoAlubam);
                lstview.setAdapter(adpter);
                if (pd.isShowing() == true) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                if (pd.isShowing() == true) {
                    pd.dismiss();
                }
                e.printStackTrace();
                Log.e(e.getClass().getName(), e.getMessage(), e);
            }
        }
    }
}
