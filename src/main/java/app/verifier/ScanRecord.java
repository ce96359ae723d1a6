/*
 * Holds the fields of one scan result as strings and moves them between three forms: tag-keyed
 * access through getValue and setValue, an Android Parcel, and a ScanResult XML document.
 * mergeFromXml parses the document with the nested SAX handler, which builds a ScanRecord per
 * ScanResult element through setValue. It then copies the non-empty fields of the first parsed
 * record into this one. The Parcel constructor and writeToParcel must handle the same fifteen
 * strings in the same order, because a Parcel carries no field names.
 */
package app.verifier;

import android.os.Parcel;
import android.os.Parcelable;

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

public final class ScanRecord implements Parcelable {
    public String serialNo;
    public String scanMesg;
    public String scanStatus;
    public String productName;
    public String manufacturer;
    public String batchNo;
    public String packDt;
    public String emailId;
    public String phone;
    public String sms;
    public String whatsApp;
    public String deviceScans;
    public String uniqueScans;
    public String firstScannedOn;
    public String yourFirstScan;

    /**
     * Starts every field as an empty string, so getValue and the isEmpty checks in mergeFromXml
     * see "" rather than null.
     */
    public ScanRecord() {
        clear();
    }

    /**
     * Leaves every field null, unlike the no-argument constructor; call clear before relying on
     * empty strings.
     */
    public ScanRecord(int unused) {}

    /**
     * Reads in exactly the order writeToParcel writes; adding or moving a field means changing
     * both.
     */
    private ScanRecord(Parcel in) {
        serialNo = in.readString();
        scanMesg = in.readString();
        scanStatus = in.readString();
        productName = in.readString();
        manufacturer = in.readString();
        batchNo = in.readString();
        packDt = in.readString();
        emailId = in.readString();
        phone = in.readString();
        sms = in.readString();
        whatsApp = in.readString();
        deviceScans = in.readString();
        uniqueScans = in.readString();
        firstScannedOn = in.readString();
        yourFirstScan = in.readString();
    }

