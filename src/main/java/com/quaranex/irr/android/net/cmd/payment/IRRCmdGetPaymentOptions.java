/*
 * Builds a GET request for the purchasable options of one advert, with the advert id in the path
 * and only the platform as a parameter. IRRCmdGetPaymentOptionsResult parses the reply, and the
 * options it yields are what IRRCmdAssignPayment takes.
 */
package com.quaranex.irr.android.net.cmd.payment;

import com.quaranex.irr.android.net.cmd.IRRCommand;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvert;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdGetPaymentOptions extends IRRCommand {

    private ApiAdvert advert;

    public IRRCmdGetPaymentOptions(final ApiAdvert advert) {
        super(IRRCmdGetPaymentOptionsResult.class);
        this.advert = advert;
    }

    @Override
    public String buildRequestUri() {
        // Differs from the assign path only by the plural, e.g. advertisements/advert/42/products.
        return String.format("advertisements/advert/%s/products", advert.getId());
    }

    @Override
    public void buildRequestParameters(final List<RTPostParameter> pp) {
        pp.add(new RTPostParameter("platform", "Android"));
    }

    @Override
    public void buildRequestBody(final StringBuffer stringBuffer) {
    }

    @Override
    public RTApiRequestType getRequestType() {
        return RTApiRequestType.GET;
    }
}
