/*
 * Parses a command's response text as JSON and throws IRRError when the body is an object whose
 * error object holds a nonzero code. Otherwise it hands the parsed tree to the subclass's process.
 * Every failure, whether a parse error, a bad error shape or an exception from process, leaves as
 * an IRRError.
 */
package com.quaranex.irr.android.net.cmd;

import android.util.Log;

import com.quaranex.irr.android.net.IRRError;

import eu.branebex.labs.android.robotools.api.RTApiCommandResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public abstract class IRRCommandResult extends RTApiCommandResult
{
    @Override
    protected void processCommandSpecificData(String data)
    {
        try
        {
            Log.d("IRRAPI", data);
            JsonElement json = new JsonParser().parse(data);
            Log.d("IRRAPI", json.toString());
            if (json.isJsonObject())
            {
                if (json.getAsJsonObject().has("error"))
                {
                    JsonElement errorEl = json.getAsJsonObject().get("error");
                    if (errorEl != null && errorEl.isJsonObject())
                    {
                        // A missing code stays 0, and 0 counts as success. For example,
                        // {"error":{"description":"x"}} is not treated as an error and still
                        // reaches process.
                        int errorCode = 0;
                        if (errorEl.getAsJsonObject().has("code"))
                        {
                            errorCode = errorEl.getAsJsonObject().get("code").getAsInt();
                        }

                        // The description defaults to empty, which makes IRRError.getMessage fall
                        // back to the base message.
                        String errorDescription = "";
                        if (errorEl.getAsJsonObject().has("description"))
                        {
                            errorDescription = errorEl.getAsJsonObject().get("description").getAsString();
                        }

                        if (errorCode != 0)
                        {
                            throw new IRRError(errorCode, errorDescription);
                        }
                    }
                }
            }

            process(json);
        }
        catch (Throwable err)
        {
            // IRRErrors, including the one thrown above, pass through as they are so their code
            // and description survive; anything else is wrapped.
            if (err instanceof IRRError)
            {
                throw (IRRError) err;
            }
            else
            {
                throw new IRRError(err);
            }
        }
    }

    public abstract void process(JsonElement data);
}
