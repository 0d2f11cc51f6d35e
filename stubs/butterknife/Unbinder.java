// Stand-in for ButterKnife's Unbinder.
package butterknife;

/** Undoes a binding made by ButterKnife.bind. */
public interface Unbinder {
    /** Clears the bound fields and listeners. */
    void unbind();
}
