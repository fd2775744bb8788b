/*
 * Holds one event resource from the list that getEventResByMat returns, filled by Gson from keys
 * that match the field names.
 */
package com.quararia.www.epassclientmob.interfaces;

public class RRes {
    String id_event, matricule, lien, date_creation, libelle;

    public String getId_event() {
        return id_event;
    }

    public String getLibelle() {
        return libelle;
    }

    public String getLien() {
        return lien;
    }

    public String getDate_creation() {
        return date_creation;
    }

    public String getMatricule() {
        return matricule;
    }
}
