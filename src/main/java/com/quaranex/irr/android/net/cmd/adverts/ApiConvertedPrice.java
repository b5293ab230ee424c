/*
 * One currency and integer price pair, filled by Gson from a converted_prices entry.
 */
package com.quaranex.irr.android.net.cmd.adverts;

public class ApiConvertedPrice
{
    private String currency;
    private int price;
}
