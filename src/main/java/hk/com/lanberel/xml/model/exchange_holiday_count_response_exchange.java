package hk.com.lanberel.xml.model;

/** One exchange's holiday count in exchange_holiday_count_response. */
public class exchange_holiday_count_response_exchange {
    public String exchange_code;
    public String holiday_count;
}
