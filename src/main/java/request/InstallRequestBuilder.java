package request;

import android.app.Application;
import android.net.Uri;

import java.util.List;

/**
 * Builds an install request. sourceFlag false marks plain APK files; true marks bundles, whose
 * APKs are read from each archive. The source may be set only once.
 */
public class InstallRequestBuilder {
    private final Application application;
    public boolean sourceSet = false;
    public List<Uri> sources;
    public boolean sourceFlag;
    /** The package the bundle's metadata names, or null. */
    public String packageName;

    public InstallRequestBuilder(Application application) {
        this.application = application;
    }

    public InstallRequest build() {
        return new InstallRequest(application, sources, sourceFlag, packageName);
    }
}
