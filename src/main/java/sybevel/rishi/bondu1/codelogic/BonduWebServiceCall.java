/*
 * Makes one SOAP 1.1 call per executeBSMethod using ksoap2, against a service chosen when the
 * object is built. The constructor picks the namespace and endpoint from serviceType.
 * executeBSMethod builds the request from parallel name and value arrays, SetEnvelope wraps that
 * request and creates a transport, and the response is returned as text. Failures come back as
 * exception text rather than being thrown, so callers always receive a String.
 */
package sybevel.rishi.bondu1.codelogic;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class BonduWebServiceCall
{
    String SOAP_ACTION;
    AndroidHttpTransport androidHttpTransport;
    SoapSerializationEnvelope envelope;
    String namespace = "http://main.service.example/";
    private String url = "https://soap.service.example/ws/BonduService.asmx";
    SoapObject request = null;
    SoapObject objMessages = null;

    //Split Service to different namespaces and online locations
    public BonduWebServiceCall(String serviceType)
    {
        // Each recognized serviceType swaps in its own namespace and endpoint; any other value
        // keeps the defaults declared above.
        if(serviceType.equals("user"))
        {
            namespace = "http://user.service.example/";
            url = "https://soap.service.example/ws/BonduUserService.asmx";
        }
        else if(serviceType.equals("task"))
        {
            namespace = "http://task.service.example/";
            url = "https://soap.service.example/ws/BonduTaskService.asmx";
        }
        else if(serviceType.equals("action"))
        {
            namespace = "http://action.service.example/";
            url = "https://soap.service.example/ws/BonduActionService.asmx";
        }
        else if(serviceType.equals("util"))
        {
            namespace = "http://util.service.example/";
            url = "https://soap.service.example/ws/BonduUtilService.asmx";
        }
    }

    /**
     * Must run after request is built, because the envelope captures the current request; a new
     * transport is created on each call.
     */
    protected void SetEnvelope()
    {
        try
        {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 encode the parameters in the form expected by .NET (ASMX) services.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new AndroidHttpTransport(url);
            androidHttpTransport.debug = true;
        }
        catch(Exception e)
        {
            System.out.println("Soap Exception---->>>" + e.toString());
        }
    }

    public String executeBSMethod(String MethodName, String[] vars, String[] vals)
    {
        String result = "";
        try
        {
            // The SOAP action is the namespace followed directly by the method name, so a method
            // "Login" under the user service becomes the user namespace with "Login" appended.
            SOAP_ACTION = namespace + MethodName;
            request = new SoapObject(namespace, MethodName);
            if(vars != null)
            {
                // vals is read at the same index as vars, so it needs at least as many entries; a
                // shorter vals throws and the result becomes the exception text. Every value is
                // sent as a String.
                PropertyInfo[] properties = new PropertyInfo[vars.length];
                for(int i = 0;i < properties.length;i++)
                {
                    properties[i] = new PropertyInfo();
                    properties[i].setName(vars[i]);
                    properties[i].setValue(vals[i]);
                    properties[i].setType(String.class);
                    request.addProperty(properties[i]);
                }
            }
            SetEnvelope();

            try
            {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The response object's text form is returned as it is; parsing it is left to the
                // caller.
                result = envelope.getResponse().toString();
            }
            catch (Exception e) {
                // This inner catch covers transport and SOAP faults, while the outer one covers
                // errors while building the request.
                result = e.toString();
            }
        }
        catch (Exception e)
        {
            result = e.toString();
        }
        return result;
    }
}
