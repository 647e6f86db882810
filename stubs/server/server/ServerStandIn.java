/*
 * Serves local HTTP on four paths. Each path parses the query-string and form parameters into one
 * map, where a key in both takes the body's value, and hands that map to one handler. The
 * handler's JSON or HTML result is sent with status 200 whatever the outcome, so callers must read
 * its result field rather than the status. The api handler picks its action by which key is
 * present, checked in a fixed order, so a request carrying both login and registerData is treated
 * as a login. updateData marks patients in an identity set, which count reads for updatedCount.
 * registerData checks every entry for a duplicate Aadhaar before adding any, so a rejected batch
 * leaves the patient list untouched. The api, plant and aadhaar handlers synchronize on the class,
 * as start and stop do, so a reload of the data can't interleave with those requests.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's server (the server_uri, plant_url and server_uri_aadahr string
 * resources) and for the store page that MainActivity.CheckVersion reads, on 127.0.0.1 at the
 * port those resources name. Its reference data (users, mandals, panchayats with their RFID cards,
 * the Aadhaar register) is read from stubs/server/data.json; patients are kept in memory from
 * what the app registers and updates. Replies are JSON with "result":"success", or
 * "result":"failed" with an "error".
 */
public class ServerStandIn {

    /** The port in src/main/res/values/strings.xml. */
    public static final int PORT = 8765;

    /** The version the store page publishes: the app's own unless a test sets another. */
    public static volatile String publishedVersion;

