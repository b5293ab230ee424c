package com.quaranex.irr.android.net.cmd.post;

import com.quaranex.irr.android.widget.view.submit.IRRAbstractEditField;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

/**
 * POST that saves an owned advert's edited fields, sent as IRRCmdSubmitAd sends them; the advert
 * keeps its category, region and images.
 */
public class IRRCmdEditAd extends IRRCmdSubmitAd {

    private final String advertId;

    public IRRCmdEditAd(final String advertId, final Collection<IRRAbstractEditField> fields) {
        super("", "", "", fields, Collections.<File>emptyList());
        this.advertId = advertId;
    }

    @Override
    public String buildRequestUri() {
        return "advertisements/" + advertId;
    }
}
