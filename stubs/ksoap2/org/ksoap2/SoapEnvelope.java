/*
 * Replacement for ksoap2, which no registry here serves: only the members the app calls.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    /** Namespace of the SOAP 1.1 envelope. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
