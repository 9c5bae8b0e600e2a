/*
 * Contract for opening a link from an activity and for returning that link.
 */
package com.seltelix.core.sptai.koin.contract;

import android.app.Activity;

public interface LinkRepository {
    void openLink(Activity act);

    String getLink();
}
