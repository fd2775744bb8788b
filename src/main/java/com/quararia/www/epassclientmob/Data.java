/*
 * Shared constants: a progress message, connection-state and preference key strings, scan type
 * codes and HTTP-style status codes.
 */
package com.quararia.www.epassclientmob;

public class Data {

    public static final String MESSAGE_PROGRESS = "Téléchargement en cours";
    public static final String STATE_CONNECTED = "connected";
    public static final String STATE_DISCONNECTED = "disconnected";
    public static final String PREF_STATE_CONNEXION_KEY = "state_connexion";
    public static final String PREF_LOGIN_KEY = "loginKey";
    /**
     * Compared with RScan's type in AccueilActivity.handleResult: 0 marks a ticket, 1 an event.
     */
    public static final int CODE_TICKET = 0;
    public static final int CODE_EVENT = 1;
    public static final int SUCCES = 200;
    public static final int MISSED = 404;
    public static final String PREF_FIRST_TIME_OPEN = "firstopentime";
    public static final String FIRST_TIME = "firsttime";
    public static final String NOT_FIRST_TIME = "notfirsttime";
}
