/*
 * Shows the list of installed apps and drives picking and installing APK and bundle files, limited
 * by a stored count of remaining installs that a rewarded ad or a direct grant can raise. The
 * install button checks the unknown-sources permission, pickApkFile opens a document chooser, and
 * onActivityResult passes each picked URI to installPickedFile, which routes it by extension to
 * installApkFile or installBundleFile. Both install paths go through the shared view model, whose
 * state changes come back through showState and drive the progress, warning and error dialogs.
 * Callbacks from the listener interfaces, refreshList and onInstallFinished, keep the list, the
 * empty tip and the count in step.
 */
package com.miriria.tools.xapks.installer.master.ui.install;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import prefs.AdPrefs;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.miriria.tools.xapk.installer.cn.R;
import com.miriria.tools.xapks.installer.master.databinding.FragmentInstallBinding;
import com.miriria.tools.xapks.installer.master.ui.activities.MainActivity;
import com.miriria.tools.xapks.installer.master.ui.uninstall.UninstallRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import installui.CancelListener;
import installui.CloseListener;
import installui.InstallConfirmListener;
import installui.InstalledAppsAdapter;
import installui.LaunchListener;
import installui.LoadingObserver;
import installui.OkDialogListener;
import installui.StateObserver;

import util.FileUtils;
import util.InstallTask;
import util.TaskRunnable;

import ads.AdSdkProvider;
import reward.RewardAdManager;

import request.InstallRequestBuilder;

/**
 * Registers itself as a listener in onCreate and removes itself in onDestroy, so registry and
 * view-model callbacks only reach a created fragment.
 */
public class InstallFragment extends Fragment implements InstalledRegistry.Listener, UninstallRegistry.Listener, InstallFragmentViewModel.StateListener {
    public static final int DEFAULT_CODE = 0;
    public InstallFragmentViewModel viewModel;
    public FragmentInstallBinding binding;
    public ListView installedList;
    public InstalledAppsAdapter adapter;
    /**
     * One dialog is created lazily and reused by every showProgress call; dismissProgress closes
     * it.
     */
    public ProgressDialog progressDialog;
    /**
     * Set in onDestroyView and cleared in onCreateView; dismissProgress checks it so it does not
     * touch the dialog after the view is gone.
     */
    public boolean viewDestroyed = false;
    /**
     * Remembers the package whose success dialog was last shown, so repeated finish callbacks for
     * the same package show it once; installPickedFile resets it to empty.
     */
    public String lastInstalledPackage = "";
    /**
     * Consumed and cleared when a result with request code 10130 arrives, and cleared again in
     * onDestroy.
     */
    public Uri pendingUri = null;

    public InstallFragment() {
    }

