/*
 * Result for removing a favorite. process ignores the body, so success only means the reply parsed
 * and held no error object with a nonzero code.
 */
package com.quaranex.irr.android.net.cmd.adverts;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import com.google.gson.JsonElement;

public class IRRCmdDeleteAdvertFromFavoritesResult extends IRRCommandResult
{
    private ApiAdvert advert;

    @Override
    public void process(JsonElement data)
    {

    }

}
