/*
 * Callback through which a field editor returns the edited value.
 */
package com.quaranex.irr.android.screen.publish;

import com.quaranex.irr.android.api.models.fields.Field;

public interface FieldEditorListener {

    void onEditComplete(Field field, String data);

}
