// Part of the trading-server stand-in (see TradingServer): its in-memory records.
package tradeserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Model {
    private Model() {
    }

    static final class User {
        final String loginId;
        String password;
        String secondPassword;
        /** NONE, SMS, EMAIL or 2ND_PWD: the second factor asked for after the password. */
        String authType;
        final String userCode;
        String email;
        String mobile;
        String idCode;
        boolean userAuth;
        boolean forceChangePassword;
        /** The software token is on for this user; tokenSecret (Base32) once a device registered one. */
        boolean softwareToken;
        String tokenSecret;
        int failedLogins;
        final List<String> accounts = new ArrayList<String>();
        String lastLogin;
        String lastLogout;
        /** The user's own settings (user_setting); the server's defaults fill the rest. */
        final Map<String, String> settings = new LinkedHashMap<String, String>();

        User(String loginId, String password, String secondPassword, String authType, String userCode) {
            this.loginId = loginId;
            this.password = password;
            this.secondPassword = secondPassword;
            this.authType = authType;
            this.userCode = userCode;
        }
    }

    static final class Holding {
        long qty;
        BigDecimal avgCost = BigDecimal.ZERO;
    }

    static final class Account {
        final String code;
        final String name;
        final String baseCcy = "HKD";
        final Map<String, BigDecimal> cash = new LinkedHashMap<String, BigDecimal>();
        final Map<String, Holding> holdings = new LinkedHashMap<String, Holding>();
        final List<Order> orders = new ArrayList<Order>();
        final List<Trade> trades = new ArrayList<Trade>();
        final List<CashMove> cashMoves = new ArrayList<CashMove>();
        final List<IpoApplication> ipoApplications = new ArrayList<IpoApplication>();
        final List<String> statementDates = new ArrayList<String>();
        final List<String[]> bankAccounts = new ArrayList<String[]>();
        boolean pushRegistered;
        /** Daily buy and sell limits in the base currency; bypass "0" none, "1" both, "2" sell only, "3" buy only. */
        BigDecimal buyLimit = new BigDecimal("1000000.00");
        BigDecimal sellLimit = new BigDecimal("1000000.00");
        String limitBypass = "1";

        Account(String code, String name) {
            this.code = code;
            this.name = name;
        }

        BigDecimal cash(String ccy) {
            BigDecimal c = cash.get(ccy);
            return c == null ? BigDecimal.ZERO : c;
        }
    }

    static final class Product {
        final String exchange;
        final String code;
        final String name;
        final String nameZh;
        final String ccy;
        final int lotSize;
        final BigDecimal tick;
        BigDecimal prevClose;
        BigDecimal open;
        BigDecimal price;
        BigDecimal high;
        BigDecimal low;
        long volume;
        BigDecimal turnover = BigDecimal.ZERO;

        Product(String exchange, String code, String name, String nameZh, String ccy, int lotSize, String tick, String price) {
            this.exchange = exchange;
            this.code = code;
            this.name = name;
            this.nameZh = nameZh;
            this.ccy = ccy;
            this.lotSize = lotSize;
            this.tick = new BigDecimal(tick);
            this.prevClose = new BigDecimal(price);
            this.open = this.prevClose;
            this.price = this.prevClose;
            this.high = this.prevClose;
            this.low = this.prevClose;
        }

        String key() {
            return exchange + ":" + code;
        }

        double changePercent() {
            return price.subtract(prevClose).doubleValue() / prevClose.doubleValue() * 100;
        }
    }

    static final class Order {
        String orderNo;
        String account;
        Product product;
        String side;
        long qty;
        BigDecimal price;
        long execQty;
        BigDecimal avgPrice = BigDecimal.ZERO;
        String type;
        String validity;
        String status;
        String createTime;
        String updateTime;
        String rejectReason;
        /** A conditional order (SL, UT, DT, OCO) waits ("WA") until the price reaches trigger. */
        String condition = "";
        BigDecimal trigger;

        boolean isOpen() {
            return "Q".equals(status) || "NEW".equals(status) || "PEX".equals(status) || "WA".equals(status);
        }

        long remaining() {
            return qty - execQty;
        }
    }

    static final class Trade {
        String tradeNo;
        String orderNo;
        Product product;
        String side;
        long qty;
        BigDecimal price;
        String time;
    }

    static final class CashMove {
        String id;
        /** TradingServer.DEPOSIT, WITHDRAWAL or EDDA. */
        String type;
        String ccy;
        BigDecimal amount;
        String status;
        String time;
        String bankCode;
        String bankAcc;
        String remark;
    }

    static final class Ipo {
        final Product product;
        final String nameBig5;
        final String nameGb;
        final String start;
        final String close;
        final BigDecimal price;

        Ipo(Product product, String nameBig5, String nameGb, String start, String close, String price) {
            this.product = product;
            this.nameBig5 = nameBig5;
            this.nameGb = nameGb;
            this.start = start;
            this.close = close;
            this.price = new BigDecimal(price);
        }
    }

    static final class IpoApplication {
        String applicationNo;
        Ipo ipo;
        long qty;
        BigDecimal amount;
        BigDecimal charge;
        BigDecimal loanAmount = BigDecimal.ZERO;
        BigDecimal interest = BigDecimal.ZERO;
        String time;
        String status;
    }
}
