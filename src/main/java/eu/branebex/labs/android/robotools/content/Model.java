/*
 * Fills a subclass's public fields from a JSONObject by reflection. parse walks the class chain
 * and hands each field's JSON value, declared type and generic type to convert. convert maps the
 * value recursively into strings, booleans, numbers, enums, nested Models, arrays and typed lists,
 * and returns null when it cannot convert. newModel creates nested models and is also used by
 * RTList.
 */
package eu.branebex.labs.android.robotools.content;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A value filled from JSON: each public field takes the value under its own name. Keys that are
 * missing or null, or values of another kind, leave the field as it was.
 */
public abstract class Model
{
    /**
     * Transient and private, so parse never reads or writes it; it holds caller data only.
     */
    private transient Object mTag;

    public Object getTag()
    {
        return mTag;
    }

    public void setTag(Object tag)
    {
        mTag = tag;
    }

    public Model parse(JSONObject from) throws JSONException
    {
        // Walks from the runtime class up to, but not including, Model, so public fields declared
        // in intermediate superclasses are filled too.
        for (Class c = getClass(); c != Model.class; c = c.getSuperclass())
        {
            for (Field f : c.getDeclaredFields())
            {
                final int mod = f.getModifiers();
                // isNull is true both for a missing key and for JSON null, so neither touches the
                // field. Static and final fields are skipped.
                if (Modifier.isPublic(mod) && !Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !from.isNull(f.getName()))
                {
                    try
                    {
                        final Object value = convert(from.get(f.getName()), f.getType(), f.getGenericType());
                        // A null from convert means the value could not be converted; the field
                        // keeps its default or earlier value.
                        if (value != null)
                        {
                            f.set(this, value);
                        }
                    } catch (IllegalAccessException e)
                    {
                        throw new JSONException(e.toString());
                    }
                }
            }
        }
        return this;
    }

    /**
     * Returns the value converted to type t, or null if it cannot. generic carries the type
     * argument needed for List fields.
     */
    private static Object convert(Object v, Class t, Type generic) throws JSONException
    {
        final String s = v.toString();
        if (t == String.class || t == CharSequence.class)
        {
            // Numbers and booleans become their text, for example 5 gives "5". JSON objects and
            // arrays give null.
            return v instanceof String || v instanceof Number || v instanceof Boolean ? s : null;
        }
        if (t == boolean.class || t == Boolean.class)
        {
            // Numbers are true when nonzero, and strings only for "true" in any case or "1". So
            // "yes" gives false, not null, and the field is set to false.
            return v instanceof Boolean ? v : v instanceof Number ? ((Number) v).doubleValue() != 0 : "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        // Covers every primitive and Number subtype. Types not named below, such as byte, short,
        // char or BigDecimal, end with null. A non-numeric string also gives null through the
        // NumberFormatException.
        if (t.isPrimitive() || Number.class.isAssignableFrom(t))
        {
            try
            {
                // Integral JSON values are taken as long directly, keeping precision that a double
                // would lose above 2^53.
                if ((t == long.class || t == Long.class) && (v instanceof Long || v instanceof Integer))
                {
                    return ((Number) v).longValue();
                }
                final double d = v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(s);
                // Values are narrowed by Java casts. For example, 3.9 gives 3 for an int, and 1e10
                // gives Integer.MAX_VALUE for an int.
                return t == int.class || t == Integer.class ? (Object) (int) d : t == long.class || t == Long.class ? (Object) (long) d
                        : t == float.class || t == Float.class ? (Object) (float) d : t == double.class || t == Double.class ? (Object) d : null;
            } catch (NumberFormatException e)
            {
                return null;
            }
        }
        if (t.isEnum())
        {
            for (Object e : t.getEnumConstants())
            {
                // Matches the exact, case-sensitive constant name. For example, "RED" matches RED
                // but "red" gives null.
                if (((Enum) e).name().equals(s))
                {
                    return e;
                }
            }
            return null;
        }
        // A nested Model needs a JSON object; any other JSON value falls through to the later
        // checks.
        if (Model.class.isAssignableFrom(t) && v instanceof JSONObject)
        {
            return newModel(t).parse((JSONObject) v);
        }
        if (t.isArray())
        {
            final Class c = t.getComponentType();
            // A single non-array value becomes a one-element array, so 7 fills an int[] field as
            // {7}.
            final JSONArray a = v instanceof JSONArray ? (JSONArray) v : new JSONArray().put(v);
            final Object out = java.lang.reflect.Array.newInstance(c, a.length());
            for (int i = 0; i < a.length(); i++)
            {
                final Object item = a.isNull(i) ? null : convert(a.get(i), c, c);
                // Null or unconvertible items leave the slot at its default: 0 or false for
                // primitive arrays, null otherwise.
                if (item != null || !c.isPrimitive())
                {
                    java.lang.reflect.Array.set(out, i, item);
                }
            }
            return out;
        }
        // Lists are filled only when the field's declared type has a type argument.
        if (List.class.isAssignableFrom(t) && v instanceof JSONArray && generic instanceof ParameterizedType)
        {
            final Type item = ((ParameterizedType) generic).getActualTypeArguments()[0];
            final RTList<Object> out = new RTList<Object>();
            final JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++)
            {
                if (!a.isNull(i))
                {
                    // When the element type is not a plain class (for example a wildcard or
                    // List<List<X>>), the raw JSON values are stored. An item that fails to
                    // convert is added as null.
                    out.add(item instanceof Class ? convert(a.get(i), (Class) item, item) : a.get(i));
                }
            }
            // The result is an RTList, so only fields typed as a supertype of it accept it. List
            // and ArrayList do; LinkedList gets null.
            return t.isInstance(out) ? out : null;
        }
        // Any other field type takes the JSON value only when it is already an instance, for
        // example a JSONObject field.
        return t.isInstance(v) ? v : null;
    }

    /**
     * Uses the no-argument constructor even if it is private. A missing constructor or any failure
     * while creating the object becomes a JSONException.
     */
    static Model newModel(Class t) throws JSONException
    {
        try
        {
            final java.lang.reflect.Constructor c = t.getDeclaredConstructor();
            c.setAccessible(true);
            return (Model) c.newInstance();
        } catch (Exception e)
        {
            throw new JSONException("Cannot create " + t.getName() + ": " + e);
        }
    }
}
