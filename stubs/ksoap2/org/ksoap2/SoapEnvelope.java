// Stand-in for the kSOAP2 library, which no registry here serves: a small SOAP 1.1 client with
// only the members that codelogic/BonduWebServiceCall calls. Written for this project.
package org.ksoap2;

/**
 * The SOAP envelope of one call: the request body that goes out and the reply that comes in.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
