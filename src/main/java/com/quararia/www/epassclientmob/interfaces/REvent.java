/*
 * Holds one event: Gson fills the fields from EpassClient's JSON responses by matching keys to
 * field names, while init fills some of them from the local events content provider instead. The
 * getters only return the stored strings, which stay null until one of these paths sets them.
 */
package com.quararia.www.epassclientmob.interfaces;

import android.content.Context;
import android.database.Cursor;

import com.quararia.www.epassclientmob.EpassContract;

public class REvent {

    String id_event, id_type, id_parent, matricule, matricule_parent,  is_ala_une, titre, description, profil, couverture, 
           date_debut, duree, lieu, event_link, nombre_ressource, qr_code, id_user, note, prix;

    public String getNombre_ressource() {
        return nombre_ressource;
    }

    public String getMatricule_parent() {
        return matricule_parent;
    }

    public String getId_type() {
        return id_type;
    }

    public String getId_user() {
        return id_user;
    }

    public String getPrix() {
        return prix;
    }

    public String getTitre() {
        return titre;
    }

    public String getProfil() {
        return profil;
    }

    public String getCouverture() {
        return couverture;
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }

    public String getDate_debut() {
        return date_debut;
    }

    public String getDuree() {
        return duree;
    }

    public String getLieu() {
        return lieu;
    }

    public String getIs_ala_une() {
        return is_ala_une;
    }

    public String getId_parent() {
        return id_parent;
    }

    public String getId_event() {
        return id_event;
    }

    public String getMatricule() {
        return matricule;
    }

    public String getEvent_link() {
        return event_link;
    }

    public String getQr_code() {
        return qr_code;
    }

    /**
     * Queries EpassContract.EventEntry.CONTENT_URI for the row whose _id equals idEvent and copies
     * that row into eight fields; if no row matches, every field keeps its earlier value.
     */
    public void init(Context context,int idEvent){
       // Array positions drive the reads below, so reordering this array changes which column
       // lands in which field; for example "date" fills date_debut and "lien" fills event_link.
       String[] projectionEvent = {
                "date",
                "titre",
                "matricule",
                "description",
                "lien",
                "nombreres",
               "profil",
               "couverture",
               "_id"
        };

        Cursor cursorEvent=context.getContentResolver().query(
                EpassContract.EventEntry.CONTENT_URI,
                projectionEvent, "_id = ?", new String[]{String.valueOf(idEvent)}, null);

        // _id is projected but never copied, and fields outside the projection, such as lieu or
        // prix, are left untouched.
        if (cursorEvent.moveToFirst()){
            this.date_debut  = cursorEvent.getString(cursorEvent.getColumnIndex(projectionEvent[0]));
            this.titre  = cursorEvent.getString(cursorEvent.getColumnIndex(projectionEvent[1]));
            this.matricule  = cursorEvent.getString(cursorEvent.getColumnIndex(projectionEvent[2]));
            this.description  = cursorEvent.getString(cursorEvent.getColumnIndex(projectionEvent[3]));
            this.event_link  = cursorEvent.getString(cursorEvent.getColumnIndex(projectionEvent[4]));
            this.nombre_ressource  = cursorEvent.getString(cursorEvent.getColumnIndex(projectionEvent[5]));
            this.profil = cursorEvent.getString(cursorEvent.getColumnIndex(projectionEvent[6]));
            this.couverture = cursorEvent.getString(cursorEvent.getColumnIndex(projectionEvent[7]));
        }
        // Closed on both paths, so the cursor is released whether or not a row was found.
        cursorEvent.close();
    }

}
