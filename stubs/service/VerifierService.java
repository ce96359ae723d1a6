// Stand-in for the maker's web service: RegisterData and GetData over HTTP on 127.0.0.1, with
// crypto.Encryptor text both ways, a CSV product catalogue and the scans it has been sent.
package service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import crypto.Encryptor;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class VerifierService {
    public static final String DEFAULT_CATALOGUE = "stubs/service/catalogue.csv";
    // Registration.toDelimitedString order; a reply carries the same names as XML elements
    static final String[] REGISTRATION_FIELDS = {"ID", "Name", "Org", "EmailID", "Contact", "Role",
            "DeviceID", "WifiMac", "Locality", "State", "City", "Country", "PostalCode", "Longitude",
            "Latitude"};
    // Catalogue columns after the serial, named as ScanRecord's elements
    static final String[] PRODUCT_FIELDS = {"ProductName", "Manufacturer", "BatchNo", "EmailID",
            "Phone", "SMS", "WhatsApp"};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final HttpServer server;
    public final int port;
    public final PrintStream console;
    public final Map<String, String[]> catalogue = new HashMap<>();
    public final Map<Integer, String> passwords = new HashMap<>();
    public final List<String[]> scans = new ArrayList<>(); // serial, device, time
    public int lastId = 1000;
    final SecureRandom random = new SecureRandom();

    /** Port 0 takes a free port; the bound one is in port. */
    public VerifierService(int port, String cataloguePath, PrintStream console) throws IOException {
        this.console = console;
        List<String> lines = Files.readAllLines(Paths.get(cataloguePath), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] row = line.split(",", -1);
            if (row.length > PRODUCT_FIELDS.length)
                catalogue.put(row[0], row);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        this.port = server.getAddress().getPort();
        server.createContext("/RegisterData", exchange -> answer(exchange, this::register));
        server.createContext("/GetData", exchange -> answer(exchange, this::getData));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    // Decrypts the body, splits it at '|' and replies with the encrypted answer; failures give 400
    void answer(HttpExchange exchange, Function<String[], String> handler) throws IOException {
        int code = 200;
        byte[] reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String xml = handler.apply(Encryptor.decrypt(body).split("\\|", -1));
            reply = Encryptor.encrypt(xml).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 400;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    String register(String[] f) {
        int id = Integer.parseInt(f[0]);
        if (!passwords.containsKey(id)) {
            id = ++lastId;
            StringBuilder password = new StringBuilder();
            String letters = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
            for (int i = 0; i < 8; i++)
                password.append(letters.charAt(random.nextInt(letters.length())));
            passwords.put(id, password.toString());
        }
        console.println("To: " + f[3] + "\nSubject: Your registration\nID: " + id +
                "\nPassword: " + passwords.get(id) + "\n");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Registrations><Registration>");
        element(xml, "ID", Integer.toString(id));
        element(xml, "Password", passwords.get(id));
        element(xml, "Status", "0");
        for (int i = 1; i < REGISTRATION_FIELDS.length; i++)
            element(xml, REGISTRATION_FIELDS[i], f[i]);
        return xml.append("</Registration></Registrations>").toString();
    }

    // Fields: ID|SerialNo|DeviceID|WifiMac|IPAddress|Locality|State|City|Country|PostalCode|Longitude|Latitude|Role
    String getData(String[] f) {
        String serial = f[1];
        String device = f[2];
        String now = LocalDateTime.now().format(TIME);
        String[] product = catalogue.get(serial);
        boolean before = false;
        boolean otherDevice = false;
        for (String[] scan : scans) {
            if (scan[0].equals(serial)) {
                before = true;
                otherDevice |= !scan[1].equals(device);
            }
        }
        scans.add(new String[] {serial, device, now});
        String firstScan = null;
        String yourFirstScan = null;
        int deviceScans = 0;
        Set<String> devices = new HashSet<>();
        for (String[] scan : scans) {
            if (!scan[0].equals(serial)) continue;
            if (firstScan == null) firstScan = scan[2];
            devices.add(scan[1]);
            if (scan[1].equals(device)) {
                deviceScans++;
                if (yourFirstScan == null) yourFirstScan = scan[2];
            }
        }
        String status;
        String message;
        if (product == null) {
            status = "3";
            message = "This code is not in the maker's catalogue: the product may be counterfeit.";
        } else if (!before) {
            status = "0";
            message = "Genuine product, scanned for the first time.";
        } else if (!otherDevice) {
            status = "1";
            message = "This product has been scanned before, on this device only.";
        } else {
            status = "2";
            message = "This product has also been scanned on another device.";
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ScanResults><ScanResult>");
        element(xml, "ScanStatus", status);
        element(xml, "ScanMesg", message);
        for (int i = 0; product != null && i < PRODUCT_FIELDS.length; i++)
            element(xml, PRODUCT_FIELDS[i], product[i + 1]);
        element(xml, "FirstScannedOn", firstScan);
        element(xml, "YourFirstScan", yourFirstScan);
        element(xml, "DeviceScans", Integer.toString(deviceScans));
        element(xml, "UniqueScans", Integer.toString(devices.size()));
        return xml.append("</ScanResult></ScanResults>").toString();
    }

    // Empty values are left out: the merges treat a missing element as empty
    static void element(StringBuilder xml, String name, String value) {
        if (value.isEmpty()) return;
        xml.append('<').append(name).append('>')
                .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append('>');
    }

    /** args[0]: port; args[1], optional: the catalogue file. */
    public static void main(String[] args) throws IOException {
        VerifierService service = new VerifierService(Integer.parseInt(args[0]),
                args.length > 1 ? args[1] : DEFAULT_CATALOGUE, System.out);
        service.start();
        System.out.println("Verifier service stand-in on http://127.0.0.1:" + service.port);
    }
}
