/*
 * Keeps the install screen's state and reads picked bundle archives off the main thread. A
 * BundleLoadTask scans each archive's entries, counts APK entries into progressLive and reads the
 * package name from manifest.json, then posts itself to resultLive unless it was cancelled. The
 * observer of that live data moves the screen with setState and may pass the built request to
 * startInstall. setState sets stateLive directly, so it must run on the main thread. It also tells
 * the attached screen through stateListener.
 */
package com.miriria.tools.xapks.installer.master.ui.install;

import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.miriria.tools.xapk.installer.cn.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import request.InstallRequest;
import request.InstallRequestBuilder;
import util.FileUtils;
import util.InstallTask;

/**
 * The install screen's state: bundle loads and installs. States: 1 idle, 2 loading, 3 loaded or
 * installing, 4 warning, 5 error.
 */
public class InstallFragmentViewModel extends AndroidViewModel {
    /** Each finished bundle load. */
    public final MutableLiveData<BundleLoadTask> resultLive = new MutableLiveData<>();
    /** The number of APKs the running load has found. */
    public final MutableLiveData<Integer> progressLive = new MutableLiveData<>();
    /**
     * Mirrors state for observers; in this class only setState sets it.
     */
    public final MutableLiveData<Integer> stateLive = new MutableLiveData<>();
    public StateListener stateListener;
    /**
     * Starts at 1, idle, until the first setState.
     */
    public int state = 1;
    public InstallTask currentTask;
    /** The install request of the last bundle load, until it is installed or cancelled. */
    public InstallRequest loadedResult;
    /**
     * The warning of the last finished load, copied from its task by the load observer.
     */
    public WarningState warning;

    /** The screen that shows the states; it is an InstallFragment. */
    public interface StateListener {
    }

    /**
     * installable true lets the user install the bundle despite the message; the load sets it true
     * when only the package name is missing.
     */
    public static final class WarningState {
        public final String message;
        public final boolean installable;

        public WarningState(String message, boolean installable) {
            this.message = message;
            this.installable = installable;
        }
    }

    /**
     * The archives picked for one load, read in list order.
     */
    public static final class UriSource {
        public final List<Uri> uris;

        public UriSource(List<Uri> uris) {
            this.uris = uris;
        }
    }

    public InstallFragmentViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The field and the live data change before the screen is told, so a listener that reads state
     * sees the new value.
     */
    public void setState(int newState) {
        state = newState;
        stateLive.setValue(newState);
        if (stateListener != null) {
            ((InstallFragment) stateListener).showState(newState);
        }
    }

    /**
     * Runs the request on the shared single-thread executor, after any work already queued there.
     */
    public void startInstall(InstallRequest request) {
        InstallTask.executor.submit(request);
    }

    /**
     * Reads a bundle archive. No zip or no APK in it is an error (5); a manifest.json that is
     * missing or gives no package_name is a warning (4), as the bundle can still be installed;
     * otherwise it is loaded (3).
     */
    public class BundleLoadTask extends InstallTask {
        private final UriSource source;
        /**
         * Starts as 5, so any path that finds no APK, including a failed read, ends as an error.
         */
        public int result = 5;
        public InstallRequest request;
        public WarningState warning;

        public BundleLoadTask(UriSource source) {
            this.source = source;
        }

        @Override
        public void execute() {
            // Counts APK entries across all archives together: archives with 2 and 3 APKs give 5,
            // posted as 1 through 5.
            int apks = 0;
            // A later manifest.json overwrites an earlier one's name, and a manifest without the
            // key sets it back to null.
            String packageName = null;
            try {
                for (Uri uri : source.uris) {
                    try (ZipInputStream zip = new ZipInputStream(getApplication().getContentResolver().openInputStream(uri))) {
                        // Once the task is cancelled, the loop also stops between entries and
                        // keeps what it has counted so far.
                        for (ZipEntry entry = zip.getNextEntry(); entry != null && !cancelled.get(); entry = zip.getNextEntry()) {
                            if ("apk".equalsIgnoreCase(FileUtils.extensionOf(entry.getName()))) {
                                // postValue, because this runs on the executor's thread and not
                                // the main one.
                                progressLive.postValue(++apks);
                            } else if ("manifest.json".equals(entry.getName())) {
                                // packageNameOf reads only the current entry, since a
                                // ZipInputStream ends its stream at the end of each entry.
                                packageName = packageNameOf(zip);
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                // Any failed read drops the count, so the result stays 5.
                apks = 0;
            }
            if (apks > 0) {
                InstallRequestBuilder builder = new InstallRequestBuilder(getApplication());
                // sourceFlag true marks the sources as bundles, so the request unpacks the APKs
                // from each archive when it installs.
                builder.sourceSet = true;
                builder.sources = source.uris;
                builder.sourceFlag = true;
                builder.packageName = packageName;
                request = builder.build();
                result = 3;
                // With no name the built request is kept, but the result becomes a warning that
                // still allows installing.
                if (packageName == null) {
                    warning = new WarningState(getApplication().getString(R.string.installerx_tip_warn_parsing_fail), true);
                    result = 4;
                }
            }
            // A cancelled task posts nothing, so its result never reaches the screen.
            if (!cancelled.get()) {
                resultLive.postValue(this);
            }
        }
    }

    /**
     * Reads the rest of the current entry as UTF-8 JSON. Unparsable text or no package_name key
     * gives null, while a read error goes up to the load's catch.
     */
    private static String packageNameOf(InputStream in) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        FileUtils.copy(in, text);
        try {
            return new JSONObject(text.toString("UTF-8")).getString("package_name");
        } catch (JSONException e) {
            return null;
        }
    }
}
