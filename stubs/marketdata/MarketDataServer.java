/*
 * Stand-in (stubs/): a market-data HTTP server on 127.0.0.1 for the market-info screens and
 * tests, standing in for the broker's market-info service. It answers every request from its
 * own small market (Market): rankings are sorted from the current prices, pages are cut by page
 * number and size, and an unknown stock, news id or industry is refused with 404. Point the
 * app's market-info base URL (AppConfig.mktInfoBaseURL, set from IGBSCApplication.mktInfoBaseUrl)
 * at baseUrl().
 *
 * Paths (all GET unless noted; JSON replies):
 *   quotes?tab=<MarketTabItem>&license=N                  list of quotes of a market tab
 *   quotes?industry=CODE&license=N&page=P&size=S          one page of an industry
 *   ahshares?license=N                                    A/H pairs with premium
 *   industries                                            [{code,name,count}]
 *   dividends?page=P&size=S                               {"list":[dividend...]} latest first
 *   coinfo/profile|balance|cashflow|dividends?code=C[&market=M]
 *   news/list?type=T&code=C&token=..&size=N               {"hlist":[{"Id","Hline":[{"Time","Text"}]}]}
 *   news/story?id=ID                                      {"Id","Hline":[..],"News":{"Text"}}
 *   news/attachments?id=ID                                [{"Name","Url"}];  files/NAME the file
 *   chart/history?exchange=E&code=C[&days=N]              {"code","exchange","list":[{date,open,high,low,close,volume}]}
 *   hdata.php?symbol=CODE.HK|SH|SZ&delay=D&ftype=T|D|W|M the same, by chart symbol: today (T), days, weeks, months
 *   ahmapping?market=SH|SZ&auth=..                        {"sc":0,"rl":[{"ec1","ec2","ex1","ex2","name"}]}
 *   .../world_indices.php?type=HK|CN|GLOBAL               {"world_indices":[..],"msgnum","type"}
 *   .../top_counters.php?type=volume|gainers|losers       {"top_counters":[..]}
 *   .../disclaimer.php, disclaimer_quote.php, home.php, condition.php, ordertype.php, help.html
 *                                                         the broker's web pages, as plain HTML
 *   .../co_page.php?code=C                                a stock's page, linked from home.php
 *   .../r/rd?id=8                                         the company page (the redirect service's page 8)
 *   .../terms_of_use.pdf                                  the terms of use, a PDF
 *   .../co_info.php?product_code=C&coinfo_type=N (0 profile, 1 financials, 2 dividends, 3 balance sheet;
 *                                                         GET/POST; a POST without login_id gets
 *                                                         {"errorCode":"-42","error":..}; a code with
 *                                                         nothing on record gets the group with no rows)
 *   .../MobileAPI/profile.php                             {"name"} of the client logged in on the trading
 *                                                         stand-in (404 while none is); the trading stand-in
 *                                                         POSTs each login (login_id, name) and logout or
 *                                                         idle session's end (login_id)
 */
package marketdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import marketdata.Market.Stock;
import tradeserver.Pdf;

/**
 * Serves each request on a JDK HttpServer bound to the loopback address with a pool of four
 * threads, and handles every path in one method. That method merges any POST body's form fields
 * over the query fields and marks the request as posted. It then tries, in order, a news
 * attachment, the terms PDF, the HTML pages and finally the JSON routes, whose builders all run
 * while holding a lock on the shared market; the logged-in client record is also read and written
 * only under that lock. A Refused exception answers with its own status, and any other runtime
 * error answers 400, while an attachment that is not found is turned into a 404 when it is sent.
 * baseUrl() gives the bound port only after start(); before start(), or after stop(), it gives the
 * requested port, which may be 0.
 */
public final class MarketDataServer {
    public final Market market;
    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;
    /** The login id and name of the client logged in on the trading stand-in, as it last posted; null while none is. */
    private String[] loggedIn;

