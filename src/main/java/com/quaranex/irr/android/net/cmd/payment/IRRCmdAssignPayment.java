/*
 * Builds a POST request that records a purchase against one advert. The advert id goes in the
 * path, and the parameters carry the platform, the chosen option's product id, and the receipt and
 * signature passed in. IRRCmdAssignPaymentResult, handed to the superclass, handles the reply.
 */
package com.quaranex.irr.android.net.cmd.payment;

import com.quaranex.irr.android.net.cmd.IRRCommand;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvert;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdAssignPayment extends IRRCommand {

    private ApiAdvert advert;
    private ApiPaymentOption option;
    private String rcpt;
    private String signature;

    /**
     * The arguments are only stored here and are read when the request is built, so advert and
     * option must be non-null by then or building throws.
     */
    public IRRCmdAssignPayment(final ApiAdvert advert, final ApiPaymentOption option, final String rcpt, final String signature) {
        super(IRRCmdAssignPaymentResult.class);
        this.advert = advert;
        this.option = option;
        this.rcpt = rcpt;
        this.signature = signature;
    }

    @Override
    public String buildRequestUri() {
        // For an advert whose id is 42 this yields advertisements/advert/42/product.
        return String.format("advertisements/advert/%s/product", advert.getId());
    }

    @Override
    public void buildRequestParameters(final List<RTPostParameter> pp) {
        pp.add(new RTPostParameter("platform", "Android"));
        pp.add(new RTPostParameter("product_id", option.getProduct_id()));
        pp.add(new RTPostParameter("receipt", rcpt));
        pp.add(new RTPostParameter("signature", signature));
    }

    /**
     * Left empty because every value travels as a parameter.
     */
    @Override
    public void buildRequestBody(final StringBuffer stringBuffer) {
    }

    @Override
    public RTApiRequestType getRequestType() {
        return RTApiRequestType.POST;
    }
}
