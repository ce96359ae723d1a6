/*
 * Holds one user registration as string and numeric fields and moves it between three forms:
 * tag-keyed access through getValue and setValue, an XML document built by toXml, and a
 * pipe-separated line from toDelimitedString. mergeFromXml parses a Registrations document with
 * the nested SAX handler, which creates one Registration per Registration element and fills it
 * through setValue. It then folds only the first parsed record into this object under per-field
 * rules. setLocation copies coordinates from an Android Location, and the location classes use it
 * together with the tag accessors to keep position and address current.
 */
package app.verifier;

import android.location.Location;

import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import util.StringUtils;

public final class Registration {
    public int id = 0;
    public String name = "";
    public String org = "";
    public String email = "";
    public String password = "";
    /**
     * A new record already has role "U", so toXml emits a Role element even when nothing else was
     * set.
     */
    public String role = "U";
    public String contact = "";
    public String deviceId = "";
    public String wifiMac = "";
    public String ipAddress = "";
    public String locality = "";
    public String state = "";
    public String city = "";
    public String country = "";
    public String postalCode = "";
    /**
     * Boxed, but setValue and setLocation never store null here, which is what lets toXml and
     * mergeFromXml compare these with 0.0.
     */
    public Double longitude = 0.0;
    public Double latitude = 0.0;
    public Integer status = 0;

    /**
     * Tags match the element names used by toXml. Numbers come back through toString, so a zero id
     * reads "0" and a zero coordinate reads "0.0". An unknown tag gives an empty string.
     */
    public String getValue(String tag) {
        switch (tag) {
            case "ID": return Integer.toString(id);
            case "Name": return name;
            case "Org": return org;
            case "EmailID": return email;
            case "Password": return password;
            case "Contact": return contact;
            case "Role": return role;
            case "DeviceID": return deviceId;
            case "WifiMac": return wifiMac;
            case "IPAddress": return ipAddress;
            case "Locality": return locality;
            case "State": return state;
            case "City": return city;
            case "Country": return country;
            case "PostalCode": return postalCode;
            case "Longitude": return Double.toString(longitude);
            case "Latitude": return Double.toString(latitude);
            case "Status": return Integer.toString(status);
        }
        return "";
    }

    /**
     * Inverse of getValue. A null value resets the field to empty or zero. Numeric tags are parsed
     * and throw NumberFormatException on text such as "abc". Unknown tags are ignored without
     * error.
     */
    public void setValue(String tag, String value) {
        switch (tag) {
            case "ID": id = value != null ? Integer.parseInt(value) : 0; break;
            case "Name": name = value != null ? value : ""; break;
            case "Org": org = value != null ? value : ""; break;
            case "EmailID": email = value != null ? value : ""; break;
            case "Password": password = value != null ? value : ""; break;
            case "Contact": contact = value != null ? value : ""; break;
            case "Role": role = value != null ? value : ""; break;
            case "DeviceID": deviceId = value != null ? value : ""; break;
            case "WifiMac": wifiMac = value != null ? value : ""; break;
            case "IPAddress": ipAddress = value != null ? value : ""; break;
            case "Locality": locality = value != null ? value : ""; break;
            case "State": state = value != null ? value : ""; break;
            case "City": city = value != null ? value : ""; break;
            case "Country": country = value != null ? value : ""; break;
            case "PostalCode": postalCode = value != null ? value : ""; break;
            case "Longitude": longitude = value != null ? Double.parseDouble(value) : 0.0; break;
            case "Latitude": latitude = value != null ? Double.parseDouble(value) : 0.0; break;
            case "Status": status = value != null ? Integer.parseInt(value) : 0; break;
        }
    }

    /**
     * Collects parsed records. startDocument creates the list, and startElement clears the text
     * buffer and begins a new record at each Registration element. characters appends text, and
     * endElement either stores the finished record or passes the collected text to setValue under
     * the element's local name.
     */
    public static final class RegistrationHandler extends DefaultHandler {
        public String text;
        public ArrayList registrations;
        public Registration current;

