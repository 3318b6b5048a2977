package hk.com.lanberel.xml.model;

/** One holding of portfolio_phillip_response: the fields of portfolio_response_product that the reply carries. */
public class portfolio_phillip_response_product_pos extends portfolio_response_product {
}
