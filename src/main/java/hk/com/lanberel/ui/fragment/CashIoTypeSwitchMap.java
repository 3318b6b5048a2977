/*
 * Maps each FundIOType constant, by its ordinal, to a fixed case number from 1 to 4 so a switch
 * can branch on the array value; any slot left unset reads as 0.
 */
package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.xml.model.cash_io_enq_response;

/**
 * Ordinal lookup table used when switching on {@link cash_io_enq_response.FundIOType}.
 */
public abstract class CashIoTypeSwitchMap {
    public static final int[] $SwitchMap$hk$com$lanberel$xml$model$cash_io_enq_response$FundIOType = new int[cash_io_enq_response.FundIOType.values().length];

    static {
        // Each assignment has its own NoSuchFieldError guard, so a constant missing from the enum
        // at run time leaves only its own slot at 0 and the others still load.
        try {
            $SwitchMap$hk$com$lanberel$xml$model$cash_io_enq_response$FundIOType[cash_io_enq_response.FundIOType.DEPOSITWITHDRAWAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hk$com$lanberel$xml$model$cash_io_enq_response$FundIOType[cash_io_enq_response.FundIOType.WITHDRAWAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hk$com$lanberel$xml$model$cash_io_enq_response$FundIOType[cash_io_enq_response.FundIOType.DEPOSIT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hk$com$lanberel$xml$model$cash_io_enq_response$FundIOType[cash_io_enq_response.FundIOType.EDDA_DEPOSIT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
