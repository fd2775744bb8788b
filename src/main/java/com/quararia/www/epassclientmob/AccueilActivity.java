/*
 * Shows the home screen of signed-in users: stored events are read from the content provider by a
 * CursorLoader into an EventCursorAdapter, and list clicks and a context menu open, refresh,
 * delete, share or list the resources of an event. The session comes from the intent extra, then
 * from JSON saved in shared preferences, and with neither the activity hands over to SignActivity.
 * The floating button runs startScanner, which asks for the camera permission or shows the scanner
 * overlay and starts the camera; handleResult then parses the scanned JSON and fetches the event
 * through Server. The scannerActif flag is shared by the overlay controls and onBackPressed.
 * setupCursorAdapter must run before the loader starts, because the loader callbacks swap cursors
 * into the adapter.
 */
package com.quararia.www.epassclientmob;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quararia.www.epassclientmob.interfaces.REvent;
import com.quararia.www.epassclientmob.interfaces.RLogin;
import com.quararia.www.epassclientmob.interfaces.RScan;
import com.quararia.www.epassclientmob.interfaces.Server;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The activity is its own drawer listener, scan result handler and loader callback, so those
 * callbacks all work on the fields below.
 */
public class AccueilActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        ZXingScannerView.ResultHandler,
        LoaderManager.LoaderCallbacks<Cursor>
{
    /**
     * Passed to askPermission and matched again in onRequestPermissionsResult to tell the camera
     * request apart.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    private ZXingScannerView mScannerView;
    private RelativeLayout layoutPopScanner;
    /**
     * Torch state flipped by changeFlash; onCreate sets it to false, so the first toggle turns the
     * flash on.
     */
    private boolean mFlash;
    private RLogin rLogin;
    /**
     * Set true by the granted branch of startScanner and set false by Back and the overlay's
     * cancel and close controls; onBackPressed reads it to decide whether Back only closes the
     * scanner.
     */
    private boolean scannerActif = false;
    private TextView username;
    private ListView listView;
    /**
     * Only this id is handled in onCreateLoader; any other id gets a null loader.
     */
    private static final int EPASS_EVENT_LOADER_ID = 154;
    /**
     * Projection handed to the CursorLoader; the context-menu actions read _id and matricule from
     * rows of the resulting cursor.
     */
    private static final String[] EVENT_COLUMN = {
            "event._id",
            "date",
            "titre",
            "matricule",
            "description",
            "lien",
            "profil",
            "nombreres",
    };
    private SimpleCursorAdapter simpleCursorAdapter;
    private TextView textViewAccueilMessage;
    /**
     * Starts with no cursor and receives the loader's cursor in onLoadFinished; it is also handed
     * to Server and FetchEpassTask so they can act on the list.
     */
    private EventCursorAdapter adapter;
    FloatingActionButton fabScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accueil);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        textViewAccueilMessage = (TextView) findViewById(R.id.textView_message_accueil);

        //recuperation du fragment event
        listView = (ListView) findViewById(R.id.listView_collection_event);

        //setup de l'adapter
        setupCursorAdapter();

        //lancement du loader pour peupler la liste
        getSupportLoaderManager().initLoader(EPASS_EVENT_LOADER_ID,new Bundle(),this);

        //On charge les element de la liste

        listView.setAdapter(adapter);

        //menu contextuel
        registerForContextMenu(listView);

        //click sue un element de la liste
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                //on ouvre les details de l'event
                Intent i_details = new Intent(AccueilActivity.this,DetailsActivity.class);
                // The row view must carry an Integer event id under the key R.layout.item_event;
                // without that tag the unboxing cast throws.
                int idEvent = (int)view.getTag(R.layout.item_event);
                i_details.putExtra(getString(R.string.IDEVENT),idEvent);
                startActivity(i_details);
            }
        });

        //On recupere la session utilisateur
        rLogin = getIntent().getParcelableExtra(getString(R.string.userObj));
        // Without an intent extra, the session is read back from JSON that Gson maps onto RLogin.
        if(rLogin == null){
            SharedPreferences sharedPref = this.getSharedPreferences(
                    "com.quararia.www.epassclientmob.interfaces.RLogin", Context.MODE_PRIVATE);
            String value = sharedPref.getString("com.quararia.www.epassclientmob.interfaces.RLogin", null);
            if(value!=null && !value.isEmpty()){
                //On recupere le parcel utilisateur
                rLogin = new Gson().fromJson(value,RLogin.class);

            }else{
                // With no stored session the user is sent to SignActivity; finish and return stop
                // the rest of onCreate from running with a null rLogin.
                Intent intent = new Intent(AccueilActivity.this,SignActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }

        //On ajoute le nom de l'email utilisateur dans le view nav_header
        View hView =  navigationView.getHeaderView(0);
        TextView usernameNav = (TextView)hView.findViewById(R.id.textView_username_nav);
        usernameNav.setText(rLogin.getEmail());

        //On ajoute le nom de l'utilisateur dans le textView correspondant
        username = (TextView) findViewById(R.id.textView_username);
        username.setText(rLogin.getEmail());

        ImageView imageView = (ImageView) hView.findViewById(R.id.imageView_user_profil_nav);
        //on enregistre l'image dans notre profil

        Picasso.with(this)
                .load(rLogin.getProfil())
                .placeholder(R.mipmap.ic_launcher_round)
                .resize(54, 54)
                .into(imageView);



        //Layout popup for scanner
        layoutPopScanner = (RelativeLayout) findViewById(R.id.popup_scanner);

        //On cree une instance de scannerView
        mScannerView = new ZXingScannerView(this);

        //On ajoute le scanner au content
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        contentFrame.addView(mScannerView);

        mFlash = false;

        //Button scanner
        fabScanner = (FloatingActionButton) findViewById(R.id.fab);
        fabScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScanner();
            }
        });


    }

    /**
     * An open drawer is only closed. Otherwise an active scanner takes priority over the default
     * Back, which leaves the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


        //On gere le back quand la barre est ouverte
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        }else if(scannerActif){
            //On cache la couche overlay
            layoutPopScanner.setVisibility(View.GONE);
            // on stop le scanner
            mScannerView.stopCamera();
            scannerActif=false;
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.accueil, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Toast.makeText(this,"Comming soon...",Toast.LENGTH_LONG).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Logout goes through Server with the user id; for every item the drawer is then closed.
        if (id == R.id.nav_deconnexion) {
            //On se deconnecte
            Server server = new Server(this);
            server.logout(rLogin.getId_user());
        } else if (id == R.id.nav_share) {
            String shareBody = getString(R.string.share_epass);
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as handled and selected in the drawer.
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        //on gonfle le menu
        super.onCreateContextMenu(menu, v, menuInfo);

        //on recupere l'id de la list
        int idListView = v.getId();

        // The context menu is only inflated for the event list, so long presses on other
        // registered views show none.
        if(idListView == R.id.listView_collection_event){
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.menu_option_list,menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        //on recupère l'index et la postion de l'element selectionner
        AdapterView.AdapterContextMenuInfo  info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Position of the long-pressed row in the adapter; moving the shared cursor there makes
        // every column read in the cases below refer to that row.
        int position = info.position;
        final Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        switch (item.getItemId()){
            case R.id.details:
                //on ouvre les details de l'event
                cursor.moveToPosition(position);
                Intent i_details = new Intent(AccueilActivity.this,DetailsActivity.class);
                // The event id is read from the cursor here, while a plain click reads it from the
                // row view's tag.
                int idEvent = cursor.getInt(cursor.getColumnIndex("_id"));
                i_details.putExtra(getString(R.string.IDEVENT),idEvent);
                startActivity(i_details);
                return super.onContextItemSelected(item);
            case R.id.res:
                // actionShowResEvent takes the event id from a view tag, so an anonymous View is
                // built whose initializer block sets that tag to the row's id.
                actionShowResEvent(new View(this){ { setTag(cursor.getInt(cursor.getColumnIndex("_id"))); } });
                 return super.onContextItemSelected(item);
            case R.id.refresh:
                //Api call
                String matriculeRefresh = cursor.getString(cursor.getColumnIndex("matricule"));
                Server server = new Server(this);
                // The event is fetched again by its matricule for the current user; the adapter
                // goes along so the list can reflect the result.
                server.refreshEventByMatricule(matriculeRefresh,rLogin.getId_user(),adapter);
                return super.onContextItemSelected(item);
            case R.id.delete:
                String matriculeDelete = cursor.getString(cursor.getColumnIndex("matricule"));
                FetchEpassTask fetchEpassTask = new FetchEpassTask(this,adapter);
                // Deletion is keyed on the matricule, not the row id.
                fetchEpassTask.deleteEvent(matriculeDelete);
                return super.onContextItemSelected(item);
            case R.id.share:
                //On recupère l'event
                cursor.moveToPosition(position);
                int idEventShare = cursor.getInt(cursor.getColumnIndex("_id"));
                REvent rEvent = new REvent();
                // Loads the full event for this id so the date, title, description and link can be
                // put into the shared text.
                rEvent.init(this,idEventShare);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat target = new SimpleDateFormat("dd-MM-yyyy");
                String dateTarget="";
                try {
                    // Converts the start date from yyyy-MM-dd to dd-MM-yyyy; when it does not
                    // parse, the raw string is shown instead.
                    Date sourceDate = sdf.parse(rEvent.getDate_debut());
                    dateTarget = target.format(sourceDate);
                } catch (ParseException e) {
                    dateTarget = rEvent.getDate_debut();
                }
                String shareBody = "EPASS: partage\n" +
                        "Cet évènement du " + (dateTarget)+" pourait peut être vous interesser\n"+
                        "*"+rEvent.getTitre() + "*\n"+
                        rEvent.getDescription()+
                        "\n"+
                        "\n"+
                        "Suivez le lien pour avoir plus de détails"+
                        "\n"+
                        "https://"+rEvent.getEvent_link()+
                        "\n";

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                return super.onContextItemSelected(item);

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void handleResult(Result result) {

        //On recupère le resultat du scan
        String resultatScan = result.getText();

        // A null or empty scan skips parsing and only shows a toast; the overlay is still hidden
        // and the camera stopped below.
        if(resultatScan!=null && !resultatScan.isEmpty()){
            //les données sont sous la forme JSON
            try{
                // The scanned text is expected to be JSON for RScan: getT gives the type code
                // compared with the Data constants and getM the matricule.
                RScan rScan = new Gson().fromJson(resultatScan,RScan.class);
                int type = rScan.getT();
                String matricule = rScan.getM();
                switch (type){
                    // Ticket codes only produce a hint, event codes trigger a fetch by matricule,
                    // and any other type falls through doing nothing.
                    case Data.CODE_TICKET:{
                        Toast.makeText(getApplicationContext(),"Epass Code ticket: "+"\n"+"Utiliser l'application de vérification des tickets",Toast.LENGTH_LONG).show();
                        break;
                    }
                    case Data.CODE_EVENT:{
                        Server server = new Server(this);
                        String id_user = rLogin.getId_user();
                        server.getEventByMatricule(matricule,id_user,adapter);
                        break;
                    }
                    default:

                }
            }catch (Exception e){
                //on affiche le message dans une snackbar
                Snackbar.make(fabScanner,"Epass: Erreur du format"+"\n"+
                        "assurez vous de scanner un code compatible billetterie.example"+"\n\n"+resultatScan,Snackbar.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Le code ne contient aucune information",Toast.LENGTH_LONG).show();
        }



        //On cache la couche overlay
        ((RelativeLayout) findViewById(R.id.popup_scanner)).setVisibility(View.GONE);

        // on stop le scanner
        mScannerView.stopCamera();

        //On relance la camera 2 secondes apres
        Handler handler = new Handler();
        // The Handler is created on the main thread, so the delayed runnable also runs there, 2000
        // ms later, with this activity as result handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(AccueilActivity.this);
            }
        }, 2000);

    }

    /**
     * Called by the floating button and again after the camera permission is granted, when it
     * takes the granted branch.
     */
    public void startScanner() {

        //On verifie si la permission est accordé
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        switch (permissionCheck){
            // Both branches issue the same request.
            case PackageManager.PERMISSION_DENIED:
                //On peux demander la permission
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                     this.askPermission(Manifest.permission.CAMERA,MY_PERMISSIONS_REQUEST_CAMERA);
                } else {
                     this.askPermission(Manifest.permission.CAMERA,MY_PERMISSIONS_REQUEST_CAMERA);
                }
                break;
            case PackageManager.PERMISSION_GRANTED:
                //On affiche la couch du bas de sort
                layoutPopScanner = (RelativeLayout) findViewById(R.id.popup_scanner);
                // The flag is set on every granted call, but the overlay listeners are only
                // attached when the overlay was hidden.
                scannerActif = true;
                if(layoutPopScanner.getVisibility() == View.GONE){
                    layoutPopScanner.setVisibility(View.VISIBLE);
                    Button cancel = (Button) findViewById(R.id.Button_cancel_scan);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //On cache la couche overlay
                            layoutPopScanner.setVisibility(View.GONE);
                            // on stop le scanner
                            mScannerView.stopCamera();
                            scannerActif = false;
                        }
                    });
                    ImageView close = (ImageView) findViewById(R.id.ImageView_background_quit);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //On cache la couche overlay
                            layoutPopScanner.setVisibility(View.GONE);
                            // on stop le scanner
                            mScannerView.stopCamera();
                            scannerActif = false;
                        }
                    });
                    // Any touch on the background hides the scanner; returning false leaves the
                    // event unconsumed, so the click listener can still run.
                    close.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            //On cache la couche overlay
                            layoutPopScanner.setVisibility(View.GONE);
                            // on stop le scanner
                            mScannerView.stopCamera();
                            scannerActif = false;
                            return false;
                        }
                    });
                }
                List<BarcodeFormat> formats = new ArrayList<>();
                formats.add(BarcodeFormat.CODABAR);
                formats.add(BarcodeFormat.DATA_MATRIX);
                formats.add(BarcodeFormat.QR_CODE);

                mScannerView.setResultHandler(this);
                mScannerView.setAutoFocus(true);
                // Stopping before starting releases a camera left open by an earlier call, so
                // repeated presses restart it instead of opening it twice.
                mScannerView.stopCamera();
                mScannerView.startCamera();
                mScannerView.setAutoFocus(true); // Set the camera to auto focus
                break;

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released whenever the activity leaves the foreground.
        mScannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
       mScannerView.setResultHandler(this);

        // The camera is restarted only when the overlay was still visible, that is, when a scan
        // session was open at pause time.
        if(layoutPopScanner.getVisibility() == View.VISIBLE){
            mScannerView.startCamera();
        }
    }

    public void changeFlash(View view) {
        //Animation
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), (android.R.anim.fade_in)));

        //On change l'etat du flash
        mFlash = !mFlash;
        // The button then shows the icon for the next action: ic_flash_off while the torch is on,
        // ic_flash_on while it is off.
        mScannerView.setFlash(mFlash);
        //on change l'image du boutton flash
        if(mFlash){
            view.setBackgroundResource(R.drawable.ic_flash_off);
        }else{
            view.setBackgroundResource(R.drawable.ic_flash_on);
        }
    }
    public void askPermission(String permission,int requestCode){
        // The answer comes back asynchronously in onRequestPermissionsResult with the same request
        // code.
        ActivityCompat.requestPermissions(this,
                new String[]{permission},
                requestCode);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScanner();
                } else {
                    // permission denied
                    Snackbar.make(fabScanner, "Alert: Impossible de demarer la camera"+"\n"+" verifiez vos permissions et rérssayez", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                }
                return;
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id){
            case EPASS_EVENT_LOADER_ID:
                // Reads every event row, with no selection, arguments or sort order.
                CursorLoader cursorLoader = new CursorLoader(
                        this,
                        EpassContract.EventEntry.CONTENT_URI,
                        EVENT_COLUMN,
                        null,
                        null,
                        null
                );
                // The home message is hidden when the loader is created, before any rows are
                // known.
                textViewAccueilMessage.setVisibility(View.GONE);
                return cursorLoader;
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        //swap cursor
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        //clean de l'adapter
        adapter.swapCursor(null);
    }
    private void setupCursorAdapter(){
        // The event adapter starts without a cursor and flags 0; rows only come with the loader's
        // cursor.
        adapter = new EventCursorAdapter(this,null,0);

        //on mappe les elements contenu dans la vue avec cette adapteur
        simpleCursorAdapter = new SimpleCursorAdapter(
                this,R.layout.item_event,
                null,
                new String[]{"date",
                        "titre",
                        "description",
                        "profil"},
                new int[]{R.id.textView_date_event,
                        R.id.textView_titre_event,
                        R.id.textView_description_event,
                        R.id.imageView_profil_event},
                0
        );
    }


    /**
     * Shows a dialog listing the resources of the event whose Integer id is the view's tag. The
     * cursor stays open while the dialog's adapter uses it, and is closed when the dialog goes.
     */
    public void actionShowResEvent(View view){
        //On recupere l'id de l'event
        int idEvent = (int)view.getTag();

        //creating custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_layout_res);
        dialog.setTitle("Ressources de l'event");
        //get the listview from the custom dialog

        ListView listViewRes = (ListView) dialog.findViewById(R.id.listView_resEvent);
        // we get data from the database
        String [] columns = {
                "_id",
                "label",
                "idevent",
                "reslien"
        };
        // Reads the resource rows whose idevent column matches the event id, bound as a string
        // argument.
        Cursor cursor = getContentResolver().query(
                EpassContract.ResEntry.CONTENT_URI,
                columns,
                "idevent = ?",
                new String[]{String.valueOf(idEvent)},
                null
        );
        // aucune ressource en base : on les demande au serveur puis on relit la base
        if(!cursor.moveToFirst()){
            Server server = new Server(this);
            REvent rEvent = new REvent();
            rEvent.init(this,idEvent);
            // The second query below sees only the rows already stored by the time this call
            // returns.
            server.getEventResByMatricule(rEvent.getMatricule(),idEvent,rLogin.getId_user());
            // The empty first cursor is closed before being replaced so it is not left open.
            cursor.close();
            cursor = getContentResolver().query(
                    EpassContract.ResEntry.CONTENT_URI,
                    columns,
                    "idevent = ?",
                    new String[]{String.valueOf(idEvent)},
                    null
            );
        }
        // Shows the row count, for example "3 lignes" for three resources.
        Toast.makeText(this,cursor.getCount()+" lignes" ,Toast.LENGTH_LONG).show();

        // On declare une new instance de la SimpeCursorAdapter
        final SimpleCursorAdapter cursorAdapterRes = new SimpleCursorAdapter(
                this,
                R.layout.item_file,
                cursor,
                new String[]{
                        "idevent",
                        "label",
                        "reslien",
                },
                new int[]{
                        R.id.textView_profil_res_event,
                        R.id.textView_titre_file,
                        R.id.textView_lien_file
                },
                -1
        );
        listViewRes.setAdapter(cursorAdapterRes);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Closes the cursor and drops the observers the adapter registered on it.
                cursorAdapterRes.changeCursor(null);
            }
        });
        dialog.show();

    }


}
