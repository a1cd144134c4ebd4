/*
 * Serves an in-memory imitation of the classifieds backend on a loopback port, using the JDK
 * HttpServer. Every request goes to handle. It answers the picture host, OAuth, picture links and
 * the link page first, then checks the Authorization header. It then passes the rest of the path
 * after api/v1/ to capi, which answers in XML, or after papi/ to papi, which answers in JSON. All
 * state sits in the instance's maps, seeded by the constructor from the data files and then
 * changed only by requests and payOrder, so each new instance starts again from those files.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the classifieds backend, which can't be had: an in-memory server on a free
 * localhost port that answers the paths and formats of the app's Retrofit interfaces (CapiService
 * under /api/v1/ in XML, PapiService and P2pPaymentsService under /papi/ in JSON, EcgOauthService
 * under /oauth/). Categories (with their posting and search rules and attributes), locations and
 * seed ads come from the data files beside it (data/*.txt).
 *
 * <p>Every API call must carry one of the app's Basic credentials or a Bearer token the server gave
 * out; otherwise it answers 401 with a WWW-Authenticate challenge. Answered before that check,
 * without credentials: the picture host (ws/api.dll), OAuth (oauth/*, which checks the user's
 * own), picture links and the PayPal link page (which a browser opens). Payments are never taken:
 * every order stays unpaid unless a test marks it paid. The app keeps the watchlist on the device
 * and fetches its ads by id.
 */
public class ClassifiedsServer {
    public static final String CAPI_PATH = "api/v1";
    public static final String PAPI_PATH = "papi";
    private static final String NS = " xmlns:ad=\"http://www.marketplace.example/schema/ad/v1\""
            + " xmlns:cat=\"http://www.marketplace.example/schema/category/v1\""
            + " xmlns:loc=\"http://www.marketplace.example/schema/location/v1\""
            + " xmlns:attr=\"http://www.marketplace.example/schema/attribute/v1\""
            + " xmlns:types=\"http://www.marketplace.example/schema/types/v1\""
            + " xmlns:pic=\"http://www.marketplace.example/schema/picture/v1\"";

    private static final Gson GSON = new Gson();
    /** The version of the consent vendor list the stored consents refer to. */
    private static final long VENDOR_LIST_VERSION = 1;
    /** The orders search() sorts in, with their labels. */
    private static final String PRICE_RANGE = "PRICE_RANGE=Fascia di prezzo";
    private static final String SORT_TYPES = "DATE_DESCENDING=Pi\u00f9 recenti;DATE_ASCENDING=Meno recenti;PRICE_ASCENDING=Prezzo crescente;PRICE_DESCENDING=Prezzo decrescente";

    private final HttpServer http;
    private final List<String> basicCredentials = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong(1000);

    final Map<String, Node> categories = new LinkedHashMap<>();
    final Map<String, Node> locations = new LinkedHashMap<>();
    final Map<String, User> usersByEmail = new LinkedHashMap<>();
    final Map<String, User> usersByToken = new LinkedHashMap<>();
    final Map<String, User> usersByAccessToken = new LinkedHashMap<>();
    final Map<String, User> usersByRefreshToken = new LinkedHashMap<>();
    /** The password-reset tokens given out and not yet used, each to its user. */
    final Map<String, User> resetTokens = new LinkedHashMap<>();
    final Map<String, AdRecord> ads = new LinkedHashMap<>();
    final Map<String, Map<String, String>> savedSearches = new LinkedHashMap<>();
    final List<String[]> flags = new ArrayList<>();
    final List<String> notifications = new ArrayList<>();
    /** The push subscriptions each device holds: its device id to the subscription id of each feature type. */
    final Map<String, Map<String, String>> subscriptions = new LinkedHashMap<>();
    final List<String> abTestGroups = new ArrayList<>();
    final Map<String, Integer> counters = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> conversations = new LinkedHashMap<>();
    final Map<String, byte[]> pictures = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> consents = new LinkedHashMap<>();
    final Map<String, java.util.Set<String>> followed = new LinkedHashMap<>();
    final Map<String, java.util.Set<String>> blocked = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> p2pPayments = new LinkedHashMap<>();
    final List<Map<String, Object>> featureGroups = new ArrayList<>();
    final List<Map<String, Object>> paymentMethods = new ArrayList<>();

    /** A category or location from the data files. */
    static class Node {
        String id;
        String parentId;
        String name;
        String latitude;
        String longitude;
        final List<Node> children = new ArrayList<>();
        /** A category's price types (value to label), title and description lengths ("min-max"), and whether posting there must be paid. */
        final Map<String, String> priceTypes = new LinkedHashMap<>();
        String titleLength;
        String descriptionLength;
        boolean payable;
        /** The attributes of the category's own ads (data/attributes.txt); its subcategories' ads have them too. */
        final List<AttributeDef> attributes = new ArrayList<>();
    }

    /** An attribute a category's ads carry: its name, type, search style, label and the values it takes, by label. */
    static class AttributeDef {
        String name;
        String type;
        String searchStyle;
        String label;
        final Map<String, String> values = new LinkedHashMap<>();
    }

    static class User {
        String id;
        String email;
        String password;
        String displayName;
        String token;
        String phone;
        boolean active = true;
        /** The activation link a new account's e-mail would carry (path and query), and its token until it is used. */
        String activationLink;
        String activationToken;
        boolean paypalLinked;
    }

    static class AdRecord {
        String id;
        String title;
        String description;
        String categoryId;
        String locationId;
        Double price;
        String priceType;
        String status = "ACTIVE";
        String userId;
        String email;
        String phone;
        /** The ad's street address as the app sends it (an ad:ad-address element), and whether the map may show it exactly. */
        String address;
        String visibleOnMap;
        long created;
        final Map<String, String> attributes = new LinkedHashMap<>();
        final List<String> pictures = new ArrayList<>();
    }

    /**
     * Starts the server on a free localhost port. The app's Basic credentials are given as
     * "user:password" pairs.
     */
    public static ClassifiedsServer start(String... credentials) throws IOException {
        return start(0, credentials);
    }

    /** Starts the server on the given localhost port (0: a free one), e.g. again on the port the app holds. */
    public static ClassifiedsServer start(int port, String... credentials) throws IOException {
        ClassifiedsServer server = new ClassifiedsServer(port, credentials);
        server.http.start();
        return server;
    }

    private ClassifiedsServer(int port, String... credentials) throws IOException {
        for (String credential : credentials) {
            basicCredentials.add("Basic " + Base64.getEncoder().encodeToString(credential.getBytes(StandardCharsets.UTF_8)));
        }
        loadTree(dataFile("categories.txt"), categories, false);
        loadTree(dataFile("locations.txt"), locations, true);
        loadAttributes(dataFile("attributes.txt"));
        loadAds(dataFile("ads.txt"));
        loadFeatures(dataFile("features.txt"));
        loadPaymentMethods(dataFile("payment-methods.txt"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- data files ----

    private static File dataFile(String name) throws IOException {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File file = new File(dir, "stubs/server/data/" + name);
            if (file.exists()) {
                return file;
            }
            dir = dir.getParentFile();
        }
        throw new IOException("stubs/server/data/" + name + " not found above " + System.getProperty("user.dir"));
    }

    private static void loadTree(File file, Map<String, Node> into, boolean withCoordinates) throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|", -1);
            Node node = new Node();
            node.id = parts[0];
            node.parentId = parts[1];
            node.name = parts[2];
            if (withCoordinates) {
                node.latitude = parts[3];
                node.longitude = parts[4];
            } else {
                node.priceTypes.putAll(labels(parts[3]));
                node.titleLength = parts[4];
                node.descriptionLength = parts[5];
                node.payable = parts[6].equals("payable");
            }
            into.put(node.id, node);
            Node parent = into.get(node.parentId);
            if (parent != null) {
                parent.children.add(node);
            }
        }
    }

