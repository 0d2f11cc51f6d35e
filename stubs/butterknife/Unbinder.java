// Stand-in for ButterKnife's Unbinder.
package butterknife;

/**
 * Undoes a binding made by ButterKnife.bind.
 */
public interface Unbinder {
    /** Clears the bound fields and listeners; may be called once. */
    void unbind();

    /** The unbinder of a target that has no bindings. */
    Unbinder EMPTY = new Unbinder() {
        @Override
        public void unbind() {
        }
    };
}
