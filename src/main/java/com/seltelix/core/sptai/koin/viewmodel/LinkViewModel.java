/*
 * Exposes a LinkRepository to the UI layer. It passes through opening the link from an activity
 * and reading the link, with no state of its own.
 */
package com.seltelix.core.sptai.koin.viewmodel;

import android.app.Activity;

import androidx.lifecycle.ViewModel;

import com.seltelix.core.sptai.koin.contract.LinkRepository;

public final class LinkViewModel extends ViewModel {

    private final LinkRepository repo;

    public LinkViewModel(LinkRepository repo) {
        super();
        this.repo = repo;
    }

    public final void openLink(Activity act) {
        repo.openLink(act);
    }

    public final String getLink() {
        return repo.getLink();
    }
}