    private void loadAds(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|", -1);
            AdRecord ad = new AdRecord();
            ad.id = String.valueOf(ids.incrementAndGet());
            ad.title = parts[0];
            ad.description = parts[1];
            ad.categoryId = parts[2];
            ad.locationId = parts[3];
            ad.price = parts[4].isEmpty() ? null : Double.valueOf(parts[4]);
            ad.priceType = ad.price == null ? null : "SPECIFIED_AMOUNT";
            ad.created = System.currentTimeMillis() - ads.size() * 3600_000L;
            ad.phone = parts.length > 6 && !parts[6].isEmpty() ? parts[6] : null;
            if (parts.length > 7 && !parts[7].isEmpty()) {
                String[] address = parts[7].split(";", -1);
                ad.address = "<ad:ad-address><types:street>" + address[0] + "</types:street><types:city>" + address[1]
                        + "</types:city><types:latitude>" + address[2] + "</types:latitude><types:longitude>" + address[3] + "</types:longitude></ad:ad-address>";
                ad.visibleOnMap = address[4];
            }
            for (String attribute : parts[5].split(";")) {
                if (attribute.contains("=")) {
                    ad.attributes.put(attribute.substring(0, attribute.indexOf('=')), attribute.substring(attribute.indexOf('=') + 1));
                }
            }
            ads.put(ad.id, ad);
        }
    }

    private void loadAttributes(File file) throws IOException {
        for (String[] parts : dataLines(file)) {
            AttributeDef attribute = new AttributeDef();
            attribute.name = parts[1];
            attribute.type = parts[2];
            attribute.searchStyle = parts[3];
            attribute.label = parts[4];
            attribute.values.putAll(labels(parts[5]));
            categories.get(parts[0]).attributes.add(attribute);
        }
    }

    /** "value=label;value=label" as value to label, in order. */
    private static Map<String, String> labels(String list) {
        Map<String, String> labels = new LinkedHashMap<>();
        for (String pair : list.split(";")) {
            if (pair.contains("=")) {
                labels.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        return labels;
    }

    /** Feature groups in the form the app reads them: group|feature|option id|duration|period|amount|currency. */
    private void loadFeatures(File file) throws IOException {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (String[] parts : dataLines(file)) {
            Map<String, Object> group = groups.computeIfAbsent(parts[0], name -> {
                Map<String, Object> created = new LinkedHashMap<>();
                created.put("name", name);
                created.put("groupType", name);
                created.put("features", new ArrayList<Map<String, Object>>());
                return created;
            });
            Map<String, Object> price = new LinkedHashMap<>();
            price.put("amount", parts[5]);
            price.put("currencyIsoCode", Collections.singletonMap("currencyCode", Collections.singletonMap("value", parts[6])));
            Map<String, Object> duration = new LinkedHashMap<>();
            duration.put("value", parts[3]);
            duration.put("period", Collections.singletonMap("value", parts[4]));
            Map<String, Object> option = new LinkedHashMap<>();
            option.put("id", parts[2]);
            option.put("featureDuration", duration);
            option.put("featurePrice", price);
            Map<String, Object> feature = new LinkedHashMap<>();
            feature.put("name", parts[1]);
            feature.put("options", Collections.singletonList(option));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> features = (List<Map<String, Object>>) group.get("features");
            features.add(feature);
        }
        featureGroups.addAll(groups.values());
    }

    /** Payment methods in the form the app reads them (its fields' own names): id|type|name. */
    private void loadPaymentMethods(File file) throws IOException {
        for (String[] parts : dataLines(file)) {
            Map<String, Object> method = new LinkedHashMap<>();
            method.put("mId", Integer.parseInt(parts[0]));
            method.put("mType", parts[1]);
            method.put("mName", parts[2]);
            paymentMethods.add(method);
        }
    }

    private static List<String[]> dataLines(File file) throws IOException {
        List<String[]> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                lines.add(line.split("\\|", -1));
            }
        }
        return lines;
    }

    // ---- dispatch ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            abTestGroups.add(String.valueOf(exchange.getRequestHeaders().getFirst("X-ECG-AB-TEST-GROUP")));
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = readBody(exchange);
            String method = exchange.getRequestMethod();
            if (path.equals("ws/api.dll")) {
                hostedPicture(exchange);
                return;
            }
            if (path.startsWith("oauth/")) {
                oauth(exchange, path.substring("oauth/".length()), body);
                return;
            }
            Matcher linkPage = Pattern.compile(PAPI_PATH + "/payments/link/([^/]+)/page").matcher(path);
            if (linkPage.matches()) {
                payPalLinkPage(exchange, method, linkPage.group(1), query);
                return;
            }
            if (method.equals("GET") && path.startsWith(CAPI_PATH + "/pictures/")) {
                // A picture's link is a plain image URL: image loaders fetch it without credentials.
                byte[] image = pictures.get(path.substring((CAPI_PATH + "/pictures/").length()));
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
                if (image != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(image);
                    }
                }
                exchange.close();
                return;
            }
            if (!authorized(exchange)) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"classifieds\"");
                send(exchange, 401, "text/plain", "Unauthorized");
                return;
            }
            User user = currentUser(exchange);
            if (path.startsWith(CAPI_PATH + "/")) {
                capi(exchange, method, path.substring(CAPI_PATH.length() + 1), query, body, user);
            } else if (path.startsWith(PAPI_PATH + "/")) {
                papi(exchange, method, path.substring(PAPI_PATH.length() + 1), query, body, user);
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        } catch (NumberFormatException e) {
            // A number the request gives that does not parse (a price, a page, a coordinate...).
            String message = "Bad request: " + e.getMessage();
            if (exchange.getRequestURI().getPath().contains("/" + PAPI_PATH + "/")) {
                sendJson(exchange, 400, Collections.singletonMap("message", message));
            } else {
                apiError(exchange, 400, message);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /**
     * payments/link/{userId}/page stands in for PayPal's sign-in page, where the user links a PayPal
     * account; a browser opens it, so it needs no credentials. Opening it links nobody: its button
     * posts back to it, which links the account. Both offer the way back to the app (its cancelUri).
     */
    private void payPalLinkPage(HttpExchange exchange, String method, String userId, Map<String, String> query) throws IOException {
        User user = findUserById(userId);
        if (user == null) {
            send(exchange, 404, "text/html", "<html><body>Not found</body></html>");
            return;
        }
        if (method.equals("POST")) {
            user.paypalLinked = true;
        }
        String back = query.containsKey("cancelUri") ? "<p><a href=\"" + xml(query.get("cancelUri")) + "\">Back to the app</a></p>" : "";
        send(exchange, 200, "text/html; charset=UTF-8", "<html><body><h1>PayPal</h1>" + (user.paypalLinked
                ? "<p>Your PayPal account is linked.</p>" : "<form method=\"post\"><button type=\"submit\">Link your PayPal account</button></form>")
                + back + "</body></html>");
    }

    /**
     * The picture-hosting call (POST ws/api.dll, UploadSiteHostedPictures): keeps the bytes of the
     * multipart's Image part as a picture and answers the URL it is served at.
     */
    private void hostedPicture(HttpExchange exchange) throws IOException {
        // ISO-8859-1 maps each byte to one char, so the image part's bytes come back unchanged.
        String body = new String((byte[]) exchange.getAttribute("body"), StandardCharsets.ISO_8859_1);
        String boundary = "\r\n--" + exchange.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        int part = body.indexOf("name=\"Image\"");
        int start = body.indexOf("\r\n\r\n", part) + 4;
        if (part < 0 || start < 4) {
            sendXml(exchange, 200, "<UploadSiteHostedPicturesResponse xmlns=\"urn:ebay:apis:eBLBaseComponents\"><Ack>Failure</Ack></UploadSiteHostedPicturesResponse>");
            return;
        }
        String url = keepPicture(exchange, body.substring(start, body.indexOf(boundary, start)).getBytes(StandardCharsets.ISO_8859_1));
        sendXml(exchange, 200, "<UploadSiteHostedPicturesResponse xmlns=\"urn:ebay:apis:eBLBaseComponents\"><Ack>Success</Ack>"
                + "<SiteHostedPictureDetails><FullURL>" + xml(url) + "</FullURL></SiteHostedPictureDetails>"
                + "</UploadSiteHostedPicturesResponse>");
    }

    /** Keeps a picture's bytes and gives the URL it is served at (GET api/v1/pictures/{id}), on the host the upload came to. */
    private String keepPicture(HttpExchange exchange, byte[] image) {
        String id = String.valueOf(ids.incrementAndGet());
        pictures.put(id, image);
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + CAPI_PATH + "/pictures/" + id;
    }

    private boolean authorized(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null) {
            return false;
        }
        if (authorization.startsWith("Bearer ")) {
            return usersByAccessToken.containsKey(authorization.substring("Bearer ".length()));
        }
        return basicCredentials.contains(authorization);
    }

    /** The user named by X-ECG-Authorization-User (id="..", token="..") or a Bearer token. */
    private User currentUser(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ")) {
            return usersByAccessToken.get(authorization.substring("Bearer ".length()));
        }
        String userHeader = exchange.getRequestHeaders().getFirst("X-ECG-Authorization-User");
        if (userHeader == null) {
            return null;
        }
        Matcher token = Pattern.compile("token=\"([^\"]*)\"").matcher(userHeader);
        return usersByToken.get(token.find() ? token.group(1) : userHeader);
    }

    // ---- OAuth (JSON) ----

    private void oauth(HttpExchange exchange, String path, String body) throws IOException {
        Map<String, String> form = parseQuery(body);
        if (!path.equals("token")) {
            send(exchange, 404, "application/json", "{\"error\":\"not_found\"}");
            return;
        }
        String grant = form.get("grant_type");
        User user = null;
        if ("password".equals(grant)) {
            User candidate = usersByEmail.get(lower(form.get("username")));
            if (candidate != null && candidate.password.equals(form.get("password"))) {
                user = candidate;
            }
        } else if ("refresh_token".equals(grant)) {
            user = usersByRefreshToken.remove(form.get("refresh_token"));
        }
        if (user == null) {
            send(exchange, 401, "application/json", "{\"error\":\"invalid_grant\",\"error_description\":\"Invalid user credentials\"}");
            return;
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        usersByAccessToken.put(access, user);
        usersByRefreshToken.put(refresh, user);
        // The answer states an expires_in of 300 seconds, but this stub never drops an access or
        // refresh token it gave out (a refresh token goes only when it is used), so each access
        // token stays valid until the server stops. Under OAuth 2.0, expires_in is the token's
        // lifetime, after which the server rejects it.
        send(exchange, 200, "application/json", "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh
                + "\",\"expires_in\":300,\"token_type\":\"Bearer\",\"user_id\":\"" + user.id + "\",\"user_email\":\"" + json(user.email) + "\"}");
    }

    // ---- CAPI (XML) ----

    private void capi(HttpExchange exchange, String method, String path, Map<String, String> query, String body, User user) throws IOException {
        String[] p = path.split("/");
        String route = method + " " + path.replaceAll("[^/]*\\d[^/]*", "{id}");
        switch (method + " " + p[0]) {
            case "GET ping":
                send(exchange, 204, null, "");
                return;
            case "GET categories":
                Node category = p.length > 1 ? categories.get(p[1]) : categories.get("0");
                if (category == null) {
                    notFound(exchange);
                } else if (p.length > 2) {
                    // categories/{id}/metadata/post: what the post form of the category asks for.
                    sendXml(exchange, 200, "<cat:category-post-metadata" + NS + " id=\"" + category.id + "\">"
                            + "<title write=\"required\"" + sizes(category.titleLength) + "/><description write=\"required\"" + sizes(category.descriptionLength) + "/>"
                            + metadataXml(category, "") + "</cat:category-post-metadata>");
                } else {
                    sendXml(exchange, 200, categoryXml(category, true));
                }
                return;
            case "GET search-metadata": {
                // What a search in the category (q: its id; the root when unknown) can be refined by.
                Node searched = categories.getOrDefault(query.get("q"), categories.get("0"));
                // A priced category's search can ask for any price first (ALL: no price filter), and also for a price range (minPrice/maxPrice).
                String searchPriceTypes = "ALL=Qualsiasi prezzo;" + (searched.priceTypes.containsKey("SPECIFIED_AMOUNT") ? PRICE_RANGE : "");
                sendXml(exchange, 200, "<search-metadata" + NS + " id=\"" + searched.id + "\"><sort-type>" + supportedValues(labels(SORT_TYPES))
                        + "</sort-type>" + metadataXml(searched, searchPriceTypes) + "</search-metadata>");
                return;
            }
            case "GET suggestions": {
                // Keywords for what the user has typed: the titles of active ads that start with it.
                String q = lower(query.get("q"));
                int size = Integer.parseInt(query.getOrDefault("size", "10"));
                java.util.Set<String> found = new java.util.LinkedHashSet<>();
                for (AdRecord ad : ads.values()) {
                    if ("ACTIVE".equals(ad.status) && !q.isEmpty() && lower(ad.title).startsWith(q) && found.size() < size) {
                        found.add(lower(ad.title));
                    }
                }
                StringBuilder xml = new StringBuilder("<suggestions>");
                for (String keyword : found) {
                    xml.append("<suggestion>").append(xml(keyword)).append("</suggestion>");
                }
                sendXml(exchange, 200, xml.append("</suggestions>").toString());
                return;
            }
            case "GET locations": {
                String q = lower(query.get("q"));
                StringBuilder xml = new StringBuilder("<loc:location-suggestions" + NS + ">");
                for (Node node : locations.values()) {
                    if (p.length > 1 && p[1].equals("suggestions") && !q.isEmpty() && node.name.toLowerCase().contains(q)) {
                        xml.append("<loc:location-suggestion><loc:keyword>").append(xml(node.name))
                                .append("</loc:keyword><loc:suggestion-type>LOCATION</loc:suggestion-type>")
                                .append(locationXml(node, false)).append("</loc:location-suggestion>");
                    }
                }
                sendXml(exchange, 200, xml.append("</loc:location-suggestions>").toString());
                return;
            }
            case "GET ads":
                if (p.length == 1) {
                    sendXml(exchange, 200, adListXml(search(query), query));
                } else {
                    AdRecord ad = ads.get(p[1]);
                    if (ad == null || "DELETED".equals(ad.status)) {
                        notFound(exchange);
                    } else {
                        sendXml(exchange, 200, adXml(ad, true));
                    }
                }
                return;
            case "POST ads":
                if (p.length == 1) {
                    AdRecord posted = readAd(body, new AdRecord());
                    addAd(posted);
                    if (user != null) {
                        posted.userId = user.id;
                        posted.email = user.email;
                    }
                    sendXml(exchange, 201, adXml(posted, true));
                } else if (p.length == 3 && p[2].equals("flags") && ads.containsKey(p[1])) {
                    flags.add(new String[]{p[1], body});
                    send(exchange, 204, null, "");
                } else {
                    notFound(exchange);
                }
                return;
            case "PUT ads":
            case "DELETE ads": {
                AdRecord ad = p.length > 1 ? ads.get(p[1]) : null;
                if (ad == null) {
                    notFound(exchange);
                } else if (user == null || !user.id.equals(ad.userId)) {
                    send(exchange, 403, "text/plain", "Not your ad");
                } else if (method.equals("DELETE")) {
                    ad.status = "DELETED";
                    send(exchange, 204, null, "");
                } else {
                    readAd(body, ad);
                    sendXml(exchange, 200, adXml(ad, true));
                }
                return;
            }
            case "GET users":
            case "POST users":
            case "PUT users":
                users(exchange, method, p, query, body, user);
                return;
            case "GET alerts":
                if (user == null) {
                    unauthorizedUser(exchange);
                    return;
                }
                sendXml(exchange, 200, savedSearchListXml(user, query));
                return;
            case "POST alerts": {
                if (user == null) {
                    unauthorizedUser(exchange);
                    return;
                }
                Map<String, String> search = new LinkedHashMap<>();
                search.put("id", String.valueOf(ids.incrementAndGet()));
                search.put("userId", user.id);
                search.put("body", body);
                savedSearches.put(search.get("id"), search);
                sendXml(exchange, 201, savedSearchXml(search));
                return;
            }
            case "DELETE alerts":
                if (user == null) {
                    unauthorizedUser(exchange);
                } else if (p.length > 1 && savedSearches.containsKey(p[1]) && user.id.equals(savedSearches.get(p[1]).get("userId"))) {
                    savedSearches.remove(p[1]);
                    send(exchange, 204, null, "");
                } else {
                    notFound(exchange);
                }
                return;
            case "POST pictures": {
                // The body is the image itself (image/jpeg): its bytes as read, not the text made of them.
                String url = keepPicture(exchange, (byte[]) exchange.getAttribute("body"));
                sendXml(exchange, 201, "<pic:picture" + NS + "><pic:link rel=\"normal\" href=\"" + url + "\"/></pic:picture>");
                return;
            }
            case "POST notifications":
            case "PUT notifications":
            case "DELETE notifications":
                if (!method.equals("DELETE")) {
                    notifications.add(body);
                }
                sendXml(exchange, 200, subscriptionsXml(method.equals("POST"), body));
                return;
            case "POST counters":
                counters.merge(p.length > 1 ? p[1] + ":" + query.get("adId") : "", 1, Integer::sum);
                send(exchange, 204, null, "");
                return;
            default:
                send(exchange, 404, "text/plain", "No route " + route);
        }
    }

    private void users(HttpExchange exchange, String method, String[] p, Map<String, String> query, String body, User user) throws IOException {
        if (method.equals("POST") && p.length == 2 && p[1].equals("register")) {
            // The password comes in a header (the body is the profile); a new or changed password and a log-in's come as form fields.
            String password = exchange.getRequestHeaders().getFirst("X-ECG-Password");
            String email = lower(query.get("userName"));
            if (email.isEmpty() || !email.contains("@")) {
                sendXml(exchange, 400, "<user-registration><error-message>Invalid e-mail</error-message><error-field>EMAIL</error-field></user-registration>");
            } else if (usersByEmail.containsKey(email)) {
                sendXml(exchange, 409, "<user-registration><error-message>E-mail already registered</error-message><error-field>EMAIL</error-field></user-registration>");
            } else if (password == null || password.length() < 6) {
                sendXml(exchange, 400, "<user-registration><error-message>Password too short</error-message><error-field>PASSWORD</error-field></user-registration>");
            } else {
                User created = new User();
                created.id = String.valueOf(ids.incrementAndGet());
                created.email = email;
                created.password = password;
                created.displayName = element(body, "display-name");
                // The account waits for the link mailed to it; nothing is sent from here.
                created.active = false;
                created.activationToken = UUID.randomUUID().toString();
                created.activationLink = "/activate?token=" + created.activationToken
                        + "&signature=" + Integer.toHexString(("activate:" + created.activationToken).hashCode());
                usersByEmail.put(email, created);
                sendXml(exchange, 201, "<user-registration><user-id>" + created.id + "</user-id></user-registration>");
            }
            return;
        }
        if (method.equals("PUT") && p.length == 3 && p[2].equals("activate")) {
            // The token of the account's activation link, once.
            User activating = usersByEmail.get(lower(p[1]));
            if (activating == null || activating.activationToken == null || !activating.activationToken.equals(query.get("token"))) {
                apiError(exchange, 400, "Invalid or used activation link");
                return;
            }
            activating.active = true;
            activating.activationToken = null;
            sendXml(exchange, 200, "<user-activation><user-id>" + activating.id + "</user-id></user-activation>");
            return;
        }
        if (method.equals("POST") && p.length == 2 && p[1].equals("login")) {
            Map<String, String> form = parseQuery(body);
            User candidate = usersByEmail.get(lower(form.get("username")));
            if (candidate == null || !candidate.password.equals(form.get("password"))) {
                sendXml(exchange, 401, "<types:api-base-error xmlns:types=\"http://www.marketplace.example/schema/types/v1\">"
                        + "<types:api-errors><types:api-error><types:message>Invalid user credentials</types:message>"
                        + "</types:api-error></types:api-errors></types:api-base-error>");
                return;
            }
            candidate.token = UUID.randomUUID().toString();
            usersByToken.put(candidate.token, candidate);
            sendXml(exchange, 200, "<user-logins><id>" + candidate.id + "</id><email>" + xml(candidate.email)
                    + "</email><token>" + candidate.token + "</token></user-logins>");
            return;
        }
        if (method.equals("GET") && p.length == 3 && p[2].equals("ads")) {
            List<AdRecord> own = new ArrayList<>();
            for (AdRecord ad : ads.values()) {
                if ((p[1].equals(ad.userId) || p[1].equals(ad.email)) && !"DELETED".equals(ad.status)) {
                    own.add(ad);
                }
            }
            sendXml(exchange, 200, adListXml(own, query));
            return;
        }
        if (method.equals("GET") && p.length == 3 && p[2].equals("alerts")) {
            if (user == null) {
                unauthorizedUser(exchange);
                return;
            }
            sendXml(exchange, 200, savedSearchListXml(user, query));
            return;
        }
        if (method.equals("GET") && p.length >= 2 && p[p.length - 1].equals("profile")) {
            User profileUser = p.length == 3 ? findUserById(p[1]) : usersByEmail.get(lower(query.get("userName")));
            if (profileUser == null) {
                notFound(exchange);
                return;
            }
            sendXml(exchange, 200, "<user-profile><user-id>" + profileUser.id + "</user-id><display-name>"
                    + xml(profileUser.displayName) + "</display-name><email>" + xml(profileUser.email) + "</email><p2p-paypal-linked>"
                    + profileUser.paypalLinked + "</p2p-paypal-linked></user-profile>");
            return;
        }
        if (method.equals("PUT") && p.length == 2 && p[1].equals("profile")) {
            if (user == null) {
                unauthorizedUser(exchange);
                return;
            }
            String name = element(body, "display-name");
            if (!name.isEmpty()) {
                user.displayName = name;
            }
            sendXml(exchange, 200, "<user-profile><user-id>" + user.id + "</user-id><display-name>"
                    + xml(user.displayName) + "</display-name></user-profile>");
            return;
        }
        if (method.equals("PUT") && p.length == 3 && (p[2].equals("email") || p[2].equals("phone") || p[2].equals("password"))) {
            // The user's own e-mail address, phone number or password.
            if (user == null || !(p[1].equals(user.id) || p[1].equals(user.email))) {
                unauthorizedUser(exchange);
                return;
            }
            String value = (p[2].equals("password") ? parseQuery(body) : query).getOrDefault(p[2], "");
            if (p[2].equals("email")) {
                usersByEmail.remove(user.email);
                user.email = lower(value);
                usersByEmail.put(user.email, user);
            } else if (p[2].equals("phone")) {
                user.phone = value;
            } else {
                user.password = value;
            }
            send(exchange, 204, null, "");
            return;
        }
        if (method.equals("POST") && p.length == 3 && p[1].equals("password")) {
            if (p[2].equals("reset")) {
                // A reset link with a one-time token would be mailed to a known address; nothing is sent from here.
                if (usersByEmail.containsKey(lower(query.get("email")))) {
                    resetTokens.put(UUID.randomUUID().toString(), usersByEmail.get(lower(query.get("email"))));
                    send(exchange, 204, null, "");
                } else {
                    notFound(exchange);
                }
            } else {
                // The signed-in user's token, or a reset link's token (once) in its place.
                User changing = user != null ? user : resetTokens.remove(String.valueOf(exchange.getRequestHeaders().getFirst("X-ECG-Authorization-User")));
                if (changing == null) {
                    unauthorizedUser(exchange);
                } else {
                    changing.password = parseQuery(body).getOrDefault("password", changing.password);
                    send(exchange, 204, null, "");
                }
            }
            return;
        }
        if (p.length >= 3 && p[2].equals("ads") && (method.equals("POST") || method.equals("PUT"))) {
            if (user == null) {
                unauthorizedUser(exchange);
                return;
            }
            AdRecord ad = p.length > 3 ? ads.get(p[3]) : new AdRecord();
            if (ad == null || (ad.id != null && !user.id.equals(ad.userId))) {
                notFound(exchange);
                return;
            }
            if (p.length > 4 && p[4].equals("status")) {
                // The owner pauses an active ad or activates a paused one; a payable ad is activated by paying for it.
                String status = query.getOrDefault("status", "").toUpperCase(Locale.ROOT); // the app sends "paused", "active"
                if ((status.equals("ACTIVE") || status.equals("PAUSED")) && (ad.status.equals("ACTIVE") || ad.status.equals("PAUSED"))) {
                    ad.status = status;
                    send(exchange, 204, null, "");
                } else if (ad.status.equals("PAYABLE")) {
                    apiError(exchange, 402, "Payment required");
                } else {
                    apiError(exchange, 400, "An ad that is " + ad.status + " cannot be made " + status);
                }
                return;
            }
            readAd(body, ad);
            boolean created = ad.id == null;
            if (created) {
                addAd(ad);
            }
            ad.userId = user.id;
            ad.email = user.email;
            sendXml(exchange, created ? 201 : 200, adXml(ad, true));
            return;
        }
        notFound(exchange);
    }

    /** A new ad gets its id and time; in a category that must be paid for it stays PAYABLE until an order for it is paid. */
    private void addAd(AdRecord ad) {
        ad.id = String.valueOf(ids.incrementAndGet());
        ad.created = System.currentTimeMillis();
        for (Node node = categories.get(ad.categoryId); node != null; node = categories.get(node.parentId)) {
            if (node.payable) {
                ad.status = "PAYABLE";
            }
        }
        ads.put(ad.id, ad);
    }

    /**
     * Marks an order paid and activates the payable ads it is for. Payments are never taken here:
     * only a test's own call does this.
     */
    void payOrder(String orderId) {
        Map<String, Object> order = orders.get(orderId);
        order.put("status", "PAID");
        for (com.google.gson.JsonElement item : ((JsonObject) order.get("request")).getAsJsonArray("orderItems")) {
            AdRecord ad = ads.get(string(item.getAsJsonObject(), "targetId"));
            if (ad != null && ad.status.equals("PAYABLE")) {
                ad.status = "ACTIVE";
            }
        }
    }

    // ---- PAPI (JSON) ----

    private void papi(HttpExchange exchange, String method, String path, Map<String, String> query, String body, User user) throws IOException {
        String[] p = path.split("/");
        switch (method + " " + p[0]) {
            case "GET categories": {
                Node category = categories.get(p.length > 1 ? p[1] : "0");
                if (category == null) {
                    send(exchange, 404, "application/json", "{\"message\":\"Not found\"}");
                } else {
                    send(exchange, 200, "application/json", categoryJson(category));
                }
                return;
            }
            case "GET locations": {
                if (query.containsKey("latitude") && query.containsKey("longitude")) {
                    send(exchange, 200, "application/json", locationJson(nearestLocation(query), false));
                    return;
                }
                String etag = "\"locations-" + locations.size() + "\"";
                if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                    exchange.getResponseHeaders().set("ETag", etag);
                    send(exchange, 304, null, "");
                    return;
                }
                exchange.getResponseHeaders().set("ETag", etag);
                send(exchange, 200, "application/json", locationJson(locations.get("0"), true));
                return;
            }
            case "POST gdpr": {
                // Accept-all: the consent is stored for the user, or for the device when no one is
                // logged in, and answered as stored.
                String holder = user != null ? user.id : exchange.getRequestHeaders().getFirst("X-ECG-UDID");
                Map<String, Object> consent = new LinkedHashMap<>();
                consent.put("consentString", "consent-" + ids.incrementAndGet());
                consent.put("vendorListVersion", VENDOR_LIST_VERSION);
                consent.put("personalisedGoogleAds", true);
                consent.put("isConsentedToEverything", true);
                consents.put(String.valueOf(holder), consent);
                sendJson(exchange, 200, consent);
                return;
            }
            case "GET features":
                sendJson(exchange, 200, Collections.singletonMap("supportedFeatureGroups", featureGroups));
                return;
            case "GET payment-methods":
                sendJson(exchange, 200, paymentMethods);
                return;
            case "POST orders": {
                Map<String, Object> order = new LinkedHashMap<>();
                if (p.length > 1 && p[1].equals("reconcile")) {
                    // Payments are never taken: a known order stays unpaid (told as text, which the
                    // app shows as it is) unless a test marked it paid (payOrder).
                    String orderId = GSON.fromJson(body, JsonObject.class).get("orderId").getAsString();
                    if (orders.containsKey(orderId) && "PAID".equals(orders.get(orderId).get("status"))) {
                        sendJson(exchange, 200, orders.get(orderId).get("placed"));
                        return;
                    }
                    send(exchange, orders.containsKey(orderId) ? 402 : 404, "text/plain",
                            orders.containsKey(orderId) ? "Order " + orderId + " is unpaid" : "Not found");
                    return;
                }
                order.put("id", String.valueOf(ids.incrementAndGet()));
                order.put("userId", user == null ? null : user.id);
                order.put("request", GSON.fromJson(body, JsonObject.class));
                order.put("status", "UNPAID");
                orders.put((String) order.get("id"), order);
                // The placed order as the app reads it: its invoice, and the page where it is paid
                // (the payment provider stand-in; its answer is reconciled as unpaid).
                Map<String, Object> invoice = new LinkedHashMap<>();
                invoice.put("id", "invoice-" + order.get("id"));
                invoice.put("secureToken", UUID.randomUUID().toString());
                Map<String, Object> placed = new LinkedHashMap<>();
                placed.put("id", order.get("id"));
                placed.put("invoice", invoice);
                placed.put("payment", Collections.singletonMap("redirectUrl",
                        "http://localhost:" + getPort() + "/" + PAPI_PATH + "/orders/" + order.get("id") + "/checkout"));
                order.put("placed", placed);
                sendJson(exchange, 201, placed);
                return;
            }
            case "POST replies": {
                // replies/conversation {"adId","message"}: the user's message to an ad's poster opens their
                // conversation (listed in both users' inboxes), or adds to it.
                JsonObject reply = GSON.fromJson(body, JsonObject.class);
                AdRecord ad = ads.get(reply.get("adId").getAsString());
                if (ad == null || user == null) {
                    send(exchange, 404, "application/json", "{\"message\":\"Not found\"}");
                    return;
                }
                Map<String, Object> conversation = null;
                for (Map<String, Object> candidate : conversations.values()) {
                    if (ad.id.equals(candidate.get("adId")) && user.id.equals(candidate.get("adReplierId"))) conversation = candidate;
                }
                if (conversation == null) {
                    User owner = findUserById(ad.userId);
                    conversation = new LinkedHashMap<>();
                    conversation.put("uid", String.valueOf(ids.incrementAndGet()));
                    conversation.put("adId", ad.id);
                    conversation.put("adSubject", ad.title);
                    conversation.put("adFirstImgUrl", ad.pictures.isEmpty() ? null : ad.pictures.get(0));
                    conversation.put("adOwnerId", ad.userId);
                    conversation.put("adOwnerName", owner == null ? null : owner.displayName);
                    conversation.put("adReplierId", user.id);
                    conversation.put("adReplierName", user.displayName);
                    conversation.put("adReplierEmail", user.email);
                    conversation.put("flaggedBuyer", false);
                    conversation.put("flaggedSeller", false);
                    conversation.put("messages", new ArrayList<Map<String, Object>>());
                    conversations.put((String) conversation.get("uid"), conversation);
                }
                addMessage(conversation, user, reply.get("message").getAsString());
                send(exchange, 204, null, "");
                return;
            }
            case "GET users":
            case "POST users":
            case "DELETE users": {
                // users/{userId}/conversations[/{conversationId}]: the user's conversations, as owner or replier;
                // a GET of one marks it read for the user, a POST adds the user's message to it, a DELETE removes it.
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> conversation : conversations.values()) {
                    if (user != null && (user.id.equals(conversation.get("adOwnerId")) || user.id.equals(conversation.get("adReplierId")))) mine.add(conversation);
                }
                if (p.length == 3 && p[2].equals("conversations") && method.equals("GET")) {
                    sendJson(exchange, 200, mine);
                    return;
                }
                Map<String, Object> conversation = p.length == 4 && p[2].equals("conversations") ? conversations.get(p[3]) : null;
                if (conversation == null || !mine.contains(conversation)) {
                    send(exchange, 404, "application/json", "{\"message\":\"Not found\"}");
                    return;
                }
                if (method.equals("DELETE")) {
                    conversations.remove(p[3]);
                    send(exchange, 204, null, "");
                    return;
                }
                if (method.equals("POST")) {
                    addMessage(conversation, user, GSON.fromJson(body, JsonObject.class).get("message").getAsString());
                } else {
                    // A participant who fetches the conversation has read the other user's messages.
                    for (Map<String, Object> message : (List<Map<String, Object>>) conversation.get("messages")) {
                        if (!user.id.equals(message.get("senderId"))) message.put("isRead", true);
                    }
                }
                sendJson(exchange, 200, conversation);
                return;
            }
            case "GET notification-center": {
                // The user's notification center: each message another user wrote to the user, read or not yet read.
                if (user == null) {
                    send(exchange, 404, "application/json", "{\"message\":\"Not found\"}");
                    return;
                }
                List<Map<String, Object>> notifications = new ArrayList<>();
                for (Map<String, Object> conversation : conversations.values()) {
                    if (!user.id.equals(conversation.get("adOwnerId")) && !user.id.equals(conversation.get("adReplierId"))) continue;
                    for (Map<String, Object> message : (List<Map<String, Object>>) conversation.get("messages")) {
                        if (user.id.equals(message.get("senderId"))) continue;
                        Map<String, Object> notification = new LinkedHashMap<>();
                        notification.put("id", message.get("id"));
                        notification.put("isRead", message.get("isRead"));
                        notifications.add(notification);
                    }
                }
                sendJson(exchange, 200, Collections.singletonMap("notifications", notifications));
                return;
            }
            case "GET suggestions": {
                Map<String, Node> tree = p.length > 1 && p[1].equals("locations") ? locations : categories;
                String q = lower(query.get("q"));
                StringBuilder list = new StringBuilder("{\"suggestions\":[");
                String separator = "";
                for (Node node : tree.values()) {
                    if (!q.isEmpty() && node.name.toLowerCase().contains(q)) {
                        list.append(separator).append("{\"id\":\"").append(node.id).append("\",\"name\":\"").append(json(node.name)).append("\"}");
                        separator = ",";
                    }
                }
                send(exchange, 200, "application/json", list.append("]}").toString());
                return;
            }
            case "GET ads":
                if (p.length == 3 && p[2].equals("phone") && ads.containsKey(p[1])) {
                    // The poster's phone number, from the poster's account.
                    User poster = findUserById(ads.get(p[1]).userId);
                    if (poster == null || poster.phone == null) {
                        send(exchange, 404, "application/json", "{\"message\":\"No phone number\"}");
                    } else {
                        sendJson(exchange, 200, Collections.singletonMap("phoneNumber", poster.phone));
                    }
                } else {
                    send(exchange, 404, "application/json", "{\"message\":\"Not found\"}");
                }
                return;
            case "DELETE ads":
            case "POST ads":
                if (p.length == 4 && p[2].equals("poster") && ads.containsKey(p[1]) && user != null) {
                    // ads/{adId}/poster/follow and /block: the user follows (or stops) or blocks the ad's poster.
                    String poster = ads.get(p[1]).userId;
                    Map<String, java.util.Set<String>> relation = p[3].equals("block") ? blocked : followed;
                    if (method.equals("DELETE")) {
                        relation.getOrDefault(user.id, Collections.emptySet()).remove(poster);
                    } else {
                        relation.computeIfAbsent(user.id, id -> new java.util.LinkedHashSet<>()).add(poster);
                    }
                    send(exchange, 204, null, "");
                } else if (method.equals("DELETE")) {
                    send(exchange, 404, "application/json", "{\"message\":\"Not found\"}");
                } else if (p.length == 3 && p[2].equals("features")) {
                    // Features are applied only to paid orders, and the server takes no payment.
                    send(exchange, ads.containsKey(p[1]) ? 402 : 404, "application/json",
                            "{\"message\":\"" + (ads.containsKey(p[1]) ? "Payment required" : "Not found") + "\"}");
                } else if (p.length == 3 && p[2].equals("payments") && ads.containsKey(p[1]) && user != null) {
                    // An invite to pay for the ad through payments between users: payer is the user.
                    AdRecord ad = ads.get(p[1]);
                    sendJson(exchange, 201, storePayment("INVITE", ad.id, ad.userId, user.id, user.displayName, null));
                } else {
                    send(exchange, 404, "application/json", "{\"message\":\"Not found\"}");
                }
                return;
            case "POST payments": {
                if (p.length == 2 && p[1].equals("invites") && ads.containsKey(query.get("adId")) && user != null) {
                    // payments/invites?userId&adId: the user invites the ad's poster to request a payment.
                    AdRecord ad = ads.get(query.get("adId"));
                    sendJson(exchange, 201, storePayment("INVITE", ad.id, ad.userId, user.id, user.displayName, null));
                    return;
                }
                JsonObject request = GSON.fromJson(body, JsonObject.class);
                sendJson(exchange, 201, storePayment("PAYMENT", null, string(request, "payeeId"),
                        string(request, "payerId") != null ? string(request, "payerId") : user != null ? user.id : null, string(request, "payerName"), string(request, "amount")));
                return;
            }
            case "GET payments":
                payments(exchange, p, query, user);
                return;
            case "DELETE payments":
                // payments/invites/{adId}: the user's open invites for the ad are cancelled.
                if (p.length == 3 && p[1].equals("invites") && user != null) {
                    for (Map<String, Object> payment : p2pPayments.values()) {
                        if (p[2].equals(payment.get("adId")) && user.id.equals(payment.get("payerId"))) {
                            payment.put("state", "CANCELLED");
                            payment.put("updatedAt", now());
                        }
                    }
                    sendJson(exchange, 200, "cancelled");
                } else {
                    send(exchange, 404, "application/json", "{\"message\":\"Not found\"}");
                }
                return;
            default:
                send(exchange, 404, "application/json", "{\"message\":\"No route " + method + " " + path + "\"}");
        }
    }

    private Map<String, Object> storePayment(String origin, String adId, String payeeId, String payerId, String payerName, String amount) {
        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("paymentId", String.valueOf(ids.incrementAndGet()));
        payment.put("origin", origin);
        payment.put("state", "PENDING");
        payment.put("adId", adId);
        payment.put("payeeId", payeeId);
        payment.put("payerId", payerId);
        payment.put("payerName", payerName);
        payment.put("amountText", amount);
        payment.put("createdAt", now());
        payment.put("updatedAt", payment.get("createdAt"));
        p2pPayments.put((String) payment.get("paymentId"), payment);
        return payment;
    }

    /**
     * payments/requests (the user's payments, filtered by the query's fields), payments/invites and
     * payments/invites/received (the latest invite of userId for adId), payments/{id} and
     * payments/{id}/funding-options (two ways to pay, from which nothing is ever taken).
     */
    private void payments(HttpExchange exchange, String[] p, Map<String, String> query, User user) throws IOException {
        if (p.length == 2 && p[1].equals("requests")) {
            List<Map<String, Object>> requests = new ArrayList<>();
            for (Map<String, Object> payment : p2pPayments.values()) {
                boolean mine = user != null && (user.id.equals(payment.get("payerId")) || user.id.equals(payment.get("payeeId")));
                boolean matches = true;
                for (Map.Entry<String, String> filter : query.entrySet()) {
                    if (payment.containsKey(filter.getKey()) && !filter.getValue().equals(payment.get(filter.getKey()))) {
                        matches = false;
                    }
                }
                if (mine && matches) {
                    requests.add(payment);
                }
            }
            sendJson(exchange, 200, Collections.singletonMap("requests", requests));
            return;
        }
        if (p.length >= 3 && p[1].equals("link")) {
            // payments/link/{userId}: the page where the user links a PayPal account (payPalLinkPage).
            if (findUserById(p[2]) == null) {
                send(exchange, 404, "application/json", "{\"message\":\"Not found\"}");
            } else {
                sendJson(exchange, 200, "http://localhost:" + getPort() + "/" + PAPI_PATH + "/payments/link/" + p[2] + "/page");
            }
            return;
        }
        if (p.length >= 2 && p[1].equals("invites")) {
            Map<String, Object> latest = null;
            for (Map<String, Object> payment : p2pPayments.values()) {
                if ("INVITE".equals(payment.get("origin")) && String.valueOf(query.get("adId")).equals(payment.get("adId"))
                        && String.valueOf(query.get("userId")).equals(payment.get("payerId"))) {
                    latest = payment;
                }
            }
            if (latest == null) {
                send(exchange, 404, "application/json", "{\"message\":\"Not found\"}");
            } else {
                sendJson(exchange, 200, Collections.singletonMap("state", latest.get("state")));
            }
            return;
        }
        Map<String, Object> payment = p.length > 1 ? p2pPayments.get(p[1]) : null;
        if (payment == null) {
            send(exchange, 404, "application/json", "{\"message\":\"Not found\"}");
        } else if (p.length == 3 && p[2].equals("funding-options")) {
            Map<String, Object> options = new LinkedHashMap<>();
            options.put("stepUpRequired", false);
            options.put("fundingOptions", Arrays.asList(fundingOption("1", "paypalHolding", "PayPal"), fundingOption("2", "paymentCard", "Visa x-1111")));
            sendJson(exchange, 200, options);
        } else {
            sendJson(exchange, 200, payment);
        }
    }

    /** A way to fund a payment, with its one source (a PayPal stand-in: nothing is ever paid from it). */
    private static Map<String, Object> fundingOption(String id, String type, String name) {
        Map<String, Object> source = new LinkedHashMap<>();
        source.put("fundingId", "source-" + id);
        source.put("displayName", name);
        source.put("balance", 0.0);
        source.put("type", type);
        Map<String, Object> option = new LinkedHashMap<>();
        option.put("optionId", id);
        option.put("fundingSources", Collections.singletonList(source));
        return option;
    }

    // ---- search ----

    /**
     * Ads that are active and match every filter given: q (title or description), categoryId and
     * locationId (each including its subtree), minPrice/maxPrice, priceType, pictureRequired=true
     * (ads with pictures), and attr[NAME]=value ("min,max" for an attribute searched as a range);
     * sorted by sortType (DATE_DESCENDING by default, DATE_ASCENDING, PRICE_ASCENDING,
     * PRICE_DESCENDING). A number that does not parse throws NumberFormatException (a bad request).
     */
    List<AdRecord> search(Map<String, String> query) {
        List<AdRecord> found = new ArrayList<>();
        String q = lower(query.get("q"));
        for (AdRecord ad : ads.values()) {
            if (!"ACTIVE".equals(ad.status)) {
                continue;
            }
            if (!q.isEmpty() && !(lower(ad.title) + " " + lower(ad.description)).contains(q)) {
                continue;
            }
            if (query.containsKey("categoryId") && !within(categories, ad.categoryId, query.get("categoryId"))) {
                continue;
            }
            if (query.containsKey("locationId") && !within(locations, ad.locationId, query.get("locationId"))) {
                continue;
            }
            if (query.containsKey("minPrice") && (ad.price == null || ad.price < Double.parseDouble(query.get("minPrice")))) {
                continue;
            }
            if (query.containsKey("maxPrice") && (ad.price == null || ad.price > Double.parseDouble(query.get("maxPrice")))) {
                continue;
            }
            // A price range (minPrice/maxPrice above) is asked for among the ads with an amount.
            if (query.containsKey("priceType") && !query.get("priceType").replace("PRICE_RANGE", "SPECIFIED_AMOUNT").equals(ad.priceType)) {
                continue;
            }
            if ("true".equals(query.get("pictureRequired")) && ad.pictures.isEmpty()) {
                continue;
            }
            boolean attributesMatch = true;
            for (Map.Entry<String, String> entry : query.entrySet()) {
                Matcher name = Pattern.compile("attr\\[(.+)]").matcher(entry.getKey());
                if (name.matches() && !attributeMatches(ad, name.group(1), entry.getValue())) {
                    attributesMatch = false;
                }
            }
            if (attributesMatch) {
                found.add(ad);
            }
        }
        String sort = query.getOrDefault("sortType", "DATE_DESCENDING");
        Comparator<AdRecord> byDate = Comparator.comparingLong(ad -> ad.created);
        Comparator<AdRecord> byPrice = Comparator.comparingDouble(ad -> ad.price == null ? 0 : ad.price);
        switch (sort) {
            case "DATE_ASCENDING":
                found.sort(byDate);
                break;
            case "PRICE_ASCENDING":
                found.sort(byPrice);
                break;
            case "PRICE_DESCENDING":
                found.sort(byPrice.reversed());
                break;
            default:
                found.sort(byDate.reversed());
        }
        return found;
    }

    /** The ad's attribute is the value, or within "min,max" for an attribute searched as a range. */
    private boolean attributeMatches(AdRecord ad, String name, String value) {
        String actual = ad.attributes.get(name);
        for (AttributeDef attribute : attributesOf(ad.categoryId)) {
            if (attribute.name.equals(name) && attribute.searchStyle.equals("RANGE")) {
                String[] bounds = value.split(",", -1);
                double min = bounds[0].isEmpty() ? Double.NEGATIVE_INFINITY : Double.parseDouble(bounds[0]);
                double max = bounds.length < 2 || bounds[1].isEmpty() ? Double.POSITIVE_INFINITY : Double.parseDouble(bounds[1]);
                return actual != null && actual.matches("-?\\d+(\\.\\d+)?") && Double.parseDouble(actual) >= min && Double.parseDouble(actual) <= max;
            }
        }
        return value.equals(actual);
    }

    private static boolean within(Map<String, Node> tree, String id, String ancestorId) {
        Node node = id == null ? null : tree.get(id);
        while (node != null) {
            if (node.id.equals(ancestorId)) {
                return true;
            }
            node = tree.get(node.parentId);
        }
        return false;
    }

    private Node nearestLocation(Map<String, String> query) {
        if (!query.containsKey("latitude") || !query.containsKey("longitude")) {
            return locations.get("0");
        }
        double lat = Double.parseDouble(query.get("latitude"));
        double lon = Double.parseDouble(query.get("longitude"));
        Node nearest = null;
        double best = Double.MAX_VALUE;
        for (Node node : locations.values()) {
            if (!node.children.isEmpty()) {
                continue;
            }
            double d = Math.pow(Double.parseDouble(node.latitude) - lat, 2) + Math.pow(Double.parseDouble(node.longitude) - lon, 2);
            if (d < best) {
                best = d;
                nearest = node;
            }
        }
        return nearest;
    }

    // ---- XML ----

    private String adListXml(List<AdRecord> found, Map<String, String> query) {
        int size = Integer.parseInt(query.getOrDefault("size", "20"));
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        int from = Math.min(found.size(), page * size);
        int to = Math.min(found.size(), from + size);
        StringBuilder xml = new StringBuilder("<ad:ads" + NS + " total=\"" + found.size() + "\" page=\"" + page + "\" size=\"" + size + "\">");
        for (AdRecord ad : found.subList(from, to)) {
            xml.append(adXml(ad, false));
        }
        return xml.append("</ad:ads>").toString();
    }

    private String adXml(AdRecord ad, boolean root) {
        StringBuilder xml = new StringBuilder("<ad:ad").append(root ? NS : "").append(" id=\"").append(ad.id).append("\">");
        xml.append("<ad:title>").append(xml(ad.title)).append("</ad:title>");
        xml.append("<ad:description>").append(xml(ad.description)).append("</ad:description>");
        Node category = categories.get(ad.categoryId);
        if (category != null) {
            xml.append(categoryXml(category, false));
        }
        Node location = locations.get(ad.locationId);
        if (location != null) {
            xml.append("<loc:locations>").append(locationXml(location, false)).append("</loc:locations>");
        }
        if (ad.price != null || ad.priceType != null) {
            xml.append("<ad:price><types:price-type><types:value>").append(ad.priceType == null ? "SPECIFIED_AMOUNT" : xml(ad.priceType))
                    .append("</types:value></types:price-type>").append(ad.price == null ? "" : "<types:amount>" + ad.price + "</types:amount>")
                    .append("<types:currency-iso-code><types:value>EUR</types:value></types:currency-iso-code></ad:price>");
        }
        xml.append("<ad:ad-status><ad:value>").append(ad.status).append("</ad:value></ad:ad-status>");
        xml.append("<ad:user-id>").append(xml(ad.userId)).append("</ad:user-id>");
        xml.append("<ad:email>").append(xml(ad.email)).append("</ad:email>");
        if (ad.phone != null) {
            xml.append("<ad:phone>").append(xml(ad.phone)).append("</ad:phone>");
        }
        // The poster can be reached by phone and SMS when the ad has a number, by e-mail and chat when it has an address.
        String methods = (ad.phone != null ? "phone,sms," : "") + (ad.email != null ? "email,chat" : "");
        if (ad.address != null) {
            xml.append(ad.address);
        }
        if (ad.visibleOnMap != null) {
            xml.append("<ad:visible-on-map>").append(ad.visibleOnMap).append("</ad:visible-on-map>");
        }
        xml.append("<ad:contact-methods><ad:value>").append(methods).append("</ad:value></ad:contact-methods>");
        xml.append("<ad:start-date-time>").append(new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new java.util.Date(ad.created))).append("</ad:start-date-time>");
        xml.append("<ad:view-ad-count>").append(counters.getOrDefault("vip:" + ad.id, 0)).append("</ad:view-ad-count>");
        xml.append("<attr:attributes>");
        for (Map.Entry<String, String> attribute : ad.attributes.entrySet()) {
            // The attribute's type and label, and the value's label, as the category's attributes give them.
            AttributeDef known = null;
            for (AttributeDef candidate : attributesOf(ad.categoryId)) {
                if (candidate.name.equals(attribute.getKey())) {
                    known = candidate;
                }
            }
            String valueLabel = known == null ? null : known.values.get(attribute.getValue());
            xml.append("<attr:attribute name=\"").append(xml(attribute.getKey())).append("\"")
                    .append(known == null ? "" : " type=\"" + known.type + "\" localized-label=\"" + xml(known.label) + "\"")
                    .append("><attr:value").append(valueLabel == null ? "" : " localized-label=\"" + xml(valueLabel) + "\"").append(">")
                    .append(xml(attribute.getValue())).append("</attr:value></attr:attribute>");
        }
        xml.append("</attr:attributes><pic:pictures>");
        for (String url : ad.pictures) {
            xml.append("<pic:picture><pic:link rel=\"normal\" href=\"").append(xml(url)).append("\"/></pic:picture>");
        }
        return xml.append("</pic:pictures></ad:ad>").toString();
    }

    /** The price types (after the extra ones given) and attributes of a category, as its post and search metadata carry them. */
    private String metadataXml(Node category, String extraPriceTypes) {
        StringBuilder xml = new StringBuilder();
        if (!category.priceTypes.isEmpty()) {
            xml.append("<price><price-type write=\"required\">").append(supportedValues(labels(extraPriceTypes)))
                    .append(supportedValues(category.priceTypes)).append("</price-type></price>");
        }
        xml.append("<attributes>");
        for (AttributeDef attribute : attributesOf(category.id)) {
            xml.append("<attribute name=\"").append(xml(attribute.name)).append("\" type=\"").append(attribute.type)
                    .append("\" localized-label=\"").append(xml(attribute.label)).append("\" write=\"optional\"")
                    .append(attribute.searchStyle.isEmpty() ? "" : " search-style=\"" + attribute.searchStyle + "\"").append(">")
                    .append(supportedValues(attribute.values)).append("</attribute>");
        }
        return xml.append("</attributes>").toString();
    }

    /** The attributes of a category's ads: its own and those of the categories above it. */
    private List<AttributeDef> attributesOf(String categoryId) {
        List<AttributeDef> attributes = new ArrayList<>();
        for (Node node = categories.get(categoryId); node != null; node = categories.get(node.parentId)) {
            attributes.addAll(0, node.attributes);
        }
        return attributes;
    }

    private static String supportedValues(Map<String, String> labels) {
        StringBuilder xml = new StringBuilder();
        for (Map.Entry<String, String> value : labels.entrySet()) {
            xml.append("<supported-value localized-label=\"").append(xml(value.getValue())).append("\">").append(xml(value.getKey())).append("</supported-value>");
        }
        return xml.toString();
    }

    /** A length limit "min-max" as the min-size and max-size attributes. */
    private static String sizes(String length) {
        String[] bounds = length.split("-");
        return " min-size=\"" + bounds[0] + "\" max-size=\"" + bounds[1] + "\"";
    }

    private String categoryXml(Node node, boolean withChildren) {
        StringBuilder xml = new StringBuilder("<cat:category").append(withChildren ? NS : "").append(" id=\"").append(node.id).append("\">");
        xml.append("<cat:localized-name>").append(xml(node.name)).append("</cat:localized-name>");
        if (withChildren) {
            for (Node child : node.children) {
                xml.append(categoryXml(child, false).replace("</cat:category>", ""));
                for (Node grandChild : child.children) {
                    xml.append(categoryXml(grandChild, false));
                }
                xml.append("</cat:category>");
            }
        }
        return xml.append("</cat:category>").toString();
    }

    private String locationXml(Node node, boolean withChildren) {
        StringBuilder xml = new StringBuilder("<loc:location").append(withChildren ? NS : "").append(" id=\"").append(node.id).append("\">");
        xml.append("<loc:localized-name>").append(xml(node.name)).append("</loc:localized-name>");
        xml.append("<loc:latitude>").append(node.latitude).append("</loc:latitude><loc:longitude>").append(node.longitude).append("</loc:longitude>");
        if (withChildren) {
            for (Node child : node.children) {
                xml.append(locationXml(child, false));
            }
        }
        return xml.append("</loc:location>").toString();
    }

    /** A category in the form the app stores it (its fields' own names). */
    private static String categoryJson(Node node) {
        StringBuilder json = new StringBuilder("{\"mId\":\"").append(node.id).append("\",\"mName\":\"").append(json(node.name))
                .append("\",\"mMaxLocationLevel\":-1,\"mChildren\":[");
        String separator = "";
        for (Node child : node.children) {
            json.append(separator).append(categoryJson(child));
            separator = ",";
        }
        return json.append("]}").toString();
    }

    private static String locationJson(Node node, boolean withChildren) {
        StringBuilder json = new StringBuilder("{\"id\":\"").append(node.id).append("\",\"localizedName\":\"").append(json(node.name))
                .append("\",\"latitude\":").append(node.latitude).append(",\"longitude\":").append(node.longitude);
        if (withChildren) {
            json.append(",\"children\":[");
            String separator = "";
            for (Node child : node.children) {
                json.append(separator).append(locationJson(child, true));
                separator = ",";
            }
            json.append("]");
        }
        return json.append("}").toString();
    }

    /** The user's saved searches, newest first; "offset" is the page index of pages of "size". */
    private String savedSearchListXml(User user, Map<String, String> query) {
        List<Map<String, String>> own = new ArrayList<>();
        for (Map<String, String> search : savedSearches.values()) {
            if (user.id.equals(search.get("userId"))) {
                own.add(0, search);
            }
        }
        int size = Integer.parseInt(query.getOrDefault("size", "20"));
        int from = Math.min(own.size(), Integer.parseInt(query.getOrDefault("offset", "0")) * size);
        StringBuilder xml = new StringBuilder("<alerts total=\"" + own.size() + "\">");
        for (Map<String, String> search : own.subList(from, Math.min(own.size(), from + size))) {
            xml.append(savedSearchXml(search));
        }
        return xml.append("</alerts>").toString();
    }

    private static String savedSearchXml(Map<String, String> search) {
        // The id as the root's attribute and as its first element (the app's saved-search model reads the element).
        return search.get("body").replaceFirst("<([\\w:-]+)([^>]*)>", "<$1 id=\"" + search.get("id") + "\"$2><id>" + search.get("id") + "</id>");
    }

    /** Reads the fields of an ad from its XML, keeping those the body leaves out. */
    private static AdRecord readAd(String body, AdRecord ad) {
        String title = element(body, "ad:title");
        if (!title.isEmpty()) {
            ad.title = title;
        }
        String description = element(body, "ad:description");
        if (!description.isEmpty()) {
            ad.description = description;
        }
        Matcher category = Pattern.compile("<cat:category[^>]*\\bid=\"([^\"]+)\"").matcher(body);
        if (category.find()) {
            ad.categoryId = category.group(1);
        }
        Matcher location = Pattern.compile("<loc:location[^>]*\\bid=\"([^\"]+)\"").matcher(body);
        if (location.find()) {
            ad.locationId = location.group(1);
        }
        String phone = element(body, "ad:phone");
        if (!phone.isEmpty()) {
            ad.phone = phone;
        }
        Matcher address = Pattern.compile("<ad:ad-address.*?</ad:ad-address>", Pattern.DOTALL).matcher(body);
        if (address.find()) {
            ad.address = address.group();
        }
        String visibleOnMap = element(body, "ad:visible-on-map");
        if (!visibleOnMap.isEmpty()) {
            ad.visibleOnMap = visibleOnMap;
        }
        String amount = element(body, "types:amount");
        if (!amount.isEmpty()) {
            ad.price = Double.parseDouble(amount);
        }
        String priceType = element(element(body, "types:price-type"), "types:value");
        if (!priceType.isEmpty()) {
            ad.priceType = priceType;
        }
        Matcher attribute = Pattern.compile("<attr:attribute[^>]*\\bname=\"([^\"]+)\"[^>]*>.*?<attr:value[^>]*>(.*?)</attr:value>", Pattern.DOTALL).matcher(body);
        while (attribute.find()) {
            ad.attributes.put(attribute.group(1), attribute.group(2));
        }
        Matcher picture = Pattern.compile("<pic:link[^>]*\\bhref=\"([^\"]+)\"").matcher(body);
        List<String> pictures = new ArrayList<>();
        while (picture.find()) {
            pictures.add(picture.group(1));
        }
        if (!pictures.isEmpty()) {
            // The body lists the ad's pictures as they are now.
            ad.pictures.clear();
            ad.pictures.addAll(pictures);
        }
        return ad;
    }

    /**
     * POST notifications subscribes the body's device to the feature types it lists, each under an
     * id of its own (kept when the type is subscribed already); PUT and DELETE remove the listed
     * subscriptions of the device (the app sends PUT for an old registration it drops). The answer
     * lists the subscriptions concerned, with their ids, under the device id.
     */
    private String subscriptionsXml(boolean subscribe, String body) {
        String device = element(body, "device-id");
        Map<String, String> held = subscriptions.computeIfAbsent(device, key -> new LinkedHashMap<>());
        StringBuilder xml = new StringBuilder("<notifications xmlns=\"http://www.marketplace.example/schema/notification/v1\"><device-id>")
                .append(xml(device)).append("</device-id><notification-data>");
        Matcher entry = Pattern.compile("<notification(?:\\s[^>]*)?>(.*?)</notification>", Pattern.DOTALL).matcher(body);
        while (entry.find()) {
            String type = element(element(entry.group(1), "notification-feature-type"), "value");
            String id = subscribe ? held.computeIfAbsent(type, key -> String.valueOf(ids.incrementAndGet())) : held.remove(type);
            if (id != null) {
                xml.append("<notification id=\"").append(id).append("\"><notification-type><value>PUSH</value></notification-type>")
                        .append("<notification-feature-type><value>").append(xml(type)).append("</value></notification-feature-type></notification>");
            }
        }
        return xml.append("</notification-data></notifications>").toString();
    }

    private static String element(String body, String name) {
        Matcher matcher = Pattern.compile("<" + Pattern.quote(name) + "(?:\\s[^>]*)?>(.*?)</" + Pattern.quote(name) + ">", Pattern.DOTALL).matcher(body == null ? "" : body);
        return matcher.find() ? unxml(matcher.group(1)) : "";
    }

    // ---- plumbing ----

    private User findUserById(String id) {
        for (User user : usersByEmail.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private void notFound(HttpExchange exchange) throws IOException {
        apiError(exchange, 404, "Not found");
    }

    private void apiError(HttpExchange exchange, int status, String message) throws IOException {
        sendXml(exchange, status, "<types:api-base-error xmlns:types=\"http://www.marketplace.example/schema/types/v1\">"
                + "<types:api-errors><types:api-error><types:message>" + xml(message) + "</types:message></types:api-error>"
                + "</types:api-errors></types:api-base-error>");
    }

    /**
     * A user route without a user token the server gave out (none, or one from before the server
     * started): 401 without a challenge, as the app's own credentials were accepted.
     */
    private void unauthorizedUser(HttpExchange exchange) throws IOException {
        sendXml(exchange, 401, "<types:api-base-error xmlns:types=\"http://www.marketplace.example/schema/types/v1\">"
                + "<types:api-errors><types:api-error><types:message>Login required</types:message></types:api-error>"
                + "</types:api-errors></types:api-base-error>");
    }

    private static void sendJson(HttpExchange exchange, int status, Object value) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", GSON.toJson(value));
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private void sendXml(HttpExchange exchange, int status, String xml) throws IOException {
        send(exchange, status, "application/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            exchange.setAttribute("body", out.toByteArray());
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            query.put(key, value);
        }
        return query;
    }

    private static String lower(String value) {
        return value == null ? "" : value.trim().toLowerCase();
    }

    private static String xml(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unxml(String value) {
        return value.replace("&quot;", "\"").replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&");
    }

    /** A message of the user in the conversation, to the other side. */
    @SuppressWarnings("unchecked")
    private void addMessage(Map<String, Object> conversation, User sender, String text) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", String.valueOf(ids.incrementAndGet()));
        message.put("messageContent", text);
        message.put("sentDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new java.util.Date()));
        message.put("senderId", sender.id);
        message.put("direction", sender.id.equals(conversation.get("adOwnerId")) ? "TO_BUYER" : "TO_OWNER");
        message.put("isRead", false);
        ((List<Map<String, Object>>) conversation.get("messages")).add(message);
    }

    private static String json(String value) {
        return value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
