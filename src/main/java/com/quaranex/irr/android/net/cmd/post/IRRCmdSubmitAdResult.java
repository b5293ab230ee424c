/*
 * Result type for advert submission. process reads nothing from the reply, so getValues returns
 * the empty list the result starts with.
 */
package com.quaranex.irr.android.net.cmd.post;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class IRRCmdSubmitAdResult extends IRRCommandResult {

    private List<String> values = new ArrayList<>();

    @Override
    public void process(final JsonElement data) {

    }

    public List<String> getValues() {
        return values;
    }
}
