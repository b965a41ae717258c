// Stand-in for the kSOAP2 library (see org/ksoap2/SoapEnvelope.java): posts the envelope over
// HTTP or HTTPS with the platform's HttpURLConnection and parses the reply with its XML parser.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class AndroidHttpTransport {
    /**
     * Stored but never read in this stub; in kSOAP2, setting debug keeps the request and reply
     * text as requestDump and responseDump.
     */
    public boolean debug;
    private final String url;

    public AndroidHttpTransport(String url) {
        this.url = url;
    }

    /**
     * Sends the request and puts the text of the reply's result element (the first element inside
     * the method's response) into envelope.bodyIn. A SOAP Fault
     * or an HTTP error status is thrown as an IOException with its text.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = ((SoapSerializationEnvelope) envelope).toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("SOAPAction", soapAction);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request);
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream body = in) {
                byte[] buffer = new byte[4096];
                for (int n; (n = body.read(buffer)) > 0; ) reply.write(buffer, 0, n);
            }
        }
        Element body = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply.toByteArray()));
            body = (Element) doc.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
        } catch (Exception e) {
            // An unparseable reply with a success status becomes an IOException here, whereas
            // kSOAP2 raises XmlPullParserException.
            if (status < 400) throw new IOException("Invalid SOAP reply: " + e.getMessage());
        }
        Element content = body == null ? null : firstElement(body);
        if (content != null && "Fault".equals(content.getLocalName())) {
            throw new IOException("SoapFault - faultcode: '" + childText(content, "faultcode")
                    + "' faultstring: '" + childText(content, "faultstring") + "'");
        }
        if (status >= 400) {
            throw new IOException("HTTP request failed, HTTP status: " + status + " " + connection.getResponseMessage());
        }
        if (content == null) {
            throw new IOException("Invalid SOAP reply: no body");
        }
        Element result = firstElement(content);
        // bodyIn gets the result element's plain text, so getResponse returns a String; kSOAP2
        // parses the body into a SoapObject instead, and getResponse returns its first property,
        // usually a SoapPrimitive.
        envelope.bodyIn = result == null ? null : result.getTextContent();
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) return (Element) n;
        }
        return null;
    }

    private static String childText(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (name.equals(n.getLocalName()) || name.equals(n.getNodeName())) return n.getTextContent();
        }
        return "";
    }
}
