// Stand-in for the Android Support Library's @NonNull annotation (support library, not rebuilt):
// a marker kept in class files only.
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Allowed on parameters only in this stub.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.PARAMETER)
public @interface NonNull {
}
