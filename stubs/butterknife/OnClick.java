// Stand-in for ButterKnife's @OnClick: marks a method that a generated _ViewBinding class calls
// on a click.
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Takes no view ids, unlike ButterKnife's, whose value() lists them.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface OnClick {
}
