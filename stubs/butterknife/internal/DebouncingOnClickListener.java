// Stand-in for ButterKnife's DebouncingOnClickListener: the click listener that generated
// _ViewBinding classes set.
package butterknife.internal;

import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Passes on every click; ButterKnife's ignores further clicks until a posted reset runs.
        doClick(v);
    }

    /** Handles the click. */
    public abstract void doClick(View v);
}
