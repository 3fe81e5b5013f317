/*
 * Holds one permission name string constant, nested under an inner permission class.
 */
package it.taldabex.congresso.societarie;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "it.taldabex.congresso.siommms2017.permission.C2D_MESSAGE";
    }
}
