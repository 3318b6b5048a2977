package ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.xml.model.portfolio_response_product;

/** Views of one position row of PortfolioAdapter, and the position it shows. */
public final class PortfolioCellHolder {
    public TextView productInfoView;
    public TextView qtyView;
    public TextView priceView;
    public TextView changeView;
    public TextView avgCostView;
    public TextView plView;
    public TextView coveredQtyView;
    public ImageView upDownImageView;
    public LinearLayout bottomRightLayout;
    public portfolio_response_product product;
}
