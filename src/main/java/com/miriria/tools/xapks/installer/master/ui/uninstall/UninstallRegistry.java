package com.miriria.tools.xapks.installer.master.ui.uninstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the system's package-removed broadcast and tells every listener to refresh its list.
 */
public class UninstallRegistry extends BroadcastReceiver {
    public static final List<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void refreshList();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.refreshList();
        }
    }
}