        @Override
        public void characters(char[] ch, int start, int length) {
            // A parser may split one text node across several calls, so chunks are appended rather
            // than assigned.
            String s = new String(ch, start, length);
            text = StringUtils.concat(new StringBuilder(), text, s);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // Every other end tag sends the text gathered since its start tag to setValue; names
            // not in its switch change nothing.
            if (localName.equals("Registration"))
                registrations.add(current);
            else
                current.setValue(localName, text);
        }

        @Override
        public void startDocument() {
            registrations = new ArrayList();
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) {
            // Clearing here keeps a child's value from carrying text left over from the previous
            // element.
            text = "";
            if (localName.equals("Registration"))
                current = new Registration();
        }
    }

    /**
     * Writes fifteen fields in a fixed order separated by '|', leaving out password, ipAddress and
     * status. Example: a new record gives "0|||||U||||||||0.0|0.0", with fourteen separators, the
     * default role and zero coordinates.
     */
    public String toDelimitedString() {
        final char d = '|'; //delimiter char
        return  Integer.toString(id) + d +
                name + d +
                org + d +
                email + d +
                contact + d +
                role + d +
                deviceId + d +
                wifiMac + d +
                locality + d +
                state + d +
                city + d +
                country + d +
                postalCode + d +
                Double.toString(longitude) + d +
                Double.toString(latitude);
    }

    /**
     * Always wraps a single Registration in a Registrations root with an XML declaration. Empty
     * strings and zero numbers are omitted, so a zero id produces no ID element. Text values pass
     * through escape, while numbers are appended by string conversion; for example, latitude 12.5
     * becomes <Latitude>12.5</Latitude>.
     */
    public String toXml() {
        String xml;
        if (id != 0)
            xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Registrations><Registration><ID>" +
                    Integer.toString(id) + "</ID>";
        else
            xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Registrations><Registration>";
        if (!name.isEmpty())
            xml = StringUtils.concat(new StringBuilder().append(xml).append("<Name>"), escape(name), "</Name>");
        if (!org.isEmpty())
            xml = StringUtils.concat(new StringBuilder().append(xml).append("<Org>"), escape(org), "</Org>");
        if (!email.isEmpty())
            xml = StringUtils.concat(new StringBuilder().append(xml).append("<EmailID>"), escape(email), "</EmailID>");
        if (!password.isEmpty())
            xml = StringUtils.concat(new StringBuilder().append(xml).append("<Password>"), escape(password), "</Password>");
        if (!contact.isEmpty())
            xml = StringUtils.concat(new StringBuilder().append(xml).append("<Contact>"), escape(contact), "</Contact>");
        if (!role.isEmpty())
            xml = StringUtils.concat(new StringBuilder().append(xml).append("<Role>"), escape(role), "</Role>");
        if (!deviceId.isEmpty())
            xml = StringUtils.concat(new StringBuilder().append(xml).append("<DeviceID>"), escape(deviceId), "</DeviceID>");
        if (!wifiMac.isEmpty())
            xml = StringUtils.concat(new StringBuilder().append(xml).append("<WifiMac>"), escape(wifiMac), "</WifiMac>");
        if (!ipAddress.isEmpty())
            xml = StringUtils.concat(new StringBuilder().append(xml).append("<IPAddress>"), escape(ipAddress), "</IPAddress>");
        if (!locality.isEmpty())
            xml = StringUtils.concat(new StringBuilder().append(xml).append("<Locality>"), escape(locality), "</Locality>");
        if (!state.isEmpty())
            xml = StringUtils.concat(new StringBuilder().append(xml).append("<State>"), escape(state), "</State>");
        if (!city.isEmpty())
            xml = StringUtils.concat(new StringBuilder().append(xml).append("<City>"), escape(city), "</City>");
        if (!country.isEmpty())
            xml = StringUtils.concat(new StringBuilder().append(xml).append("<Country>"), escape(country), "</Country>");
        if (!postalCode.isEmpty())
            xml = StringUtils.concat(new StringBuilder().append(xml).append("<PostalCode>"), escape(postalCode), "</PostalCode>");
        // Numbers need no escaping; a value of exactly 0.0 or 0 counts as unset and is left out.
        if (longitude != 0.0) xml += "<Longitude>" + longitude + "</Longitude>";
        if (latitude != 0.0) xml += "<Latitude>" + latitude + "</Latitude>";
        if (status != 0) xml += "<Status>" + status +  "</Status>";
        return xml + "</Registration></Registrations>";
    }

