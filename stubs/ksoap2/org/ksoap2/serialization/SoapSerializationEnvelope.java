/*
 * Replacement for ksoap2, which no registry here serves: only the members the app calls.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Writes the request envelope and reads the reply's body into SoapObjects. */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** The app sets it for its .NET service: parameters are written in the method's namespace. */
    public boolean dotNet;
    SoapObject bodyOut;
    SoapObject bodyIn;

    /**
     * The version is ignored here, while ksoap2 uses it to choose the SOAP 1.1 or 1.2 namespaces.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = (SoapObject) soapObject;
    }

    /** The first child of the reply's method element: its Result. */
    public Object getResponse() {
        // With several properties only the first is returned, where ksoap2 returns a Vector of
        // them all.
        return bodyIn == null || bodyIn.getPropertyCount() == 0 ? null : bodyIn.getProperty(0);
    }

    /**
     * request does not read dotNet: parameters always take the method's namespace, which ksoap2
     * does only when dotNet is true.
     */
    public byte[] request() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append(ENV).append("\"><soap:Body><").append(bodyOut.name).append(" xmlns=\"")
                .append(bodyOut.namespace).append("\">");
        for (int i = 0; i < bodyOut.names.size(); i++) {
            Object value = bodyOut.values.get(i);
            xml.append('<').append(bodyOut.names.get(i)).append('>')
                    .append(value == null ? "" : escape(value.toString()))
                    .append("</").append(bodyOut.names.get(i)).append('>');
        }
        xml.append("</").append(bodyOut.name).append("></soap:Body></soap:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    public void parse(InputStream in) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            body = (Element) factory.newDocumentBuilder().parse(in)
                    .getElementsByTagNameNS(ENV, "Body").item(0);
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply", e);
        }
        Element reply = firstChild(body);
        if (reply == null) {
            throw new IOException("SOAP reply has an empty body");
        }
        if ("Fault".equals(reply.getLocalName())) {
            throw new IOException("SOAP fault: " + reply.getTextContent().trim());
        }
        Object response = read(reply);
        bodyIn = response instanceof SoapObject ? (SoapObject) response : null;
    }

    /**
     * An element with children becomes a SoapObject of them; a leaf becomes its text, or, when it
     * is empty or nil, an anyType SoapObject without properties.
     */
    private static Object read(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Element child = firstChild(element); child != null; child = next(child)) {
            PropertyInfo property = new PropertyInfo();
            property.setName(child.getLocalName());
            property.setValue(read(child));
            object.addProperty(property);
        }
        if (object.getPropertyCount() > 0) {
            return object;
        }
        String text = element.getTextContent();
        boolean nil = "true".equals(element.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
        // Leaf text comes back as a String, where ksoap2 gives a SoapPrimitive.
        return nil || text.isEmpty() ? new SoapObject(element.getNamespaceURI(), "anyType") : text;
    }

    private static Element firstChild(Node parent) {
        Node node = parent == null ? null : parent.getFirstChild();
        return node == null || node instanceof Element ? (Element) node : next(node);
    }

    private static Element next(Node node) {
        node = node.getNextSibling();
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
