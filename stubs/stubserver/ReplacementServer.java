// Stand-in for the web back ends the app calls, none reachable here: its own API (api.selvonor.com),
// Google Places (maps.googleapis.com), Mapbox geocoding / directions / static images (api.mapbox.com),
// the check-in function (functions.travelsafe.example) and the legacy user database (users-db.example).
// One HTTPS server on 127.0.0.1:443 answers them all, computed from stubs/server/data.json; reports
// and check-ins are kept in memory. The JVM reaches it through -Djdk.net.hosts.file=stubs/server/hosts
// and trusts it through -Djavax.net.ssl.trustStore=target/stub-tls/server.p12 (password changeit).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each request is routed by its Host header and path in handle. Answers are served from the
 * records read once at start and from the in-memory report and check-in lists. They go back as
 * JSON, plain text or PNG through send. Answers for the public map services keep those services'
 * JSON shape but are worked out from the local places, not from real maps or streets.
 */
public final class ReplacementServer {

    record Category(String name, String title, String description) {}
    record Place(String id, String name, String district, String city, String province, String country,
                 String country_code, double lat, double lng, Map<String, Integer> scores, String photo_by) {}
    record Hotel(String id, String name, String phone, String address, double lat, double lng) {}
    record Data(List<Category> categories, List<Place> places, List<Hotel> hotels, JsonObject options,
                Map<String, JsonObject> legacy_users) {}

    // Places farther than this from a point have no address and take no reports.
    private static final double MAX_PLACE_METRES = 100_000;

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static Data data;
    private static byte[] placeholderPng;
    private static final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
    private static final List<Map<String, Object>> checkIns = new CopyOnWriteArrayList<>();

    private ReplacementServer() {}

