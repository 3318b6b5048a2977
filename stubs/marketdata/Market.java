/*
 * Stand-in (stubs/): the small market the market-data stand-in server (MarketDataServer)
 * answers from. Stocks on HKEX, SHA, SZA and US with previous closes, prices and volumes;
 * indexes computed from their constituents; A/H pairs; company profiles, balance sheets, cash
 * flows and dividends derived from each company's figures; news with stories and attachments;
 * a year of daily price history per instrument ending at today's price, dated from the clock,
 * and the day's prices through the session. Everything else is
 * deterministic, so tests can check answers against the same figures.
 */
package marketdata;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class Market {
    /** HKD for one RMB. */
    public static final double RMB_TO_HKD = 1.08;

    /** Instrument kinds: 1 stock, 2 stock with fundamentals, 3 warrant, 4 CBBC, 5 index. */
    public static final class Stock {
        public final String exchange;
        public final String code;
        public final String name;
        public final int type;
        public final String industry;
        /** Issued shares. */
        public final long shares;
        public final double prevClose;
        public double price;
        public double open;
        public double high;
        public double low;
        public long volume;
        /** Index memberships (index codes). */
        public final List<String> indexes = new ArrayList<>();
        /** Warrant / CBBC: underlying code, strike, call price, days to expiry. */
        public String underlying;
        public double strike;
        public double callPrice;
        public int daysToExpiry;
        public final List<double[]> history = new ArrayList<>();
        public final List<String> historyDates = new ArrayList<>();

        Stock(String exchange, String code, String name, int type, String industry, long shares,
              double prevClose, double changePercent, long volume) {
            this.exchange = exchange;
            this.code = code;
            this.name = name;
            this.type = type;
            this.industry = industry;
            this.shares = shares;
            this.prevClose = prevClose;
            this.volume = volume;
            setPrice(round(prevClose * (1 + changePercent / 100d)));
        }

        /** Moves today's price; open stays, high and low widen to take it in. */
        public void setPrice(double newPrice) {
            if (open == 0) {
                open = round((prevClose + newPrice) / 2);
                high = Math.max(open, newPrice);
                low = Math.min(open, newPrice);
            }
            price = newPrice;
            high = Math.max(high, newPrice);
            low = Math.min(low, newPrice);
        }

        public double change() {
            return price - prevClose;
        }

        public double changePercent() {
            return prevClose == 0 ? 0 : change() / prevClose * 100d;
        }

        public double turnover() {
            return volume * price;
        }

        public String currency() {
            return exchange.equals("HKEX") ? "HKD" : exchange.equals("US") ? "USD" : "CNY";
        }
    }

    public static final class Index {
        public final String exchange;
        public final String code;
        public final String name;
        public final String region;
        public final double baseLevel;
        public final List<Stock> constituents = new ArrayList<>();

        Index(String exchange, String code, String name, String region, double baseLevel) {
            this.exchange = exchange;
            this.code = code;
            this.name = name;
            this.region = region;
            this.baseLevel = baseLevel;
        }

        /** Capitalisation-weighted: the previous close is baseLevel. */
        public double level(boolean previous) {
            double now = 0;
            double before = 0;
            for (Stock s : constituents) {
                now += (previous ? s.prevClose : s.price) * s.shares;
                before += s.prevClose * s.shares;
            }
            return before == 0 ? baseLevel : round(baseLevel * now / before);
        }

        public long volume() {
            long v = 0;
            for (Stock s : constituents) {
                v += s.volume;
            }
            return v;
        }

        public double turnover() {
            double t = 0;
            for (Stock s : constituents) {
                t += s.turnover();
            }
            return t;
        }
    }

    public static final class NewsItem {
        public final String id;
        public final String time;
        public final String market;
        public final String code;
        public final String title;
        public final String story;
        public final List<String> attachments = new ArrayList<>();

        NewsItem(String id, String time, String market, String code, String title, String story) {
            this.id = id;
            this.time = time;
            this.market = market;
            this.code = code;
            this.title = title;
            this.story = story;
        }
    }

    public static final class AHPair {
        public final Stock h;
        public final Stock a;

        AHPair(Stock h, Stock a) {
            this.h = h;
            this.a = a;
        }

        /** How far H lies above A in HKD, percent. */
        public double premium() {
            double aHkd = a.price * RMB_TO_HKD;
            return aHkd == 0 ? 0 : (h.price - aHkd) / aHkd * 100d;
        }
    }

    public final Map<String, Stock> stocks = new LinkedHashMap<>();
    public final Map<String, Index> indexes = new LinkedHashMap<>();
    public final Map<String, String> industries = new LinkedHashMap<>();
    public final List<AHPair> ahPairs = new ArrayList<>();
    public final List<NewsItem> news = new ArrayList<>();

    public Market() {
        industries.put("FIN", "Financials");
        industries.put("PROP", "Properties");
        industries.put("TEL", "Telecommunications");
        industries.put("ENE", "Energy");
        industries.put("CONS", "Consumer");
        industries.put("IT", "Information Technology");
        industries.put("UTIL", "Utilities");

        Index hsi = index("HKEX", "HSI", "HK Blue Chip Index", "HK", 17800);
        Index hscc = index("HKEX", "HSCC", "HK Red Chip Index", "HK", 3650);
        Index hsce = index("HKEX", "HSCE", "HK China Enterprises Index", "HK", 6120);
        Index ssec = index("SHA", "000001", "Shanghai Composite", "CN", 3050);
        Index szsc = index("SZA", "399001", "Shenzhen Component", "CN", 9800);
        Index ustech = index("US", "USTECH", "US Technology Index", "GLOBAL", 15500);

        hk("00001", "Harbour Holdings", 2, "CONS", 3_830_000_000L, 38.20, 1.31, 5_210_000, hsi);
        hk("00002", "Kowloon Power", 2, "UTIL", 2_526_000_000L, 61.45, -0.41, 2_030_000, hsi);
        hk("00003", "City Gas Supply", 2, "UTIL", 18_660_000_000L, 6.02, 0.50, 12_400_000, hsi);
        hk("00005", "Pacific Bank Group", 2, "FIN", 19_100_000_000L, 62.10, 0.89, 21_600_000, hsi);
        hk("00011", "Victoria Bank", 2, "FIN", 1_911_000_000L, 112.30, -1.16, 1_850_000, hsi);
        hk("00016", "Peak Properties", 2, "PROP", 2_897_000_000L, 71.85, -2.37, 6_120_000, hsi);
        hk("00027", "Lucky Star Resorts", 2, "CONS", 4_370_000_000L, 37.40, 3.07, 14_900_000, hsi);
        hk("00066", "Metro Rail", 2, "PROP", 6_210_000_000L, 27.35, 0.18, 4_400_000, hsi);
        hk("00388", "Exchange Clearing", 2, "FIN", 1_268_000_000L, 268.00, 1.72, 5_070_000, hsi);
        hk("00700", "Dragon Tech", 2, "IT", 9_500_000_000L, 332.40, 2.29, 16_800_000, hsi);
        hk("00762", "Red Star Telecom", 2, "TEL", 30_600_000_000L, 5.36, -0.93, 33_200_000, hsi, hscc);
        hk("00883", "Red Star Offshore Oil", 2, "ENE", 44_600_000_000L, 12.84, 1.09, 64_700_000, hsi, hscc);
        hk("00941", "Red Star Mobile", 2, "TEL", 21_400_000_000L, 66.55, 0.38, 15_100_000, hsi, hscc);
        hk("00267", "Red Star Industrial", 1, "FIN", 29_090_000_000L, 8.91, -0.34, 11_300_000, hscc);
        hk("00939", "Northern Construction Bank", 2, "FIN", 240_400_000_000L, 4.72, 0.64, 212_000_000, hsi, hsce);
        hk("01398", "Commerce Industrial Bank", 2, "FIN", 86_800_000_000L, 3.96, 0.25, 248_000_000, hsi, hsce);
        hk("00857", "Northern Petroleum", 2, "ENE", 21_100_000_000L, 5.18, -1.74, 98_000_000, hsi, hsce);
        hk("02318", "Peace Insurance", 2, "FIN", 7_440_000_000L, 36.95, 1.51, 41_500_000, hsi, hsce);
        hk("01088", "Coal Energy Corp", 2, "ENE", 3_400_000_000L, 24.10, 2.98, 18_300_000, hsce);
        hk("03968", "Merchants Bank", 2, "FIN", 4_590_000_000L, 29.60, -0.67, 14_700_000, hsce);
        hk("00992", "Lenient Computers", 1, "IT", 12_100_000_000L, 7.35, 4.49, 77_400_000);
        hk("01928", "Sands Hospitality", 1, "CONS", 8_090_000_000L, 21.25, -3.29, 19_800_000);

        Stock w1 = hk("13456", "DT-Call Warrant 2703", 3, null, 200_000_000L, 0.182, 12.09, 88_000_000);
        derivative(w1, "00700", 360.0, 0, 104);
        Stock w2 = hk("14789", "PB-Call Warrant 2706", 3, null, 150_000_000L, 0.095, 5.26, 41_000_000);
        derivative(w2, "00005", 68.0, 0, 192);
        Stock w3 = hk("21555", "EC-Put Warrant 2709", 3, null, 100_000_000L, 0.231, -8.66, 23_500_000);
        derivative(w3, "00388", 240.0, 0, 281);
        Stock c1 = hk("61234", "DT-Bull CBBC 2705", 4, null, 300_000_000L, 0.410, 17.07, 132_000_000);
        derivative(c1, "00700", 300.0, 305.0, 160);
        Stock c2 = hk("62345", "HSI-Bear CBBC 2704", 4, null, 500_000_000L, 0.128, -21.09, 215_000_000);
        derivative(c2, "HSI", 19500, 19300, 130);

        Stock a1 = stock("SHA", "601939", "Northern Construction Bank A", 2, "FIN", 9_590_000_000L, 6.82, 0.29, 152_000_000, ssec);
        Stock a2 = stock("SHA", "601398", "Commerce Industrial Bank A", 2, "FIN", 269_600_000_000L, 5.21, 0.38, 310_000_000, ssec);
        Stock a3 = stock("SHA", "601857", "Northern Petroleum A", 2, "ENE", 161_900_000_000L, 7.96, -1.24, 118_000_000, ssec);
        Stock a4 = stock("SHA", "601318", "Peace Insurance A", 2, "FIN", 10_830_000_000L, 41.20, 1.08, 46_800_000, ssec);
        Stock a5 = stock("SHA", "600036", "Merchants Bank A", 2, "FIN", 20_630_000_000L, 32.55, -0.52, 52_100_000, ssec);
        Stock a6 = stock("SZA", "000002", "Vanguard Homes A", 1, "PROP", 9_720_000_000L, 7.88, -2.03, 96_400_000, szsc);
        stock("SZA", "000333", "Midea Appliances A", 2, "CONS", 6_990_000_000L, 63.10, 0.95, 21_000_000, szsc);
        stock("SZA", "002594", "Bright Auto A", 2, "CONS", 2_910_000_000L, 248.70, 2.61, 18_200_000, szsc);
        stock("US", "NVX", "Novax Chips", 2, "IT", 2_470_000_000L, 121.40, 1.92, 48_000_000, ustech);
        stock("US", "AAPX", "Apex Devices", 2, "IT", 15_300_000_000L, 192.20, -0.48, 51_000_000, ustech);
        stock("US", "MSFX", "Microfoundry Software", 2, "IT", 7_430_000_000L, 414.10, 0.73, 20_000_000, ustech);
        Stock h6 = hk("02202", "Vanguard Homes H", 1, "PROP", 2_190_000_000L, 6.95, -2.88, 44_000_000);
        hsce.constituents.add(h6);
        h6.indexes.add("HSCE");

        ahPairs.add(new AHPair(stocks.get("HKEX:00939"), a1));
        ahPairs.add(new AHPair(stocks.get("HKEX:01398"), a2));
        ahPairs.add(new AHPair(stocks.get("HKEX:00857"), a3));
        ahPairs.add(new AHPair(stocks.get("HKEX:02318"), a4));
        ahPairs.add(new AHPair(stocks.get("HKEX:03968"), a5));
        ahPairs.add(new AHPair(h6, a6));

        for (Stock s : stocks.values()) {
            buildHistory(s);
        }

        news("N1001", "2026-12-16 16:20", "HK", "00700", "Dragon Tech lifts full-year guidance",
                "Dragon Tech said revenue for the year would grow faster than planned, led by its games and cloud units.", "N1001-guidance.pdf");
        news("N1002", "2026-12-16 15:05", "HK", "00005", "Pacific Bank Group completes share buy-back tranche",
                "Pacific Bank Group bought back 42 million shares in the latest tranche of its programme.", null);
        news("N1003", "2026-12-16 14:40", "GGT", "00939", "Northern Construction Bank sees steady southbound inflows",
                "Mainland investors added to their holdings of Northern Construction Bank H shares through the southbound connect.", "N1003-flows.csv");
        news("N1004", "2026-12-16 13:15", "CN", "601939", "Mainland banks trade firmer as loan growth beats forecasts",
                "A-share banks rose after monthly loan data came in above expectations.", null);
        news("N1005", "2026-12-16 11:50", "HGT", "601318", "Northbound connect buys Peace Insurance A",
                "Peace Insurance A shares drew the largest northbound net buying of the morning session.", null);
        news("N1006", "2026-12-16 11:05", "HK", "00027", "Lucky Star Resorts reports record visitor numbers",
                "Visitor numbers at the group's resorts reached a record in November.", "N1006-visitors.pdf");
        news("N1007", "2026-12-16 10:30", "HK", "00883", "Red Star Offshore Oil starts production at new field",
                "The company said first oil flowed from its newest offshore field ahead of schedule.", null);
        news("N1008", "2026-12-16 09:45", "CN", "000002", "Vanguard Homes A extends slide on sales data",
                "Contracted sales fell for a sixth month, the developer reported.", null);
        news("N1009", "2026-12-15 17:10", "HK", "00388", "Exchange Clearing turnover rises in November",
                "Average daily turnover on the exchange rose 18 percent from October.", null);
        news("N1010", "2026-12-15 16:00", "GGT", "00857", "Northern Petroleum H shares slip with crude",
                "Northern Petroleum H shares fell as crude prices eased overnight.", null);
        news("N1011", "2026-12-15 14:25", "HK", "00016", "Peak Properties sells office tower",
                "Peak Properties agreed to sell an office tower for 6.2 billion dollars.", "N1011-announcement.pdf");
        news("N1012", "2026-12-15 12:00", "HGT", "600036", "Merchants Bank A sees northbound outflow",
                "Northbound investors were net sellers of Merchants Bank A shares for a third day.", null);
        news("N1013", "2026-12-15 10:10", "HK", "00941", "Red Star Mobile adds subscribers",
                "Red Star Mobile added 2.1 million subscribers in November.", null);
        news("N1014", "2026-12-14 18:30", "CN", "002594", "Bright Auto A deliveries hit monthly high",
                "Bright Auto delivered a record number of vehicles in November.", null);
        news("N1015", "2026-12-14 09:00", "HK", "00002", "Kowloon Power announces tariff review",
                "Kowloon Power said it would review tariffs for the coming year.", null);
    }

    private Index index(String exchange, String code, String name, String region, double base) {
        Index index = new Index(exchange, code, name, region, base);
        indexes.put(code, index);
        return index;
    }

    private Stock hk(String code, String name, int type, String industry, long shares, double prevClose,
                     double changePercent, long volume, Index... in) {
        return stock("HKEX", code, name, type, industry, shares, prevClose, changePercent, volume, in);
    }

    private Stock stock(String exchange, String code, String name, int type, String industry, long shares,
                        double prevClose, double changePercent, long volume, Index... in) {
        Stock s = new Stock(exchange, code, name, type, industry, shares, prevClose, changePercent, volume);
        for (Index index : in) {
            index.constituents.add(s);
            s.indexes.add(index.code);
        }
        stocks.put(exchange + ":" + code, s);
        return s;
    }

    private static void derivative(Stock s, String underlying, double strike, double callPrice, int days) {
        s.underlying = underlying;
        s.strike = strike;
        s.callPrice = callPrice;
        s.daysToExpiry = days;
    }

    private void news(String id, String time, String market, String code, String title, String story, String attachment) {
        NewsItem item = new NewsItem(id, time, market, code, title, story);
        if (attachment != null) {
            item.attachments.add(attachment);
        }
        news.add(item);
    }

    /** 250 trading days back from yesterday's close (dated back from the clock's today), then today's bar. */
    private static void buildHistory(Stock s) {
        Random random = new Random(s.code.hashCode() * 31L + s.exchange.hashCode());
        int days = 250;
        double[] closes = new double[days];
        double close = s.prevClose;
        for (int i = days - 1; i >= 0; i--) {
            closes[i] = round(close);
            close = close / (1 + (random.nextGaussian() * 0.018));
        }
        LocalDate date = LocalDate.now().minusDays(1);
        List<String> dates = new ArrayList<>();
        while (dates.size() < days) {
            if (date.getDayOfWeek().getValue() <= 5) {
                dates.add(date.toString());
            }
            date = date.minusDays(1);
        }
        Collections.reverse(dates);
        double previous = closes[0] / (1 + random.nextGaussian() * 0.01);
        for (int i = 0; i < days; i++) {
            double c = closes[i];
            double o = round((previous + c) / 2);
            double h = round(Math.max(o, c) * (1 + Math.abs(random.nextGaussian()) * 0.006));
            double l = round(Math.min(o, c) * (1 - Math.abs(random.nextGaussian()) * 0.006));
            long v = (long) (s.volume * (0.6 + random.nextDouble() * 0.8));
            s.history.add(new double[]{o, h, l, c, v});
            s.historyDates.add(dates.get(i));
            previous = c;
        }
    }

    /** Today's bar appended to the history. */
    public List<double[]> historyWithToday(Stock s) {
        List<double[]> bars = new ArrayList<>(s.history);
        bars.add(new double[]{s.open, s.high, s.low, s.price, s.volume});
        return bars;
    }

    /** The session's times of day, every 5 minutes: 09:30-12:00 and 13:00-16:00. */
    public static List<String> sessionTimes() {
        List<String> times = new ArrayList<>();
        for (int m = 9 * 60 + 30; m <= 16 * 60; m += 5) {
            if (m <= 12 * 60 || m >= 13 * 60) {
                times.add(String.format(Locale.US, "%02d:%02d", m / 60, m % 60));
            }
        }
        return times;
    }

    /**
     * Today's prices at the session's times: a walk from the open to the current price, kept
     * within the day's low and high, with the day's volume spread over it; {price, volume} each.
     */
    public List<double[]> intraday(Stock s) {
        int n = sessionTimes().size();
        Random random = new Random(s.code.hashCode() * 17L + s.exchange.hashCode());
        double[] walk = new double[n];
        for (int i = 1; i < n; i++) {
            walk[i] = walk[i - 1] + random.nextGaussian() * s.open * 0.002;
        }
        List<double[]> prices = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            double t = i / (double) (n - 1);
            double p = s.open + (s.price - s.open) * t + walk[i] - walk[n - 1] * t;
            prices.add(new double[]{round(Math.max(s.low, Math.min(s.high, p))), s.volume / n});
        }
        return prices;
    }

    /** Highest high and lowest low of the last n days, today's high and low included: {high, low}. */
    public double[] range(Stock s, int n, double todayHigh, double todayLow) {
        double high = todayHigh;
        double low = todayLow;
        for (int i = Math.max(0, s.history.size() - (n - 1)); i < s.history.size(); i++) {
            high = Math.max(high, s.history.get(i)[1]);
            low = Math.min(low, s.history.get(i)[2]);
        }
        return new double[]{high, low};
    }

    /**
     * A quote's details at price, with today's high and low: the kind, the issued shares, the
     * 1-month and 52-week ranges, and a company's P/E and yield or a warrant's or CBBC's terms.
     */
    public Map<String, Object> details(Stock s, double price, double high, double low) {
        double[] month = range(s, 21, high, low);
        double[] year = range(s, 250, high, low);
        Map<String, Object> m = Json.obj("type", s.type, "isc", s.shares,
                "month1High", month[0], "month1Low", month[1], "week52High", year[0], "week52Low", year[1]);
        if (s.type == 2) {
            double eps = eps(s, 0);
            m.put("p_e", eps == 0 ? 0 : round(price / eps, 2));
            m.put("yield", round(dividendPerShare(s, 0) / price * 100, 2));
        }
        if (s.type == 3 || s.type == 4) {
            m.put("i_v", round(20 + Math.abs(s.code.hashCode() % 15), 1));
            m.put("e_price", s.strike);
            m.put("callPrice", s.callPrice);
            m.put("daysToExp", s.daysToExpiry);
            m.put("egRatio", round(underlyingPrice(s) / Math.max(price, 0.001) / 100, 2));
        }
        return m;
    }

    private double underlyingPrice(Stock s) {
        Index index = indexes.get(s.underlying);
        if (index != null) {
            return index.level(false);
        }
        Stock u = find("HKEX", s.underlying);
        return u == null ? 0 : u.price;
    }

    /** A stock by exchange and code; HKEX codes may come without their leading zeros. */
    public Stock find(String exchange, String code) {
        if (code == null) {
            return null;
        }
        if (exchange != null && !exchange.isEmpty()) {
            Stock s = stocks.get(exchange + ":" + code);
            if (s == null && exchange.equals("HKEX")) {
                s = stocks.get("HKEX:" + pad(code));
            }
            return s;
        }
        for (String ex : Arrays.asList("HKEX", "SHA", "SZA", "US")) {
            Stock s = find(ex, code);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    static String pad(String code) {
        if (code.length() >= 5 || !code.chars().allMatch(Character::isDigit)) {
            return code;
        }
        return "00000".substring(code.length()) + code;
    }

    public List<Stock> hkStocks() {
        List<Stock> list = new ArrayList<>();
        for (Stock s : stocks.values()) {
            if (s.exchange.equals("HKEX") && (s.type == 1 || s.type == 2)) {
                list.add(s);
            }
        }
        return list;
    }

    public List<Stock> byType(int type) {
        List<Stock> list = new ArrayList<>();
        for (Stock s : stocks.values()) {
            if (s.exchange.equals("HKEX") && s.type == type) {
                list.add(s);
            }
        }
        return list;
    }

    public List<Stock> byIndustry(String industry) {
        List<Stock> list = new ArrayList<>();
        for (Stock s : hkStocks()) {
            if (industry.equals(s.industry)) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparing(s -> s.code));
        return list;
    }

    /** Sorted copy, largest first by key, cut to n. */
    public static List<Stock> top(List<Stock> list, Comparator<Stock> order, int n) {
        List<Stock> sorted = new ArrayList<>(list);
        sorted.sort(order);
        return sorted.subList(0, Math.min(n, sorted.size()));
    }

    // ---- company figures, derived from each company's size and price ----

    /** Net profit of a period (0 latest, 1 the year before), in millions. */
    public double netProfit(Stock s, int period) {
        double earningsYield = 0.06 + (Math.abs(s.code.hashCode()) % 50) / 1000d;
        double profit = s.prevClose * s.shares * earningsYield / 1e6;
        return round(period == 0 ? profit : profit / (1 + growth(s)));
    }

    /** Year-on-year profit growth as a fraction. */
    public double growth(Stock s) {
        return ((Math.abs(s.code.hashCode()) % 41) - 12) / 100d;
    }

    public double eps(Stock s, int period) {
        return round(netProfit(s, period) * 1e6 / s.shares, 4);
    }

    public double dividendPerShare(Stock s, int period) {
        return round(eps(s, period) * 0.4, 4);
    }

    public boolean isBank(Stock s) {
        return "FIN".equals(s.industry) && s.name.contains("Bank");
    }

    public static String periodDate(int period) {
        return period == 0 ? "2025-12-31" : "2024-12-31";
    }

    /** Dividends of a company, latest first: the final and the interim of the last two years. */
    public List<Map<String, Object>> dividends(Stock s) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int period = 0; period < 2; period++) {
            int year = 2025 - period;
            double dps = dividendPerShare(s, period);
            list.add(Json.obj("stockCode", s.code, "name", s.name,
                    "announceDate", (year + 1) + "-03-2" + (Math.abs(s.code.hashCode()) % 8),
                    "exDate", (year + 1) + "-05-1" + (Math.abs(s.code.hashCode()) % 9),
                    "payDate", (year + 1) + "-06-1" + (Math.abs(s.code.hashCode()) % 9),
                    "period", "FY" + year, "details", "Final dividend", "currency", s.currency(),
                    "amount", round(dps * 0.6, 4)));
            list.add(Json.obj("stockCode", s.code, "name", s.name,
                    "announceDate", year + "-08-2" + (Math.abs(s.code.hashCode()) % 8),
                    "exDate", year + "-09-1" + (Math.abs(s.code.hashCode()) % 9),
                    "payDate", year + "-10-1" + (Math.abs(s.code.hashCode()) % 9),
                    "period", "IR" + year, "details", "Interim dividend", "currency", s.currency(),
                    "amount", round(dps * 0.4, 4)));
        }
        return list;
    }

    public static double round(double v) {
        return round(v, v < 1 ? 3 : v < 100 ? 2 : 1);
    }

    public static double round(double v, int decimals) {
        double f = Math.pow(10, decimals);
        return Math.round(v * f) / f;
    }

    public static String fmt(double v) {
        return String.format(Locale.US, "%,.1f", v);
    }
}
