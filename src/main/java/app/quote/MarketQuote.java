/*
 * Holds one security's market quote on top of AccountDatabase and turns its numeric fields into
 * display strings. Nearly every numeric getter here returns a fixed default, mostly 0 and a few -1
 * or 1, so real values appear only when a subclass overrides them. The string getters and the
 * derived figures call those getters virtually, so they use whatever a subclass supplies. Most
 * string getters first pass the open, latest, first bid and first ask prices to
 * PriceUtil.isEmptyQuote and return "--" when it reports an empty quote; otherwise they format the
 * value with priceFormat or by string concatenation. Requested codes reach the inherited addCode
 * through setReqCodeInfo or setReqCodeList, and only the single-code path also stamps the
 * inherited request message's data head.
 */
package app.quote;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.protocol.ProtocolConfig;
import app.receiver.PriceUtil;
import trade.message.SecurityCode;

/**
 * Abstract base that declares no abstract methods of its own, so a subclass only has to satisfy
 * AccountDatabase and override the getters whose defaults it wants to replace.
 */
public abstract class MarketQuote extends AccountDatabase {

    /**
     * Raw list whose size is reported by getDataSize; while it is null the size reads as zero
     * instead of throwing.
     */
    public ArrayList dataList;

    /**
     * Returned by getCodeInfo. Neither setReqCodeInfo nor setReqCodeList assigns it, so it holds
     * only what a caller or subclass writes into it directly.
     */
    public SecurityCode codeInfo;

    /**
     * Held by reference after setTimeArray, so later writes to the caller's array show up here as
     * well.
     */
    public short[] timeArray;

    /**
     * Used by every price-style string getter once the quote is not empty, and by
     * getAveragePriceStr unconditionally. It must be set before those are called, because a null
     * formatter throws NullPointerException at format time. The count-style getters concatenate
     * instead and never touch it.
     */
    public DecimalFormat priceFormat;

    /**
     * Passes both lengths straight to AccountDatabase. No field of this class is initialised here,
     * so dataList, codeInfo, timeArray and priceFormat all start out null.
     */
    public MarketQuote(int HeaerAccountLength, int dataAccountLength) {
        super(HeaerAccountLength, dataAccountLength);
    }

    @Override
    public int getDataSize() {
        // A null list counts as empty, which lets callers ask for the size before any data has
        // arrived.
        if (dataList == null)
            return 0;
        return dataList.size();
    }

    public void setReqCodeInfo(SecurityCode codeInfo) {
        // A null code is ignored entirely, so neither the registration nor the key update below
        // runs.
        if (codeInfo == null)
            return;
        // Registration happens even when requestMessage is null. Calling this before the message
        // exists therefore records the code but leaves the data head's private key unset, and a
        // later call is needed to set it.
        addCode(codeInfo);
        if (requestMessage != null)
            requestMessage.getDataHead().setPrivateKey(codeInfo);
    }

    /**
     * 设置请求码表列表
     *
     * @param codeList
     */
    public void setReqCodeList(List<SecurityCode> codeList) {
        if (codeList == null)
            return;
        // Each element goes to addCode in list order, and nulls are passed through because only
        // the list itself is checked. Unlike setReqCodeInfo, this path never sets a private key on
        // requestMessage.
        for (SecurityCode code : codeList) {
            addCode(code);
        }
    }

    /**
     * 得到挂卖1口总委托量
     *
     * @return 挂卖1口总委托量
     */
    public long getDataSellCount1() {
        // Default 0. Levels one to five of this DataSellCount family are summed by getWeiCha,
        // getEntrustSell and getWeiBi, so overriding them changes those derived figures too.
        return 0;
    }

    /**
     * 得到挂卖2口总委托量
     *
     * @return 挂卖2口总委托量
     */
    public long getDataSellCount2() {
        return 0;
    }

    /**
     * 得到挂卖3口总委托量
     *
     * @return 挂卖3口总委托量
     */
    public long getDataSellCount3() {
        return 0;
    }

    /**
     * 得到挂卖4口总委托量
     *
     * @return 挂卖4口总委托量
     */
    public long getDataSellCount4() {
        return 0;
    }

    /**
     * 得到挂卖5口总委托量
     *
     * @return 挂卖5口总委托量
     */
    public long getDataSellCount5() {
        return 0;
    }

