/*
 * Installs a set of APKs through one PackageInstaller session on the calling thread. Plain files
 * are each written whole; for bundles each archive is scanned and every APK entry is streamed into
 * the session. The session is committed with a broadcast PendingIntent aimed at this app's own
 * package, so InstalledRegistry receives the system's status. When anything throws before the
 * commit is done, the session is abandoned and the same action is broadcast with a failure status.
 */
package request;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;

import com.miriria.tools.xapks.installer.master.ui.install.InstalledRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import util.FileUtils;

/**
 * Writes every APK of the request into one PackageInstaller session and commits it. The status the
 * system sends back reaches InstalledRegistry; a session that can't be written sends a failure the
 * same way.
 */
public class InstallRequest implements Runnable {
    private final Application application;
    private final List<Uri> sources;
    private final boolean bundle;
    private final String packageName;

    public InstallRequest(Application application, List<Uri> sources, boolean bundle, String packageName) {
        this.application = application;
        this.sources = sources;
        this.bundle = bundle;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        PackageInstaller installer = application.getPackageManager().getPackageInstaller();
        // setPackage keeps the status broadcast, including the failure sent below, inside this
        // app.
        Intent status = new Intent(InstalledRegistry.ACTION_INSTALL_STATUS).setPackage(application.getPackageName());
        PackageInstaller.Session session = null;
        try {
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // Left unset when the bundle named no package.
            if (packageName != null) {
                params.setAppPackageName(packageName);
            }
            int sessionId = installer.createSession(params);
            session = installer.openSession(sessionId);
            // Numbers the session's files across all sources, so names never repeat: a bundle with
            // two APKs followed by one with a single APK gives 0.apk, 1.apk and 2.apk.
            int count = 0;
            for (Uri source : sources) {
                try (InputStream in = application.getContentResolver().openInputStream(source)) {
                    if (!bundle) {
                        write(session, count++ + ".apk", in);
                        continue;
                    }
                    // write reads only to the end of the current entry, so each APK entry becomes
                    // one session file.
                    ZipInputStream zip = new ZipInputStream(in);
                    for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                        if ("apk".equalsIgnoreCase(FileUtils.extensionOf(entry.getName()))) {
                            write(session, count++ + ".apk", zip);
                        }
                    }
                }
            }
            // From Android 12 a PendingIntent must state its mutability, and mutable lets the
            // installer add its status extras. Using sessionId as the request code keeps each
            // session's PendingIntent apart under FLAG_UPDATE_CURRENT.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            session.commit(PendingIntent.getBroadcast(application, sessionId, status, flags).getIntentSender());
            session.close();
        } catch (IOException | RuntimeException e) {
            if (session != null) {
                session.abandon();
            }
            // Same action and package as a real status, so listeners take it as a failed install
            // with no package name.
            application.sendBroadcast(status.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE));
        }
    }

    /**
     * Length -1 means the size is not known in advance. fsync makes sure the bytes are stored
     * before the stream closes and the session is committed.
     */
    private static void write(PackageInstaller.Session session, String name, InputStream in) throws IOException {
        try (OutputStream out = session.openWrite(name, 0, -1)) {
            FileUtils.copy(in, out);
            session.fsync(out);
        }
    }
}