    /**
     * The adapter shares InstalledRegistry.apps, so it is only notified when refresh reports that
     * the list changed; the tip is then shown or hidden to match.
     */
    @Override
    public void refreshList() {
        if (InstalledRegistry.refresh())
            adapter.notifyDataSetChanged();
        InstalledRegistry.refresh();
        this.setEmptyVisibility(InstalledRegistry.apps.isEmpty());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 337 is the request code pickApkFile gives the chooser. A single pick arrives through
        // getData, several through ClipData, and a result with neither shows the error dialog.
        if (requestCode == 337) {
            // A cancelled chooser or a result without an intent ends here with no message.
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }

            Uri pickedUri = data.getData();
            if (pickedUri != null) {
                installPickedFile(pickedUri, false);
                return;
            }

            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); ++i) {
                    installPickedFile(clipData.getItemAt(i).getUri(), false);
                }
                return;
            }

            showErrorDialog(getString(R.string.text_tip_error), getString(R.string.tip_txt_installer_fail_installer2_mixed_extensions_internal));
        } else if (requestCode == 10120) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getContext().getPackageManager().canRequestPackageInstalls()) {
                pickApkFile();
            }
        } else if (requestCode == 10130 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The pending URI is installed only if the permission is now granted, and it is
            // cleared either way so a later result cannot reuse it.
            boolean granted = getContext().getPackageManager().canRequestPackageInstalls();
            if (granted && pendingUri != null) {
                installPickedFile(pendingUri, true);
            }
            pendingUri = null;
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing first leaves this instance as the only InstalledRegistry listener, while
        // UninstallRegistry listeners are only appended to.
        InstalledRegistry.listeners.clear();
        InstalledRegistry.listeners.add(this);
        UninstallRegistry.listeners.add(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each required child view is looked up in turn; id always holds the last looked-up ID, so
        // if any lookup returns null the exception at the end names that view.
        viewDestroyed = false;
        View root = inflater.inflate(R.layout.fragment_install, container, false);
        int id = R.id.btn_watchads;
        Button watchAdsButton = ViewBindings.findChildViewById(root, id);
        if (watchAdsButton != null) {
            id = R.id.button_install;
            Button installButton = ViewBindings.findChildViewById(root, id);
            if (installButton != null) {
                id = R.id.express_container;
                FrameLayout bannerContainer = ViewBindings.findChildViewById(root, id);
                if (bannerContainer != null) {
                    id = R.id.installed_listView;
                    ListView listView = ViewBindings.findChildViewById(root, id);
                    if (listView != null) {
                        id = R.id.ll_install_tip;
                        LinearLayout tipLayout = ViewBindings.findChildViewById(root, id);
                        if (tipLayout != null) {
                            id = R.id.ll_reward;
                            LinearLayout rewardLayout = ViewBindings.findChildViewById(root, id);
                            if (rewardLayout != null) {
                                id = R.id.tv_remaininstalltimes;
                                TextView remainingTimesText = ViewBindings.findChildViewById(root, id);
                                if (remainingTimesText != null) {
                                    this.binding = new FragmentInstallBinding((RelativeLayout) root, watchAdsButton, installButton, listView, tipLayout, remainingTimesText);
                                    this.installedList = listView;
                                    Context context = this.getContext();
                                    // The registry is refreshed before the adapter is built so the
                                    // adapter wraps the current list object.
                                    InstalledRegistry.refresh();
                                    this.adapter = new InstalledAppsAdapter(context, InstalledRegistry.apps);
                                    this.installedList.setAdapter(this.adapter);
                                    this.binding.installButton.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            // Before Android O there is no per-app install
                                            // permission, so the picker opens directly; otherwise
                                            // the user is sent to this app's unknown-sources
                                            // settings and the answer returns with request code
                                            // 10120.
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || InstallFragment.this.getContext().getPackageManager().canRequestPackageInstalls()) {
                                                InstallFragment.this.pickApkFile();
                                            } else {
                                                Uri uri = Uri.parse("package:" + InstallFragment.this.getContext().getPackageName());
                                                Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", uri);
                                                InstallFragment.this.startActivityForResult(intent, 10120);
                                            }

                                        }
                                    });
                                    this.binding.watchAdsButton.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            InstallFragment.this.showRewardAd();
                                        }
                                    });
                                    // The view model is scoped to the fragment, while its
                                    // observers are bound to the view lifecycle so they stop when
                                    // the view is destroyed.
                                    this.viewModel = new ViewModelProvider(this).get(InstallFragmentViewModel.class);
                                    this.viewModel.resultLive.observe(this.getViewLifecycleOwner(), new LoadingObserver(this));
                                    this.viewModel.progressLive.observe(this.getViewLifecycleOwner(), new StateObserver(0));
                                    // Static reference for MainActivity, cleared again in
                                    // onDestroyView.
                                    MainActivity.installFragment = this;
                                    InstalledRegistry.refresh();
                                    this.setEmptyVisibility(InstalledRegistry.apps.isEmpty());
                                    // The view model calls showState through this listener;
                                    // onDestroy sets it back to null.
                                    this.viewModel.stateListener = this;
                                    this.viewModel.stateLive.observe(this.getViewLifecycleOwner(), new StateObserver(1));
                                    this.updateInstallCount();
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any required view is missing; the message names the resource of the ID that
        // failed.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @Override
    public void onDestroy() {
        // Unregisters from both registries and drops the pending URI before looking at the install
        // state.
        super.onDestroy();
        this.pendingUri = null;
        InstalledRegistry.listeners.remove(this);
        UninstallRegistry.listeners.remove(this);

        // State 2 is loading, state 1 is idle
        if (viewModel.state == 2) {
            InstallTask task = viewModel.currentTask;
            // Only a task still running is cancelled; the state goes back to idle and showState(1)
            // closes the progress dialog.
            if (task != null && task.running.get()) {
                viewModel.currentTask.cancelled.set(true);
                InstallFragmentViewModel.StateListener listener = viewModel.stateListener;
                if (listener != null) {
                    viewModel.state = 1;
                    ((InstallFragment) listener).showState(1);
                }
            }
        }
        // Detaches the fragment so the view model stops calling back into it.
        viewModel.stateListener = null;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference so MainActivity does not reach a fragment without a view.
        MainActivity.installFragment = null;
        this.viewDestroyed = true;
        // From here setEmptyVisibility and updateInstallCount do nothing until a new view exists.
        this.binding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 322 is the request code pickApkFile uses for storage permissions; an empty result, as
        // when the request is interrupted, counts as denied, and a grant reopens the picker.
        if (requestCode == 322) {
            if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                showErrorDialog(getString(R.string.text_tip_error), getString(R.string.txt_tip_permissions_required_storage));
                return;
            }
            pickApkFile();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the tip and the count each time the fragment returns to the foreground, so
        // changes made while it was paused show up.
        InstalledRegistry.refresh();
        this.setEmptyVisibility(InstalledRegistry.apps.isEmpty());
        this.updateInstallCount();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onInstallFinished(final String packageName, final boolean success) {
        // The count drops by one for every finished install, successful or not; for example a
        // stored 3 becomes 2 before the UI updates.
        AdPrefs.setInstallCount(getContext(), AdPrefs.getInstallCount(getContext()) - 1);
        try {
            // UI work is posted to the activity's main thread; if the fragment has no activity,
            // the exception is caught and shown as a toast.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateInstallCount();
                    boolean listChanged = InstalledRegistry.refresh();
                    // A successful install or a changed list both refresh the adapter.
                    if (success || listChanged) {
                        adapter.notifyDataSetChanged();
                    }
                    dismissProgress();
                    // The launch dialog needs a package name that differs from the last one shown;
                    // if the package cannot be found, the exception is swallowed and no dialog
                    // appears.
                    if (!TextUtils.isEmpty(packageName) && !lastInstalledPackage.equals(packageName)) {
                        lastInstalledPackage = packageName;

                        try {
                            PackageManager pm = getContext().getPackageManager();
                            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

                            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                            dialog.setIcon(pm.getApplicationIcon(ai));
                            dialog.setTitle(pm.getApplicationLabel(ai));
                            dialog.setCancelable(true);
                            dialog.setMessage(pm.getApplicationLabel(ai) + "(" + packageName + ") " + getString(R.string.alert_text_install_success));
                            dialog.setPositiveButton(R.string.btn_text_launch, new LaunchListener(InstallFragment.this, pm, packageName));
                            dialog.setNeutralButton(getString(R.string.btn_text_ok), new OkDialogListener(InstallFragment.this));
                            dialog.show();
                        } catch (Exception e) {
                        }
                    }
                    // Refreshes again after the dialog so the empty tip matches the final list.
                    InstalledRegistry.refresh();
                    setEmptyVisibility(InstalledRegistry.apps.isEmpty());

                }
            });
        } catch (Exception e) {
            Toast.makeText(this.getContext(), e.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns true only when an existing dialog was dismissed; no dialog, a destroyed view or an
     * exception, reported by a toast, all give false.
     */
    public Boolean dismissProgress() {
        boolean dismissed = false;
        try {
            if (this.progressDialog != null) {
                if (this.viewDestroyed) {
                    return false;
                }

                this.progressDialog.dismiss();
                dismissed = true;
            }
        } catch (Exception e) {
            Toast.makeText(this.getContext(), e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        return dismissed;
    }

    /**
     * With fewer than one remaining install, the dialog offering an ad is shown instead; the count
     * is not lowered here but in onInstallFinished.
     */
    public void installApkFile(Uri apkUri) {
        if (AdPrefs.getInstallCount(getContext()) < 1) {
            showRemainingTimesDialog();
        } else {
            // Shows the installing spinner, then builds a single-source request and hands it to
            // the view model.
            this.showProgress(this.getActivity(), this.getString(R.string.alert_text_installing));
            ArrayList<Uri> sources = new ArrayList<>();
            sources.add(apkUri);
            InstallFragmentViewModel model = this.viewModel;
            InstallRequestBuilder builder = new InstallRequestBuilder(model.getApplication());
            if (builder.sourceSet) {
                throw new IllegalStateException("Source can be only be set once");
            }
            builder.sourceSet = true;
            builder.sources = sources;
            builder.sourceFlag = false;
            model.startInstall(builder.build());
        }

    }

    /**
     * From Android R on, storage permissions are checked; the first denied one requests both and
     * returns, and onRequestPermissionsResult reopens the picker once they are granted.
     */
    public void pickApkFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String[] permissionList = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            boolean permissionAccepted = true;

            for (int index = 0; index < permissionList.length; ++index) {
                String permission = permissionList[index];
                if (ContextCompat.checkSelfPermission(this.requireContext(), permission) == PackageManager.PERMISSION_DENIED) {
                    permissionAccepted = false;
                    this.requestPermissions(permissionList, 322);
                    break;
                }
            }

            if (!permissionAccepted) {
                return;
            }
        }

        // The chooser accepts any MIME type, one local openable file at a time, and its result
        // comes back with request code 337.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("*/*");
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
        intent.addCategory("android.intent.category.OPENABLE");
        startActivityForResult(Intent.createChooser(intent, this.getString(R.string.tip_txt_installer_pick_apks)), 337);
    }

    public void installPickedFile(Uri apkUri, boolean skipCheck) {
        // Resets the last package so a success dialog shows again even when the same package is
        // reinstalled.
        lastInstalledPackage = "";
        String uriString = apkUri.toString();
        String uriPath = apkUri.getPath();
        // The name comes from the last path segment, then from the content resolver's display name
        // when one can be read; with no path it stays "unknown-file".
        String uriName = "unknown-file";
        if (uriPath != null) {
            String[] uriSegments = uriPath.split("/");
            uriName = uriSegments[uriSegments.length - 1];
            try {
                Cursor cursor = this.getContext().getContentResolver().query(apkUri, new String[]{"_display_name"}, null, null, null);
                if (cursor != null) {
                    // If the cursor has no row, getString throws, the cursor is closed and the
                    // error rethrown, and the outer catch keeps the path-based name.
                    try {
                        cursor.moveToFirst();
                        String cursorName = cursor.getString(0);
                        if (cursorName != null) {
                            uriName = cursorName;
                        }
                    } catch (Throwable readError) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            readError.addSuppressed(closeError);
                        }

                        throw readError;
                    }

                    cursor.close();
                }
            } catch (Exception ignored) {
            }
        }

        String uriExt = FileUtils.extensionOf(uriName);

        if (!TextUtils.isEmpty(uriExt)) {
            uriExt = uriExt.toLowerCase();
        }

        // For example "Game.XAPK" gives "xapk" and goes to the bundle installer; names ending
        // ".apk.1" or ".1", or with extension "apk", go to the single-APK installer, and any other
        // extension gets the error dialog.
        if ("apks".equals(uriExt) || "zip".equals(uriExt) || "xapk".equals(uriExt) || "apkm".equals(uriExt)) {
            this.installBundleFile(apkUri);
        } else if (!uriName.toLowerCase().endsWith(".apk.1") && !uriName.toLowerCase().endsWith(".1") && !"apk".equals(uriExt)) {
            // Content URIs without an extension are treated as bundles
            if (TextUtils.isEmpty(uriExt) && uriString.startsWith("content:")) {
                this.installBundleFile(apkUri);
            } else {
                this.showErrorDialog(this.getString(R.string.text_tip_error), this.getString(R.string.tip_txt_installer_fail_installer2_mixed_extensions_internal));
            }
        } else {
            this.installApkFile(apkUri);
        }

    }

    /**
     * Uses the same remaining-install check as installApkFile before starting a background load of
     * the bundle.
     */
    public void installBundleFile(Uri xapkUri) {
        if (AdPrefs.getInstallCount(getContext()) < 1) {
            showRemainingTimesDialog();
            return;
        }
        InstallFragmentViewModel model = this.viewModel;
        List<Uri> sources = Collections.singletonList(xapkUri);
        // Any earlier task is cancelled so only the newest load reports results.
        InstallTask previousTask = model.currentTask;
        if (previousTask != null) {
            previousTask.cancelled.set(true);
        }
        InstallFragmentViewModel.StateListener listener = model.stateListener;
        if (listener != null) {
            // Moves the view model to loading and shows the loading spinner directly, then clears
            // any earlier loaded result.
            model.state = 2;
            ((InstallFragment) listener).showState(2);
        }
        model.loadedResult = null;
        InstallFragmentViewModel.BundleLoadTask task = model.new BundleLoadTask(new InstallFragmentViewModel.UriSource(sources));
        if (task.running.get()) {
            throw new IllegalStateException("Unable to execute a task that is already ongoing");
        }
        // The task is marked running before it is submitted to the shared executor and stored as
        // the current task, where onDestroy and the next bundle install can cancel it.
        task.running.set(true);
        InstallTask.executor.submit(new TaskRunnable(task));
        model.currentTask = task;

    }

    public void showState(int state) {
        if (state == 0) {
            throw null;
        } else {
            // Shifting by one maps state 1 to idle, 2 to loading, 3 to installing, 4 to warning
            // and 5 to error; other values do nothing.
            switch (state - 1) {
                case 0:
                    this.dismissProgress();
                    break;
                case 1:
                    this.showProgress(this.getActivity(), this.getString(R.string.installerx_tip_loading));
                    Log.d("", "LOADING");
                    break;
                case 2:
                    Log.d("", "LOADED");
                    this.showProgress(this.getActivity(), this.getString(R.string.alert_text_installing));
                    break;
                case 3:
                    InstallFragmentViewModel.WarningState warning = this.viewModel.warning;
                    String message = warning.message;
                    boolean installable = warning.installable;

                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
                        builder.setIcon(R.drawable.ic_warning);
                        builder.setTitle(R.string.text_tip_warning);
                        builder.setCancelable(false);
                        builder.setMessage(message);
                        // An Install button is added only when the warning allows installing; the
                        // dialog cannot be cancelled, so the user must pick a button.
                        if (installable) {
                            builder.setPositiveButton(R.string.btn_text_install, new InstallConfirmListener(this));
                        }

                        builder.setNegativeButton(this.getString(R.string.btn_text_cancel), new CancelListener(this));
                        builder.show();
                    } catch (Exception e) {
                    }

                    // When installing is not allowed, the spinner closes at once; otherwise it
                    // stays open while the user decides.
                    if (!this.viewModel.warning.installable) {
                        this.dismissProgress();
                    }

                    Log.d("", "WARNING");
                    break;
                case 4:
                    // A parsing failure shows the error dialog and closes the spinner.
                    this.showErrorDialog(this.getString(R.string.alert_text_install_failed), this.getString(R.string.installerx_tip_warn_parsing_fail));
                    this.dismissProgress();
                    Log.d("", "ERROR");
            }

        }
    }

    public void showRewardAd() {
        // The manager is a lazily created singleton shared by all callers.
        if (RewardAdManager.instance == null) {
            RewardAdManager.instance = new RewardAdManager();
        }
        RewardAdManager manager = RewardAdManager.instance;
        FragmentActivity activity = this.getActivity();
        RewardAdManager.RewardCallback callback = new RewardAdManager.RewardCallback() {
        };
        boolean shown = false;
        // When the ad SDK is not ready, it is initialised and the direct-grant path below runs
        // this time.
        if (!TTAdSdk.isSdkReady()) {
            AdSdkProvider.getInstance().init();
        } else {
            manager.rewardVerified = false;
            manager.callback = callback;
            // A loaded ad is shown once and then discarded; if none is loaded, loading starts and
            // the direct-grant path runs.
            if (manager.adLoaded && manager.rewardVideoAd != null) {
                AdPrefs.adState = 2;
                manager.rewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                manager.rewardVideoAd = null;
                manager.adLoaded = false;
                shown = true;
            } else {
                manager.loadAd();
            }
        }
        if (shown) {
            AdPrefs.adState = 2;
        } else {
            // No reward video was shown: grant an install directly when ads are allowed
            FragmentActivity currentActivity = this.getActivity();
            AdPrefs.currentActivity = currentActivity;
            AdPrefs.adState = 1;
            // Granting adds one install, for example 0 becomes 1, updates the label and shows the
            // congratulations dialog after one second; otherwise a toast tells the user that no
            // ads are available.
            if (AdPrefs.canShowAds(currentActivity)) {
                AdPrefs.setInstallCount(this.getContext(), AdPrefs.getInstallCount(this.getContext()) + 1);
                this.updateInstallCount();
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InstallFragment.this.showCongratulations();
                    }
                }, 1000L);
            } else {
                Toast.makeText(this.getContext(), R.string.tipNoads, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void showProgress(Context context, String message) {
        // The context is used only when the dialog is first created; later calls reuse it,
        // dismissing it first and then showing it with the new message.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(context);
        } else {
            this.dismissProgress();
        }

        // The dialog is not cancelable, so only state changes close it.
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(message);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    public void showCongratulations() {
        // Any exception while building or showing the dialog is swallowed, so nothing appears.
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this.getContext());
            dialog.setIcon(R.drawable.rewardicon);
            dialog.setTitle(R.string.congratulations);
            dialog.setCancelable(true);
            dialog.setMessage(R.string.congratulationsinstalltime);
            dialog.setPositiveButton(R.string.btn_text_ok, new OkListener());
            dialog.show();
        } catch (Exception ignored) {
        }

    }

    public void showErrorDialog(String title, String message) {
        // Shows a cancellable error dialog whose OK button goes to CloseListener; failures are
        // swallowed.
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this.getContext());
            dialog.setIcon(R.drawable.ic_error);
            dialog.setTitle(title);
            dialog.setCancelable(true);
            dialog.setMessage(message);
            dialog.setNegativeButton(this.getString(R.string.btn_text_ok), new CloseListener(this));
            dialog.show();
        } catch (Exception ignored) {
        }

    }

    /**
     * true means the installed list is empty and shows the tip. Does nothing once the view is gone.
     */
    public void setEmptyVisibility(boolean isVisible) {
        if (this.binding == null) {
            return;
        }
        this.binding.tipLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Offered when no installs remain: the ads button calls showRewardAd and the not-now button
     * only dismisses; failures are swallowed.
     */
    public void showRemainingTimesDialog() {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this.getContext());
            dialog.setIcon(R.mipmap.ic_launcher);
            dialog.setTitle(R.string.remaininstalltimesusedtitle);
            dialog.setCancelable(true);
            dialog.setMessage(R.string.remaininstalltimesused);
            dialog.setPositiveButton(R.string.btn_watchads, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    InstallFragment.this.showRewardAd();
                }
            });
            dialog.setNeutralButton(this.getString(R.string.btn_notnow), new NotNowListener());
            dialog.show();
        } catch (Exception ignored) {
        }

    }

    /**
     * Appends the stored count to the label, for example the label followed by "3". Does nothing
     * once the view is gone.
     */
    public void updateInstallCount() {
        if (binding == null) {
            return;
        }
        binding.remainingInstallText.setText(getString(R.string.tx_installtimes) + AdPrefs.getInstallCount(this.getContext()));
    }
}
