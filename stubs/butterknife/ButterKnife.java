// Stand-in for ButterKnife's entry point: binds a target to a view tree through the target's
// <Class>_ViewBinding class.
package butterknife;

import android.view.View;

public final class ButterKnife {
    private ButterKnife() {
    }

    /**
     * Builds target's class name plus "_ViewBinding" with (target, source); returns null when
     * there is no such class.
     */
    public static Unbinder bind(Object target, View source) {
        try {
            return (Unbinder) Class.forName(target.getClass().getName() + "_ViewBinding")
                    .getConstructor(target.getClass(), View.class).newInstance(target, source);
        } catch (ClassNotFoundException e) {
            // ButterKnife returns Unbinder.EMPTY here, not null.
            return null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
