/*
 * Stand-in for the Refulog monitoring web service that the app talks to (WsBaseUrl), plus the two
 * image hosts it uses: the plant preview images (ImageBaseUrl, ".../Uploads/Plants/Images/") and
 * Google's chart renderer (ChartBaseUrl, ".../chart?"). The image hosts are not rebuilt: previews
 * are plain solid JPEGs, charts plain solid PNGs of the requested size.
 *
 * Requests and XML answers are those the app's code sends and parses (access/webService/...). Users,
 * plants, subplants, inverters, heating plants and errors come from a plain text data file
 * (stubs/data/refulog-data.txt, format described at its top). Readings come from a stand-in for
 * the devices: every generator follows the same daily curve (a sine from 06:00 to 20:00 with its
 * peak at 13:00) scaled by its kWp and the plant's performance ratio; plants and subplants sum
 * their inverters. All times use the app's convention: local wall-clock time written as UTC epoch
 * seconds.
 *
 * Run from the repository root:  java stubs/server/de/alrinor/refulog/stubs/RefulogServer.java [port] [dataFile]
 * In tests:                      RefulogServer s = RefulogServer.start(8089, path); ... s.stop();
 * Only JDK classes are used.
 */
package de.alrinor.refulog.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public final class RefulogServer {

    public static final int DEFAULT_PORT = 8089;
    public static final Path DEFAULT_DATA = Path.of("stubs", "data", "refulog-data.txt");

    private static final long HOUR = 3600;
    private static final long DAY = 86400;
    private static final long SUNRISE = 6 * HOUR;
    private static final long SUN_HOURS = 14 * HOUR;
    /** Peak irradiance in kW per kWp at 13:00; the curve's daily energy follows from it. */
    private static final double PEAK = 0.5;
    private static final double DAY_ENERGY = PEAK * SUN_HOURS / HOUR * 2 / Math.PI;
    /** Inverter efficiency: DC power = AC power / EFFICIENCY for PV objects. */
    private static final double EFFICIENCY = 0.965;
    private static final String XML_TYPE = "text/xml; charset=utf-8";
    private static final Set<String> OBJECT_KINDS = Set.of("plant", "heatingplant", "subplant", "inverter");

    private final HttpServer server;
    private final ExecutorService pool;
    private final Path dataFile;
    private final Clock clock;
    private volatile Data data;
    private volatile boolean verbose;

    private RefulogServer(int port, Path dataFile, Clock clock) throws IOException {
        this.dataFile = dataFile;
        this.clock = clock;
        this.data = Data.load(dataFile);
        this.server = HttpServer.create(new InetSocketAddress(port), 0);
        this.pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "refulog-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    // ---------------------------------------------------------------- public API

    /** Starts a server on {@code port} (0 = any free port) with the data of {@code dataFile}. */
    public static RefulogServer start(int port, Path dataFile) throws IOException {
        return start(port, dataFile, Clock.systemDefaultZone());
    }

    /** As {@link #start(int, Path)}; "now" is read from {@code clock} in the clock's zone. */
    public static RefulogServer start(int port, Path dataFile, Clock clock) throws IOException {
        return new RefulogServer(port, dataFile, clock);
    }

    /** The port the server listens on. */
    public int port() {
        return server.getAddress().getPort();
    }

    /** Reads the data file again; requests in flight keep the data they started with. */
    public void reload() throws IOException {
        data = Data.load(dataFile);
    }

    /** Stops the server and frees the port. */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path file = args.length > 1 ? Path.of(args[1]) : DEFAULT_DATA;
        RefulogServer s = start(port, file);
        s.verbose = true;
        Data d = s.data;
        System.out.printf("Refulog stub server on http://localhost:%d/ (%s: %d users, %d objects)%n",
                s.port(), file, d.users.size(), d.nodes.size());
    }

    // ---------------------------------------------------------------- HTTP

    /** An answer other than 200; the reason phrase is the JDK's standard one for the code. */
    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private record Reply(String type, byte[] body) {
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Reply reply;
        try {
            if (!"GET".equals(ex.getRequestMethod())) {
                throw new HttpError(405, "only GET");
            }
            reply = route(ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery());
        } catch (HttpError e) {
            code = e.code;
            reply = new Reply("text/plain; charset=utf-8", (e.getMessage() + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            code = 500;
            reply = new Reply("text/plain; charset=utf-8", (e + "\n").getBytes(StandardCharsets.UTF_8));
        }
        if (verbose) {
            System.out.printf("%s %s -> %d%n", ex.getRequestMethod(), ex.getRequestURI(), code);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(code, reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    /**
     * Dispatches on the path. R6-R9 and R11 arrive double-encoded (the app pre-encodes their values
     * and then encodes the whole URL), so their segments and values are decoded twice.
     */
    private Reply route(String rawPath, String rawQuery) {
        List<String> raw = Arrays.stream(rawPath.split("/")).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        int n = raw.size();
        String head = n > 0 ? raw.get(0) : "";
        if (head.equals("Uploads")) {
            return previewImage(raw);
        }
        if (head.equals("chart")) {
            return chartImage(rawQuery);
        }
        boolean twice = rawPath.endsWith("/search/count") || rawPath.endsWith("/errors/count")
                || (n == 5 && raw.get(2).equals("data"));
        int times = twice ? 2 : 1;
        List<String> seg = raw.stream().map(s -> decode(s, times, false)).collect(Collectors.toList());
        Map<String, String> q = query(rawQuery, times);
        Data d = data;

        if (n == 2 && head.equals("users") && seg.get(1).equals("authenticate")) {
            User u = d.auth(q.get("username"), q.get("password"), 404);
            return xml("<User><IsAdmin>" + u.admin() + "</IsAdmin></User>");
        }
        if (n == 5 && head.equals("user") && seg.get(3).equals("search")) {
            User u = d.auth(seg.get(1), q.get("password"), 401);
            String kind = switch (seg.get(2)) {
                case "plants" -> "plant";
                case "heatingplants" -> "heatingplant";
                default -> throw new HttpError(404, "unknown list " + seg.get(2));
            };
            List<Node> all = filter(d.list.get(kind), x -> x.owner == u, q.get("searchexpression"));
            return listOrCount(kind, all, seg.get(4), q);
        }
        if (n >= 2 && OBJECT_KINDS.contains(head)) {
            User u = d.auth(q.get("username"), q.get("password"), 401);
            Node node = d.find(u, head, seg.get(1));
            if (n == 2) {
                return xml(itemXml(node, false));
            }
            if (n == 5 && seg.get(3).equals("search")) {
                List<Node> children = switch (head + "/" + seg.get(2)) {
                    case "plant/subplants" -> node.subs;
                    case "plant/inverters", "subplant/inverters" -> node.invs;
                    default -> throw new HttpError(404, "no list " + seg.get(2) + " under " + head);
                };
                String kind = seg.get(2).equals("subplants") ? "subplant" : "inverter";
                return listOrCount(kind, filter(children, x -> true, q.get("searchexpression")), seg.get(4), q);
            }
            if (n == 4 && seg.get(2).equals("errors") && seg.get(3).equals("count")) {
                return xml("<int>" + node.errors.size() + "</int>");
            }
            if (n == 3 && seg.get(2).equals("errors")) {
                return xml(errorsXml(node, intParam(q, "startIndex", 0), intParam(q, "count", 25), q.get("language")));
            }
            if (n == 5 && seg.get(2).equals("data")) {
                return xml(statisticsXml(node, seg.get(3), seg.get(4), longParam(q, "start"), longParam(q, "end")));
            }
        }
        throw new HttpError(404, "unknown path " + rawPath);
    }

    private Reply listOrCount(String kind, List<Node> all, String mode, Map<String, String> q) {
        if (mode.equals("count")) {
            return xml("<int>" + all.size() + "</int>");
        }
        if (!mode.equals("paged")) {
            throw new HttpError(404, "unknown search " + mode);
        }
        int page = intParam(q, "page", 0);
        int size = intParam(q, "pagesize", 25);
        long from = (long) page * size;
        String root = itemTag(kind) + "s";
        StringBuilder sb = new StringBuilder("<" + root + ">");
        for (long i = Math.max(0, from); page >= 0 && size > 0 && i < Math.min(all.size(), from + size); i++) {
            sb.append(itemXml(all.get((int) i), true));
        }
        return xml(sb.append("</").append(root).append('>').toString());
    }

    /** Objects passing {@code owned} whose name contains the trimmed search text, ignoring case. */
    private static List<Node> filter(List<Node> nodes, Predicate<Node> owned, String search) {
        String s = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        return nodes.stream().filter(owned)
                .filter(x -> x.name.toLowerCase(Locale.ROOT).contains(s)).collect(Collectors.toList());
    }

    private static Reply xml(String body) {
        String doc = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + body;
        return new Reply(XML_TYPE, doc.getBytes(StandardCharsets.UTF_8));
    }

    /** Percent-decodes {@code times} times; only the first pass of a query value reads '+' as a space. */
    private static String decode(String s, int times, boolean query) {
        for (int i = 0; i < times && (s.contains("%") || s.contains("+")); i++) {
            try {
                s = URLDecoder.decode(query && i == 0 ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                break;
            }
        }
        return s;
    }

    private static Map<String, String> query(String raw, int times) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq), times, true);
                q.putIfAbsent(key, eq < 0 ? "" : decode(pair.substring(eq + 1), times, true));
            }
        }
        return q;
    }

    private static int intParam(Map<String, String> q, String name, int def) {
        String v = q.get(name);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, "bad " + name + ": " + v);
        }
    }

    private static long longParam(Map<String, String> q, String name) {
        String v = q.get(name);
        try {
            return (long) Math.floor(Double.parseDouble(v.trim()));
        } catch (NullPointerException | NumberFormatException e) {
            throw new HttpError(400, "bad " + name + ": " + v);
        }
    }

    // ---------------------------------------------------------------- XML documents

    /** The now of the app's convention: local wall-clock time written as UTC epoch seconds. */
    private long now() {
        return LocalDateTime.now(clock).toEpochSecond(ZoneOffset.UTC);
    }

    /** When the devices last reported: now rounded down to the 10-minute grid of the day charts. */
    private long sampleTime() {
        return Math.floorDiv(now(), 600) * 600;
    }

    private static void el(StringBuilder sb, String name, Object value) {
        String v = value instanceof Double ? num((Double) value) : String.valueOf(value);
        sb.append('<').append(name).append('>').append(esc(v)).append("</").append(name).append('>');
    }

    private static String num(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            return "0";
        }
        return BigDecimal.valueOf(v).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String itemTag(String kind) {
        return switch (kind) {
            case "plant" -> "Plant";
            case "heatingplant" -> "HeatingPlant";
            case "subplant" -> "Subplant";
            default -> "Inverter";
        };
    }

    /**
     * One item: in lists (R2-R4) the object's description followed by its current readings, in the
     * detail document (R5) the readings only.
     */
    private String itemXml(Node n, boolean withInfo) {
        String tag = itemTag(n.kind);
        StringBuilder sb = new StringBuilder("<" + tag + ">");
        if (withInfo) {
            infoFields(sb, n);
        }
        dataFields(sb, n);
        return sb.append("</").append(tag).append('>').toString();
    }

    private void infoFields(StringBuilder sb, Node n) {
        long ts = sampleTime();
        el(sb, "ID", n.id);
        if (!n.kind.equals("heatingplant") && !n.kind.equals("plant")) {
            el(sb, "PlantID", n.plant.id);
        }
        if (n.kind.equals("inverter")) {
            el(sb, "SubplantID", n.sub == null ? 0 : n.sub.id);
        }
        el(sb, "Name", n.name);
        if (n.kind.equals("plant") || n.kind.equals("heatingplant")) {
            el(sb, "Owner", n.owner.display());
            el(sb, "Latitude", n.lat);
            el(sb, "Longitude", n.lon);
        }
        if (n.kind.equals("heatingplant")) {
            el(sb, "Firmware", n.firmware);
            el(sb, "MAC", String.format("00:1E:C3:%02X:%02X:%02X", n.id >> 16 & 255, n.id >> 8 & 255, n.id & 255));
            el(sb, "PublicIPAddress", "198.51.100." + n.id % 250);
            el(sb, "Serial", "HP-" + (500000 + n.id));
            for (int g = 1; g <= 3; g++) {
                el(sb, "HasGenerator" + g, n.modules[g - 1] != null);
                el(sb, "Modules" + g, n.modules[g - 1] == null ? "-" : n.modules[g - 1]);
                el(sb, "Orientation" + g, n.genOrient[g - 1]);
                el(sb, "Tilt" + g, n.genTilt[g - 1]);
                el(sb, "Output" + g, kwp(n.sources, g));
            }
        } else {
            el(sb, "TodaysHighestStatusLevel", statusOf(n, errorsSince(n, ts - Math.floorMod(ts, DAY))));
            el(sb, "LastStatusUpdateUnixFormat", n.errors.isEmpty() ? ts : n.errors.get(0).date());
            el(sb, "GeneratorOutput", kwp(n.sources, 0));
        }
        if (n.kind.equals("plant") || n.kind.equals("subplant")) {
            Node plant = n.plant == null ? n : n.plant;
            if (n.kind.equals("plant")) {
                el(sb, "CurrencySymbol", data.settings.getOrDefault("currency", "€"));
            }
            el(sb, "FeedInTariff", plant.tariff);
            el(sb, "Orientation", n.orient);
            el(sb, "Tilt", n.tilt);
            el(sb, "PowerTemperatureCoefficient", plant.tempco);
            el(sb, "SumInverters", n.invs.size());
            if (n.kind.equals("plant")) {
                el(sb, "SumSubplants", n.subs.size());
            }
            el(sb, "InverterTypes", n.invs.stream().map(i -> i.type).distinct().collect(Collectors.joining(", ")));
            el(sb, "PanelTypes", plant.panel);
        }
        if (n.kind.equals("inverter")) {
            el(sb, "CountryOfOperation", n.plant.country);
            el(sb, "ProductionDateUnixFormat", n.plant.installed - 90 * DAY);
            el(sb, "TypeDescription", n.type);
            el(sb, "MAC", String.format("00:1E:C2:%02X:%02X:%02X", n.id >> 16 & 255, n.id >> 8 & 255, n.id & 255));
            el(sb, "PublicIPAddress", "192.0.2." + n.plant.id % 250);
            el(sb, "Firmware", n.firmware);
            el(sb, "Serial", n.type + "-" + (700000 + n.id));
        }
    }

    /** The readings each parser takes into the object's data (the R5 fields), at the sample time. */
    private void dataFields(StringBuilder sb, Node n) {
        long ts = sampleTime();
        double total = energy(n.sources, 0, Long.MIN_VALUE, ts, false);
        boolean reporting = !n.sources.isEmpty() && n.sources.stream().anyMatch(s -> s.installed() <= ts);
        long lastData = reporting ? ts : 0;
        int status = reporting ? statusOf(n, n.errors.stream().filter(Err::pending).collect(Collectors.toList())) : 4;
        if (n.kind.equals("heatingplant")) {
            el(sb, "Status", status);
            el(sb, "ExtendedStatusAvailable", !n.errors.isEmpty());
            el(sb, "OverallPower", value(n, "OverallPower", ts, ts, true));
            el(sb, "OverallDailyEnergy", value(n, "DailyYield", ts, ts, true));
            el(sb, "OverallDailyEnergyNormalized", value(n, "DailyEnergyNormalized", ts, ts, true));
            el(sb, "TotalEnergy", total);
            el(sb, "LastDataReceivedUnixFormat", lastData);
            el(sb, "HeatingElementTemp", value(n, "HeatingElementTemp", ts, ts, true));
            String[] temps = {"TempInt1", "TempInt2", "TempExt1", "TempExt2"};
            for (int i = 0; i < 4; i++) {
                el(sb, "Temp" + (i + 1), value(n, temps[i], ts, ts, true));
            }
            for (String f : List.of("DCPower", "DCVoltage", "DailyEnergy")) {
                for (int g = 1; g <= 3; g++) {
                    el(sb, f + g, value(n, (f.equals("DailyEnergy") ? "EnergyGen" : f) + g, ts, ts, true));
                }
            }
            return;
        }
        boolean inverter = n.kind.equals("inverter");
        el(sb, inverter ? "StatusID" : "Status", status);
        el(sb, "ExtendedStatusAvailable", !n.errors.isEmpty());
        el(sb, "AcPower", value(n, "ACPower", ts, ts, true));
        if (inverter) {
            el(sb, "AcPowerNormalized", value(n, "ACPowerRelative", ts, ts, true));
            for (String f : List.of("ACVoltage", "ACCurrent", "ACFrequency", "DCVoltage", "DCCurrent")) {
                el(sb, f, value(n, f, ts, ts, true));
            }
        }
        el(sb, "DailyYield", value(n, "DailyYield", ts, ts, true));
        el(sb, "DailyYieldNormalized", value(n, "DailyEnergyNormalized", ts, ts, true));
        el(sb, "TotalYield", total);
        el(sb, "Income", total * tariff(n));
        if (!inverter) {
            el(sb, "ReducedCO2", total * co2());
        }
        el(sb, "LastDataReceivedUnixFormat", lastData);
    }

    /** 1 error, 2 warning, 3 normal, by the worst of the given errors. */
    private static int statusOf(Node n, List<Err> errors) {
        if (n.sources.isEmpty()) {
            return 4;
        }
        return errors.stream().anyMatch(e -> e.type() == 4) ? 1 : errors.stream().anyMatch(e -> e.type() == 8) ? 2 : 3;
    }

    private static List<Err> errorsSince(Node n, long since) {
        return n.errors.stream().filter(e -> e.date() >= since).collect(Collectors.toList());
    }

    /** R10: the object's errors, newest first, {@code count} of them from offset {@code start}. */
    private static String errorsXml(Node n, int start, int count, String language) {
        boolean german = language != null && language.toLowerCase(Locale.ROOT).startsWith("de");
        StringBuilder sb = new StringBuilder("<Errors>");
        for (int i = Math.max(0, start); i < n.errors.size() && i < (long) Math.max(0, start) + count; i++) {
            Err e = n.errors.get(i);
            sb.append("<Error>");
            el(sb, "DateUnixFormat", e.date());
            el(sb, "ErrorCode", e.code());
            el(sb, "ErrorTypeId", e.type());
            el(sb, "InverterName", e.inverter() != null ? e.inverter().name : n.name);
            el(sb, "Pending", e.pending() ? 1 : 0);
            el(sb, "State", e.pending() ? "open" : "closed");
            el(sb, "Text", german ? e.german() : e.english());
            sb.append("</Error>");
        }
        return sb.append("</Errors>").toString();
    }

    // ---------------------------------------------------------------- statistics (R11)

    /**
     * Points of {@code type} for the object between start and end, ascending, none after now. Day:
     * every 600 s from 05:00 to 22:50; Month: each day at 00:00; Year: the 1st of each month;
     * Overall: January 1st of each year.
     */
    private String statisticsXml(Node n, String interval, String type, long start, long end) {
        value(n, type, start, start, true); // 404 for a data type the readings do not know
        long now = now();
        long first = switch (interval) {
            case "Day" -> start + 5 * HOUR;
            case "Month" -> start;
            case "Year" -> date(start).withDayOfMonth(1).toEpochDay() * DAY;
            case "Overall" -> date(start).withDayOfYear(1).toEpochDay() * DAY;
            default -> throw new HttpError(404, "unknown interval " + interval);
        };
        long last = interval.equals("Day") ? Math.min(end, start + 23 * HOUR - 1) : end;
        StringBuilder sb = new StringBuilder("<Points>");
        for (long t = first; t <= last && t <= now; ) {
            long next = switch (interval) {
                case "Day" -> t + 600;
                case "Month" -> t + DAY;
                case "Year" -> date(t).plusMonths(1).toEpochDay() * DAY;
                default -> date(t).plusYears(1).toEpochDay() * DAY;
            };
            sb.append("<ChartData>");
            el(sb, "DateUnixFormat", t);
            el(sb, "Value", value(n, type, t, next, interval.equals("Day")));
            sb.append("</ChartData>");
            t = next;
        }
        return sb.append("</Points>").toString();
    }

    private static LocalDate date(long epochSecond) {
        return LocalDate.ofEpochDay(Math.floorDiv(epochSecond, DAY));
    }

    /**
     * One reading of the object. With {@code instant} it is the value at time t, energies counted
     * from 00:00 of that day up to t (the day chart and the current values). Otherwise it stands for
     * the period [t, next): energies are summed over the period (up to now), the other values are
     * taken at 13:00 of its first day (the daily peak).
     */
    private double value(Node n, String type, long t, long next, boolean instant) {
        long at = instant ? t : Math.min(t + 13 * HOUR, now());
        long from = instant ? t - Math.floorMod(t, DAY) : t;
        long to = instant ? t : Math.min(next, now());
        List<Source> src = n.sources;
        boolean pv = !n.kind.equals("heatingplant");
        double kwp = kwp(src, 0);
        double p = power(src, 0, at);
        double rel = kwp > 0 ? p / (kwp * 1000) : 0;
        double sun = sunPower(at) / PEAK;
        int gen = type.matches("(EnergyGen|DCPower|DCVoltage)[123]") ? type.charAt(type.length() - 1) - '0' : 0;
        double energy = energy(src, gen, from, to, false);
        double ideal = energy(src, 0, from, to, true);
        double dcPower = power(src, gen, at) / (pv ? EFFICIENCY : 1);
        return switch (type) {
            case "ACPower", "OverallPower" -> p;
            case "ACPowerRelative", "OverallPowerNormalized" -> rel;
            case "DailyYield", "EnergyGen1", "EnergyGen2", "EnergyGen3" -> energy;
            case "DailyEnergyNormalized" -> kwp > 0 ? energy / kwp : 0;
            case "Income" -> energy * tariff(n);
            case "ReducedCO2" -> energy * co2();
            case "IdealEnergy" -> ideal;
            case "IdealIncome" -> ideal * tariff(n);
            case "PerformanceRatio" -> ideal > 0 ? 100 * energy / ideal : 0;
            case "NormalizedYieldDeviation", "NormalizedYieldDeviationPercent" -> {
                List<Source> ref = (n.plant == null ? n : n.plant).sources;
                double own = kwp > 0 ? energy / kwp : 0;
                double plant = kwp(ref, 0) > 0 ? energy(ref, 0, from, to, false) / kwp(ref, 0) : 0;
                yield type.endsWith("Percent") ? (plant > 0 ? 100 * (own - plant) / plant : 0) : own - plant;
            }
            case "ACVoltage" -> p > 0 ? 229 + 8 * rel : 0;
            case "ACCurrent" -> p > 0 ? p / (3 * (229 + 8 * rel)) : 0;
            case "ACFrequency" -> p > 0 ? 49.98 + 0.08 * rel : 0;
            case "DCPower1", "DCPower2", "DCPower3" -> dcPower;
            case "DCVoltage", "DCVoltage1", "DCVoltage2", "DCVoltage3" -> dcVoltage(src, gen, at, pv);
            case "DCCurrent" -> dcPower > 0 ? dcPower / dcVoltage(src, 0, at, pv) : 0;
            case "TempExt1" -> 6 + 14 * sun;
            case "TempExt2" -> 4 + 12 * sun;
            case "TempInt1" -> 24 + 40 * rel;
            case "TempInt2" -> 26 + 70 * rel;
            case "HeatingElementTemp" -> kwp > 0 ? 38 + 30 * dayEnergy(Math.floorMod(at, DAY)) / DAY_ENERGY : 20;
            default -> throw new HttpError(404, "unknown data type " + type);
        };
    }

    private static double dcVoltage(List<Source> src, int gen, long at, boolean pv) {
        double kwp = kwp(src, gen);
        double p = power(src, gen, at);
        double rel = kwp > 0 ? p / (kwp * 1000) : 0;
        return p <= 0 ? 0 : pv ? 520 + 120 * rel : 160 + 200 * rel;
    }

    private double tariff(Node n) {
        return n.kind.equals("heatingplant") ? 0 : (n.plant == null ? n : n.plant).tariff;
    }

    private double co2() {
        return Double.parseDouble(data.settings.getOrDefault("co2", "0.7"));
    }

    // ---------------------------------------------------------------- device stand-in

    /** A generator: kWp, its share of the ideal yield it delivers, start of operation, input 1..3. */
    private record Source(double kwp, double factor, long installed, int gen) {
    }

    /** Ideal power in kW per kWp at a time: a sine from 06:00 to 20:00, peak at 13:00, 0 at night. */
    private static double sunPower(long t) {
        long s = Math.floorMod(t, DAY);
        return s <= SUNRISE || s >= SUNRISE + SUN_HOURS ? 0 : PEAK * Math.sin(Math.PI * (s - SUNRISE) / SUN_HOURS);
    }

    /** Ideal energy in kWh per kWp from 00:00 to second {@code s} of the day: the sine's integral. */
    private static double dayEnergy(long s) {
        if (s <= SUNRISE) {
            return 0;
        }
        if (s >= SUNRISE + SUN_HOURS) {
            return DAY_ENERGY;
        }
        return PEAK * SUN_HOURS / HOUR / Math.PI * (1 - Math.cos(Math.PI * (s - SUNRISE) / SUN_HOURS));
    }

    /** Ideal energy in kWh per kWp from the epoch to t. */
    private static double cumulative(long t) {
        return Math.floorDiv(t, DAY) * DAY_ENERGY + dayEnergy(Math.floorMod(t, DAY));
    }

    private static double kwp(List<Source> src, int gen) {
        return src.stream().filter(s -> gen == 0 || s.gen() == gen).mapToDouble(Source::kwp).sum();
    }

    /** Power in W of the sources of input {@code gen} (0 = all) at t. */
    private static double power(List<Source> src, int gen, long t) {
        return src.stream().filter(s -> (gen == 0 || s.gen() == gen) && t >= s.installed())
                .mapToDouble(s -> s.kwp() * s.factor() * sunPower(t) * 1000).sum();
    }

    /** Energy in kWh produced in [a, b); {@code ideal} leaves out each source's losses. */
    private static double energy(List<Source> src, int gen, long a, long b, boolean ideal) {
        double sum = 0;
        for (Source s : src) {
            long from = Math.max(a, s.installed());
            if ((gen == 0 || s.gen() == gen) && b > from) {
                sum += s.kwp() * (ideal ? 1 : s.factor()) * (cumulative(b) - cumulative(from));
            }
        }
        return sum;
    }

    // ---------------------------------------------------------------- images (R12, charts)

    /** GET /Uploads/Plants/Images/{id}_prev.jpg: a solid JPEG in a colour derived from the id. */
    private Reply previewImage(List<String> seg) {
        Matcher m = Pattern.compile("(\\d+)_prev\\.jpg").matcher(seg.get(seg.size() - 1));
        if (seg.size() != 4 || !seg.get(1).equals("Plants") || !seg.get(2).equals("Images") || !m.matches()) {
            throw new HttpError(404, "no such image");
        }
        String id = m.group(1);
        if (!data.nodes.containsKey("plant/" + id) && !data.nodes.containsKey("heatingplant/" + id)) {
            throw new HttpError(404, "no plant " + id);
        }
        float hue = (Integer.parseInt(id) * 0.618034f) % 1f;
        return new Reply("image/jpeg", image(320, 240, Color.HSBtoRGB(hue, 0.45f, 0.85f), "jpg"));
    }

    /** GET /chart?...&chs=WxH&...: stands in for Google's chart renderer with a light blue solid PNG. */
    private static Reply chartImage(String rawQuery) {
        // Google's chart renderer draws the chart that the query's type, data and style parameters
        // describe. Here only chs, the size, is read, and every other parameter is ignored, so
        // each chart request gets the same single colour whatever data it asks to plot.
        String q = decode(rawQuery == null ? "" : rawQuery, 3, true);
        Matcher m = Pattern.compile("(?:^|&)chs=(\\d{1,5})x(\\d{1,5})").matcher(q);
        int w = 320;
        int h = 240;
        if (m.find()) {
            w = Math.max(1, Math.min(1000, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(1000, Integer.parseInt(m.group(2))));
        }
        return new Reply("image/png", image(w, h, 0x90CAF9, "png"));
    }

    private static byte[] image(int w, int h, int rgb, String format) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, rgb);
        img.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- data model and file

    private record User(String name, String password, boolean admin, String display) {
        String hash() {
            return md5(name.toLowerCase(Locale.ROOT) + "REFU" + password);
        }
    }

    private record Err(Node obj, long date, String code, int type, boolean pending, Node inverter,
                       String german, String english, int line) {
    }

    /** A plant, heating plant, subplant or inverter. Fields that do not apply stay at their default. */
    private static final class Node {
        final String kind;
        final int id;
        final String name;
        User owner;
        Node plant, sub;
        double lat, lon, tariff, orient, tilt, tempco, kwp;
        double pr = 1;
        double factor = 1;
        long installed;
        String panel = "", country = "", type = "", firmware = "";
        final String[] modules = new String[3];
        final double[] genOrient = new double[3];
        final double[] genTilt = new double[3];
        final List<Node> subs = new ArrayList<>();
        final List<Node> invs = new ArrayList<>();
        final List<Source> sources = new ArrayList<>();
        final List<Err> errors = new ArrayList<>();

        Node(String kind, int id, String name) {
            this.kind = kind;
            this.id = id;
            this.name = name;
        }
    }

    /** The content of the data file, read-only once loaded. */
    private static final class Data {
        final Map<String, String> settings = new HashMap<>();
        final Map<String, User> users = new LinkedHashMap<>();
        final Map<String, Node> nodes = new LinkedHashMap<>();
        final Map<String, List<Node>> list = new HashMap<>();
        final Map<String, String[]> codes = new HashMap<>();

        static Data load(Path file) throws IOException {
            Data d = new Data();
            for (String kind : OBJECT_KINDS) {
                d.list.put(kind, new ArrayList<>());
            }
            List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
            Pattern token = Pattern.compile("\"([^\"]*)\"|(\\S+)");
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).strip();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                List<String> t = new ArrayList<>();
                Matcher m = token.matcher(line);
                while (m.find()) {
                    t.add(m.group(1) != null ? m.group(1) : m.group(2));
                }
                try {
                    d.add(t, i + 1);
                } catch (RuntimeException e) {
                    throw new IOException(file + ":" + (i + 1) + ": " + e.getMessage() + ": " + line, e);
                }
            }
            for (Node n : d.nodes.values()) {
                n.errors.sort(Comparator.comparingLong(Err::date).thenComparingInt(Err::line).reversed());
            }
            d.list.values().forEach(l -> l.sort(Comparator.comparingInt(x -> x.id)));
            return d;
        }

        private void add(List<String> t, int line) {
            switch (t.get(0)) {
                case "set" -> settings.put(t.get(1), t.get(2));
                case "user" -> users.put(t.get(1).toLowerCase(Locale.ROOT),
                        new User(t.get(1), t.get(2), t.get(3).equals("admin"), t.get(4)));
                case "plant" -> {
                    Node p = node("plant", t.get(1), t.get(3));
                    p.owner = user(t.get(2));
                    p.lat = dbl(t.get(4));
                    p.lon = dbl(t.get(5));
                    p.installed = LocalDate.parse(t.get(6)).toEpochDay() * DAY;
                    p.tariff = dbl(t.get(7));
                    p.orient = dbl(t.get(8));
                    p.tilt = dbl(t.get(9));
                    p.panel = t.get(10);
                    p.tempco = dbl(t.get(11));
                    p.pr = dbl(t.get(12));
                    p.country = t.get(13);
                }
                case "sub" -> {
                    Node s = node("subplant", t.get(1), t.get(3));
                    s.plant = ref("plant", t.get(2));
                    s.owner = s.plant.owner;
                    s.orient = dbl(t.get(4));
                    s.tilt = dbl(t.get(5));
                    s.plant.subs.add(s);
                }
                case "inv" -> {
                    Node v = node("inverter", t.get(1), t.get(4));
                    v.plant = ref("plant", t.get(2));
                    v.sub = t.get(3).equals("-") ? null : ref("subplant", t.get(3));
                    v.owner = v.plant.owner;
                    v.type = t.get(5);
                    v.kwp = dbl(t.get(6));
                    v.firmware = t.get(7);
                    v.factor = t.size() > 8 ? dbl(t.get(8)) : 1;
                    Source src = new Source(v.kwp, v.plant.pr * v.factor, v.plant.installed, 1);
                    for (Node n : v.sub == null ? List.of(v, v.plant) : List.of(v, v.sub, v.plant)) {
                        n.sources.add(src);
                    }
                    v.plant.invs.add(v);
                    if (v.sub != null) {
                        v.sub.invs.add(v);
                    }
                }
                case "heat" -> {
                    Node h = node("heatingplant", t.get(1), t.get(3));
                    h.owner = user(t.get(2));
                    h.lat = dbl(t.get(4));
                    h.lon = dbl(t.get(5));
                    h.installed = LocalDate.parse(t.get(6)).toEpochDay() * DAY;
                    h.pr = dbl(t.get(7));
                    h.firmware = t.get(8);
                }
                case "gen" -> {
                    Node h = ref("heatingplant", t.get(1));
                    int g = Integer.parseInt(t.get(2));
                    h.modules[g - 1] = t.get(3);
                    h.genOrient[g - 1] = dbl(t.get(4));
                    h.genTilt[g - 1] = dbl(t.get(5));
                    h.sources.add(new Source(dbl(t.get(6)), h.pr, h.installed, g));
                }
                case "code" -> codes.put(t.get(1), new String[] {t.get(2), t.get(3), t.get(4)});
                case "err" -> {
                    String[] obj = t.get(1).split("/");
                    Node n = ref(obj[0], obj[1]);
                    String[] c = codes.get(t.get(3));
                    if (c == null) {
                        throw new IllegalArgumentException("unknown error code " + t.get(3));
                    }
                    long date = LocalDateTime.parse(t.get(2)).toEpochSecond(ZoneOffset.UTC);
                    Node inv = t.size() > 5 ? ref("inverter", t.get(5)) : null;
                    n.errors.add(new Err(n, date, t.get(3), Integer.parseInt(c[0]), t.get(4).equals("1"),
                            inv, c[1], c[2], line));
                }
                default -> throw new IllegalArgumentException("unknown record " + t.get(0));
            }
        }

        private Node node(String kind, String id, String name) {
            Node n = new Node(kind, Integer.parseInt(id), name);
            if (nodes.putIfAbsent(kind + "/" + n.id, n) != null) {
                throw new IllegalArgumentException("duplicate " + kind + " " + id);
            }
            list.get(kind).add(n);
            return n;
        }

        private Node ref(String kind, String id) {
            Node n = nodes.get(kind + "/" + id);
            if (n == null) {
                throw new IllegalArgumentException("unknown " + kind + " " + id);
            }
            return n;
        }

        private User user(String name) {
            User u = users.get(name.toLowerCase(Locale.ROOT));
            if (u == null) {
                throw new IllegalArgumentException("unknown user " + name);
            }
            return u;
        }

        private static double dbl(String s) {
            return Double.parseDouble(s);
        }

        /** The user whose hashed password matches, or an HttpError with {@code failCode}. */
        User auth(String name, String hash, int failCode) {
            User u = name == null ? null : users.get(name.toLowerCase(Locale.ROOT));
            if (u == null || hash == null || !u.hash().equalsIgnoreCase(hash.trim())) {
                throw new HttpError(failCode, "invalid user name or password");
            }
            return u;
        }

        /** The user's object of that kind and id; 404 for unknown ids and other users' objects. */
        Node find(User u, String kind, String id) {
            Node n = id.trim().matches("\\d{1,9}") ? nodes.get(kind + "/" + Integer.parseInt(id.trim())) : null;
            if (n == null || n.owner != u) {
                throw new HttpError(404, "no " + kind + " " + id);
            }
            return n;
        }
    }

    static String md5(String s) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return HexFormat.of().formatHex(md5.digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
