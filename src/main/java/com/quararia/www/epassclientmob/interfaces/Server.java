/*
 * Wraps four ticket API requests behind one shared waiting dialog. Each public method sets the
 * dialog text, shows it, builds a Retrofit client on EpassClient.API plus "ticketApi/" with a Gson
 * converter, and enqueues an asynchronous call. The callbacks first dismiss the dialog, then
 * compare the HTTP code with Data.SUCCES. Non-success codes and transport failures become toasts.
 * A successful event or resource response goes to FetchEpassTask, and a successful logout stores a
 * disconnected flag and opens SignActivity. Every method uses the same dialog, so calls that
 * overlap share its text and its dismissal.
 */
package com.quararia.www.epassclientmob.interfaces;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

import com.quararia.www.epassclientmob.Data;
import com.quararia.www.epassclientmob.EventCursorAdapter;
import com.quararia.www.epassclientmob.FetchEpassTask;
import com.quararia.www.epassclientmob.R;
import com.quararia.www.epassclientmob.SignActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This class is used to call the web service
 */
public class Server {

    /**
     * Used for building the dialog, the toasts, the shared preferences, the FetchEpassTask
     * instances and the SignActivity intent.
     */
    Context context;
    /**
     * Created once per Server and reused by every request; each method changes only its text view
     * before showing it.
     */
    Dialog waitingDialog;

    /**
     * The content view is set here, which lets each method find the text view by id later.
     */
    public Server(Context context){

        this.context = context;
        waitingDialog = new Dialog(context);
        // Because the dialog is not cancelable, the user cannot close it with back, so only the
        // dismiss calls in the callbacks close it.
        waitingDialog.setCancelable(false);
        waitingDialog.setContentView(R.layout.waiting_layout);
    }

