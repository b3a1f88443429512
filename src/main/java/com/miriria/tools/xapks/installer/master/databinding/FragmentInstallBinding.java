/*
 * Holds the views of the install layout that the install screen reads. Each one is passed in once
 * through the constructor and kept in a final field.
 */
package com.miriria.tools.xapks.installer.master.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of fragment_install that InstallFragment works with.
 */
public final class FragmentInstallBinding {
    public final Button watchAdsButton;
    public final Button installButton;
    public final LinearLayout tipLayout;
    public final TextView remainingInstallText;

    /**
     * The root view and the installed list are taken here but not kept. Only the two buttons, the
     * tip layout and the remaining-count text stay reachable.
     */
    public FragmentInstallBinding(RelativeLayout rootView, Button watchAdsButton, Button installButton, ListView installedList, LinearLayout tipLayout, TextView remainingInstallText) {
        this.watchAdsButton = watchAdsButton;
        this.installButton = installButton;
        this.tipLayout = tipLayout;
        this.remainingInstallText = remainingInstallText;
    }
}