    /**
     * Required by Parcelable to rebuild single records and arrays of records from a Parcel.
     */
    @SuppressWarnings("unused")
    public static final Creator<ScanRecord> CREATOR = new Creator<ScanRecord>() {
        @Override
        public ScanRecord createFromParcel(Parcel in) {
            return new ScanRecord(in);
        }

        @Override
        public ScanRecord[] newArray(int size) {
            return new ScanRecord[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the record holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field.
        dest.writeString(serialNo);
        dest.writeString(scanMesg);
        dest.writeString(scanStatus);
        dest.writeString(productName);
        dest.writeString(manufacturer);
        dest.writeString(batchNo);
        dest.writeString(packDt);
        dest.writeString(emailId);
        dest.writeString(phone);
        dest.writeString(sms);
        dest.writeString(whatsApp);
        dest.writeString(deviceScans);
        dest.writeString(uniqueScans);
        dest.writeString(firstScannedOn);
        dest.writeString(yourFirstScan);
    }

    /**
     * Unknown tags give "". A known tag returns the field as stored, which is null for a record
     * made with the int constructor or after setValue with null.
     */
    public String getValue(String tag) {
        switch (tag) {
            case "SerialNo": return serialNo;
            case "ScanMesg": return scanMesg;
            case "ScanStatus": return scanStatus;
            case "ProductName": return productName;
            case "Manufacturer": return manufacturer;
            case "BatchNo": return batchNo;
            case "PackDt": return packDt;
            case "EmailID": return emailId;
            case "Phone": return phone;
            case "SMS": return sms;
            case "WhatsApp": return whatsApp;
            case "DeviceScans": return deviceScans;
            case "UniqueScans": return uniqueScans;
            case "FirstScannedOn": return firstScannedOn;
            case "YourFirstScan": return yourFirstScan;
        }
        return "";
    }

    /**
     * Stores the value as given, null included, without parsing; unknown tags are ignored.
     */
    public void setValue(String tag, String value) {
        switch (tag) {
            case "SerialNo": serialNo = value; break;
            case "ScanMesg": scanMesg = value; break;
            case "ScanStatus": scanStatus = value; break;
            case "ProductName": productName = value; break;
            case "Manufacturer": manufacturer = value; break;
            case "BatchNo": batchNo = value; break;
            case "PackDt": packDt = value; break;
            case "EmailID": emailId = value; break;
            case "Phone": phone = value; break;
            case "SMS": sms = value; break;
            case "WhatsApp": whatsApp = value; break;
            case "DeviceScans": deviceScans = value; break;
            case "UniqueScans": uniqueScans = value; break;
            case "FirstScannedOn": firstScannedOn = value; break;
            case "YourFirstScan": yourFirstScan = value; break;
        }
    }

    /**
     * Resets all fifteen fields, serialNo included, to empty strings.
     */
    public void clear() {
        serialNo = "";
        scanMesg = "";
        scanStatus = "";
        productName = "";
        manufacturer = "";
        batchNo = "";
        packDt = "";
        emailId = "";
        phone = "";
        sms = "";
        whatsApp = "";
        deviceScans = "";
        uniqueScans = "";
        firstScannedOn = "";
        yourFirstScan = "";
    }

    /**
     * Collects parsed records. startDocument creates the list, and startElement clears the text
     * buffer and begins a new record at each ScanResult element. characters appends text, and
     * endElement either stores the finished record or hands the collected text to setValue under
     * the element's local name.
     */
    public static final class ScanResultHandler extends DefaultHandler {
        public String text;
        public ArrayList results;
        public ScanRecord current;

        @Override
        public void characters(char[] ch, int start, int length) {
            String s = new String(ch, start, length);
            // A parser may split one text node across several calls, so chunks are appended rather
            // than assigned.
            text = StringUtils.concat(new StringBuilder(), text, s);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // Any other end tag stores the text collected since its start tag into the current
            // record; names setValue does not know change nothing.
            if (localName.equals("ScanResult"))
                results.add(current);
            else
                current.setValue(localName, text);
        }

        @Override
        public void startDocument() {
            results = new ArrayList();
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) {
            // Clearing here keeps one element's value from carrying the previous element's text.
            text = "";
            if (localName.equals("ScanResult"))
                current = new ScanRecord();
        }
    }

    /**
     * Parses xml and copies the non-empty fields of the first non-null ScanResult over this
     * record, leaving the other fields as they were. Exceptions are swallowed, so malformed XML
     * leaves the record unchanged.
     */
    public void mergeFromXml(String xml) {
        try {
            Reader reader = new BufferedReader(new StringReader(xml));
            InputSource is = new InputSource(reader);
            ScanResultHandler xmlHandler = new ScanResultHandler();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Without namespace awareness the handler's localName arrives empty
            factory.setNamespaceAware(true);
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            xmlReader.setContentHandler(xmlHandler);
            // Never load external entities referenced by the document
            xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            xmlReader.parse(is);
            ArrayList results = xmlHandler.results;
            if (results == null) return;
            for (Object object : results) {
                ScanRecord result = (ScanRecord) object;
                if (result == null) continue;
                // serialNo is never taken from the document, so the record keeps its own. Each
                // other field is replaced only by a non-empty parsed value; for example, an empty
                // <Phone/> parses to "" and the current phone is kept.
                if (!result.getValue("ScanMesg").isEmpty())
                    scanMesg = result.getValue("ScanMesg");
                if (!result.getValue("ScanStatus").isEmpty())
                    scanStatus = result.getValue("ScanStatus");
                if (!result.getValue("ProductName").isEmpty())
                    productName = result.getValue("ProductName");
                if (!result.getValue("Manufacturer").isEmpty())
                    manufacturer = result.getValue("Manufacturer");
                if (!result.getValue("BatchNo").isEmpty())
                    batchNo = result.getValue("BatchNo");
                if (!result.getValue("PackDt").isEmpty())
                    packDt = result.getValue("PackDt");
                if (!result.getValue("EmailID").isEmpty())
                    emailId = result.getValue("EmailID");
                if (!result.getValue("Phone").isEmpty())
                    phone = result.getValue("Phone");
                if (!result.getValue("SMS").isEmpty())
                    sms = result.getValue("SMS");
                if (!result.getValue("WhatsApp").isEmpty())
                    whatsApp = result.getValue("WhatsApp");
                if (!result.getValue("DeviceScans").isEmpty())
                    deviceScans = result.getValue("DeviceScans");
                if (!result.getValue("UniqueScans").isEmpty())
                    uniqueScans = result.getValue("UniqueScans");
                if (!result.getValue("FirstScannedOn").isEmpty())
                    firstScannedOn = result.getValue("FirstScannedOn");
                if (!result.getValue("YourFirstScan").isEmpty())
                    yourFirstScan = result.getValue("YourFirstScan");
                // Records after the first non-null one are never merged.
                break;
            }
        } catch (Exception ignored) { ignored.toString(); }
    }
}