    /**
     * Sends the fixed key "epassKey" with the user id, and on success switches the app to the
     * signed-out state.
     */
    public void logout(final String idUser){

        TextView contentTextView = (TextView)waitingDialog.findViewById(R.id.textView_contentText_waiting_dialog);
        contentTextView.setText("Déconnexion...");
        waitingDialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(EpassClient.API + "ticketApi/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        EpassClient epassClient = retrofit.create(EpassClient.class);

        Call<String> call = epassClient.logout("epassKey",idUser);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // The body is read before the status check; for error responses Retrofit leaves
                // the body null.
                String user = response.body();
                int status = response.code();

                // Dismissing before branching closes the dialog on every response, whatever the
                // status code.
                waitingDialog.dismiss();
                if (status != Data.SUCCES){

                    Toast.makeText(context,user+"Epass core: "+response.message(),Toast.LENGTH_LONG).show();
                } else{

                    // The server's status message is preferred, and the local " Deconnected" text
                    // is used only when that message is null or empty.
                    if (response.message() != null && !response.message().isEmpty())
                        Toast.makeText(context, response.message(), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(context, user+" Deconnected", Toast.LENGTH_LONG).show();

                    // The preference file and the key inside it are both named "state_connexion".
                    SharedPreferences sharedPref = context.getSharedPreferences("state_connexion", Context.MODE_PRIVATE);

                    SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
                    sharedPrefEditor.putString("state_connexion", "disconnected");
                    // commit() writes synchronously, so the flag is stored before SignActivity is
                    // started just below.
                    sharedPrefEditor.commit();

                    Intent intent = new Intent(context, SignActivity.class);
                    // With CLEAR_TOP, if SignActivity is already in the back stack, the activities
                    // above it are finished instead of a new copy being stacked on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    context.startActivity(intent);

                    Toast.makeText(context,user+"Epass core: "+response.message(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                waitingDialog.dismiss();
                Toast.makeText(context,"Epass error: Impossible de traiter la demande\nVérifiez votre connexion et réessayez ",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Downloads one event by its matricule and inserts it locally through FetchEpassTask.addEvent.
     * The adapter is handed to the task along with the data.
     */
    public void getEventByMatricule(String matricule, final String idUser,final EventCursorAdapter mCursorAdapter){

        TextView contentTextView = (TextView)waitingDialog.findViewById(R.id.textView_contentText_waiting_dialog);
        contentTextView.setText("Récupération en cours...");
        waitingDialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(EpassClient.API + "ticketApi/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        EpassClient epassClient = retrofit.create(EpassClient.class);

        Call<REvent> call = epassClient.getEventByMat(matricule, idUser);
        call.enqueue(new Callback<REvent>() {
            @Override
            public void onResponse(Call<REvent> call, Response<REvent> response) {

                REvent rEvent = response.body();
                int status = response.code();

                waitingDialog.dismiss();
                if (status != Data.SUCCES){

                    // A MISSED status adds a specific toast. The generic toast below still runs
                    // for every non-success code, so a missing event shows two messages.
                    if (status == Data.MISSED){

                        Toast.makeText(context,"Evènement introuvable\nL'administrateur l'a peut être supprimé...",Toast.LENGTH_LONG).show();
                    }

                    Toast.makeText(context,"Epass core: "+response.message(),Toast.LENGTH_LONG).show();
                } else{

                    // The insert gets the profile and cover fields, which refreshEventByMatricule
                    // does not pass.
                    FetchEpassTask fetchEpassTask = new FetchEpassTask(context, mCursorAdapter);

                    fetchEpassTask.addEvent(rEvent.getMatricule(), rEvent.getTitre(), rEvent.getDescription(), rEvent.getEvent_link(), rEvent.getProfil(), rEvent.getDate_debut(), rEvent.getNombre_ressource(),rEvent.getCouverture());
                }
            }

            @Override
            public void onFailure(Call<REvent> call, Throwable t) {

                waitingDialog.dismiss();
                Toast.makeText(context,"Epass error: Impossible de traiter la demande\nVérifiez votre connexion et réessayez ",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the same request as getEventByMatricule, but calls updateEvent on the existing local
     * record instead of adding a new one. It passes the QR code where the add path passes the
     * profile and cover.
     */
    public void refreshEventByMatricule(String matricule,  final String idUser,final EventCursorAdapter mCursorAdapter){

        TextView contentTextView = (TextView)waitingDialog.findViewById(R.id.textView_contentText_waiting_dialog);
        contentTextView.setText("Mise à jour en cours...");
        waitingDialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(EpassClient.API + "ticketApi/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        EpassClient epassClient = retrofit.create(EpassClient.class);

        Call<REvent> call = epassClient.getEventByMat(matricule, idUser);
        call.enqueue(new Callback<REvent>() {
            @Override
            public void onResponse(Call<REvent> call, Response <REvent> response) {

                REvent rEvent = response.body();
                int status = response.code();

                waitingDialog.dismiss();
                if (status != Data.SUCCES){

                    if (status == Data.MISSED){

                        Toast.makeText(context,"Epass core: Evènement introuvable\nL'administrateur l'a peut être supprimé...",Toast.LENGTH_LONG).show();
                    }

                    Toast.makeText(context,"Epass core: "+response.message(),Toast.LENGTH_LONG).show();
                } else{

                    FetchEpassTask fetchEpassTask = new FetchEpassTask(context, mCursorAdapter);

                    fetchEpassTask.updateEvent(rEvent.getMatricule(), rEvent.getTitre(), rEvent.getDescription(), rEvent.getEvent_link(), rEvent.getQr_code(), rEvent.getDate_debut(), rEvent.getNombre_ressource());


                }
            }

            @Override
            public void onFailure(Call<REvent> call, Throwable t) {

                waitingDialog.dismiss();
                Toast.makeText(context,"Epass error: Impossible de traiter la demande\nVérifiez votre connexion et réessayez ",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Downloads the resource list of an event by its matricule. idEvent is the local event id that
     * each stored resource is linked to.
     */
    public void getEventResByMatricule(String matricule, final int idEvent, final String idUser){

        TextView contentTextView = (TextView)waitingDialog.findViewById(R.id.textView_contentText_waiting_dialog);
        contentTextView.setText("Récupération des ressources en cours...");
        waitingDialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(EpassClient.API + "ticketApi/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        EpassClient epassClient = retrofit.create(EpassClient.class);

        Call<ArrayList<RRes>> call = epassClient.getEventResByMat(matricule,idUser);
        call.enqueue(new Callback<ArrayList<RRes>>() {
            @Override
            public void onResponse(Call<ArrayList<RRes>> call, Response<ArrayList<RRes>> response) {

                ArrayList<RRes> listRes = response.body();
                int status = response.code();

                waitingDialog.dismiss();
                if (status != Data.SUCCES){

                    if (status == Data.MISSED){

                        Toast.makeText(context,"Epass core: Ressource introuvable\nEpass core: Ressource introuvable\nL'administrateur l'a peut être supprimée...",Toast.LENGTH_LONG).show();
                    }

                    // Unlike the other methods, this toast includes the numeric status code, for
                    // example "Epass core: 500 Internal Server Error".
                    Toast.makeText(context,"Epass core: "+response.code()+" "+response.message(),Toast.LENGTH_LONG).show();
                } else{

                    // Created without an adapter, unlike in the two event methods.
                    FetchEpassTask fetchEpassTask = new FetchEpassTask(context);
                    // Calls addResEvent once per element, in list order. An empty list stores
                    // nothing and shows no message.
                    for (RRes rRes:listRes){

                        // Both the caller's idEvent and the server's id_event are passed, so each
                        // stored row gets the local id and the remote one.
                        fetchEpassTask.addResEvent(idEvent,rRes.getLibelle(),rRes.getId_event(),rRes.getDate_creation(),rRes.getLien());
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<RRes>> call, Throwable t) {

                waitingDialog.dismiss();
                Toast.makeText(context,"Epass error: Impossible de traiter la demande\nVérifiez votre connexion et réessayez ",Toast.LENGTH_LONG).show();
            }
        });
    }
}