    /**
     * Starts the server once per JVM. The mark is a system property, so a second class loader
     * (another Robolectric sandbox) finds the running server instead of binding port 443 again.
     */
    public static void start() throws Exception {
        synchronized (System.getProperties()) {
            if (System.getProperty("stub.server.running") != null) return;
            try (Reader reader = Files.newBufferedReader(Path.of(System.getProperty("stub.data", "stubs/server/data.json")))) {
                data = gson.fromJson(reader, Data.class);
            }
            placeholderPng = placeholder();
            // Made at once, before anything else can put another TLS provider first.
            SSLContext tls = SSLContext.getInstance("TLS");
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls/server.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            tls.init(keys.getKeyManagers(), null, null);
            tls.createSSLEngine();

            HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.bind", "127.0.0.1"), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/", ReplacementServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(ReplacementServer::daemon));
            // The dispatcher thread takes the daemon flag of the thread that starts it, so the
            // server never keeps the JVM alive.
            Thread starter = daemon(server::start);
            starter.start();
            starter.join();
            System.setProperty("stub.server.running", "true");
        }
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "stub-server");
        thread.setDaemon(true);
        return thread;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            boolean post = exchange.getRequestMethod().equals("POST");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String route = host + path;
            if (route.equals("api.selvonor.com/score/")) json(exchange, 200, scores(query));
            else if (route.equals("api.selvonor.com/search/")) json(exchange, 200, search(query.getOrDefault("q", "")));
            else if (route.equals("api.selvonor.com/options/")) json(exchange, 200, List.of(data.options()));
            else if (route.equals("api.selvonor.com/hotel/")) json(exchange, 200, hotels(query.getOrDefault("bbox", "")));
            else if (route.equals("api.selvonor.com/report/") && post) text(exchange, 200, report(body));
            else if (route.equals("api.selvonor.com/report/")) json(exchange, 200, reports(query.get("location_id")));
            else if (route.equals("maps.googleapis.com/maps/api/place/textsearch/json")) json(exchange, 200, placeSearch(query));
            else if (route.equals("maps.googleapis.com/maps/api/place/photo")) photo(exchange, query.getOrDefault("photoreference", ""));
            else if (route.startsWith("api.mapbox.com/geocoding/v5/mapbox.places/")) json(exchange, 200, geocode(between(path, "mapbox.places/", ".json")));
            else if (route.startsWith("api.mapbox.com/directions/v5/mapbox/walking/")) directions(exchange, between(path, "walking/", ".json"));
            else if (route.startsWith("api.mapbox.com/styles/v1/") && path.contains("/static/")) png(exchange);
            else if (route.equals("functions.travelsafe.example/checkin/") && post) checkIn(exchange, body);
            else if (route.startsWith("users-db.example/users/") && path.endsWith(".json")) json(exchange, 200, data.legacy_users().get(between(path, "/users/", ".json")));
            else json(exchange, 404, Map.of("message", "Not Found"));
        } catch (RuntimeException e) {
            json(exchange, 400, Map.of("message", "Bad request: " + e.getMessage()));
        }
    }

    // MARK: own API

    /** By ids (in the order asked, no distance) or by bbox (nearest the bbox centre first). */
    private static Map<String, Object> scores(Map<String, String> query) {
        List<Map<String, Object>> features = new ArrayList<>();
        if (query.containsKey("ids")) {
            for (String id : list(query.get("ids"))) {
                data.places().stream().filter(p -> p.id().equals(id)).findFirst().ifPresent(p -> features.add(feature(p, null)));
            }
        } else {
            double[] box = bbox(query.getOrDefault("bbox", ""));
            double lng = (box[0] + box[2]) / 2, lat = (box[1] + box[3]) / 2;
            inBox(data.places().stream(), box, Place::lng, Place::lat)
                .sorted(Comparator.comparingDouble(p -> metres(lat, lng, p.lat(), p.lng())))
                .forEach(p -> features.add(feature(p, metres(lat, lng, p.lat(), p.lng()))));
        }
        return Map.of("type", "FeatureCollection", "features", features);
    }

    private static Map<String, Object> feature(Place place, Double distance) {
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put("id", place.id());
        properties.put("name", place.name());
        properties.put("district", place.district());
        properties.put("city", place.city());
        properties.put("province", place.province());
        properties.put("country", place.country());
        properties.put("country_code", place.country_code());
        properties.put("distance", distance);
        // The overall score comes first: the mean of the category scores.
        List<Map<String, Object>> scores = new ArrayList<>();
        for (Category category : data.categories()) {
            Integer value = category.name().equals("Overall")
                ? (int) Math.round(place.scores().values().stream().mapToInt(Integer::intValue).average().orElse(0))
                : place.scores().get(category.name());
            if (value == null) continue;
            scores.add(Map.of("Name", category.name(), "Score", value, "Title", category.title(),
                "CategoryDescription", category.description(),
                "Description", category.title() + " in " + place.name() + ": " + risk(value) + "."));
        }
        properties.put("scores", scores);
        return Map.of("type", "Feature", "geometry", point(place.lng(), place.lat()), "properties", properties);
    }

    private static String risk(int score) {
        return score < 25 ? "high risk" : score < 50 ? "elevated risk" : score < 75 ? "moderate risk" : "low risk";
    }

    /** Places whose name contains the text, and cities and countries (as their bbox). */
    private static Map<String, Object> search(String q) {
        String text = q.toLowerCase();
        List<Map<String, Object>> features = new ArrayList<>();
        // Keyed by the area's place name: "city, province, country" or "country".
        Map<String, List<Place>> areas = new LinkedHashMap<>();
        for (Place p : data.places()) {
            if (p.city().toLowerCase().contains(text)) areas.computeIfAbsent(p.city() + ", " + p.province() + ", " + p.country(), k -> new ArrayList<>()).add(p);
            if (p.country().toLowerCase().contains(text)) areas.computeIfAbsent(p.country(), k -> new ArrayList<>()).add(p);
        }
        double pad = 0.02;
        areas.forEach((placeName, places) -> features.add(Map.of("id", "area." + placeName.toLowerCase(),
            "text", placeName.split(", ")[0], "place_name", placeName,
            "bbox", List.of(places.stream().mapToDouble(Place::lng).min().getAsDouble() - pad,
                places.stream().mapToDouble(Place::lat).min().getAsDouble() - pad,
                places.stream().mapToDouble(Place::lng).max().getAsDouble() + pad,
                places.stream().mapToDouble(Place::lat).max().getAsDouble() + pad))));
        data.places().stream().filter(p -> p.district() != null && p.name().toLowerCase().contains(text)).forEach(p ->
            features.add(Map.of("id", "place." + p.id(), "text", p.name(), "place_name", placeName(p), "center", List.of(p.lng(), p.lat()))));
        return Map.of("type", "FeatureCollection", "features", features.subList(0, Math.min(10, features.size())));
    }

    /** Hotels in the bbox, nearest the centre first, in the safe-refuge shape. */
    private static Map<String, Object> hotels(String bbox) {
        double[] box = bbox(bbox);
        double lng = (box[0] + box[2]) / 2, lat = (box[1] + box[3]) / 2;
        List<Map<String, Object>> features = inBox(data.hotels().stream(), box, Hotel::lng, Hotel::lat)
            .sorted(Comparator.comparingDouble(h -> metres(lat, lng, h.lat(), h.lng())))
            .map(h -> Map.<String, Object>of("type", "Feature", "geometry", point(h.lng(), h.lat()),
                "properties", Map.of("WikiChain", h.id(), "Name", h.name(), "Phone", h.phone(), "Address", h.address())))
            .collect(Collectors.toList());
        return Map.of("type", "FeatureCollection", "features", features);
    }

    /** Records a report for the place nearest its point; the caller checks for the body "OK". */
    @SuppressWarnings("unchecked")
    private static String report(String body) {
        Map<String, Object> feature = gson.fromJson(body, Map.class);
        Map<String, Object> properties = (Map<String, Object>) feature.get("properties");
        Map<String, Object> geometry = (Map<String, Object>) feature.get("geometry");
        List<Double> coordinates = (List<Double>) geometry.get("coordinates");
        Object sentiment = properties.get("sentiment");
        if (!List.of("veryNegative", "negative", "neutral", "positive", "veryPositive").contains(sentiment)) {
            throw new IllegalArgumentException("sentiment");
        }
        Place place = nearest(coordinates.get(1), coordinates.get(0));
        Map<String, Object> report = new HashMap<>();
        report.put("location_id", place == null ? null : place.id());
        report.put("sentiment", sentiment);
        report.put("feelings", properties.get("feelings"));
        report.put("time", properties.get("time"));
        report.put("name", geometry.get("name"));
        report.put("coordinates", coordinates);
        reports.add(report);
        return "OK";
    }

    private static Map<String, Object> reports(String locationId) {
        return Map.of("reports", reports.stream().filter(r -> Objects.equals(r.get("location_id"), locationId)).collect(Collectors.toList()));
    }

    // MARK: Google Places

    private static Map<String, Object> placeSearch(Map<String, String> query) {
        String text = query.getOrDefault("query", "").toLowerCase();
        String[] at = query.getOrDefault("location", "0,0").split(",");
        double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
        // Every place whose name holds the text comes back in one answer, nearest the location
        // first, whereas Google's text search returns at most 20 results a page and matches more
        // than names.
        List<Map<String, Object>> results = data.places().stream()
            .filter(p -> p.name().toLowerCase().contains(text))
            .sorted(Comparator.comparingDouble(p -> metres(lat, lng, p.lat(), p.lng())))
            .map(p -> {
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("place_id", p.id());
                result.put("name", p.name());
                result.put("formatted_address", placeName(p));
                result.put("geometry", Map.of("location", Map.of("lat", p.lat(), "lng", p.lng())));
                if (p.photo_by() != null) {
                    result.put("photos", List.of(Map.of("photo_reference", "photo-" + p.id(), "width", 800, "height", 600,
                        "html_attributions", List.of("<a href=\"https://maps.google.com/maps/contrib/" + p.id() + "\">" + p.photo_by() + "</a>"))));
                }
                return result;
            }).collect(Collectors.toList());
        return Map.of("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    /**
     * maxwidth and maxheight are not read: any known reference gets the same image, whereas Google
     * requires one of them and scales the photo to it.
     */
    private static void photo(HttpExchange exchange, String reference) throws IOException {
        boolean known = data.places().stream().anyMatch(p -> p.photo_by() != null && reference.equals("photo-" + p.id()));
        if (known) png(exchange);
        else json(exchange, 400, Map.of("status", "INVALID_REQUEST"));
    }

    // MARK: Mapbox

    /** The nearest place as a neighbourhood, with its city and country (short_code) as context. */
    private static Map<String, Object> geocode(String lngLat) {
        String[] at = lngLat.split(",");
        Place p = nearest(Double.parseDouble(at[1]), Double.parseDouble(at[0]));
        if (p == null) return Map.of("type", "FeatureCollection", "features", List.of());
        List<Map<String, Object>> context = new ArrayList<>();
        if (!p.city().equals(p.name())) context.add(Map.of("id", "place." + p.city().toLowerCase(), "text", p.city()));
        context.add(Map.of("id", "region." + p.province().toLowerCase(), "text", p.province()));
        context.add(Map.of("id", "country." + p.country_code().toLowerCase(), "text", p.country(), "short_code", p.country_code().toLowerCase()));
        return Map.of("type", "FeatureCollection", "features", List.of(Map.of("id", "place." + p.id(), "type", "Feature",
            "text", p.name(), "place_name", placeName(p), "center", List.of(p.lng(), p.lat()), "context", context)));
    }

    /** The straight way through the waypoints, walked at 1.4 m/s with 20% added for streets. */
    private static void directions(HttpExchange exchange, String waypoints) throws IOException {
        List<double[]> points = Arrays.stream(waypoints.split(";"))
            .map(s -> Arrays.stream(s.split(",")).mapToDouble(Double::parseDouble).toArray()).collect(Collectors.toList());
        if (points.size() < 2) {
            json(exchange, 422, Map.of("code", "InvalidInput", "message", "At least two coordinates are needed."));
            return;
        }
        double distance = 0;
        for (int i = 1; i < points.size(); i++) {
            distance += metres(points.get(i - 1)[1], points.get(i - 1)[0], points.get(i)[1], points.get(i)[0]) * 1.2;
        }
        Map<String, Object> route = Map.of("distance", distance, "duration", distance / 1.4, "geometry", polyline(points), "weight_name", "pedestrian");
        json(exchange, 200, Map.of("code", "Ok", "routes", List.of(route)));
    }

    /** Google's encoded polyline, latitude first, precision 5. */
    private static String polyline(List<double[]> lngLats) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : lngLats) {
            long lat = Math.round(p[1] * 1e5), lng = Math.round(p[0] * 1e5);
            for (long delta : new long[] {lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    out.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                out.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    // MARK: check-in function

    @SuppressWarnings("unchecked")
    private static void checkIn(HttpExchange exchange, String body) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            text(exchange, 401, "Not signed in.");
            return;
        }
        Map<String, Object> message = gson.fromJson(body, Map.class);
        long recipients = Stream.of("recipientEmails", "recipientPhones")
            .flatMap(key -> ((List<String>) message.getOrDefault(key, List.of())).stream())
            .filter(s -> !s.isBlank()).count();
        if (recipients == 0) {
            text(exchange, 400, "No contacts to check in with.");
            return;
        }
        checkIns.add(message);
        text(exchange, 200, "Check-in sent to " + recipients + (recipients == 1 ? " contact." : " contacts."));
    }

    // MARK: helpers

    private static Place nearest(double lat, double lng) {
        return data.places().stream().filter(p -> metres(lat, lng, p.lat(), p.lng()) <= MAX_PLACE_METRES)
            .min(Comparator.comparingDouble(p -> metres(lat, lng, p.lat(), p.lng()))).orElse(null);
    }

    private static String placeName(Place p) {
        return Stream.of(p.name(), p.city(), p.country()).distinct().collect(Collectors.joining(", "));
    }

    private static <T> Stream<T> inBox(Stream<T> items, double[] box, java.util.function.ToDoubleFunction<T> lng,
                                      java.util.function.ToDoubleFunction<T> lat) {
        return items.filter(t -> lng.applyAsDouble(t) >= box[0] && lat.applyAsDouble(t) >= box[1]
            && lng.applyAsDouble(t) <= box[2] && lat.applyAsDouble(t) <= box[3]);
    }

    private static Map<String, Object> point(double lng, double lat) {
        return Map.of("type", "Point", "coordinates", List.of(lng, lat));
    }

    /** Haversine distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a));
    }

    /** "[a, b]", "a,b" or "['a','b']" to its items. */
    private static List<String> list(String value) {
        return Arrays.stream(value.replaceAll("[\\[\\]\"' ]", "").split(",")).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    /** west, south, east, north. */
    private static double[] bbox(String value) {
        double[] box = list(value).stream().mapToDouble(Double::parseDouble).toArray();
        if (box.length != 4) throw new IllegalArgumentException("bbox needs west,south,east,north");
        return box;
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start) + start.length();
        return text.substring(from, text.lastIndexOf(end));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    /**
     * Every image request, place photo or static map, gets this one grey 60 by 40 picture whatever
     * it asks for, whereas the real services draw the photo or map at the requested size.
     */
    private static byte[] placeholder() throws IOException {
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) for (int y = 0; y < 40; y++) image.setRGB(x, y, 0xB0B0B0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void png(HttpExchange exchange) throws IOException {
        send(exchange, 200, "image/png", placeholderPng);
    }

    private static void json(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void text(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
