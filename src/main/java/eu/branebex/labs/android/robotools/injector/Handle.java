package eu.branebex.labs.android.robotools.injector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Wires an injected view: each type sets the matching listener or adapter on it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Handle
{
    enum Type
    {
        CLICK, TEXT_EDIT, ADAPTER, ITEM_CLICK
    }

    Type[] value();
}
