// Stand-in for the Android support library's Fragment: a framework Fragment, whose lifecycle
// callbacks, context, resources and options menu its subclasses use as the framework names them.
package android.support.v4.app;

/** A fragment of an AppCompatActivity, added through the framework's fragment manager. */
public class Fragment extends android.app.Fragment {
}
