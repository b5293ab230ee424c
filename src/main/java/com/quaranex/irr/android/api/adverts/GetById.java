package com.quaranex.irr.android.api.adverts;

/**
 * GetAdvert by the string id the advert lists carry.
 */
public class GetById extends GetAdvert {

    public GetById(final String advertId) {
        super(Long.parseLong(advertId));
    }
}