    public long getDataSellCount6() {
        // Levels six to ten are never summed by the derived ratios in this class, which read only
        // the first five levels.
        return 0;
    }

    public long getDataSellCount7() {
        return 0;
    }

    public long getDataSellCount8() {
        return 0;
    }

    public long getDataSellCount9() {
        return 0;
    }

    public long getDataSellCount10() {
        return 0;
    }

    public long getSellCount1() {
        // Read only by the getSellCountNStr getters. This family is separate from the
        // DataSellCount family, so overriding one leaves the other at its default.
        return 0;
    }

    public long getSellCount2() {
        return 0;
    }

    public long getSellCount3() {
        return 0;
    }

    public long getSellCount4() {
        return 0;
    }

    public long getSellCount5() {
        return 0;
    }

    public long getSellCount6() {
        return 0;
    }

    public long getSellCount7() {
        return 0;
    }

    public long getSellCount8() {
        return 0;
    }

    public long getSellCount9() {
        return 0;
    }

    public long getSellCount10() {
        return 0;
    }

    public String getSellCount1Str() {
        // Returns "--" when PriceUtil.isEmptyQuote flags the open, latest, first bid and first ask
        // prices as an empty quote. Otherwise the count is turned into text by concatenation, so
        // no priceFormat is needed. The following nine level getters work the same way.
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getSellCount1();
    }

