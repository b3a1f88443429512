package installui;

import androidx.lifecycle.Observer;

import com.miriria.tools.xapks.installer.master.ui.install.InstallFragment;
import com.miriria.tools.xapks.installer.master.ui.install.InstallFragmentViewModel;

/**
 * Takes a finished bundle load to the screen: error (5), warning (4), or loaded (3), which
 * installs it at once. Only the current load counts, and only once.
 */
public final class LoadingObserver implements Observer<InstallFragmentViewModel.BundleLoadTask> {
    private final InstallFragment fragment;

    public LoadingObserver(InstallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(InstallFragmentViewModel.BundleLoadTask task) {
        InstallFragmentViewModel model = fragment.viewModel;
        if (task.cancelled.get() || task != model.currentTask) {
            return;
        }
        model.currentTask = null;
        model.loadedResult = task.request;
        model.warning = task.warning;
        model.setState(task.result);
        if (task.result == 3) {
            model.startInstall(task.request);
        }
    }
}
