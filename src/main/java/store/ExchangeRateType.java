package store;

/**
 * Which exchange rate converts the buying power into a market's currency. DEFAULT is the rate the
 * server reports on the portfolio's cash row of that currency.
 */
public enum ExchangeRateType {
    DEFAULT
}
