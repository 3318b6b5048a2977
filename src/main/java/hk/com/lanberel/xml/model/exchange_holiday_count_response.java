package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/**
 * Reply to exchange_holiday_count: for each exchange, how many holidays fall within the order
 * expiry window, and the day offset of that window.
 */
public class exchange_holiday_count_response extends XMLApiResponseMessage {
    public String day_offset;
    public ArrayList<exchange_holiday_count_response_exchange> exchange = new ArrayList<exchange_holiday_count_response_exchange>();

    public String getDay_offset() {
        return day_offset == null ? "0" : day_offset;
    }

    public String getExchangeHolidayCount(String exchangeCode) {
        for (exchange_holiday_count_response_exchange e : exchange) {
            if (e.exchange_code != null && e.exchange_code.equals(exchangeCode)) {
                return e.holiday_count;
            }
        }
        return "0";
    }
}
