/*
 * Carries one EditAliasEntity as an event object. The alias is stored and returned as given, and
 * stays null until setAlias is called.
 */
package com.bratavik.android.truck.superfleet.events;

import com.bratavik.android.truck.superfleet.net.entity.EditAliasEntity;

/**
 * A request to edit a truck alias.
 */
public class EditAliasHolder {

    private EditAliasEntity mAlias;

    public EditAliasEntity getAlias() {
        return mAlias;
    }

    public void setAlias(EditAliasEntity alias) {
        mAlias = alias;
    }
}
