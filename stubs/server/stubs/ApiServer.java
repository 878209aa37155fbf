// Stand-in for the CGM VTMS web API (Mobile_API_Beta/API/Values/NAME): an HTTPS server on 127.0.0.1:443 that
// answers the app's form-encoded POSTs in the JSON shapes the app parses, computed from stubs/data.json and the
// user's input. Changes (passwords, registrations, tokens, OTPs) live in memory. OTPs that the real server sends
// by SMS or e-mail are printed to this server's log.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject data;
    final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    final Map<String, String> otps = new ConcurrentHashMap<>();
    final Map<String, Boolean> checkedOtps = new ConcurrentHashMap<>();

    ApiServer(JsonObject data) {
        this.data = data;
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            u.addProperty("hash", hash(u.remove("password").getAsString()));
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServer api = new ApiServer(JsonParser.parseReader(new FileReader(args[0])).getAsJsonObject());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(args[1]), "changeit".toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", api::handle);
        server.start();
        new EchoServer(api, tls).start();
        System.out.println("API stand-in listening on https://127.0.0.1:443");
    }

    /** The password in the form the app sends it: SHA-256 as hex, as AppInitializer.toHex writes it. */
    static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder(new BigInteger(1,
                    MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))).toString(16));
            while (hex.length() < 64) {
                hex.insert(0, '0');
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void handle(HttpExchange exchange) {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            System.out.println(name + " " + form.keySet());
            byte[] body = answer(name, form).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(path.contains("/Mobile_API_Beta/API/") ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    synchronized JsonElement answer(String name, Map<String, String> form) {
        switch (name) {
            case "UserLogin_V2": return login(form);
            case "ForgotPasswordMobileNo_V2": return sendOtp(user("mobileno", form.get("MobileNo")));
            case "ForgotPasswordEmail_V2": return sendOtp(user("emailid", form.get("EmailID")));
            case "OTPCheck": return checkOtp(form);
            case "ForgotPassword_V2": return resetPassword(form);
            case "UserPasswordUpdate": return updatePassword(form);
            case "RegisterUserOTPVerification": return registerOtp(form.get("mobileno"));
            case "RegisterUser": return register(form);
            case "GetDistrict": return list("DistrictList", data.getAsJsonArray("districts"), d -> contains(d, "districtname", form.get("District")));
            default:
        }
        JsonObject user = tokens.get(form.getOrDefault("TokenId", ""));
        if (user == null) {
            return object("Responsecode", "206");
        }
        switch (name) {
            case "Logout": tokens.remove(form.get("TokenId")); return code("200");
            case "ChangePassword": return changePassword(user, form);
            case "GetCurrentTripsCount": return Vehicles.counts(data, form);
            case "GetDashboardVehicleList": return Vehicles.dashboardList(data, form);
            case "GetIndividualVehicleOwnerList": return Vehicles.owners(data);
            case "GetTripsFilter": return Vehicles.trips(data, form);
            case "GetTransporterName": return list("Transporterlist", data.getAsJsonArray("transporters"), t -> contains(t, "transportername", form.get("transportername")));
            case "GetVehicleNo": return Vehicles.vehicleNumbers(data, form.get("vehicleno"));
            case "GetTotalRegisteredVehicleList": return Vehicles.vehicleList(data, form, v -> true);
            case "GetRunningTripsList": return Vehicles.vehicleList(data, form, v -> v.get("VehicleStatus").getAsString().equals("Ongoing"));
            case "GetClosedTripsList": return Vehicles.vehicleList(data, form, v -> Vehicles.hasTrip(data, v, "2"));
            case "GetTripViolationlist": return Vehicles.violations(data);
            default: return object("Responsecode", "404");
        }
    }

    JsonObject user(String field, String value) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (value != null && user.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(value.trim())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    JsonElement login(Map<String, String> form) {
        JsonObject user = user("mobileno", form.get("Username"));
        user = user != null ? user : user("emailid", form.get("Username"));
        if (user == null || !user.get("hash").getAsString().equals(form.get("Password"))) {
            return code("201");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject answer = user.deepCopy();
        answer.remove("hash");
        answer.addProperty("responsecode", "200");
        answer.addProperty("TokenId", token);
        JsonArray array = new JsonArray();
        array.add(answer);
        return array;
    }

    String newOtp(String to) {
        String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        otps.put(to, otp);
        System.out.println("OTP for " + to + ": " + otp);
        return otp;
    }

    JsonElement sendOtp(JsonObject user) {
        if (user == null) {
            return code("201");
        }
        checkedOtps.remove(user.get("mobileno").getAsString());
        newOtp(user.get("mobileno").getAsString());
        return code("200");
    }

    JsonObject account(Map<String, String> form) {
        return "1".equals(form.get("Check")) ? user("mobileno", form.get("MobileNo")) : user("emailid", form.get("EmailID"));
    }

    JsonElement checkOtp(Map<String, String> form) {
        JsonObject user = account(form);
        if (user == null || !form.getOrDefault("OTP", "").equals(otps.get(user.get("mobileno").getAsString()))) {
            return code("201");
        }
        otps.remove(user.get("mobileno").getAsString());
        checkedOtps.put(user.get("mobileno").getAsString(), true);
        return code("200");
    }

    JsonElement resetPassword(Map<String, String> form) {
        JsonObject user = account(form);
        if (user == null || checkedOtps.get(user.get("mobileno").getAsString()) == null) {
            return code("201");
        }
        if (user.get("hash").getAsString().equals(form.get("Password"))) {
            return code("202");
        }
        checkedOtps.remove(user.get("mobileno").getAsString());
        user.addProperty("hash", form.get("Password"));
        return code("200");
    }

    JsonElement changePassword(JsonObject user, Map<String, String> form) {
        if (!user.get("hash").getAsString().equals(form.get("OldPassword"))) {
            return code("201");
        }
        if (user.get("hash").getAsString().equals(form.get("NewPassword"))) {
            return code("202");
        }
        user.addProperty("hash", form.get("NewPassword"));
        return code("200");
    }

    JsonElement updatePassword(Map<String, String> form) {
        JsonObject user = user("mobileno", form.get("userid"));
        if (user == null || form.getOrDefault("password", "").isEmpty()) {
            return object("statuscode", "0201");
        }
        user.addProperty("hash", hash(form.get("password")));
        return object("statuscode", "0200");
    }

    JsonElement registerOtp(String mobileNo) {
        if (mobileNo == null || user("mobileno", mobileNo) != null) {
            return object("statuscode", "0201");
        }
        JsonObject answer = object("statuscode", "0200");
        JsonArray otp = new JsonArray();
        otp.add(object("otp", newOtp(mobileNo)));
        answer.add("data", otp);
        return answer;
    }

    JsonElement register(Map<String, String> form) {
        if (user("mobileno", form.get("mobileno")) != null) {
            return object("statuscode", "0700");
        }
        JsonArray users = data.getAsJsonArray("users");
        JsonObject user = new JsonObject();
        user.addProperty("userid", String.valueOf(users.size() + 1));
        user.addProperty("firstname", form.get("firstname"));
        user.addProperty("lastname", form.get("lastname"));
        user.addProperty("mobileno", form.get("mobileno"));
        user.addProperty("emailid", "");
        user.addProperty("hash", hash(form.getOrDefault("password", "")));
        users.add(user);
        return object("statuscode", "0200");
    }

    static boolean contains(JsonObject item, String field, String text) {
        return item.get(field).getAsString().toLowerCase().contains(text == null ? "" : text.trim().toLowerCase());
    }

    /** An answer with its list under name; code 201 when nothing matches. */
    static JsonObject list(String name, JsonArray items, Predicate<JsonObject> match) {
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            if (match.test(item.getAsJsonObject())) {
                found.add(item);
            }
        }
        JsonObject answer = object("Responsecode", found.size() == 0 ? "201" : "200");
        answer.add(name, found);
        return answer;
    }

    static JsonObject object(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    static JsonArray code(String responseCode) {
        JsonArray array = new JsonArray();
        array.add(object("responsecode", responseCode));
        return array;
    }

    /** The array's objects, as they stand in the data. */
    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : array) {
            objects.add(element.getAsJsonObject());
        }
        return objects;
    }
}
