/*
 * Collects a ticket number, fetches that ticket's QR text over HTTP in a background loader, and
 * opens viewticket with the text or shows an error message. A submit click stores the input in the
 * static ticketNumber and then restarts loader 0. The loader's background fetch reads that number,
 * and its result is copied into the qrText field before reaching handleResult through
 * onLoadFinished. A successful result shows an interstitial ad if one is ready, and the ad's close
 * listener reads qrText to navigate. Otherwise it navigates directly.
 */
package lansaro.tambolanumbers;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class EnterTicketNumber extends Activity implements LoaderManager.LoaderCallbacks{

    EditText ticketInput;

    Button submitButton;

    TextView errorMessage;

    /**
     * Static so the loader's background fetch can read the number that the click handler stored
     * just before restarting the loader.
     */
    static String ticketNumber;

    InterstitialAd interstitialAd;

    /**
     * Set only by the ad listener, so each click or offline result creates and loads a new ad
     * until one finishes loading.
     */
    boolean adLoaded=false;

    /**
     * Counts results equal to the offline message, which decides which of two hints is shown.
     */
    int internetErrorCount=0;


    private void loadAd()
    {
        // Each call replaces the previous ad object, so only the newest ad and listener are used
        // by handleResult.
        interstitialAd= new InterstitialAd(this);

        interstitialAd.setAdUnitId(this.getResources().getString(R.string.enterTicketContinue));

        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {
                adLoaded=true;
                super.onAdLoaded();
            }

            // Navigation after an ad happens here, not in handleResult, so qrText must already
            // hold the fetched text; setResult assigns it before delivery.
            @Override
            public void onAdClosed()
            {
                // Continue to the ticket once the interstitial is dismissed
                Intent i= new Intent( EnterTicketNumber.this,viewticket.class);
                i.putExtra("QR_TEXT", qrText);
                i.putExtra("QR_QRFORMAT", "QR_CODE");
                startActivity(i);
                finish();
            }
        }
        );

    }
    String qrText;
    public void retryLoad()
    {

        Log.i("asd","ad"+adLoaded);
        // Restarting creates a new loader with an empty cache, so every submit makes a fresh
        // request instead of redelivering an earlier result.
        getLoaderManager().restartLoader(0,null,this);

    }


    public void handleResult(Loader<String> loader,String qrText)
    {


        Log.d("test>>>>",qrText);
        // Matches the exact text returned by the fetch's catch block.
        if(qrText.equals("Enable internet to Use this Functionality"))
        {
            internetErrorCount++;
            if(!adLoaded)
            {
                loadAd();
            }
            // Every second failed attempt shows a longer hint instead of the plain error
            if(internetErrorCount%2==0)
            {
                // Example: first offline result gives a count of 1 and shows the plain message,
                // and the second gives 2 and shows this hint.
                errorMessage.setText("Please Wait for few Seconds after connecting to internet and then press Submit again.");

            }
            else {
                errorMessage.setText(qrText);
            }


        } else if(qrText.isEmpty()) {
            errorMessage.setText("Enter Ticket Number between 1-1999");
        } else {


            // interstitialAd is non-null here, because a click calls loadAd unless adLoaded is
            // already true, which needs an earlier loadAd.
            if(interstitialAd.isLoaded())
            {

                interstitialAd.show();

            }
            else {
                Intent i = new Intent(EnterTicketNumber.this, viewticket.class);
                i.putExtra("QR_TEXT", qrText);
                i.putExtra("QR_QRFORMAT", "QR_CODE");
                startActivity(i);
                finish();

            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.enter_ticket_number);
        // Keeps the activity open when the user touches outside its window.
        setFinishOnTouchOutside(false);

        ticketInput=findViewById(R.id.ticketnumberinput);
        submitButton=findViewById(R.id.submit);

        errorMessage=findViewById(R.id.errormessage);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!adLoaded)
                {
                    loadAd();
                }
                // Must be stored before retryLoad, because the loader thread reads it to build the
                // request.
                ticketNumber=ticketInput.getText().toString();

                boolean success= false;
                try {

                    // Only checks that the text parses as an int; the value is discarded, so 0 or
                    // 5000 also pass.
                    Integer.parseInt(ticketNumber);
                    success=true;

                } catch (Exception e) {
                   errorMessage.setText("Enter Number between 1-1999");
                    success=false;
                }

                if(success==false)
                {
                    errorMessage.setText("Enter Ticket Number between 1-1999");
                }
                else
                {
                    errorMessage.setText("Loading.. Please Wait");
                    retryLoad();
                }


            }
        });
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args)
    {
        return new AsyncTaskLoader<String>(this)
        {


            // Holds the last delivered result so a restarted loading phase can redeliver it
            // without a new request.
            String cachedResult;

            public String fetchTicket()
            {
                String qrText="";
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                HttpClient httpClient = new DefaultHttpClient();
                // The base address comes from the ticketsApi system property when set, and the
                // ticket number is appended as typed.
                HttpGet httpGet = new HttpGet(System.getProperty("ticketsApi", "https://tickets-api.example") + "/iosAndroid/tambolacallerTicketsAPI/getTickets?id="+ticketNumber);

                try {
                    Thread.sleep(2000);
                    HttpResponse response = httpClient.execute(httpGet);

                    int statusCode = response.getStatusLine().getStatusCode();
                    // Any other status leaves qrText empty, which handleResult shows as an
                    // invalid-number message.
                    if (statusCode == 200) {
                        HttpEntity entity = response.getEntity();

                        byte[] byteArray = EntityUtils.toByteArray(entity);

                        qrText = new String(byteArray, "UTF-8");




                    }
                }
                catch(Exception e)
                {
                    // Any failure here, including network errors, sets a saved flag and returns
                    // the offline message that handleResult recognizes.
                    PreferenceSaver.save(getContext(),"internetOff","YES");
                    qrText = "Enable internet to Use this Functionality";
                }
                finally {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
                return qrText;
            }



            // Copies the result to the activity before delivering, so the ad close listener
            // navigates with the latest text.
            public void setResult(String qrText) {
                EnterTicketNumber.this.qrText = qrText;
                Log.d(">>>>",qrText);
                cachedResult = qrText;
                super.deliverResult(qrText);
            }

            @Override
            public void deliverResult(String data) {
                setResult(data);
            }

            @Override
            public String loadInBackground() {

                return fetchTicket();

            }

            @Override
            protected void onStartLoading() {
                // A cached result is redelivered immediately, and only an empty cache starts the
                // background fetch.
                if (cachedResult != null)
                    setResult(cachedResult);
                else
                    forceLoad();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader loader, Object data)
    {


        // The cast is needed because the callbacks interface is raw, though the loader always
        // produces a String.
        handleResult(loader,(String)data);
    }

    /**
     * No data needs releasing, because results are copied into the activity.
     */
    @Override
    public void onLoaderReset(Loader loader)
    {

    }
}
