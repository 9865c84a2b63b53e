// Stand-in data for the maps/places/geocoding/postcode services (MapsServer) and the device's
// Geocoder (ShadowGazetteerGeocoder): the streets and places of gazetteer.tsv (Brighton & Hove),
// and the lookups both answer from. Text search matches the words of a query (each word may be the
// start of a word of the entry, so "12 North Str" finds 12 North Street); a leading house number
// picks the point on its street by even spacing between the street's first and last house.
// Reverse lookups find the nearest point of each street (within 500 m) and the house number there;
// the nearest postcode is that of the nearest street or place (within 2 km); nearby places are
// the places nearest a point, optionally of some types and within a radius.
package standin.maps;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class Gazetteer {

    /** Where the data sits, beside this class in stubs/ and (when Maven copies it) on the classpath. */
    public static final String RESOURCE = "standin/maps/gazetteer.tsv";

    static final double EARTH_RADIUS_M = 6372800;
    static final double MAX_STREET_DISTANCE_M = 500;
    static final double MAX_POSTCODE_DISTANCE_M = 2000;
    static final double MAX_NEARBY_DISTANCE_M = 50000;

    private static final Set<String> IGNORED_WORDS = new HashSet<>(Arrays.asList("uk", "gb", "united", "kingdom", "england"));
    private static Gazetteer defaultInstance;

    /** What an answer is: a place, a house on a street, or a street as a whole. */
    public enum Kind { PLACE, ADDRESS, ROUTE }

    /** One answer, with the parts of its address. Empty parts are null. */
    public static final class Hit {
        public final Kind kind;
        public final String id;
        public final String name;
        public final String[] types;
        public final String number;
        public final String street;
        public final String locality;
        public final String town;
        public final String postcode;
        public final double lat;
        public final double lng;
        /** Metres from the point the lookup was made for (0 for text lookups without one). */
        public final double distance;

        Hit(Kind kind, String id, String name, String[] types, String number, String street, String locality,
            String town, String postcode, double lat, double lng, double distance) {
            this.kind = kind;
            this.id = id;
            this.name = name;
            this.types = types;
            this.number = number;
            this.street = street;
            this.locality = locality;
            this.town = town;
            this.postcode = postcode;
            this.lat = lat;
            this.lng = lng;
            this.distance = distance;
        }

        Hit at(double distance) {
            return new Hit(kind, id, name, types, number, street, locality, town, postcode, lat, lng, distance);
        }

        /** "12 North Street" / "North Street" / null. */
        public String streetLine() {
            return line(street);
        }

        /** The street line in Google's short form: "12 North St". */
        public String shortStreetLine() {
            return line(shortName(street));
        }

        private String line(String streetName) {
            if (streetName == null) {
                return number;
            }
            return number == null ? streetName : number + " " + streetName;
        }

        /** Google's UK form: "12 North St, Brighton BN1 1EA, UK"; places start with their name. */
        public String formattedAddress() {
            StringBuilder sb = new StringBuilder();
            if (kind == Kind.PLACE) {
                sb.append(name).append(", ");
            }
            if (shortStreetLine() != null) {
                sb.append(shortStreetLine()).append(", ");
            }
            if (locality != null) {
                sb.append(locality).append(", ");
            }
            sb.append(town);
            if (postcode != null) {
                sb.append(' ').append(postcode);
            }
            return sb.append(", UK").toString();
        }

        /** Places' short address: "4 Pavilion Buildings, Brighton". */
        public String vicinity() {
            String line = shortStreetLine();
            return line == null ? town : line + ", " + town;
        }
    }

    private static final class Street {
        final int row;
        final String name, locality, town, postcode;
        final int first, last;
        final double lat1, lng1, lat2, lng2;
        final List<String> words;

        Street(int row, String[] f) {
            this.row = row;
            name = f[1];
            locality = f[2];
            town = f[3];
            postcode = f[4];
            first = Integer.parseInt(f[5]);
            last = Integer.parseInt(f[6]);
            double[] a = latLng(f[7]);
            double[] b = latLng(f[8]);
            lat1 = a[0];
            lng1 = a[1];
            lat2 = b[0];
            lng2 = b[1];
            words = words(name, locality, town, postcode);
        }

        Hit house(int number, double distance) {
            double t = last == first ? 0 : (number - first) / (double) (last - first);
            return new Hit(Kind.ADDRESS, "gzA" + row + "n" + number, number + " " + name, new String[]{"street_address"},
                    String.valueOf(number), name, locality, town, postcode,
                    lat1 + t * (lat2 - lat1), lng1 + t * (lng2 - lng1), distance);
        }

        Hit whole(double distance) {
            return new Hit(Kind.ROUTE, "gzR" + row, name, new String[]{"route"}, null, name, locality, town, postcode,
                    (lat1 + lat2) / 2, (lng1 + lng2) / 2, distance);
        }

        /** {metres from the street, position along it 0..1}. */
        double[] project(double lat, double lng) {
            double k = Math.cos(Math.toRadians(lat1));
            double bx = (lng2 - lng1) * k, by = lat2 - lat1;
            double px = (lng - lng1) * k, py = lat - lat1;
            double len2 = bx * bx + by * by;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / len2));
            double d = distance(lat, lng, lat1 + t * (lat2 - lat1), lng1 + t * (lng2 - lng1));
            return new double[]{d, t};
        }
    }

    private static final class Place {
        final Hit hit;
        final List<String> words;

        Place(int row, String[] f) {
            double[] at = latLng(f[8]);
            List<String> types = new ArrayList<>(Arrays.asList(f[2].split(",")));
            types.add("point_of_interest");
            types.add("establishment");
            hit = new Hit(Kind.PLACE, "gzP" + row, f[1], types.toArray(new String[0]), f[3], f[4], f[5], f[6], f[7],
                    at[0], at[1], 0);
            words = words(f[1], f[3], f[4], f[5], f[6], f[7]);
        }
    }

    private final List<Street> streets = new ArrayList<>();
    private final List<Place> places = new ArrayList<>();

    /** Reads the data: tab-separated street and place rows, '#' comments. */
    public Gazetteer(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        int row = 0;
        while ((line = reader.readLine()) != null) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            for (int i = 0; i < f.length; i++) {
                f[i] = "-".equals(f[i].trim()) ? null : f[i].trim();
            }
            row++;
            if ("street".equals(f[0]) && f.length == 9) {
                streets.add(new Street(row, f));
            } else if ("place".equals(f[0]) && f.length == 9) {
                places.add(new Place(row, f));
            } else {
                throw new IOException("gazetteer row " + row + " is neither a street nor a place: " + line);
            }
        }
    }

    /** The data beside this class: from the classpath, else from stubs/ found above the class's location. */
    public static synchronized Gazetteer getDefault() {
        if (defaultInstance == null) {
            try (InputStream in = open()) {
                defaultInstance = new Gazetteer(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the gazetteer " + RESOURCE, e);
            }
        }
        return defaultInstance;
    }

    private static InputStream open() throws IOException {
        InputStream in = Gazetteer.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new FileNotFoundException(RESOURCE);
        }
        return in;
    }

    // ---- lookups ------------------------------------------------------------------------

    /**
     * Streets, houses and places whose words contain the query's, nearest to (lat, lng) first when
     * given (else in gazetteer order). "12 North Street" gives the house; "North Street" the street.
     */
    public List<Hit> search(String query, Double lat, Double lng) {
        List<String> q = words(query);
        List<Hit> hits = new ArrayList<>();
        if (q.isEmpty()) {
            return hits;
        }
        Integer number = q.get(0).matches("\\d+") ? Integer.valueOf(q.get(0)) : null;
        List<String> rest = number == null ? q : q.subList(1, q.size());
        for (Street street : streets) {
            if (number != null && !rest.isEmpty() && matches(rest, street.words)) {
                if (number >= street.first && number <= street.last) {
                    hits.add(street.house(number, 0));
                }
            } else if (matches(q, street.words)) {
                hits.add(street.whole(0));
            }
        }
        for (Place place : places) {
            if (matches(q, place.words)) {
                hits.add(place.hit);
            }
        }
        if (lat != null && lng != null) {
            List<Hit> measured = new ArrayList<>();
            for (Hit hit : hits) {
                measured.add(hit.at(distance(lat, lng, hit.lat, hit.lng)));
            }
            hits = measured;
            Collections.sort(hits, BY_DISTANCE);
        }
        return hits;
    }

    /** The house on each street near the point (within 500 m), nearest street first. */
    public List<Hit> reverse(double lat, double lng) {
        List<Hit> hits = new ArrayList<>();
        for (Street street : streets) {
            double[] dt = street.project(lat, lng);
            if (dt[0] <= MAX_STREET_DISTANCE_M) {
                int number = (int) Math.round(street.first + dt[1] * (street.last - street.first));
                hits.add(street.house(number, dt[0]));
            }
        }
        Collections.sort(hits, BY_DISTANCE);
        return hits;
    }

    /** The postcode of the nearest street or place with one, within 2 km; null when there is none. */
    public Hit nearestPostcode(double lat, double lng) {
        Hit best = null;
        for (Street street : streets) {
            double d = street.project(lat, lng)[0];
            if (best == null || d < best.distance) {
                best = street.whole(d);
            }
        }
        for (Place place : places) {
            double d = distance(lat, lng, place.hit.lat, place.hit.lng);
            if (place.hit.postcode != null && (best == null || d < best.distance)) {
                best = place.hit.at(d);
            }
        }
        return best == null || best.distance > MAX_POSTCODE_DISTANCE_M ? null : best;
    }

    /**
     * Places nearest the point first, at most {@code max}, within {@code radius} metres (null: 50 km),
     * having one of {@code types} (null or empty: any).
     */
    public List<Hit> nearby(double lat, double lng, Double radius, Set<String> types, int max) {
        List<Hit> hits = new ArrayList<>();
        double limit = radius == null ? MAX_NEARBY_DISTANCE_M : radius;
        for (Place place : places) {
            double d = distance(lat, lng, place.hit.lat, place.hit.lng);
            if (d <= limit && (types == null || types.isEmpty() || !Collections.disjoint(types, Arrays.asList(place.hit.types)))) {
                hits.add(place.hit.at(d));
            }
        }
        Collections.sort(hits, BY_DISTANCE);
        return hits.size() > max ? new ArrayList<>(hits.subList(0, max)) : hits;
    }

    /** The answer a search or lookup gave this id for, or null. */
    public Hit byId(String id) {
        if (id == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("gz([APR])(\\d+)(?:n(\\d+))?").matcher(id);
        if (!m.matches()) {
            return null;
        }
        int row = Integer.parseInt(m.group(2));
        if ("P".equals(m.group(1))) {
            for (Place place : places) {
                if (place.hit.id.equals(id)) {
                    return place.hit;
                }
            }
            return null;
        }
        for (Street street : streets) {
            if (street.row == row) {
                if ("R".equals(m.group(1)) && m.group(3) == null) {
                    return street.whole(0);
                }
                if ("A".equals(m.group(1)) && m.group(3) != null) {
                    int number = Integer.parseInt(m.group(3));
                    return number >= street.first && number <= street.last ? street.house(number, 0) : null;
                }
            }
        }
        return null;
    }

    // ---- helpers ------------------------------------------------------------------------

    /** "North Street" to "North St" (Road: Rd, Avenue: Ave, Square: Sq), as Google shortens the last word. */
    public static String shortName(String street) {
        if (street == null) {
            return null;
        }
        String[][] forms = {{" Street", " St"}, {" Road", " Rd"}, {" Avenue", " Ave"}, {" Square", " Sq"}};
        for (String[] form : forms) {
            if (street.endsWith(form[0])) {
                return street.substring(0, street.length() - form[0].length()) + form[1];
            }
        }
        return street;
    }

    private static final Comparator<Hit> BY_DISTANCE = new Comparator<Hit>() {
        @Override
        public int compare(Hit a, Hit b) {
            return Double.compare(a.distance, b.distance);
        }
    };

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Each query word must be the start of some word of the entry. */
    private static boolean matches(List<String> query, List<String> entry) {
        for (String q : query) {
            boolean found = false;
            for (String e : entry) {
                if (e.startsWith(q)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** Lower-case words without punctuation, common abbreviations written out ("Rd" = "road"). */
    static List<String> words(String... texts) {
        List<String> words = new ArrayList<>();
        for (String text : texts) {
            if (text == null) {
                continue;
            }
            String plain = text.toLowerCase(Locale.UK).replace("'", "").replaceAll("[^a-z0-9]+", " ").trim();
            for (String word : plain.split(" ")) {
                if (word.isEmpty() || IGNORED_WORDS.contains(word)) {
                    continue;
                }
                switch (word) {
                    case "st": word = "street"; break;
                    case "rd": word = "road"; break;
                    case "ave": word = "avenue"; break;
                    case "sq": word = "square"; break;
                    default: break;
                }
                words.add(word);
            }
        }
        return words;
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }
}
