// Part of the CGM VTMS API stand-in (see ApiServer): the vehicle, trip and dashboard answers, computed from the
// vehicles, trips and violations of stubs/data.json.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

final class Vehicles {
    /** "Near by" means within this many kilometres of the device. */
    static final double NEAR_KM = 10;

    private Vehicles() {
    }

    static double lat(JsonObject vehicle) {
        return vehicle.getAsJsonObject("CurrentLocation").get("lattitude").getAsDouble();
    }

    static double lng(JsonObject vehicle) {
        return vehicle.getAsJsonObject("CurrentLocation").get("longitude").getAsDouble();
    }

    static String status(JsonObject vehicle) {
        return vehicle.get("VehicleStatus").getAsString();
    }

    /** All vehicles, or with lat/lng other than 0 those near that point. */
    static Predicate<JsonObject> near(Map<String, String> form) {
        double lat = Double.parseDouble(form.getOrDefault("lat", "0"));
        double lng = Double.parseDouble(form.getOrDefault("lng", "0"));
        if (lat == 0 && lng == 0) {
            return v -> true;
        }
        return v -> {
            double dLat = Math.toRadians(lat(v) - lat), dLng = Math.toRadians(lng(v) - lng);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat(v))) * Math.pow(Math.sin(dLng / 2), 2);
            return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) <= NEAR_KM;
        };
    }

    /** The dashboard categories of DashboardCategory: 0 all, 1 on trip, 2 off trip, 3 no communication, 4 ATR. */
    static Predicate<JsonObject> category(String type) {
        switch (type) {
            case "1": return v -> status(v).equals("Ongoing");
            case "2": return v -> status(v).equals("OffTrip");
            case "3": return v -> status(v).equals("Nocommunication");
            case "4": return v -> !v.get("ATRPassCode").getAsString().isEmpty();
            default: return v -> true;
        }
    }

    static int count(JsonObject data, Predicate<JsonObject> match) {
        int count = 0;
        for (JsonObject vehicle : ApiServer.objects(data.getAsJsonArray("vehicles"))) {
            count += match.test(vehicle) ? 1 : 0;
        }
        return count;
    }

    static JsonObject counts(JsonObject data, Map<String, String> form) {
        Predicate<JsonObject> near = near(form);
        JsonObject counts = new JsonObject();
        counts.addProperty("TotalRegisteredVehicle", count(data, near));
        counts.addProperty("IndividualVehicleOwnerCount", owners(data).getAsJsonArray("VehicleOwnerlist").size());
        counts.addProperty("OnTrips", count(data, near.and(category("1"))));
        counts.addProperty("OffTrips", count(data, near.and(category("2"))));
        counts.addProperty("NoCommunication", count(data, near.and(category("3"))));
        counts.addProperty("AtrPassCount", count(data, near.and(category("4"))));
        counts.addProperty("VehicleBreakDownCount", count(data, near.and(v -> v.get("Breakdown").getAsBoolean())));
        counts.addProperty("TripViolationCount", data.getAsJsonArray("violations").size());
        counts.addProperty("TransportersCount", data.getAsJsonArray("transporters").size());
        JsonObject answer = ApiServer.object("Responsecode", "200");
        JsonArray list = new JsonArray();
        list.add(counts);
        answer.add("CurrentTripsCount", list);
        return answer;
    }

    static JsonObject dashboardList(JsonObject data, Map<String, String> form) {
        JsonObject answer = ApiServer.list("Vehiclelist", data.getAsJsonArray("vehicles"),
                near(form).and(category(form.getOrDefault("Type", "0"))));
        answer.addProperty("Responsecode", 200);
        return answer;
    }

    static JsonObject owners(JsonObject data) {
        Map<String, JsonObject> owners = new LinkedHashMap<>();
        for (JsonObject vehicle : ApiServer.objects(data.getAsJsonArray("vehicles"))) {
            if (vehicle.get("Individual").getAsBoolean()) {
                JsonObject owner = ApiServer.object("OwnerName", vehicle.get("VehicleOwnerName").getAsString());
                owner.addProperty("Address", vehicle.get("OwnerAddress").getAsString());
                owner.addProperty("ContactNo", vehicle.get("VehicleOwnerNumber").getAsString());
                owner.addProperty("EmailID", vehicle.get("OwnerEmail").getAsString());
                owners.put(vehicle.get("VehicleOwnerNumber").getAsString(), owner);
            }
        }
        JsonArray list = new JsonArray();
        owners.values().forEach(list::add);
        return ApiServer.list("VehicleOwnerlist", list, o -> true);
    }

    static String compact(String vehicleNo) {
        return vehicleNo == null ? "" : vehicleNo.replace(" ", "").toLowerCase();
    }

    static JsonObject vehicle(JsonObject data, String vehicleNo) {
        for (JsonObject vehicle : ApiServer.objects(data.getAsJsonArray("vehicles"))) {
            if (compact(vehicle.get("VehicleNo").getAsString()).equals(compact(vehicleNo))) {
                return vehicle;
            }
        }
        return null;
    }

    static JsonObject vehicleNumbers(JsonObject data, String text) {
        JsonArray list = new JsonArray();
        for (JsonObject vehicle : ApiServer.objects(data.getAsJsonArray("vehicles"))) {
            if (compact(vehicle.get("VehicleNo").getAsString()).contains(compact(text))) {
                JsonObject entry = ApiServer.object("vehicleid", vehicle.get("VehicleID").getAsString());
                entry.addProperty("vehicleno", vehicle.get("VehicleNo").getAsString());
                list.add(entry);
            }
        }
        return ApiServer.list("Vehiclenolist", list, v -> true);
    }

    /** A vehicle list filtered by VehicleNo and District (empty: any). */
    static JsonObject vehicleList(JsonObject data, Map<String, String> form, Predicate<JsonObject> kind) {
        String vehicleNo = form.getOrDefault("VehicleNo", ""), district = form.getOrDefault("District", "");
        return ApiServer.list("Vehiclelist", data.getAsJsonArray("vehicles"), kind
                .and(v -> vehicleNo.isEmpty() || compact(v.get("VehicleNo").getAsString()).equals(compact(vehicleNo)))
                .and(v -> district.isEmpty() || v.get("District").getAsString().equalsIgnoreCase(district)));
    }

    static boolean hasTrip(JsonObject data, JsonObject vehicle, String tripStatus) {
        for (JsonObject trip : ApiServer.objects(data.getAsJsonArray("trips"))) {
            if (trip.get("vehicleregno").getAsString().equals(vehicle.get("VehicleNo").getAsString())
                    && trip.get("trip_status").getAsString().equals(tripStatus)) {
                return true;
            }
        }
        return false;
    }

    /** Trips filtered by transporter, vehicle, status list and date; each at its vehicle's current position. */
    static JsonObject trips(JsonObject data, Map<String, String> form) {
        String transporter = form.getOrDefault("Transportername", ""), vehicleNo = form.getOrDefault("Vehicleno", "");
        String statuses = "," + form.getOrDefault("Tripstatus", "") + ",", date = form.getOrDefault("Date", "");
        JsonArray list = new JsonArray();
        for (JsonObject trip : ApiServer.objects(data.getAsJsonArray("trips"))) {
            if ((transporter.isEmpty() || trip.get("transporterName").getAsString().equalsIgnoreCase(transporter))
                    && (vehicleNo.isEmpty() || compact(trip.get("vehicleregno").getAsString()).equals(compact(vehicleNo)))
                    && (statuses.equals(",,") || statuses.contains("," + trip.get("trip_status").getAsString() + ","))
                    && (date.isEmpty() || trip.get("actual_tripstarttime").getAsString().startsWith(date))) {
                JsonObject row = trip.deepCopy();
                JsonObject vehicle = vehicle(data, trip.get("vehicleregno").getAsString());
                row.add("CurrentLocation", vehicle.get("CurrentLocation"));
                row.addProperty("received_date", vehicle.get("ReceivedTime").getAsString());
                row.addProperty("speed", vehicle.get("CurrentSpeed").getAsString());
                list.add(row);
            }
        }
        return ApiServer.list("TripsFilterlist", list, t -> true);
    }

    static JsonObject violations(JsonObject data) {
        JsonArray list = new JsonArray();
        for (JsonObject violation : ApiServer.objects(data.getAsJsonArray("violations"))) {
            JsonObject vehicle = vehicle(data, violation.get("vehicleregno").getAsString());
            JsonObject row = violation.deepCopy();
            row.addProperty("vehicleid", vehicle.get("VehicleID").getAsString());
            row.addProperty("modelno", vehicle.get("VehicleModel").getAsString());
            row.addProperty("bustype", vehicle.get("Type").getAsString());
            list.add(row);
        }
        return ApiServer.list("IncidentVehiclelist", list, v -> true);
    }

    /** The vehicles' positions as the EchoAll socket sends them (VehicleDataList). */
    static String positions(JsonObject data) {
        JsonArray list = new JsonArray();
        for (JsonObject vehicle : ApiServer.objects(data.getAsJsonArray("vehicles"))) {
            JsonObject position = ApiServer.object("vehicle_id", vehicle.get("VehicleNo").getAsString());
            position.addProperty("lattitude", lat(vehicle));
            position.addProperty("longitude", lng(vehicle));
            position.addProperty("received_time", vehicle.get("ReceivedTime").getAsString());
            position.addProperty("status", status(vehicle));
            position.addProperty("atr_pass_code", vehicle.get("ATRPassCode").getAsString());
            position.addProperty("start_location", vehicle.get("StartLocation").getAsString());
            position.addProperty("end_locationtd", vehicle.get("EndLocation").getAsString());
            list.add(position);
        }
        JsonObject answer = new JsonObject();
        answer.add("VehicleData", list);
        return answer.toString();
    }

    /** Vehicles on a trip move on a little, as their trackers would report. */
    static void move(JsonObject data) {
        for (JsonElement element : data.getAsJsonArray("vehicles")) {
            JsonObject vehicle = element.getAsJsonObject();
            if (status(vehicle).equals("Ongoing")) {
                JsonObject location = vehicle.getAsJsonObject("CurrentLocation");
                location.addProperty("lattitude", String.format("%.5f", lat(vehicle) + 0.001));
                location.addProperty("longitude", String.format("%.5f", lng(vehicle) + 0.001));
            }
        }
    }
}
