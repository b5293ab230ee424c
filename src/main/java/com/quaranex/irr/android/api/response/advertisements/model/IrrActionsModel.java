package com.quaranex.irr.android.api.response.advertisements.model;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

/**
 * The actions the server allows the current user on one advert; none until allow() is called.
 */
public class IrrActionsModel implements Serializable {

    public enum Action {
        EDIT, DEACTIVATE, DELETE
    }

    private final Set<Action> mAllowed = EnumSet.noneOf(Action.class);

    public void allow(Action action) {
        mAllowed.add(action);
    }

    public boolean isAllow(Action action) {
        return mAllowed.contains(action);
    }
}
