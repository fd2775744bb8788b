/*
 * Carries a signed-in user's record: Gson builds it from the sign-in response, SignActivity passes
 * it to AccueilActivity inside an Intent through the Parcelable methods, and stores it as JSON
 * under PREF_USER_DATA_RLOG. The public no-argument constructor serves Gson and plain creation,
 * while the protected Parcel constructor serves CREATOR.
 */
package com.quararia.www.epassclientmob.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

public class RLogin implements Parcelable {

    String id_user, id_langue, profil, couverture, nom, prenom, date_naiss, description, pseudo, pass, token, etat, email;
    /**
     * SignActivity uses this as both the SharedPreferences file name and the key inside it.
     */
    public static final String PREF_USER_DATA_RLOG="com.quararia.www.epassclientmob.interfaces.RLogin";

    public RLogin(){}

    public String getId_user() {
        return id_user;
    }

    public String getId_langue() {
        return id_langue;
    }

    public String getProfil() {
        return profil;
    }

    public String getCouverture() {
        return couverture;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getDate_naiss() {
        return date_naiss;
    }

    public String getDescription() {
        return description;
    }

    public String getPseudo() {
        return pseudo;
    }

    public String getToken() {
        return token;
    }

    public String getEtat() {
        return etat;
    }

    public String getEmail() {
        return email;
    }

    public String getPass() {
        return pass;
    }

    /**
     * Android calls CREATOR to rebuild RLogin objects from a Parcel; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<RLogin> CREATOR = new Creator<RLogin>() {
        @Override
        public RLogin createFromParcel(Parcel in) {
            return new RLogin(in);
        }

        @Override
        public RLogin[] newArray(int size) {
            return new RLogin[size];
        }
    };

    protected RLogin(Parcel in) {
        getFromParcel(in);
    }

    /**
     * Reads the thirteen strings in exactly the order writeToParcel writes them; adding a field or
     * swapping two lines on only one side shifts every later value into the wrong field.
     */
    public void getFromParcel(Parcel parcel){
            id_user = parcel.readString();
            id_langue = parcel.readString();
            profil = parcel.readString();
            couverture = parcel.readString();
            nom = parcel.readString();
            prenom = parcel.readString();
            date_naiss = parcel.readString();
            description = parcel.readString();
            pseudo = parcel.readString();
            pass = parcel.readString();
            token = parcel.readString();
            etat = parcel.readString();
            email = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id_user);
        parcel.writeString(id_langue);
        parcel.writeString(profil);
        parcel.writeString(couverture);
        parcel.writeString(nom);
        parcel.writeString(prenom);
        parcel.writeString(date_naiss);
        parcel.writeString(description);
        parcel.writeString(pseudo);
        parcel.writeString(pass);
        parcel.writeString(token);
        parcel.writeString(etat);
        parcel.writeString(email);
    }

}