    public String getSellCount2Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getSellCount2();
    }

    public String getSellCount3Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getSellCount3();
    }

    public String getSellCount4Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getSellCount4();
    }

    public String getSellCount5Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getSellCount5();
    }

    public String getSellCount6Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getSellCount6();
    }

    public String getSellCount7Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getSellCount7();
    }

    public String getSellCount8Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getSellCount8();
    }

    public String getSellCount9Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getSellCount9();
    }

    public String getSellCount10Str() {
        // Even for the tenth level, the emptiness test looks only at first-level prices. A quote
        // whose deeper levels are blank but whose first level is filled therefore prints the
        // default 0 here, not "--".
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getSellCount10();
    }

    /**
     * 买价1
     *
     * @return
     */
    public String getBuyPrice1Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        // The output depends entirely on how priceFormat was built. With a pattern of 0.00 and a
        // dot decimal separator, for example, a bid of 12.5 prints as 12.50 and a bid of 0 as
        // 0.00.
        return priceFormat.format(getBuyPrice1());
    }

    /**
     * 买价2
     *
     * @return
     */
    public String getBuyPrice2Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getBuyPrice2());
    }

    /**
     * 买价3
     *
     * @return
     */
    public String getBuyPrice3Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getBuyPrice3());
    }

    /**
     * 买价4
     *
     * @return
     */
    public String getBuyPrice4Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getBuyPrice4());
    }

    /**
     * 买价5
     *
     * @return
     */
    public String getBuyPrice5Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getBuyPrice5());
    }

    /**
     * 买价6
     *
     * @return
     */
    public String getBuyPrice6Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getBuyPrice6());
    }

    /**
     * 买价7
     *
     * @return
     */
    public String getBuyPrice7Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getBuyPrice7());
    }

    /**
     * 买价8
     *
     * @return
     */
    public String getBuyPrice8Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getBuyPrice8());
    }

    /**
     * 买价9
     *
     * @return
     */
    public String getBuyPrice9Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getBuyPrice9());
    }

    /**
     * 买价10
     *
     * @return
     */
    public String getBuyPrice10Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getBuyPrice10());
    }

    public String getBuyCount1Str() {
        // Same shape as the sell-count strings: empty-quote check, then concatenation of the
        // getBuyCountN value, not the getDataBuyCountN value.
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getBuyCount1();
    }

    public String getBuyCount2Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getBuyCount2();
    }

    public String getBuyCount3Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getBuyCount3();
    }

    public String getBuyCount4Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getBuyCount4();
    }

    public String getBuyCount5Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getBuyCount5();
    }

    public String getBuyCount6Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getBuyCount6();
    }

    public String getBuyCount7Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getBuyCount7();
    }

    public String getBuyCount8Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getBuyCount8();
    }

    public String getBuyCount9Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getBuyCount9();
    }

    public String getBuyCount10Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getBuyCount10();
    }

    /**
     * 卖价数据中相应位置的委托价，如果无行情, 价格位置用--
     *
     * @return
     */
    public String getSellPrice1Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        // getSellPrice1 is read twice, once inside the emptiness test and once for formatting. An
        // override should therefore return the same value on consecutive calls, or the check and
        // the printed figure can disagree.
        return priceFormat.format(getSellPrice1());
    }

    /**
     * 卖价数据中相应位置的委托价，如果无行情, 价格位置用--
     *
     * @return
     */
    public String getSellPrice2Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getSellPrice2());
    }

    /**
     * 卖价数据中相应位置的委托价，如果无行情, 价格位置用--
     *
     * @return
     */
    public String getSellPrice3Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getSellPrice3());
    }

    /**
     * 卖价数据中相应位置的委托价，如果无行情, 价格位置用--
     *
     * @return
     */
    public String getSellPrice4Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getSellPrice4());
    }

    /**
     * 卖价数据中相应位置的委托价，如果无行情, 价格位置用--
     *
     * @return
     */
    public String getSellPrice5Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getSellPrice5());
    }

    /**
     * 卖价数据中相应位置的委托价，如果无行情, 价格位置用--
     *
     * @return
     */
    public String getSellPrice6Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getSellPrice6());
    }

    /**
     * 卖价数据中相应位置的委托价，如果无行情, 价格位置用--
     *
     * @return
     */
    public String getSellPrice7Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getSellPrice7());
    }

    /**
     * 卖价数据中相应位置的委托价，如果无行情, 价格位置用--
     *
     * @return
     */
    public String getSellPrice8Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getSellPrice8());
    }

    /**
     * 卖价数据中相应位置的委托价，如果无行情, 价格位置用--
     *
     * @return
     */
    public String getSellPrice9Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getSellPrice9());
    }

    /**
     * 卖价数据中相应位置的委托价，如果无行情, 价格位置用--
     *
     * @return
     */
    public String getSellPrice10Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getSellPrice10());
    }

    /**
     * 如果无行情, 默认返回--
     *
     * @return
     */
    public String getBuyPriceStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        // Formats getBuyPrice, which is a separate getter from the first-level getBuyPrice1 used
        // in the emptiness test.
        return priceFormat.format(getBuyPrice());
    }

    public String getSellPriceStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getSellPrice());
    }

    /**
     * 向外部返回报价
     */
    public String getNewPriceStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        // getNewPrice is both one of the four values handed to the emptiness test and the value
        // formatted here.
        return priceFormat.format(getNewPrice());
    }

    public String getOpenPriceStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getOpenPrice());
    }

    /**
     * 返回当日均价
     */
    public String getAveragePriceStr() {
        // This is the only price string in the class without the emptiness check. It always
        // formats getAveragePrice, so with the default it prints a formatted zero rather than
        // "--", and it needs priceFormat set even for an empty quote.
        return priceFormat.format(getAveragePrice());
    }

    public String getCurrentStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        // Concatenation rather than priceFormat, so the figure prints as a plain whole number.
        return "" + getCurrent();
    }

    public String getCurrentCloseStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        // Uses the same emptiness rule as the other price strings, so a set close value is still
        // hidden behind "--" while the four test prices count as empty.
        return priceFormat.format(getCurrentClose());
    }

    /**
     * 委差 = (前五档总委买量 - 前五档总委卖量) / 每手数量
     */
    public long getWeiCha() {
        // Sums the first five DataBuyCount levels against the first five DataSellCount levels and
        // integer-divides the difference by getPerHandAmount, truncating toward zero. Buys of 1500
        // and sells of 900 at 100 per hand give (1500 - 900) / 100 = 6; buys of 300 and sells of
        // 950 give -650 / 100 = -6. With every default in place the result is 0 / 1 = 0.
        long totalBuy = getDataBuyCount1() + getDataBuyCount2() + getDataBuyCount3() + getDataBuyCount4() + getDataBuyCount5();
        long totalSell = getDataSellCount1() + getDataSellCount2() + getDataSellCount3() + getDataSellCount4() + getDataSellCount5();
        // getPerHandAmount must not return 0 here, because long division by zero throws
        // ArithmeticException.
        return (totalBuy - totalSell) / getPerHandAmount();
    }

    /***
     * getEntrustBuy
     * <p/>
     * 前五档委托买入总量 / 每手数量
     */
    public long getEntrustBuy() {
        long totalBuy = getDataBuyCount1() + getDataBuyCount2() + getDataBuyCount3() + getDataBuyCount4() + getDataBuyCount5();
        // The buy side of getWeiCha expressed in lots. For example, 1550 at 100 per hand gives 15,
        // and the remainder of 50 is dropped.
        return (totalBuy) / getPerHandAmount();
    }

    /**
     * getEntrustSell
     * <p/>
     * 前五档委托卖出总量 / 每手数量
     */
    public long getEntrustSell() {
        long totalSell = getDataSellCount1() + getDataSellCount2() + getDataSellCount3() + getDataSellCount4() + getDataSellCount5();
        // Sell-side counterpart with the same truncation and the same non-zero requirement on
        // getPerHandAmount.
        return (totalSell) / getPerHandAmount();
    }

    /**
     * 委比 = (前五档总委买量 - 前五档总委卖量) / (前五档总委买量 + 前五档总委卖量) * 100%
     *
     * @return
     */
    public String getWeiBi() {
        long totalBuy = getDataBuyCount1() + getDataBuyCount2() + getDataBuyCount3() + getDataBuyCount4() + getDataBuyCount5();
        long totalSell = getDataSellCount1() + getDataSellCount2() + getDataSellCount3() + getDataSellCount4() + getDataSellCount5();
        long entrustTotal = totalBuy + totalSell;
        String result = "--";
        // A zero total, as with all defaults, keeps the "--" placeholder instead of dividing by
        // zero.
        if (entrustTotal != 0) {
            // The cast applies to the difference before dividing, so the division is done in float
            // rather than truncating long division. Buys of 1500 and sells of 500 give 1000 / 2000
            // * 100 = 50.0, which PriceFormats.percentFormat formats before "%" is appended. Lot
            // size is not applied here because it would cancel out of the ratio.
            result = PriceFormats.percentFormat.format((float) (totalBuy - totalSell) / entrustTotal * 100.0F) + "%";
        }
        return result;
    }

    public long getBuyCount1() {
        // Default 0 for each buy level. In this class these are read only by the matching
        // getBuyCountNStr getters.
        return 0;
    }

    public long getBuyCount2() {
        return 0;
    }

    public long getBuyCount3() {
        return 0;
    }

    public long getBuyCount4() {
        return 0;
    }

    public long getBuyCount5() {
        return 0;
    }

    public long getBuyCount6() {
        return 0;
    }

    public long getBuyCount7() {
        return 0;
    }

    public long getBuyCount8() {
        return 0;
    }

    public long getBuyCount9() {
        return 0;
    }

    public long getBuyCount10() {
        return 0;
    }

    public long getDataBuyCount1() {
        // Default 0. Levels one to five are the buy side of getWeiCha, getEntrustBuy and getWeiBi;
        // levels six to ten are not summed anywhere here.
        return 0;
    }

    public long getDataBuyCount2() {
        return 0;
    }

    public long getDataBuyCount3() {
        return 0;
    }

    public long getDataBuyCount4() {
        return 0;
    }

    public long getDataBuyCount5() {
        return 0;
    }

    public long getDataBuyCount6() {
        return 0;
    }

    public long getDataBuyCount7() {
        return 0;
    }

    public long getDataBuyCount8() {
        return 0;
    }

    public long getDataBuyCount9() {
        return 0;
    }

    public long getDataBuyCount10() {
        return 0;
    }

    /**
     * 获取ATP委托买入总量
     *
     * @return
     */
    public long getDataATPBuyCount() {
        return 0;
    }

    /**
     * 获取ATP委托卖出总量
     *
     * @return
     */
    public long getDataATPSellCount() {
        return 0;
    }

    public String getData1Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        // getData1 returns an int, which widens to the long overload of format. With a pattern
        // such as 0.00, a value of 7 therefore prints as 7.00.
        return priceFormat.format(getData1());
    }

    public String getData2Str() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getData2());
    }


    public String getInsideStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        // Concatenated, so the value shows as a plain integer.
        return "" + getInside();
    }

    public String getOutsideStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getOutside();
    }

    public String getMaxDealPriceStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        // Same guard-then-format pattern as the other price strings, applied to the day's highest
        // traded price.
        return priceFormat.format(getMaxDealPrice());
    }

    public String getMinDealPriceStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getMinDealPrice());
    }

    /**
     * 得到总成交量
     *
     * @return 总成交量
     */
    public long getTotalDealAmount() {
        // Default 0. getTotalDealAmountStr prints it by concatenation, without priceFormat.
        return 0;
    }

    /**
     * 最近一个买价
     *
     * @return
     */
    public float getBuyPrice() {
        // Read in this class only by getBuyPriceStr. It does not take part in the emptiness test.
        return 0;
    }

    /**
     * 最近一个卖价
     *
     * @return
     */
    public float getSellPrice() {
        return 0;
    }

    /**
     * 买价1
     *
     * @return
     */
    public float getBuyPrice1() {
        // Besides its own string, this first-level bid is passed to every PriceUtil.isEmptyQuote
        // call. An override therefore decides, together with the open, latest and first ask
        // prices, whether nearly every string getter prints "--".
        return 0;
    }

    /**
     * 买价2
     *
     * @return
     */
    public float getBuyPrice2() {
        return 0;
    }

    /**
     * 买价3
     *
     * @return
     */
    public float getBuyPrice3() {
        return 0;
    }

    /**
     * 买价4
     *
     * @return
     */
    public float getBuyPrice4() {
        return 0;
    }

    /**
     * 买价5
     *
     * @return
     */
    public float getBuyPrice5() {
        return 0;
    }

    /**
     * 买价6
     *
     * @return
     */
    public float getBuyPrice6() {
        return 0;
    }

    /**
     * 买价7
     *
     * @return
     */
    public float getBuyPrice7() {
        return 0;
    }

    /**
     * 买价8
     *
     * @return
     */
    public float getBuyPrice8() {
        return 0;
    }

    /**
     * 买价9
     *
     * @return
     */
    public float getBuyPrice9() {
        return 0;
    }

    /**
     * 买价10
     *
     * @return
     */
    public float getBuyPrice10() {
        return 0;
    }

    /**
     * 卖价1
     *
     * @return
     */
    public float getSellPrice1() {
        // Like getBuyPrice1, this first-level ask feeds every emptiness check in the class, not
        // just its own string.
        return 0;
    }

    /**
     * 卖价2
     *
     * @return
     */
    public float getSellPrice2() {
        return 0;
    }

    /**
     * 卖价3
     *
     * @return
     */
    public float getSellPrice3() {
        return 0;
    }

    /**
     * 卖价4
     *
     * @return
     */
    public float getSellPrice4() {
        return 0;
    }

    /**
     * 卖价5
     *
     * @return
     */
    public float getSellPrice5() {
        return 0;
    }

    /**
     * 卖价6
     *
     * @return
     */
    public float getSellPrice6() {
        return 0;
    }

    /**
     * 卖价7
     *
     * @return
     */
    public float getSellPrice7() {
        return 0;
    }

    /**
     * 卖价8
     *
     * @return
     */
    public float getSellPrice8() {
        return 0;
    }

    /**
     * 卖价9
     *
     * @return
     */
    public float getSellPrice9() {
        return 0;
    }

    /**
     * 卖价10
     *
     * @return
     */
    public float getSellPrice10() {
        return 0;
    }

    public float getATPSellPrice1() {
        return 0;
    }

    public float getATPSellCount1() {
        return 0;
    }

    public float getATPBuyPrice1() {
        return 0;
    }

    public long getATPBuyCount1() {
        return 0;
    }

    public int getATPTotal() {
        return 0;
    }

    public float getATPMoney() {
        return 0;
    }

    @Deprecated
    public float getTotalDealAmountOfMoney() {
        // Deprecated default of 0 that getTotalDealAmountOfMoneyStr still reads.
        // getTotalAmountOfMoney and its string form are the non-deprecated money pair.
        return 0;
    }

    @Deprecated
    public String getTotalDealAmountOfMoneyStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getTotalDealAmountOfMoney());
    }

    /**
     * 当前交易时间(不含毫秒)
     *
     * @return
     */
    public String getTime() {
        // Fixed placeholder text returned until a subclass supplies the actual trade time.
        return "00:00";
    }

    public byte getTradeState() {
        ProtocolConfig.getInstance().getProtocolType();

        return 0;
    }

    /**
     * 交易状态
     *
     * @return
     */
    public int getTradeStatus() {
        // Defaults to -1 rather than the 0 used by most getters here.
        return -1;

    }

    /**
     * 外盘
     *
     * @return
     */
    public long getOutside() {
        // Printed by getOutsideStr through concatenation, behind the usual emptiness guard.
        return 0;
    }

    /**
     * 内盘
     *
     * @return
     */
    public long getInside() {
        return 0;
    }

    public float getCurrentClose() {
        return 0;
    }

    /**
     * 读取数据1
     *
     * @return 数据1
     */
    public int getData1() {
        return 0;
    }

    /**
     * 读取数据2
     *
     * @return 数据2
     */
    public int getData2() {
        return 0;
    }

    /**
     * 开盘价
     *
     * @return
     */
    public float getOpenPrice() {
        // First argument to every emptiness check. Overriding it together with getNewPrice,
        // getBuyPrice1 and getSellPrice1 controls when the string getters print real values
        // instead of "--".
        return 0;
    }

    /**
     * 报价
     *
     * @return
     */
    public float getNewPrice() {
        // Second argument to every emptiness check, as well as the value shown by getNewPriceStr.
        return 0;
    }

    public float getBeforeYesterdayClose() {
        return 0;
    }

    public String getBeforeYesterdayCloseStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        // Formatted with priceFormat behind the usual emptiness guard.
        return priceFormat.format(getBeforeYesterdayClose());
    }

    public String getBuySpreadStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        // Both spread strings use priceFormat, so they take the price pattern, for example 0.05
        // under a 0.00 pattern.
        return priceFormat.format(getBuySpread());
    }

    public String getSellSpreadStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getSellSpread());
    }

    public float getBuySpread() {
        return 0;
    }

    public float getSellSpread() {
        return 0;
    }


    public float getExercisePrice() {
        return 0;
    }

    /**
     * 隐含波动率
     */
    public float getImpliedVolatility() {
        return 0;
    }

    /**
     * 历史波动率
     */
    public float getHistoryVolatility() {
        return 0;
    }

    /**
     * 到期日距离
     */
    public int getExpiredDate() {
        return 0;
    }

    public float getLeverage() {
        return 0;
    }

    /**
     * 实际杠杆比例
     */
    public float getRealLeveRage() {
        return 0;
    }

    public float getPremiumRate() {
        return 0;
    }

    public float getAutionQty() {
        return 0;
    }

    public long getOrderAmount() {
        return 0;
    }

    public float getAveragePrice() {
        getTotalDealAmount();
        return 0;
    }

    /**
     * 得到涨停价格
     *
     * @return
     */
    public float getUpperLim() {
        // Shown through getUpperLimStr, which applies the same emptiness rule as the other prices.
        return 0;
    }

    /**
     * 跌停价格
     *
     * @return
     */
    public float getLowerLim() {
        return 0;
    }

    public int getNationalDebtsRatio() {
        return 0;
    }

    public String getUpperLimStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        // Hidden behind "--" whenever the four test prices count as empty, even if a subclass
        // supplies a limit.
        return priceFormat.format(getUpperLim());
    }

    public String getLowerLimStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getLowerLim());
    }

    public float getLevesQty() {
        return 0;
    }

    public int getAutionPrice() {
        return 0;
    }

    /**
     * 昨结算
     */
    public float getPreSettlementPrice() {
        return 0;
    }

    /**
     * 理论价格
     */
    public float getTheoreticalPrice() {
        return 0;
    }

    public float getDelta() {// 希腊字母 (delta位置)
        return 0;
    }

    public float getGamma() {
        return 0;
    }

    public float getTheta() {
        return 0;
    }

    public float getVega() {
        return 0;
    }

    public float getRho() {
        return 0;
    }

    public float getIntrinsicValue() {
        return 0;
    }

    public float getTimeValue() {
        return 0;
    }

    /**
     * 结算价
     */
    public float getSettlementPrice() {
        return 0;
    }

    public float getPosition() {
        return 0;
    }

    public float getPrePosition() {
        return 0;
    }

    public float getVirtualReality() {
        return 0;
    }

    /**
     * 最高成交价
     */
    public float getMaxDealPrice() {
        return 0;
    }

    /**
     * 最低成交价
     */
    public float getMinDealPrice() {
        return 0;
    }

    public long getCurrent() {
        return 0;
    }

    public int getNominalFlat() {
        return 0;
    }

    public int getNominalOpen() {
        return 0;
    }

    public int getPositionFlat() {
        return 0;
    }

    public int getPositionOpen() {
        return 0;
    }

    public String getSettlementPriceStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        // Settlement figures follow the same guard-then-format pattern as the trading prices.
        return priceFormat.format(getSettlementPrice());
    }

    public String getPreSettlementPriceStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getPreSettlementPrice());
    }


    public int getTotalStockCount() {
        return 0;
    }

    public int getTotalStockCount2() {
        return 0;
    }

    public String getNominalFlatStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        // An int position figure formatted with priceFormat, so it takes the price pattern: 300
        // with a 0.00 pattern prints as 300.00. The position strings based on getChiCangLiang
        // concatenate instead and print 300.
        return priceFormat.format(getNominalFlat());
    }

    public String getNominalOpenStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getNominalOpen());
    }

    public String getPositionFlatStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getPositionFlat());
    }

    public String getPositionOpenStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getPositionOpen());
    }

    public int getRiseCount() {
        return 0;
    }

    public int getFallCount() {
        return 0;
    }

    public short getRiseTrend() {
        return 0;
    }

    public short getFallTrend() {
        return 0;
    }

    public float getRiseSpeed() {
        return 0;
    }

    /**
     * 获取秒
     *
     * @return
     */
    public int getSecond() {
        return 0;
    }

    /**
     * 获取分钟
     *
     * @return
     */
    public int getMinute() {
        return 0;
    }

    public short getLead() {
        return 0;
    }

    public short getIndexType() {
        // Defaults to -1, like getAptFlag and getTradeStatus, unlike the zero defaults around it.
        return -1;
    }

    public int getPreJieSuanPrice() {
        return 0;
    }

    public int getAptFlag() {
        // Returns -1 by default.
        return -1;
    }

    public int getAdl() {
        return 0;
    }

    public int getPreChiCangLiang() {

        return 0;
    }

    public String getPreChiCangLiangStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        // Concatenated as a plain integer behind the emptiness guard.
        return "" + getPreChiCangLiang();
    }

    public int getChiCangLiang() {
        return 0;

    }

    public String getChiCangLiangStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return "" + getChiCangLiang();
    }

    public long getStockExt_Res2() {
        return 0;
    }

    public long getStockExt_Ext1() {
        return 0;
    }

    /**
     * 增仓 = 持仓量 - 昨持仓量
     *
     * @return
     */
    public String getDayUp() {
        int chicang = getChiCangLiang();
        int prechicang = getPreChiCangLiang();
        // The difference is computed in int and always returned as text, with no emptiness check.
        // For example, 1200 now against 1000 before gives "200", a drop to 950 gives "-50", and
        // with both defaults the result is "0".
        String str = (chicang - prechicang) + "";
        return str;
    }

    public int getHand() {
        // Defaults to 1, not 0.
        return 1;
    }

    public String getInitBalance() {
        // Returns the "--" placeholder text by default, without going through the emptiness test.
        return "--";
    }

    public String getHisHighStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getHisHigh());
    }

    public String getHisLowStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        return priceFormat.format(getHisLow());
    }

    public float getHisHigh() {
        return 0;
    }

    public float getHisLow() {
        return 0;
    }

    /**
     * 每手数量
     *
     * @return 每手数量
     */
    public int getPerHandAmount() {
        // The default of 1 makes getWeiCha, getEntrustBuy and getEntrustSell equal to raw counts.
        // It is their divisor, so an override must never return 0.
        return 1;
    }

    public String getNewBalance() {
        // Placeholder "--" by default, like getInitBalance.
        return "--";
    }

    public int getOptionHand() {
        return 0;
    }

    public String getNationalDebtsRatioStr() {
        // Concatenated as an integer once the emptiness guard passes.
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        else
            return getNationalDebtsRatio() + "";
    }

    public String getTotalAmountOfMoneyStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        // Uses priceFormat, so the money total takes the same decimal pattern as prices.
        return priceFormat.format(getTotalAmountOfMoney());
    }

    /**
     * 总成交金额
     */
    public float getTotalAmountOfMoney() {
        return 0;
    }

    public String getTotalDealAmountStr() {
        if (PriceUtil.isEmptyQuote(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1()))
            return "--";
        // Concatenated, so large volumes print in full without grouping or decimals.
        return getTotalDealAmount() + "";
    }

    public void setTimeArray(short timeArray[]) {
        // Replaces the reference; passing null clears the stored array.
        this.timeArray = timeArray;
    }

    public SecurityCode getCodeInfo() {
        // Returns the field itself, so callers share the same SecurityCode object. It is null
        // until something assigns the field.
        return codeInfo;
    }

}