    // '&' and '<' in a text value would break the document, so they are written as entities
    private static String escape(String value) {
        // Ampersands must be replaced first; doing '<' first would turn the new "&lt;" into
        // "&amp;lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;");
    }

    /**
     * Parses xml and merges the first non-null Registration it contains into this object. Any
     * exception, whether from malformed XML or from a number setValue cannot parse, is swallowed.
     * A failure while parsing therefore leaves this object untouched, and one during the merge
     * keeps the fields already copied.
     */
    public void mergeFromXml(String xml) {
        try {
            Reader reader = new BufferedReader(new StringReader(xml));
            InputSource is = new InputSource(reader);
            RegistrationHandler xmlHandler = new RegistrationHandler();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Without namespace awareness the handler's localName arrives empty
            factory.setNamespaceAware(true);
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            xmlReader.setContentHandler(xmlHandler);
            // Never load external entities referenced by the document
            xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            xmlReader.parse(is);
            ArrayList registrations = xmlHandler.registrations;
            // Guards against a handler that never created its list.
            if (registrations == null) return;
            for (Object object : registrations) {
                Registration registration = (Registration) object;
                if (registration == null) continue;
                // id is taken only while this object has none: a local 0 with a parsed 42 gives
                // 42, but a local 7 stays 7.
                if (id == 0 && !registration.getValue("ID").equals("0"))
                    id = Integer.parseInt(registration.getValue("ID"));
                // Name through WifiMac are overwritten by any non-empty parsed value, so the
                // parsed record wins for these fields.
                if (!registration.getValue("Name").isEmpty())
                    name = registration.getValue("Name");
                if (!registration.getValue("Org").isEmpty())
                    org = registration.getValue("Org");
                if (!registration.getValue("EmailID").isEmpty())
                    email = registration.getValue("EmailID");
                if (!registration.getValue("Password").isEmpty())
                    password = registration.getValue("Password");
                if (!registration.getValue("Contact").isEmpty())
                    contact = registration.getValue("Contact");
                if (!registration.getValue("Role").isEmpty())
                    role = registration.getValue("Role");
                if (!registration.getValue("DeviceID").isEmpty())
                    deviceId = registration.getValue("DeviceID");
                if (!registration.getValue("WifiMac").isEmpty())
                    wifiMac = registration.getValue("WifiMac");
                // Network and address fields are filled only where this object is still empty, so
                // values already set locally are kept.
                if (ipAddress.isEmpty() && !registration.getValue("IPAddress").isEmpty())
                    ipAddress = registration.getValue("IPAddress");
                if (locality.isEmpty() && !registration.getValue("Locality").isEmpty())
                    locality = registration.getValue("Locality");
                if (state.isEmpty() && !registration.getValue("State").isEmpty())
                    state = registration.getValue("State");
                if (city.isEmpty() && !registration.getValue("City").isEmpty())
                    city = registration.getValue("City");
                if (country.isEmpty() && !registration.getValue("Country").isEmpty())
                    country = registration.getValue("Country");
                if (postalCode.isEmpty() && !registration.getValue("PostalCode").isEmpty())
                    postalCode = registration.getValue("PostalCode");
                // Coordinates and status are copied only while the local value is zero. A parsed
                // zero coordinate, which getValue renders as "0.0", copies as 0.0 and leaves the
                // field unchanged.
                if (longitude == 0.0 && !registration.getValue("Longitude").equals("0"))
                    longitude = Double.parseDouble(registration.getValue("Longitude"));
                if (latitude == 0.0 && !registration.getValue("Latitude").equals("0"))
                    latitude = Double.parseDouble(registration.getValue("Latitude"));
                if (status == 0 && !registration.getValue("Status").equals("0"))
                    status = Integer.parseInt(registration.getValue("Status"));
                // Stopping here means a document with several Registration elements contributes
                // only its first non-null one.
                break;
            }
        } catch (Exception ignored) { ignored.toString(); }
    }

    /**
     * Only the coordinates change; the address fields keep their values and must be set separately
     * through setValue.
     */
    public void setLocation(Location location) {
        longitude = location.getLongitude();
        latitude = location.getLatitude();
    }
}
