package sybevel.rishi.bondu1;

import org.junit.Test;

import sybevel.rishi.bondu1.codelogic.BonduWebServiceCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** BonduWebServiceCall through the kSOAP2 replacement to the server stand-in. */
public class SoapClientTest extends AppTestBase {

    @Test
    public void callsReachTheirServiceAndReadTheResult() {
        // The expected text is the three fields of the first status record joined by commas, as
        // the server's answer builds it.
        assertEquals("running,Server is running,1.0", new BonduWebServiceCall("user").executeBSMethod("GetSystemStatus", null, null));
        String[] vars = {"mobno", "pwd", "uid"};
        BonduWebServiceCall user = new BonduWebServiceCall("user");
        // The password holds &, <, > and a quote, so the request's escaping and the server's
        // parsing must round-trip it exactly; the login at the end succeeds only if they do.
        assertEquals("Success", user.executeBSMethod("doRegister", vars, new String[]{"9000000030", "a<b&c>\"d", "dev,1"}));
        // The device id "dev,1" was stored with its comma at registration, so the lookup finds it
        // and answers Yes with the number between.
        assertEquals("Yes,9000000030,Yes", user.executeBSMethod("IsRegisteredDevice", new String[]{"uid"}, new String[]{"dev,1"}));
        assertTrue(user.executeBSMethod("doLogin", new String[]{"mobno", "pwd"}, new String[]{"9000000030", "a<b&c>\"d"}).startsWith("{\"Levels\":["));
    }

    @Test
    public void faultsAndFailuresComeBackAsTheirText() throws Exception {
        // The task service lists no doLogin, so the server answers with a Client fault; its text
        // matches IOException.toString().
        assertEquals("java.io.IOException: SoapFault - faultcode: 'soap:Client' faultstring: 'Unknown method doLogin at /ws/BonduTaskService.asmx'",
                new BonduWebServiceCall("task").executeBSMethod("doLogin", null, null));
        assertEquals("java.io.IOException: SoapFault - faultcode: 'soap:Client' faultstring: 'Unknown method GetSystemStatus at /ws/BonduService.asmx'",
                new BonduWebServiceCall("main").executeBSMethod("GetSystemStatus", null, null));
        // With the server stopped, the connection itself fails.
        server.stop();
        assertTrue(new BonduWebServiceCall("user").executeBSMethod("GetSystemStatus", null, null).startsWith("java.net.ConnectException"));
    }
}
