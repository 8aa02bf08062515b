/*
 * A one-screen search browser. onCreate sets up a WebView that opens on the Google home page, a
 * search field, and four cards (web page, history, favourites, info); the button handlers and menu
 * items show one card and hide the rest by changing visibility. Each search goes through one of
 * the two ricercaUrl overloads, which store an entry with DBController and load a URL into the
 * WebView. The history and favourites lists are rebuilt from the database by swapping in new
 * adapters. The fields numRicerca, primaRicerca and oldUrl are shared by both overloads, the back
 * button and onBackPressed, and hold a single step of back navigation.
 */
package com.caldalix.internet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.caldalix.internet.R;
import com.caldalix.internet.bean.Cronologia;
import com.caldalix.internet.bean.Preferito;
import com.caldalix.internet.constants.Constants;
import com.caldalix.internet.database.DBController;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActionBarActivity {


    /**
     * The four cards live in one layout; every handler below makes one of them VISIBLE and sets
     * the other three to GONE.
     */
    CardView cardWebView;
    CardView cardCronologia;
    CardView cardInformazioni;
    CardView cardPreferiti;
    /**
     * Holds the application context; the database controller, the adapters built in onCreate and
     * menu selection, and the toasts all use it.
     */
    Context context;
    /**
     * db is reassigned to a new DBController in onCreate, onResume, the menu handler and both
     * delete handlers. Each reassignment replaces the instance every other handler uses from then
     * on.
     */
    protected DBController db;
    ListView listCronologia;
    ListView listPreferiti;
    /**
     * Both adapters are public, and each refresh replaces them rather than changing their
     * contents.
     */
    public MyAdapterCronologia adapterCronologia;
    public MyAdapterPreferiti adapterPreferiti;
    /**
     * The row delete and share handlers index these lists by row position. This only works while
     * each list is the one its current adapter shows, which holds because every refresh assigns
     * the list and its adapter together.
     */
    public List<Cronologia> listCronology;
    public List<Preferito> listPrefered;
    EditText url = null;
    /**
     * wb is set from the local webview in onCreate, only after that view has been configured and
     * has started loading.
     */
    WebView wb = null;
    ImageView pulisci;
    ImageButton share;
    ImageButton home;
    ImageButton preferiti;
    ImageButton back;
    /**
     * The page that back navigation returns to; it stays empty until the second search stores the
     * page shown at that moment.
     */
    String oldUrl="";
    /**
     * Stays true until the second search. While it is true, both back paths skip navigation, and
     * onBackPressed ends the process instead.
     */
    boolean primaRicerca = true;
    /**
     * Counts searches up to 2: the first search raises it from 1 to 2, and every later search
     * takes the branch that sets primaRicerca and oldUrl.
     */
    int numRicerca = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout must be set before any findViewById call below, or they would all return
        // null.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // getApplicationContext is used rather than this, so the adapters and database built here
        // get the application context.
        context = getApplicationContext();
        db = new DBController(context);
        // Kept in a local until it is configured, then copied into wb further down.
        WebView webview = (WebView)findViewById(R.id.web);


        cardWebView = (CardView)findViewById(R.id.cardWebView);
        cardCronologia = (CardView)findViewById(R.id.cardCronologia);
        cardInformazioni = (CardView)findViewById(R.id.cardInformazioni);
        cardPreferiti = (CardView)findViewById(R.id.cardPreferiti);
        url = (EditText) findViewById(R.id.url);
        pulisci = (ImageView) findViewById(R.id.pulisci);
        share = (ImageButton) findViewById(R.id.buttonshare);
        home= (ImageButton) findViewById(R.id.buttonhome);
        preferiti= (ImageButton) findViewById(R.id.buttonpreferiti);
        back = (ImageButton) findViewById(R.id.buttonback);

        //nascondo il bottone back
        back.setVisibility(View.GONE);

        //nascondo la tastiera
        url.requestFocus();
        // Focus goes to the search field with the cursor at the start, and the soft keyboard is
        // closed right away so it does not cover the start page.
        url.setSelection(0);
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(url.getWindowToken(), 0);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to an outside browser app.
        webview.setWebViewClient(new WebViewClient());
        // JavaScript must be enabled for the javascript: URL loaded below to run at all.
        webview.getSettings().setJavaScriptEnabled(true);

        String urlIniziale = "www.google.com";
        webview.loadUrl("https://" + urlIniziale);

        if(urlIniziale.equals("www.google.com")) {

            // The script hides the 27th div and the first form of the page in the WebView.
            // urlIniziale is a fixed string, so this branch always runs.
            webview.loadUrl("javascript:(function() { " +
                    "document.getElementsByTagName('div')[26].style.display = 'none'; " +
                    "document.getElementsByTagName('form')[0].style.display = 'none'; " +
                    "})()");
            // Shows the web card so the start page is visible when the activity opens.
            cardWebView.setVisibility(View.VISIBLE);
        }

        wb=webview;

        // db gets a fresh DBController here, replacing the one from a few lines above, before both
        // lists are read.
        db = new DBController(context);
        listCronology = db.getAllCronologia();

        // Binds the stored history to its list; onResume rebuilds the same binding, so the
        // database is read twice on startup.
        adapterCronologia = new MyAdapterCronologia(context, R.layout.cronologia_row, listCronology);
        listCronologia = (ListView)findViewById(R.id.listViewCronologia);

        listCronologia.setAdapter(adapterCronologia);

        listPrefered = db.getAllPreferiti();

        adapterPreferiti = new MyAdapterPreferiti(context, R.layout.preferiti_row, listPrefered);
        listPreferiti = (ListView)findViewById(R.id.listViewPreferiti);

        listPreferiti.setAdapter(adapterPreferiti);

        // Tapping a favourite passes its stored link to ricercaUrl(String), which loads it as
        // given instead of building a search query.
        listPreferiti.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                Preferito item = (Preferito)listPreferiti.getItemAtPosition(position);
                ricercaUrl(item.getLinkPreferito());

                view.setSelected(true);
            }
        });

        // Only the keyboard's search action starts a search. Returning true consumes that event,
        // while any other action returns false so the default handling still runs.
        url.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ricercaUrl();
                    return true;
                }
                return false;
            }
        });

        //cancella link
        pulisci.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                url.setText("");
            }
        });

        //torna alla cronologia
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Home clears the search box, hides the web card and its toolbar buttons, and
                // returns to the history card.
                url.setText("");
                cardWebView.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
                home.setVisibility(View.GONE);
                preferiti.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                cardCronologia.setVisibility(View.VISIBLE);
                cardPreferiti.setVisibility(View.GONE);
                cardInformazioni.setVisibility(View.GONE);
            }
        });

        //preferiti
        preferiti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite stores whatever URL the WebView reports at the moment of the
                // click. Each click inserts a new row, and this handler does no duplicate check.
                String link = wb.getUrl();

                Preferito preferito = new Preferito();
                preferito.setLinkPreferito(link);
                db.insertPreferito(preferito);

                Toast.makeText(context, getString(R.string.preferitoaggiunto), Toast.LENGTH_SHORT).show();

            }
        });

        //condividi
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares the current page URL as plain text through the system chooser.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, wb.getUrl());
                startActivity(Intent.createChooser(i, getResources().getText(R.string.condividi_a)));

            }
        });


        //go back
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Does the same as onBackPressed, except that before the second search it does
                // nothing instead of ending the process.
                if(primaRicerca == false){
                    wb.loadUrl(oldUrl);
                    if(oldUrl.equals("www.google.com")) {

                        wb.loadUrl("javascript:(function() { " +
                                "document.getElementsByTagName('div')[26].style.display = 'none'; " +
                                "document.getElementsByTagName('form')[0].style.display = 'none'; " +
                                "})()");
                    }
                    // ricarica url nel caso ci sia stato un apertura di qualche link fatto
                    oldUrl = wb.getUrl();
                }

            }
        });


        TextView versioneApp = (TextView) findViewById(R.id.versionevalore);
        // Shows the installed versionName from the package manager. If the package lookup throws
        // NameNotFoundException, the label keeps the text the layout gave it.
        PackageManager manager = context.getPackageManager();
        if (manager != null)
            try {
                String clientVersion = manager.getPackageInfo(
                        context.getPackageName(), 0).versionName.toString();

                versioneApp.setText(clientVersion);
            } catch (PackageManager.NameNotFoundException e) {

            }

        // Opens Constants.WEB with ACTION_VIEW. If no installed app can handle it, a toast is
        // shown instead of letting the exception escape.
        Button link = (Button) findViewById(R.id.altreapplink);

        link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Constants.WEB));

                try{
                    startActivity(i);
                }catch(android.content.ActivityNotFoundException anfe){
                    Toast.makeText(context, getString(R.string.sitoerrore), Toast.LENGTH_SHORT).show();
                }
            }

        });

        Button email = (Button) findViewById(R.id.email);

        email.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The message/rfc822 type limits the chooser to apps that handle email. As with
                // the button above, ActivityNotFoundException is caught and turned into a toast.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, Constants.EMAIL);

                try{
                    startActivity(Intent.createChooser(i, getString(R.string.email_con)));
                }catch(android.content.ActivityNotFoundException anfe){
                    Toast.makeText(context, getString(R.string.emailerrore), Toast.LENGTH_SHORT).show();
                }
            }

        });

        Button condividi = (Button) findViewById(R.id.condividi);

        condividi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Builds the recommendation text by appending Constants.pathplaystore to the
                // ti_raccomando string, then sends it with the app name as the subject.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

                String frase = getString(R.string.ti_raccomando);

                frase = frase + Constants.pathplaystore;
                i.putExtra(Intent.EXTRA_TEXT, frase);

                startActivity(Intent.createChooser(i, getResources().getText(R.string.condividi_a)));

            }

        });

        Button vota = (Button) findViewById(R.id.vota);

        vota.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the store path directly with ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Constants.pathplaystore));
                startActivity(i);
            }

        });

        // The banner is only set up if a network reports CONNECTED at startup. Otherwise a toast
        // is shown, and this check does not run again while the activity stays alive.
        if(isConnectingToInternet()){
            Log.i("connessione abilitata", "connessione abilitata");

            LinearLayout rootLayout = (LinearLayout) findViewById(R.id.rootView);
            AdView adView = new AdView(this);

            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            // Index 0 puts the banner above the children that rootView already has.
            rootLayout.addView(adView, 0);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);

        }
        else{
            Log.i("nessuna connessione", "nessuna connessione");
            Toast.makeText(this, getString(R.string.nessunaconnessione), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Searches with the text in the field. The web card and its buttons are shown before the input
     * is checked, so an empty field still switches to the web card while showing the urlvuota
     * toast.
     */
    public void ricercaUrl(){

        cardWebView.setVisibility(View.VISIBLE);
        share.setVisibility(View.VISIBLE);
        home.setVisibility(View.VISIBLE);
        preferiti.setVisibility(View.VISIBLE);
        cardCronologia.setVisibility(View.GONE);
        cardPreferiti.setVisibility(View.GONE);
        cardInformazioni.setVisibility(View.GONE);

        String link;
        String edit;

        if(url.getText().toString().equals("") || url.getText().toString().equals(null)){
            Toast.makeText(context, getString(R.string.urlvuota), Toast.LENGTH_SHORT).show();
        }
        else{
            // Example: first search, numRicerca goes from 1 to 2 and nothing else changes. Second
            // search, page P is on screen, so oldUrl becomes P and back appears. Every later
            // search moves oldUrl to the page shown just before it.
            if(numRicerca<2){
                numRicerca++;
            }
            else{
                primaRicerca = false;
                back.setVisibility(View.VISIBLE);
                oldUrl = wb.getUrl(); // setto l'url della prima ricerca
            }

            edit = url.getText().toString();
            link = "https://www.google.com/search?q="+Uri.encode(edit);

            // History stores the raw text that was typed, not the search URL built from it.
            Cronologia cronologia = new Cronologia();
            cronologia.setNomeCronologia(edit);
            db.insertCronologia(cronologia);

            // The page is loaded only after the history row is written, and the keyboard is then
            // closed so it does not cover the result.
            wb.loadUrl(link);

            InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(url.getWindowToken(),0);
        }

    }

    /**
     * Loads a given link, as used by favourites. There is no empty check here, and both the
     * history entry and the loaded URL are _url exactly as passed in.
     */
    public void ricercaUrl(String _url){

        cardWebView.setVisibility(View.VISIBLE);
        share.setVisibility(View.VISIBLE);
        home.setVisibility(View.VISIBLE);
        preferiti.setVisibility(View.VISIBLE);
        cardCronologia.setVisibility(View.GONE);
        cardPreferiti.setVisibility(View.GONE);
        cardInformazioni.setVisibility(View.GONE);

        // Uses the same back-navigation counter as ricercaUrl(), so favourite taps and typed
        // searches count toward the same two-search threshold.
        if(numRicerca<2){
            numRicerca++;
        }
        else{
            primaRicerca = false;
            back.setVisibility(View.VISIBLE);
            oldUrl = wb.getUrl(); // setto l'url della prima ricerca
        }

        Cronologia cronologia = new Cronologia();
        cronologia.setNomeCronologia(_url);
        db.insertCronologia(cronologia);

        wb.loadUrl(_url);

        InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(url.getWindowToken(),0);


    }

    @Override
    public void onResume() {
        // Rebuilds both lists from the database whenever the activity returns to the foreground,
        // so rows added or deleted since the last binding show up. Here this is the context, not
        // the application context.
        super.onResume();
        db = new DBController(this);
        listCronology = db.getAllCronologia();

        adapterCronologia = new MyAdapterCronologia(this, R.layout.cronologia_row, listCronology);
        listCronologia.setAdapter(adapterCronologia);

        listPrefered = db.getAllPreferiti();

        adapterPreferiti = new MyAdapterPreferiti(this, R.layout.preferiti_row, listPrefered);
        listPreferiti.setAdapter(adapterPreferiti);

    }

    /**
     * Returns true as soon as any entry from getAllNetworkInfo reports CONNECTED. It returns false
     * when the manager or the array is null, or when no entry is connected.
     */
    public boolean isConnectingToInternet(){


        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each card item reloads its list from the database if it has one, shows only its own
        // card, hides the web card's buttons and closes the keyboard.
        int id = item.getItemId();

        if (id == R.id.action_cronology) {

            db = new DBController(context);
            listCronology = db.getAllCronologia();

            adapterCronologia = new MyAdapterCronologia(context, R.layout.cronologia_row, listCronology);
            listCronologia = (ListView)findViewById(R.id.listViewCronologia);

            listCronologia.setAdapter(adapterCronologia);
            // Both lists use the same android.R.id.empty view as their empty view.
            listCronologia.setEmptyView(findViewById(android.R.id.empty));

            cardWebView.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            home.setVisibility(View.GONE);
            preferiti.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
            cardCronologia.setVisibility(View.VISIBLE);
            cardPreferiti.setVisibility(View.GONE);
            cardInformazioni.setVisibility(View.GONE);

            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(url.getWindowToken(), 0);

        } else if (id == R.id.action_prefered) {

            db = new DBController(context);
            listPrefered = db.getAllPreferiti();

            adapterPreferiti = new MyAdapterPreferiti(context, R.layout.preferiti_row, listPrefered);
            listPreferiti = (ListView)findViewById(R.id.listViewPreferiti);

            listPreferiti.setAdapter(adapterPreferiti);
            listPreferiti.setEmptyView(findViewById(android.R.id.empty));

            cardWebView.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            home.setVisibility(View.GONE);
            preferiti.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
            cardCronologia.setVisibility(View.GONE);
            cardPreferiti.setVisibility(View.VISIBLE);
            cardInformazioni.setVisibility(View.GONE);

            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(url.getWindowToken(), 0);

        } else if (id == R.id.action_informations) {

            cardWebView.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            home.setVisibility(View.GONE);
            preferiti.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
            cardCronologia.setVisibility(View.GONE);
            cardPreferiti.setVisibility(View.GONE);
            cardInformazioni.setVisibility(View.VISIBLE);

            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(url.getWindowToken(), 0);

        } else if(id == R.id.action_exit){
            // Exit ends the whole process instead of only finishing the activity.
            android.os.Process.killProcess(android.os.Process.myPid());
            super.onDestroy();
        }

        // Every item, handled or not, ends with the superclass result.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Before the second search, back ends the process. After it, back reloads oldUrl. Example:
     * search A, then B, then back: this reloads A's page, and oldUrl is then set again from the
     * WebView.
     */
    @Override
    public void onBackPressed() {

        if(primaRicerca == false){
            wb.loadUrl(oldUrl);
            if(oldUrl.equals("www.google.com")) {

                wb.loadUrl("javascript:(function() { " +
                        "document.getElementsByTagName('div')[26].style.display = 'none'; " +
                        "document.getElementsByTagName('form')[0].style.display = 'none'; " +
                        "})()");
            }
            // ricarica url nel caso ci sia stato un apertura di qualche link fatto
            oldUrl = wb.getUrl();
        }
        else{
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }



    /**
     * Shows the history rows. Each call to getView inflates a fresh cronologia_row and does not
     * reuse convertView.
     */
    private class MyAdapterCronologia extends ArrayAdapter<Cronologia> {

        List<Cronologia> cronologiaList = new ArrayList<Cronologia>();
        int layoutResourceId;
        Context context;

        public MyAdapterCronologia(Context context, int layoutResourceId, List<Cronologia> objects) {
            super(context, layoutResourceId, objects);
            this.layoutResourceId = layoutResourceId;
            this.cronologiaList = objects;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.cronologia_row, parent, false);
            TextView nome = (TextView) rowView.findViewById(R.id.nome);
            ImageView share = (ImageView) rowView.findViewById(R.id.share_url);
            ImageView elimina = (ImageView) rowView.findViewById(R.id.elimina_url);

            elimina.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The row is looked up in the outer listCronology by position and deleted. The
                    // list is then re-read and a new adapter is set, which redraws every row.
                    Cronologia item = listCronology.get(position);
                    db.deleteCronologia(item);


                    db = new DBController(context);
                    listCronology = db.getAllCronologia();

                    adapterCronologia = new MyAdapterCronologia(context, R.layout.cronologia_row, listCronology);

                    listCronologia.setAdapter(adapterCronologia);

                }
            });

            // The label comes from the adapter's own list, which is the same list object as
            // listCronology until the next refresh.
            Cronologia current = cronologiaList.get(position);
            nome.setText(current.getNomeCronologia());


            return rowView;
        }

    }

    /**
     * Shows the favourite rows. Like the history adapter, it inflates a new row on every call and
     * adds share and delete handlers to it.
     */
    private class MyAdapterPreferiti extends ArrayAdapter<Preferito> {

        List<Preferito> preferitiList = new ArrayList<Preferito>();
        int layoutResourceId;
        Context context;

        public MyAdapterPreferiti(Context context, int layoutResourceId, List<Preferito> objects) {
            super(context, layoutResourceId, objects);
            this.layoutResourceId = layoutResourceId;
            this.preferitiList = objects;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.preferiti_row, parent, false);
            TextView nome = (TextView) rowView.findViewById(R.id.nome);
            ImageView share = (ImageView) rowView.findViewById(R.id.share_url);
            ImageView elimina = (ImageView) rowView.findViewById(R.id.elimina_url);

            share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Fetches the favourite again from the database by its id and shares that
                    // stored link, rather than the copy held in the list.
                    Preferito item = listPrefered.get(position);
                    Preferito preferito = db.getLinkPreferito(item.getIdPreferito());

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, preferito.getLinkPreferito());
                    startActivity(Intent.createChooser(i, getResources().getText(R.string.condividi_a)));

                }
            });

            elimina.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Deletes by position in listPrefered, then re-reads the favourites and sets a
                    // new adapter, so the positions fit the new list.
                    Preferito item = listPrefered.get(position);
                    db.deletePreferito(item);


                    db = new DBController(context);
                    listPrefered = db.getAllPreferiti();

                    adapterPreferiti = new MyAdapterPreferiti(context, R.layout.preferiti_row, listPrefered);

                    listPreferiti.setAdapter(adapterPreferiti);

                }
            });


            Preferito current = preferitiList.get(position);
            // The row label is the favourite's full link.
            nome.setText(current.getLinkPreferito());

            // Logs each row's database id under the tag "listener" as the row is built.
            int id = current.getIdPreferito();
            Log.d("listener", String.valueOf(id));
            return rowView;
        }

    }

}
