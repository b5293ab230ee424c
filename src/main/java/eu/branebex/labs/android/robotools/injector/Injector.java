/*
 * Reads the injector annotations of a target object by reflection over its class chain.
 * getContentLayout walks up to the first class carrying @InjectContent. injectViews and
 * injectFragments both collect the declared fields through fields(), from the runtime class up to
 * but not including Object, and act only on the annotated ones. injectViews needs a root whose
 * hierarchy already holds the ids. It gathers the non-null @Listener values, appends the target
 * last, and gives each @Handle view the first of those matching the needed type. injectFragments
 * adds missing fragments synchronously, so every field is set on return.
 */
package eu.branebex.labs.android.robotools.injector;

import android.support.v4.app.FragmentManager;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the injector annotations of an Activity or Fragment and its superclasses.
 */
public final class Injector
{
    /**
     * No instances: every member is static.
     */
    private Injector()
    {
    }

    /**
     * The @InjectContent layout of the target's class or a superclass, or 0.
     */
    public static int getContentLayout(Object target)
    {
        // The search starts at the runtime class, so a subclass's @InjectContent shadows one on a
        // superclass.
        for (Class c = target.getClass(); c != null; c = c.getSuperclass())
        {
            final InjectContent content = (InjectContent) c.getAnnotation(InjectContent.class);
            if (content != null)
            {
                return content.value();
            }
        }
        // 0 means no class in the chain, Object included, carries the annotation.
        return 0;
    }

    private static List<Field> fields(Object target)
    {
        final List<Field> result = new ArrayList<Field>();
        // Subclass fields come before superclass fields, so @Listener values are collected in that
        // order too.
        for (Class c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass())
        {
            for (Field f : c.getDeclaredFields())
            {
                // Opens private fields, so the get and set calls below don't throw
                // IllegalAccessException for them.
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }

    /**
     * Sets each @InjectView field to its view under root (null when the layout has none), then
     * wires the @Handle fields with the @Listener values or the target itself.
     */
    public static void injectViews(Object target, View root)
    {
        try
        {
            final List<Object> listeners = new ArrayList<Object>();
            for (Field f : fields(target))
            {
                // A @Listener field that reads null is skipped, so such fields must be assigned
                // before this call to take part.
                if (f.getAnnotation(Listener.class) != null && f.get(target) != null)
                {
                    listeners.add(f.get(target));
                }
            }
            // The target goes last, so an explicit @Listener value of a type wins over the host
            // implementing that interface itself.
            listeners.add(target);
            for (Field f : fields(target))
            {
                final InjectView inject = f.getAnnotation(InjectView.class);
                if (inject == null)
                {
                    continue;
                }
                // A missing id gives null, and the field is set to null.
                final View view = root.findViewById(inject.value());
                f.set(target, view);
                final Handle handle = f.getAnnotation(Handle.class);
                // Without a view there is nothing to wire, and the field simply stays null.
                if (handle == null || view == null)
                {
                    continue;
                }
                // Each type picks its own listener type: {CLICK, ITEM_CLICK} on a list field sets
                // an OnClickListener and an OnItemClickListener, each the first match in
                // listeners.
                for (Handle.Type type : handle.value())
                {
                    switch (type)
                    {
                        case CLICK:
                            view.setOnClickListener((View.OnClickListener) find(listeners, View.OnClickListener.class, f));
                            break;
                        // The field's view must be a TextView here, and an AdapterView for ADAPTER
                        // and ITEM_CLICK, or the cast throws ClassCastException.
                        case TEXT_EDIT:
                            ((TextView) view).addTextChangedListener((TextWatcher) find(listeners, TextWatcher.class, f));
                            break;
                        case ADAPTER:
                            ((AdapterView) view).setAdapter((Adapter) find(listeners, Adapter.class, f));
                            break;
                        case ITEM_CLICK:
                            ((AdapterView) view).setOnItemClickListener((AdapterView.OnItemClickListener) find(listeners, AdapterView.OnItemClickListener.class, f));
                            break;
                    }
                }
            }
        } catch (IllegalAccessException e)
        {
            // Turns a reflective access failure into an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    private static Object find(List<Object> listeners, Class type, Field field)
    {
        for (Object l : listeners)
        {
            if (type.isInstance(l))
            {
                return l;
            }
        }
        throw new IllegalStateException("No " + type.getSimpleName() + " for @Handle " + field.getName());
    }

    /**
     * Sets each @InjectFragment field to the fragment in its container, adding a new one there
     * when the container holds none.
     */
    public static void injectFragments(Object target, FragmentManager fm)
    {
        try
        {
            for (Field f : fields(target))
            {
                final InjectFragment inject = f.getAnnotation(InjectFragment.class);
                if (inject == null)
                {
                    continue;
                }
                // A fragment already in the container, for example one restored after re-creation,
                // is reused, so no second one is added.
                android.support.v4.app.Fragment fragment = fm.findFragmentById(inject.value());
                if (fragment == null)
                {
                    // newInstance needs a public no-argument constructor; a failure here is
                    // rethrown below as IllegalStateException.
                    fragment = inject.fragment().newInstance();
                    // commitNow attaches the fragment before the field is set and before the next
                    // field is handled.
                    fm.beginTransaction().add(inject.value(), fragment).commitNow();
                }
                f.set(target, fragment);
            }
        } catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
