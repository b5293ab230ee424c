/*
 * Callback that receives the in-app view once its content is ready.
 */
package com.pelteno.insider.inapps;

import android.view.View;

public interface ContentLoadedListener {
    void contentLoaded(View inflatedLayout);
}