    /** port 0 takes a free port. */
    public MarketDataServer(int port) {
        this(port, new Market());
    }

    public MarketDataServer(int port, Market market) {
        this.requestedPort = port;
        this.market = market;
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server == null ? requestedPort : server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/": the market-info base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        MarketDataServer s = new MarketDataServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.start();
        System.out.println("market data on " + s.baseUrl());
    }

    /** A refusal with its status. */
    static final class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            if (exchange.getRequestMethod().equals("POST")) {
                q.putAll(query(readBody(exchange.getRequestBody())));
                q.put("__post", "1");
            }
            if (path.startsWith("/files/")) {
                byte[] file = attachment(path.substring("/files/".length()));
                send(exchange, 200, "application/octet-stream", file);
                return;
            }
            if (path.endsWith("terms_of_use.pdf")) {
                send(exchange, 200, "application/pdf", Pdf.text(Arrays.asList("Terms of use",
                        "The services are provided subject to these terms.")));
                return;
            }
            String page = page(path, q);
            if (page != null) {
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object reply;
            synchronized (market) {
                reply = route(path, q);
            }
            send(exchange, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Refused r) {
            send(exchange, r.status, "application/json; charset=utf-8",
                    Json.write(Json.obj("error", r.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json; charset=utf-8",
                    Json.write(Json.obj("error", String.valueOf(e.getMessage()))).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The broker's pages that the app's web screens open, as plain HTML; null for other paths. */
    private String page(String path, Map<String, String> q) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String title;
        StringBuilder body = new StringBuilder();
        if (name.equals("disclaimer.php")) {
            title = "Disclaimer";
            body.append("<p>Investment involves risks. Prices of securities may go up as well as down.</p>");
        } else if (name.equals("disclaimer_quote.php")) {
            title = "Quote disclaimer";
            body.append("<p>Market data is for reference only and may be delayed.</p>");
        } else if (name.equals("condition.php")) {
            title = "Conditional orders";
            body.append("<p>A conditional order is sent to the market when its trigger price is reached.</p>");
        } else if (name.equals("ordertype.php")) {
            title = "Order types";
            body.append("<p>Limit: at the given price or better. Market: at the best price available.</p>");
        } else if (name.equals("rd") && "8".equals(q.get("id"))) {
            title = "Company";
            body.append("<p>The broker's company page: a securities broker serving clients in Hong Kong.</p>");
        } else if (name.equals("co_page.php")) {
            Stock stock = null;
            synchronized (market) {
                for (Stock s : market.hkStocks()) {
                    stock = s.code.equals(q.get("code")) ? s : stock;
                }
            }
            if (stock == null) {
                return null;
            }
            title = stock.code + " " + stock.name;
            body.append("<p>Price ").append(stock.price).append(", previous close ").append(stock.prevClose).append("</p>");
        } else if (name.equals("help.html")) {
            title = "Help";
            body.append("<p>For help with the app, call the customer hotline.</p>");
        } else if (name.equals("home.php")) {
            title = "Home";
            synchronized (market) {
                for (Stock s : market.hkStocks()) {
                    body.append("<p><a target=\"_blank\" href=\"co_page.php?code=").append(s.code).append("\">").append(s.code)
                            .append(' ').append(s.name).append("</a> ").append(s.price).append("</p>");
                }
            }
        } else {
            return null;
        }
        return "<html lang=\"" + q.getOrDefault("lang", "en") + "\"><head><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    Object route(String path, Map<String, String> q) throws Refused {
        if (path.endsWith("world_indices.php")) {
            return worldIndices(q.getOrDefault("type", "HK"));
        }
        if (path.endsWith("top_counters.php")) {
            return topCounters(q.getOrDefault("type", "volume"));
        }
        if (path.endsWith("co_info.php")) {
            if (q.containsKey("__post") && !q.containsKey("login_id")) {
                return Json.obj("errorCode", "-42", "error", "Session expired, please log in again");
            }
            return coInfo(q.get("product_code"), q.getOrDefault("coinfo_type", "0"));
        }
        if (path.endsWith("profile.php")) {
            return clientProfile(q);
        }
        if (path.endsWith("/api/MarketData/Product") || path.endsWith("/api/MarketData/DelayProduct")) {
            // the landscape chart's product: P is EXCHANGE:CODE; field 1 the code, 16 the price, 24 the name
            String[] p = required(q, "P").split(":", 2);
            Stock s = stock(p[0].startsWith("HK") ? "HKEX" : null, p.length > 1 ? p[1] : "");
            return Collections.singletonList(Json.obj("1", s.code, "16", s.price, "24", s.name));
        }
        if (path.endsWith("hdata.php")) {
            String symbol = required(q, "symbol");
            int dot = symbol.lastIndexOf('.');
            String code = dot < 0 ? symbol : symbol.substring(0, dot);
            String suffix = dot < 0 ? "" : symbol.substring(dot + 1);
            String exchange = suffix.equals("HK") ? "HKEX" : suffix.equals("SH") ? "SHA" : suffix.equals("SZ") ? "SZA" : null;
            return history(stock(exchange, code), 250, q.getOrDefault("ftype", "D"));
        }
        String p = path.replaceAll("^/+", "");
        // the base URL may carry a prefix (e.g. /mts.web/shk/): match on the known tail
        for (String known : new String[]{"quotes", "ahshares", "industries", "coinfo/", "dividends", "news/", "chart/", "ahmapping"}) {
            int at = p.indexOf(known);
            if (at >= 0 && (at == 0 || p.charAt(at - 1) == '/')) {
                p = p.substring(at);
                break;
            }
        }
        switch (p) {
            case "quotes":
                return q.containsKey("industry") ? industryPage(q) : tab(required(q, "tab"), license(q));
            case "ahshares":
                return ahShares(license(q));
            case "industries":
                return industries();
            case "dividends":
                return Json.obj("list", page(allDividends(), intParam(q, "page", 1), intParam(q, "size", 10)));
            case "coinfo/profile":
                return profile(stock(q.get("market"), required(q, "code")));
            case "coinfo/balance":
                return balance(stock(q.get("market"), required(q, "code")));
            case "coinfo/cashflow":
                return cashflow(stock(q.get("market"), required(q, "code")));
            case "coinfo/dividends": {
                Stock s = stock(q.get("market"), required(q, "code"));
                return Json.obj("code", s.code, "list", market.dividends(s));
            }
            case "news/list":
                return newsList(q.getOrDefault("type", "Latest"), q.get("code"), intParam(q, "size", 20), intParam(q, "page", 1));
            case "news/story":
                return story(newsItem(required(q, "id")));
            case "news/attachments":
                return attachments(newsItem(required(q, "id")));
            case "chart/history":
                return history(stock(q.get("exchange"), required(q, "code")), intParam(q, "days", 250), "D");
            case "ahmapping":
                return ahMapping(q.getOrDefault("market", "SH"));
            default:
                throw new Refused(404, "no such path: " + path);
        }
    }

    // ---- quotes ----

    private Object tab(String tab, int license) throws Refused {
        List<Stock> list;
        Comparator<Stock> byTurnover = Comparator.comparingDouble(Stock::turnover).reversed();
        switch (tab) {
            case "Top20Stock":
                list = Market.top(market.hkStocks(), byTurnover, 20);
                break;
            case "Top20Warrant":
                list = Market.top(market.byType(3), byTurnover, 20);
                break;
            case "Top20CBBC":
                list = Market.top(market.byType(4), byTurnover, 20);
                break;
            case "BlueChips":
                list = constituents("HSI");
                break;
            case "RedChips":
                list = constituents("HSCC");
                break;
            case "HShares":
                list = constituents("HSCE");
                break;
            case "TopVolume":
                list = Market.top(market.hkStocks(), Comparator.comparingLong((Stock s) -> s.volume).reversed(), 20);
                break;
            case "TopGainers":
                list = Market.top(market.hkStocks(), Comparator.comparingDouble(Stock::changePercent).reversed(), 20);
                break;
            case "TopLosers":
                list = Market.top(market.hkStocks(), Comparator.comparingDouble(Stock::changePercent), 20);
                break;
            case "Indexes": {
                List<Object> indexes = new ArrayList<>();
                for (Market.Index index : market.indexes.values()) {
                    indexes.add(indexQuote(index, license));
                }
                return indexes;
            }
            default:
                throw new Refused(400, "unknown tab: " + tab);
        }
        List<Object> out = new ArrayList<>();
        for (Stock s : list) {
            out.add(quote(s, license));
        }
        return out;
    }

    private List<Stock> constituents(String index) {
        List<Stock> list = new ArrayList<>(market.indexes.get(index).constituents);
        list.sort(Comparator.comparing(s -> s.code));
        return list;
    }

    private Object industryPage(Map<String, String> q) throws Refused {
        String code = q.get("industry");
        if (!market.industries.containsKey(code)) {
            throw new Refused(404, "unknown industry: " + code);
        }
        List<Object> all = new ArrayList<>();
        for (Stock s : market.byIndustry(code)) {
            all.add(quote(s, license(q)));
        }
        return page(all, intParam(q, "page", 1), intParam(q, "size", 20));
    }

    Map<String, Object> quote(Stock s, int license) {
        Map<String, Object> m = Json.obj(
                "code", s.code, "exchangeCode", s.exchange, "name", s.name,
                "nominal", s.price, "open", s.open, "high", s.high, "low", s.low, "close", s.prevClose,
                "volume", s.volume, "turnover", Market.round(s.turnover(), 0),
                "change", Market.round(s.change(), 3), "changePer", Market.round(s.changePercent(), 2),
                "response", license == 1 ? "OK" : "DL", "ccy", s.currency(),
                "market", s.code.length() <= 5 ? 1 : 0);
        m.putAll(market.details(s, s.price, s.high, s.low));
        return m;
    }

    private Map<String, Object> indexQuote(Market.Index index, int license) {
        double level = index.level(false);
        double prev = index.level(true);
        return Json.obj("code", index.code, "exchangeCode", index.exchange, "name", index.name, "type", 5,
                "nominal", level, "close", prev, "open", prev, "high", Math.max(level, prev), "low", Math.min(level, prev),
                "volume", index.volume(), "turnover", Market.round(index.turnover(), 0),
                "change", Market.round(level - prev, 2), "changePer", Market.round((level - prev) / prev * 100, 2),
                "response", license == 1 ? "OK" : "DL");
    }

    private Object ahShares(int license) {
        List<Object> out = new ArrayList<>();
        for (Market.AHPair pair : market.ahPairs) {
            out.add(Json.obj("name", pair.h.name.replaceAll(" H$", ""), "hCode", pair.h.code, "aCode", pair.a.code,
                    "hNominal", pair.h.price, "aNominal", pair.a.price, "hClose", pair.h.prevClose, "aClose", pair.a.prevClose,
                    "hChangePer", Market.round(pair.h.changePercent(), 2), "aChangePer", Market.round(pair.a.changePercent(), 2),
                    "premium", Market.round(pair.premium(), 3), "rateRMBToHKD", Market.RMB_TO_HKD,
                    "response", license == 1 ? "OK" : "DL"));
        }
        return out;
    }

    private Object industries() {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, String> e : market.industries.entrySet()) {
            out.add(Json.obj("code", e.getKey(), "name", e.getValue(), "count", market.byIndustry(e.getKey()).size()));
        }
        return out;
    }

    // ---- company information ----

    private List<Object> allDividends() {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Stock s : market.hkStocks()) {
            if (s.type == 2) {
                all.addAll(market.dividends(s));
            }
        }
        all.sort(Comparator.comparing((Map<String, Object> d) -> (String) d.get("announceDate")).reversed()
                .thenComparing(d -> (String) d.get("stockCode")));
        return new ArrayList<>(all);
    }

    private Object profile(Stock s) {
        return Json.obj("code", s.code, "name", s.name,
                "chaireman", chairman(s), "shareIssued", String.valueOf(s.shares),
                "industry", s.industry == null ? "" : market.industries.get(s.industry),
                "date", "20" + (10 + Math.abs(s.code.hashCode()) % 15) + "-0" + (1 + Math.abs(s.code.hashCode()) % 9) + "-15",
                "profile", s.name + " is listed on " + s.exchange + " in the " + industryName(s) + " sector, with "
                        + s.shares + " shares in issue.",
                "l_profile", "<p><b>" + s.name + "</b> is listed on " + s.exchange + " in the " + industryName(s)
                        + " sector, with " + s.shares + " shares in issue.</p>");
    }

    private String industryName(Stock s) {
        return s.industry == null ? "derivatives" : market.industries.get(s.industry).toLowerCase(Locale.US);
    }

    private static String chairman(Stock s) {
        String[] first = {"Albert", "Grace", "Henry", "Mabel", "Victor", "Irene", "Leo", "Ada"};
        String[] last = {"Chan", "Wong", "Lee", "Cheung", "Lau", "Ho", "Ng", "Tang"};
        int h = Math.abs(s.code.hashCode());
        return first[h % first.length] + " " + last[(h / 7) % last.length];
    }

    private Object balance(Stock s) {
        boolean bank = market.isBank(s);
        List<Object> list = new ArrayList<>();
        for (int period = 0; period < 2; period++) {
            double scale = market.netProfit(s, period) / 1e3;  // billions of profit
            double total = scale * (bank ? 90 : 12);
            double equity = total * (bank ? 0.09 : 0.45);
            double current = total * 0.35;
            Map<String, Object> b = Json.obj("date", Market.periodDate(period), "currency", s.currency(), "unit", "Million",
                    "fixedAssets", Market.fmt(total * 0.4 * 1000), "currentAssets", Market.fmt(current * 1000),
                    "totalAssets", Market.fmt(total * 1000), "otherLiabilities", Market.fmt(total * 0.2 * 1000),
                    "currentLiabilities", Market.fmt(total * 0.25 * 1000), "equity", Market.fmt(equity * 1000));
            if (bank) {
                b.put("liquidFunds", Market.fmt(total * 0.12 * 1000));
                b.put("loans", Market.fmt(total * 0.55 * 1000));
                b.put("deposits", Market.fmt(total * 0.7 * 1000));
            } else {
                b.put("longTermDebt", Market.fmt(total * 0.1 * 1000));
                b.put("cashOnHand", Market.fmt(current * 0.3 * 1000));
            }
            list.add(b);
        }
        return Json.obj("code", s.code, "bank", bank, "list", list);
    }

    private Object cashflow(Stock s) {
        List<Object> list = new ArrayList<>();
        for (int period = 0; period < 2; period++) {
            double eps = market.eps(s, period);
            double previousEps = period == 0 ? market.eps(s, 1) : eps / (1 + market.growth(s));
            double growth = Market.round(market.growth(s) * 100, 2);
            double dps = market.dividendPerShare(s, period);
            double price = period == 0 ? s.price : s.history.get(0)[3];
            list.add(Json.obj("date", Market.periodDate(period), "currency", s.currency(),
                    "netProfit", market.netProfit(s, period), "netProfitGrowth", growth,
                    "earningsPerShare", eps, "epsGrowth", previousEps == 0 ? 0 : Market.round((eps - previousEps) / previousEps * 100, 2),
                    "dividendPerShare", dps, "peRatio", eps == 0 ? 0 : Market.round(price / eps, 2),
                    "yield", Market.round(dps / price * 100, 2), "dividendPayout", eps == 0 ? 0 : Market.round(dps / eps * 100, 2),
                    "nav", Market.round(eps * 8, 3)));
        }
        return Json.obj("code", s.code, "list", list);
    }

    /** coinfo_type 0 profile, 1 financial summary, 2 dividends, 3 balance sheet: that one group of rows. */
    private Object coInfo(String code, String type) throws Refused {
        Stock s = market.find(null, code);
        List<String> rows = new ArrayList<>();
        String group = switch (type) {
            case "0" -> "Profile";
            case "1" -> "Financials";
            case "2" -> "Dividends";
            case "3" -> "Balance sheet";
            default -> throw new Refused(404, "unknown coinfo_type: " + type);
        };
        // a code with nothing on record has the group with no rows, as the news list has no headlines
        if (s == null) {
            return Json.obj("coinfo_type", type, "product_code", code, "partition_desc", group, "partition", "0", "titlevalue", "");
        }
        switch (type) {
            case "0":
                rows.addAll(List.of("Name^" + s.name, "Exchange^" + s.exchange, "Industry^" + industryName(s),
                        "Chairman^" + chairman(s), "Shares issued^" + s.shares));
                break;
            case "1":
                rows.addAll(List.of("Net profit (M)^" + Market.fmt(market.netProfit(s, 0)) + "^" + Market.fmt(market.netProfit(s, 1)),
                        "EPS^" + market.eps(s, 0) + "^" + market.eps(s, 1),
                        "DPS^" + market.dividendPerShare(s, 0) + "^" + market.dividendPerShare(s, 1)));
                break;
            case "2":
                for (Map<String, Object> d : market.dividends(s)) {
                    rows.add(d.get("details") + " " + d.get("period") + "^" + d.get("amount") + "^" + d.get("exDate"));
                }
                break;
            case "3": {
                List<?> periods = (List<?>) ((Map<?, ?>) balance(s)).get("list");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) periods.get(0)).entrySet()) {
                    if (!List.of("date", "currency", "unit").contains(e.getKey())) {
                        String title = String.valueOf(e.getKey()).replaceAll("([A-Z])", " $1").toLowerCase(Locale.US);
                        rows.add(Character.toUpperCase(title.charAt(0)) + title.substring(1) + " (M)^" + e.getValue()
                                + "^" + ((Map<?, ?>) periods.get(1)).get(e.getKey()));
                    }
                }
                break;
            }
        }
        StringBuilder text = new StringBuilder();
        for (String r : rows) {
            text.append(text.length() > 0 ? "|" : "").append(r.replace("|", "/"));
        }
        return Json.obj("coinfo_type", type, "counter_id", s.exchange + "." + s.code, "exchange_code", s.exchange,
                "product_code", s.code, "name", s.name, "group_row", "3", "desc", s.name,
                "long_desc", ((Map<?, ?>) profile(s)).get("profile"),
                "partition_desc", group, "partition", String.valueOf(rows.size()), "titlevalue", text.toString());
    }

    /** A login (login_id and name) or logout (login_id alone) posted by the trading stand-in; a GET: who is logged in. */
    private Object clientProfile(Map<String, String> q) throws Refused {
        if (q.containsKey("__post")) {
            String id = required(q, "login_id");
            if (q.containsKey("name")) {
                loggedIn = new String[]{id, q.get("name")};
            } else if (loggedIn != null && loggedIn[0].equals(id)) {
                loggedIn = null;
            }
            return Json.obj("login_id", id);
        }
        if (loggedIn == null) {
            throw new Refused(404, "no client is logged in");
        }
        return Json.obj("name", loggedIn[1]);
    }

    // ---- quote-server lists ----

    private Object worldIndices(String region) throws Refused {
        if (!region.equals("HK") && !region.equals("CN") && !region.equals("GLOBAL")) {
            throw new Refused(404, "unknown region: " + region);
        }
        List<Object> list = new ArrayList<>();
        for (Market.Index index : market.indexes.values()) {
            if (!region.equals("GLOBAL") && !index.region.equals(region)) {
                continue;
            }
            double level = index.level(false);
            double prev = index.level(true);
            Map<String, Object> m = phillip(index.code, index.name, prev, prev, Math.max(level, prev), Math.min(level, prev),
                    level, index.volume(), index.turnover());
            m.put("counter_id", index.exchange + "." + index.code);
            m.put("pmp_topic", "IDX." + index.code);
            list.add(m);
        }
        return Json.obj("world_indices", list, "msgnum", String.valueOf(list.size()), "type", region);
    }

    private Object topCounters(String type) throws Refused {
        Comparator<Stock> order;
        switch (type) {
            case "volume":
                order = Comparator.comparingLong((Stock s) -> s.volume).reversed();
                break;
            case "gainers":
                order = Comparator.comparingDouble(Stock::changePercent).reversed();
                break;
            case "losers":
                order = Comparator.comparingDouble(Stock::changePercent);
                break;
            default:
                throw new Refused(400, "unknown ranking: " + type);
        }
        List<Object> list = new ArrayList<>();
        for (Stock s : Market.top(market.hkStocks(), order, 10)) {
            Map<String, Object> m = phillip(s.code, s.name, s.open, s.prevClose, s.high, s.low, s.price, s.volume, s.turnover());
            m.put("delay_indicator", "N");
            list.add(m);
        }
        return Json.obj("top_counters", list);
    }

    private static Map<String, Object> phillip(String symbol, String name, double open, double prev, double high,
                                               double low, double last, long volume, double value) {
        return Json.obj("l_day_open", fmt(open), "l_day_high", fmt(high), "l_day_low", fmt(low), "l_last", fmt(last),
                "l_change", String.format(Locale.US, "%+.3f", last - prev),
                "l_vol", String.valueOf(volume), "l_value", String.format(Locale.US, "%.0f", value), "l_prev", fmt(prev),
                "l_timestamp", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "l_chgpct", String.format(Locale.US, "%+.2f", prev == 0 ? 0 : (last - prev) / prev * 100),
                "s_symbol", symbol, "s_longname", name, "s_altname1", name, "s_altname2", name);
    }

    private static String fmt(double v) {
        return String.format(Locale.US, "%.3f", v);
    }

    // ---- news ----

    private Object newsList(String type, String code, int size, int page) throws Refused {
        List<Object> rows = new ArrayList<>();
        Stock company = null;
        if (type.equals("Company")) {
            company = market.find(null, code);
        }
        for (Market.NewsItem item : market.news) {
            boolean wanted;
            switch (type) {
                case "Latest":
                    wanted = true;
                    break;
                case "Company":
                    // a code with no news (or none listed) has an empty list
                    wanted = company != null && item.code.equals(company.code);
                    break;
                case "HK":
                case "CN":
                case "GGT":
                case "HGT":
                    wanted = item.market.equals(type);
                    break;
                default:
                    throw new Refused(400, "unknown news type: " + type);
            }
            if (wanted) {
                rows.add(headline(item));
            }
        }
        return Json.obj("hlist", page(rows, page, size));
    }

    private static Map<String, Object> headline(Market.NewsItem item) {
        List<Object> hline = new ArrayList<>();
        hline.add(Json.obj("Time", item.time, "Text", item.title));
        return Json.obj("Id", item.id, "Hline", hline, "Code", item.code);
    }

    private Market.NewsItem newsItem(String id) throws Refused {
        for (Market.NewsItem item : market.news) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        throw new Refused(404, "unknown news: " + id);
    }

    private Object story(Market.NewsItem item) {
        Map<String, Object> m = headline(item);
        m.put("News", Json.obj("Text", item.story));
        return m;
    }

    private Object attachments(Market.NewsItem item) {
        List<Object> list = new ArrayList<>();
        for (String name : item.attachments) {
            list.add(Json.obj("Name", name, "Url", baseUrl() + "files/" + name));
        }
        return list;
    }

    private byte[] attachment(String name) throws IOException {
        for (Market.NewsItem item : market.news) {
            if (item.attachments.contains(name)) {
                String text = item.title + "\n" + item.time + "\n\n" + item.story + "\n";
                return text.getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    // ---- charts and mapping ----

    /** ftype T: today's prices through the session; D: the days; W, M: the days made into weeks and months (each dated by its last day). */
    private Object history(Stock s, int days, String ftype) throws Refused {
        String today = LocalDate.now().toString();
        List<double[]> bars = market.historyWithToday(s);
        List<String> dates = new ArrayList<>(s.historyDates);
        dates.add(today);
        if (ftype.equals("T")) {
            bars = new ArrayList<>();
            dates = new ArrayList<>();
            List<String> times = Market.sessionTimes();
            List<double[]> prices = market.intraday(s);
            for (int i = 0; i < prices.size(); i++) {
                double p = prices.get(i)[0];
                bars.add(new double[]{p, p, p, p, prices.get(i)[1]});
                dates.add(today + " " + times.get(i));
            }
        } else if (ftype.equals("W") || ftype.equals("M")) {
            List<double[]> merged = new ArrayList<>();
            List<String> ends = new ArrayList<>();
            String period = null;
            for (int i = 0; i < bars.size(); i++) {
                LocalDate d = LocalDate.parse(dates.get(i));
                String key = ftype.equals("W") ? d.with(DayOfWeek.MONDAY).toString() : d.toString().substring(0, 7);
                double[] b = bars.get(i);
                if (!key.equals(period)) {
                    period = key;
                    merged.add(b.clone());
                    ends.add(dates.get(i));
                    continue;
                }
                double[] m = merged.get(merged.size() - 1);
                m[1] = Math.max(m[1], b[1]);
                m[2] = Math.min(m[2], b[2]);
                m[3] = b[3];
                m[4] += b[4];
                ends.set(ends.size() - 1, dates.get(i));
            }
            bars = merged;
            dates = ends;
        } else if (!ftype.equals("D")) {
            throw new Refused(400, "unknown ftype: " + ftype);
        }
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(0, bars.size() - days); i < bars.size(); i++) {
            double[] b = bars.get(i);
            list.add(Json.obj("date", dates.get(i), "open", b[0], "high", b[1], "low", b[2], "close", b[3], "volume", (long) b[4]));
        }
        return Json.obj("code", s.code, "exchange", s.exchange, "list", list);
    }

    private Object ahMapping(String mainland) {
        List<Object> rl = new ArrayList<>();
        for (Market.AHPair pair : market.ahPairs) {
            boolean sh = pair.a.exchange.equals("SHA");
            if (sh == mainland.equals("SH")) {
                rl.add(Json.obj("ec1", pair.h.code, "ec2", pair.a.code, "ex1", "HKEX", "ex2", pair.a.exchange, "name", pair.h.name));
            }
        }
        return Json.obj("sc", 0, "rl", rl);
    }

    // ---- helpers ----

    private Stock stock(String exchange, String code) throws Refused {
        Stock s = market.find(exchange, code);
        if (s == null) {
            throw new Refused(404, "unknown stock: " + code);
        }
        return s;
    }

    /** Page p (from 1) of size n; past the end is an empty page. */
    static List<Object> page(List<Object> all, int p, int n) {
        if (p < 1 || n < 1) {
            throw new IllegalArgumentException("page and size start at 1");
        }
        int from = Math.min(all.size(), (p - 1) * n);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    private static String required(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return v;
    }

    private static int license(Map<String, String> q) {
        return intParam(q, "license", 1);
    }

    private static int intParam(Map<String, String> q, String key, int fallback) {
        String v = q.get(key);
        return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (body == null) {
            status = 404;
            body = Json.write(Json.obj("error", "no such file")).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
