/*
 * Holds five strings set from outside the class; getT alone converts its value, parsing T as a
 * decimal int.
 */
package com.quararia.www.epassclientmob.interfaces;

public class RScan {
    String T, M, Nom, HC, EL;

    /**
     * Integer.parseInt throws NumberFormatException when T is null or not a whole number.
     */
    public int getT() {
        return Integer.parseInt(T);
    }

    public String getM() {
        return M;
    }

    public String getNom() {
        return Nom;
    }

    public String getHC() {
        return HC;
    }

    public String getEL() {
        return EL;
    }
}