    private static HttpServer server;
    private static JSONObject data;
    private static final List<JSONObject> patients = new ArrayList<>();
    private static final Set<JSONObject> updated = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Starts the server once per process; every call loads the data file again and forgets the
     * patients, so each run starts from a known state.
     */
    public static synchronized void start() throws IOException, JSONException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/tb/api", ex -> reply(ex, "application/json", api(params(ex)).toString()));
            server.createContext("/tb/plant", ex -> reply(ex, "application/json", plant(params(ex)).toString()));
            server.createContext("/tb/aadhaar", ex -> reply(ex, "application/json", aadhaar(params(ex)).toString()));
            server.createContext("/store/apps/details", ex -> reply(ex, "text/html", storePage(params(ex))));
            server.start();
        }
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        patients.clear();
        updated.clear();
        publishedVersion = "1.0";
    }

    /** Takes the server off the port, as when it is down; the next start brings it back. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // ---------------------------------------------------------------- server_uri

    private static synchronized JSONObject api(Map<String, String> p) {
        try {
            if (p.containsKey("login")) {
                return login(p);
            } else if (p.containsKey("getRfidData")) {
                return rfidData(p);
            } else if (p.containsKey("getCount")) {
                return count(p);
            } else if (p.containsKey("getRegisteredData")) {
                return registeredData(p);
            } else if (p.containsKey("registerData")) {
                return registerData(p);
            } else if (p.containsKey("updateData")) {
                return updateData(p);
            }
            return failed("Unknown request");
        } catch (JSONException e) {
            return failed("Bad request: " + e.getMessage());
        }
    }

    private static JSONObject login(Map<String, String> p) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("username").equals(p.get("username")) && user.getString("password").equals(p.get("password"))) {
                JSONObject reply = new JSONObject(user.toString());
                reply.remove("password");
                return reply.put("result", "success");
            }
        }
        return failed("Invalid username or password");
    }

    private static JSONObject rfidData(Map<String, String> p) throws JSONException {
        JSONObject panchayat = panchayat(p.get("panchayat"));
        if (panchayat == null) {
            return failed("Unknown panchayat");
        }
        JSONArray cards = panchayat.getJSONArray("cards");
        JSONArray out = new JSONArray();
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            out.put(new JSONObject()
                    .put("assessment_no", card.getString("assessment_no"))
                    .put("rfid", card.getString("rfid"))
                    .put("panchayat", panchayat.getString("panchayat_id")));
        }
        return success().put("data", out);
    }

    private static JSONObject count(Map<String, String> p) throws JSONException {
        int total = 0, updatedCount = 0;
        for (JSONObject patient : patients) {
            if (patient.getString("panchayat").equals(p.get("panchayat"))) {
                total++;
                if (updated.contains(patient)) {
                    updatedCount++;
                }
            }
        }
        return success().put("totalCount", total).put("updatedCount", updatedCount);
    }

    /** With a card, the patients on it; with an empty rfid, every patient of the panchayat. */
    private static JSONObject registeredData(Map<String, String> p) throws JSONException {
        String panchayatId = p.get("panchayat");
        String rfid = p.getOrDefault("rfid", "");
        if (!rfid.isEmpty()) {
            JSONObject panchayat = panchayat(panchayatId);
            if (panchayat == null || !hasCard(panchayat, rfid)) {
                return failed("Card is Not in the given panchayat");
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject patient : patients) {
            if (patient.getString("panchayat").equals(panchayatId) && (rfid.isEmpty() || patient.getString("rfid").equals(rfid))) {
                out.put(new JSONObject(patient.toString()));
            }
        }
        if (out.length() == 0) {
            return failed(rfid.isEmpty() ? "No data available for panchayat given" : "Card is not tagged to any patient");
        }
        return success().put("data", out);
    }

    private static JSONObject registerData(Map<String, String> p) throws JSONException {
        JSONArray users = new JSONArray(p.get("users"));
        List<JSONObject> added = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            String aadhaar = user.getString("aadhaar");
            if (patient(aadhaar, patients) != null || patient(aadhaar, added) != null) {
                return failed("Entry is already done");
            }
            added.add(new JSONObject()
                    .put("name", user.getString("name"))
                    .put("aadhaar", aadhaar)
                    .put("age", user.getString("age"))
                    .put("gender", user.getString("gender"))
                    .put("mobile", user.getString("mobile"))
                    .put("address", user.getString("address"))
                    .put("decease_type", user.getString("deceasetype"))
                    .put("tb_type", user.getString("typeofTB"))
                    .put("treatment_type", user.getString("typeoftreatment"))
                    .put("father_name", user.getString("fathername"))
                    .put("rfid", p.get("rfid"))
                    .put("panchayat", p.get("panchayat"))
                    .put("outcome", "")
                    .put("report", "")
                    .put("timestamp", p.get("timestamp")));
        }
        patients.addAll(added);
        return success().put("rfid", p.get("rfid")).put("panchayat", p.get("panchayat"));
    }

    private static JSONObject updateData(Map<String, String> p) throws JSONException {
        JSONObject patient = patient(p.get("memberaadhaar"), patients);
        if (patient == null || !patient.getString("panchayat").equals(p.get("panchayat")) || !patient.getString("rfid").equals(p.get("rfid"))) {
            return failed("Patient is not registered on this card");
        }
        patient.put("report", p.get("reports"))
                .put("treatment_type", p.get("typeoftreatment"))
                .put("outcome", p.get("outcome"))
                .put("timestamp", p.get("timestamp"));
        updated.add(patient);
        return success().put("rfid", p.get("rfid")).put("panchayat", p.get("panchayat"));
    }

    // ---------------------------------------------------------------- plant_url

    private static synchronized JSONObject plant(Map<String, String> p) {
        try {
            JSONArray mandals = data.getJSONArray("mandals");
            JSONArray out = new JSONArray();
            for (int i = 0; i < mandals.length(); i++) {
                JSONObject mandal = mandals.getJSONObject(i);
                if (!mandal.getString("district").equals(p.get("district"))) {
                    continue;
                }
                if (p.containsKey("getMandals")) {
                    out.put(new JSONObject().put("mandal", mandal.getString("mandal")).put("uid", mandal.getString("uid")));
                } else if (p.containsKey("getPanchayats") && mandal.getString("uid").equals(p.get("mandal"))) {
                    JSONArray panchayats = mandal.getJSONArray("panchayats");
                    for (int j = 0; j < panchayats.length(); j++) {
                        JSONObject panchayat = panchayats.getJSONObject(j);
                        out.put(new JSONObject().put("panchayat", panchayat.getString("panchayat")).put("panchayat_id", panchayat.getString("panchayat_id")));
                    }
                    return success().put("panchayats", out);
                }
            }
            if (p.containsKey("getMandals")) {
                return success().put("mandals", out);
            }
            return failed(p.containsKey("getPanchayats") ? "Unknown mandal" : "Unknown request");
        } catch (JSONException e) {
            return failed("Bad request: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- server_uri_aadahr

    private static synchronized JSONObject aadhaar(Map<String, String> p) {
        try {
            JSONArray register = data.getJSONArray("aadhaar");
            for (int i = 0; p.containsKey("getAadhar") && i < register.length(); i++) {
                JSONObject entry = register.getJSONObject(i);
                if (entry.getString("aadhar").equals(p.get("aadhar"))) {
                    return new JSONObject(entry.toString()).put("result", "success");
                }
            }
            return failed("Aadhaar number not found");
        } catch (JSONException e) {
            return failed("Bad request: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- store page

    /** The fourth element matched by ".hAyfc .htlgb div" holds the published version. */
    private static String storePage(Map<String, String> p) {
        return "<html><head><title>" + p.get("id") + "</title></head><body>"
                + row("Package", p.get("id"))
                + row("Updated", new SimpleDateFormat("dd-MM-yyyy").format(new Date()))
                + row("Installs", String.valueOf(data.optJSONArray("users").length()))
                + row("Current Version", publishedVersion)
                + "</body></html>";
    }

    private static String row(String label, String value) {
        return "<div class=\"hAyfc\"><span>" + label + "</span><div class=\"htlgb\"><div>" + value + "</div></div></div>";
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject panchayat(String panchayatId) throws JSONException {
        JSONArray mandals = data.getJSONArray("mandals");
        for (int i = 0; i < mandals.length(); i++) {
            JSONArray panchayats = mandals.getJSONObject(i).getJSONArray("panchayats");
            for (int j = 0; j < panchayats.length(); j++) {
                if (panchayats.getJSONObject(j).getString("panchayat_id").equals(panchayatId)) {
                    return panchayats.getJSONObject(j);
                }
            }
        }
        return null;
    }

    private static boolean hasCard(JSONObject panchayat, String rfid) throws JSONException {
        JSONArray cards = panchayat.getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("rfid").equals(rfid)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject patient(String aadhaar, List<JSONObject> list) throws JSONException {
        for (JSONObject patient : list) {
            if (patient.getString("aadhaar").equals(aadhaar)) {
                return patient;
            }
        }
        return null;
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("result", "success");
    }

    private static JSONObject failed(String error) {
        try {
            return new JSONObject().put("result", "failed").put("error", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The query string's parameters, then the form body's. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (!part.isEmpty()) {
                int eq = part.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void reply(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
