package app.config;

/**
 * The news lists. The market-info server takes the name as the "type" of a news request;
 * Company lists the news of one stock code, CompanyWebPage is a web page, not a list.
 */
public enum NewsListType {
    None,
    HK,
    GGT,
    CN,
    HGT,
    Latest,
    Company,
    CompanyWebPage
}
