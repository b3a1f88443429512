package installui;

import android.util.Log;

import androidx.lifecycle.Observer;

/**
 * Logs what the view model carries: kind 0 is the load's progress, 1 the screen's state.
 */
public final class StateObserver implements Observer<Integer> {
    private final int kind;

    public StateObserver(int kind) {
        this.kind = kind;
    }

    @Override
    public void onChanged(Integer value) {
        Log.d("StateObserver", (kind == 0 ? "progress " : "state ") + value);
    }
}
