package com.quaranex.irr.android.net.cmd.promo;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class IRRCmdGetPromoResult extends IRRCommandResult {

    List<ApiPromo> promos = new ArrayList<ApiPromo>();
    
    @Override
    public void process(JsonElement rawResult) {
        
        // The response must be an object holding a "promo_info" array; if the key is missing, get
        // returns null and the next call throws.
        JsonArray pos = rawResult.getAsJsonObject().get("promo_info").getAsJsonArray();
        
        Gson g = new Gson();
        // Results are appended, so calling process again adds to the entries already in promos.
        for(int i = 0; i < pos.size(); i++) {
            ApiPromo promo = g.fromJson(pos.get(i), ApiPromo.class);
            promos.add(promo);
        }
    }

    public List<ApiPromo> getPromos() {
        return promos;
    }
}
