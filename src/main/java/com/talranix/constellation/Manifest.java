/*
 * Declares the name string of one custom permission as a constant.
 */
package com.talranix.constellation;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String INBILLING="com.tmoney.vending.INBILLING";
    }
}
