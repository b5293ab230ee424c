/*
 * Reads an @Entity class once, taking its table name and one EntityColumnMetadata per @Column
 * field, and notes the @Id column. EntityManager builds its CREATE statements from this metadata,
 * and Query turns field names into column names through it.
 */
package eu.branebex.labs.android.sorm.core.meta;

import eu.branebex.labs.android.sorm.MojormException;
import eu.branebex.labs.android.sorm.annotations.Column;
import eu.branebex.labs.android.sorm.annotations.Entity;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class EntityMetadata
{

    private final Class entityClass;

    private final String table;

    private EntityColumnMetadata idColumn;

    /**
     * Keyed by the Java field name, the name queries use.
     */
    private final Map<String, EntityColumnMetadata> columns = new LinkedHashMap<String, EntityColumnMetadata>();

    public EntityMetadata(final Class clazz)
    {
        entityClass = clazz;
        final Entity annotation = (Entity) clazz.getAnnotation(Entity.class);
        // A class without @Entity fails here, before any table is made.
        if (annotation == null)
        {
            throw new MojormException(String.format("Class %s is not mapped by @Entity annotation.", clazz.getCanonicalName()));
        }
        table = annotation.table();
        // getDeclaredFields skips inherited fields, so only columns declared on this class itself
        // are mapped.
        for (final Field field : clazz.getDeclaredFields())
        {
            if (field.getAnnotation(Column.class) != null)
            {
                final EntityColumnMetadata column = new EntityColumnMetadata(field);
                columns.put(field.getName(), column);
                if (column.isId())
                {
                    // If several fields carry @Id, the last one seen is kept.
                    idColumn = column;
                }
            }
        }
    }

    public Class getEntityClass()
    {
        return entityClass;
    }

    public String getTable()
    {
        return table;
    }

    public EntityColumnMetadata getIdColumn()
    {
        return idColumn;
    }

    public Map<String, EntityColumnMetadata> getColumns()
    {
        return columns;
    }

    public EntityColumnMetadata getColumn(final String fieldName)
    {
        // Returns null for an unknown field name, unlike getColumnName.
        return columns.get(fieldName);
    }

    /**
     * The column for a field name used in a query; an unknown name is an error.
     */
    public String getColumnName(final String fieldName)
    {
        final EntityColumnMetadata column = columns.get(fieldName);
        if (column == null)
        {
            // For a field "mail" asked of class User this reads: Entity User has no field mail.
            throw new MojormException(String.format("Entity %s has no field %s", entityClass.getSimpleName(), fieldName));
        }
        return column.getName();
    }
}
