/*
 * Wraps one @Column field: reads its annotations once, gives the column its SQLite type, and moves
 * values between the field and SQLite. Writes go through get and then toSql, while reads go
 * through set, which picks the cursor getter by the field's Java type.
 */
package eu.branebex.labs.android.sorm.core.meta;

import eu.branebex.labs.android.sorm.MojormException;
import eu.branebex.labs.android.sorm.annotations.Column;
import eu.branebex.labs.android.sorm.annotations.Id;
import eu.branebex.labs.android.sorm.annotations.Index;

import java.lang.reflect.Field;

public class EntityColumnMetadata
{

    private final Field field;

    private final String name;

    private final boolean id;

    private final Index index;

    public EntityColumnMetadata(final Field field)
    {
        this.field = field;
        // Made accessible once here, so get, set and EntityManager's setLong all work on private
        // fields.
        this.field.setAccessible(true);
        // Throws NullPointerException for a field without @Column, so only @Column fields may be
        // passed in.
        name = field.getAnnotation(Column.class).name();
        id = field.getAnnotation(Id.class) != null;
        index = field.getAnnotation(Index.class);
    }

    public Field getField()
    {
        return field;
    }

    public String getName()
    {
        return name;
    }

    public boolean isId()
    {
        return id;
    }

    public Index getIndex()
    {
        return index;
    }

    /**
     * SQLite type of the column; an @Id long is the table's row key.
     */
    public String getSqlType()
    {
        final Class t = field.getType();
        // The @Id check comes first, so the key column gets this type whatever its Java type is.
        if (id)
        {
            return "INTEGER PRIMARY KEY AUTOINCREMENT";
        }
        if (t == String.class)
        {
            return "TEXT";
        }
        if (t == double.class || t == float.class || t == Double.class || t == Float.class)
        {
            return "REAL";
        }
        // Booleans, ints, longs and any other type fall through to INTEGER.
        return "INTEGER";
    }

    public Object get(final Object entity)
    {
        try
        {
            return field.get(entity);
        } catch (final IllegalAccessException e)
        {
            throw new MojormException(name, e);
        }
    }

    /**
     * Value as SQLite stores it: booleans as 1/0, everything else as is.
     */
    public Object toSql(final Object value)
    {
        return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value;
    }

    public void set(final Object entity, final android.database.Cursor cursor, final int col)
    {
        final Class t = field.getType();
        try
        {
            // A stored NULL becomes null only for object types; a primitive field falls through to
            // its typed getter.
            if (cursor.isNull(col) && !t.isPrimitive())
            {
                field.set(entity, null);
            } else if (t == String.class)
            {
                field.set(entity, cursor.getString(col));
            } else if (t == boolean.class || t == Boolean.class)
            {
                // Any nonzero stored value reads as true, which matches the 1/0 that toSql writes.
                field.set(entity, cursor.getLong(col) != 0);
            } else if (t == long.class || t == Long.class)
            {
                field.set(entity, cursor.getLong(col));
            } else if (t == int.class || t == Integer.class)
            {
                field.set(entity, cursor.getInt(col));
            } else if (t == double.class || t == Double.class)
            {
                field.set(entity, cursor.getDouble(col));
            } else if (t == float.class || t == Float.class)
            {
                field.set(entity, cursor.getFloat(col));
            } else
            {
                // Thrown inside the try but not caught there, because the catch handles only
                // IllegalAccessException.
                throw new MojormException("Unsupported column type " + t + " of " + name);
            }
        } catch (final IllegalAccessException e)
        {
            throw new MojormException(name, e);
        }
    }
}
