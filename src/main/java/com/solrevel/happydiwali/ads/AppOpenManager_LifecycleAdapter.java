package com.solrevel.happydiwali.ads;

import androidx.lifecycle.d_2;
import androidx.lifecycle.e_2;
import androidx.lifecycle.i;
import androidx.lifecycle.n;

public class AppOpenManager_LifecycleAdapter implements d_2 {

    final AppOpenManager owner;

    AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
        this.owner = owner;
    }

    /**
     * Forwards only ON_START to the owner; onAny calls are ignored.
     */
    @Override
    public void a(i owner, e_2.b_2 event, boolean onAny, n logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == e_2.b_2.ON_START) {
            // With a logger present, onStart runs only if the logger accepts it, which stops the
            // same method from running twice for one event.
            if (!hasLogger || logger.a("onStart", 1)) {
                this.owner.onStart();
            }
        }
    }
}
