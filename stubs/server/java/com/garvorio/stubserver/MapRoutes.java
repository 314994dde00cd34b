/*
 * Part of the stand-in for the app's backend servers (see StubServer): locations with their parking and towing zones.
 * The registry is the seed's "maps": locations (id, parent, shortCode, name, latitude, longitude, type, status,
 * trash), parkingZones and towingZones (id, locationId, shortCode, name, latitude, longitude).
 */
package com.garvorio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MapRoutes {

    static void register(Router router, Store store) {
        // The map screens' search box: the locations of a type under a parent ("0": any parent).
        // 200 [{"id":"12","parent":"20","name":"Benz Circle","latitude":16.4993,"longitude":80.6561,...}]
        router.add("GET locationsTypes/{typeId}/locations/{parentId}", call -> {
            String parentId = call.param("parentId");
            JsonArray out = new JsonArray();
            for (JsonElement e : maps(store).getAsJsonArray("locations")) {
                JsonObject location = e.getAsJsonObject();
                if (location.get("type").getAsString().equals(call.param("typeId"))
                        && (parentId.equals("0") || location.get("parent").getAsString().equals(parentId))) {
                    out.add(location.deepCopy());
                }
            }
            return Reply.ok(out);
        });

        // MapPublicParkingActivity, MapVehiclesActivty: the parking zones of a location.
        // 200 [{"pzoneId":"301","name":"P1 Flyover Underpass","latitude":16.5001,"longitude":80.6548,...}]
        router.add("GET locations/{id}/pzones", call -> zones(store, call.param("id"), "parkingZones", "pzone"));

        // MapTowingActivity: the towing zones of a location.
        // 200 [{"tzoneId":"401","name":"T1 Benz Circle Junction","latitude":16.4995,"longitude":80.6566,...}]
        router.add("GET locations/{id}/tzones", call -> zones(store, call.param("id"), "towingZones", "tzone"));
    }

    private static JsonObject maps(Store store) {
        return store.seed.getAsJsonObject("maps");
    }

    /** The zones of one kind at a location, each with its own and its location's name and position; 404 for no such location. */
    private static Reply zones(Store store, String locationId, String kind, String prefix) {
        JsonObject location = null;
        for (JsonElement e : maps(store).getAsJsonArray("locations")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(locationId)) {
                location = e.getAsJsonObject();
            }
        }
        if (location == null) {
            return Reply.error(404, "Location not found");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : maps(store).getAsJsonArray(kind)) {
            JsonObject zone = e.getAsJsonObject();
            if (!zone.get("locationId").getAsString().equals(locationId)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("id", zone.get("id"));
            row.add(prefix + "Id", zone.get("id"));
            row.add("hierarchyId", location.get("id"));
            row.add("shortCode", location.get("shortCode"));
            row.add(prefix + "ShortCode", zone.get("shortCode"));
            row.add(prefix + "Name", zone.get("name"));
            row.add(prefix + "Latitude", zone.get("latitude"));
            row.add(prefix + "Longitude", zone.get("longitude"));
            row.add("locationName", location.get("name"));
            row.add("locationLatitude", location.get("latitude"));
            row.add("locationLongitude", location.get("longitude"));
            row.add("name", zone.get("name"));
            row.add("latitude", zone.get("latitude"));
            row.add("longitude", zone.get("longitude"));
            out.add(row);
        }
        return Reply.ok(out);
    }
}
