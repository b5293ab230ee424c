/*
 * Requests an index of this name on the field's column, unique when unique is true, made together
 * with its table.
 */
package eu.branebex.labs.android.sorm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Index
{
    String name();
    boolean unique() default false;
}
