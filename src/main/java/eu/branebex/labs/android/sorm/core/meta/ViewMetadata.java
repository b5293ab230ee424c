/*
 * Builds reflection metadata for a class annotated with @View. The constructor reads the
 * annotation and loads the named entity class into EntityMetadata. It then scans the declared
 * fields and creates one ViewColumnMetadata per @MappedField field, keyed by field name. Each
 * column constructor calls back into getEntity, so the entity has to be loaded before the scan.
 */
package eu.branebex.labs.android.sorm.core.meta;

import eu.branebex.labs.android.sorm.MojormException;
import eu.branebex.labs.android.sorm.annotations.MappedField;
import eu.branebex.labs.android.sorm.annotations.View;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ViewMetadata
{

    private Class viewClass;

    private EntityMetadata entity;

    Map<String, ViewColumnMetadata> columns = new HashMap<String, ViewColumnMetadata>();

    public ViewMetadata(final Class clazz)
    {
        this.viewClass = clazz;
        loadClassMetadata();
    }

    private synchronized void loadClassMetadata()
    {
        final View annotation = (View) viewClass.getAnnotation(View.class);

        if (annotation == null)
        {
            throw new RuntimeException(String.format("View class %s is not mapped by @View annotation.", viewClass.getCanonicalName()));
        }

        Class mappedEntity = null;

        try
        {
            // entity() is a class name string, and any Throwable from loading it, linkage errors
            // included, becomes a MojormException.
            mappedEntity = Class.forName(annotation.entity());
        } catch (final Throwable e)
        {
            throw new MojormException(String.format("Cannot find mapped entity %s for view %s", "" + annotation.entity(), viewClass.getCanonicalName()));
        }

        entity = new EntityMetadata(mappedEntity);

        loadClassColumns();
    }

    private synchronized void loadClassColumns()
    {
        // Clearing first means a second scan replaces the columns instead of merging with them.
        columns.clear();
        // Only fields declared on this class are scanned, so superclass fields are not included.
        final Field[] classFields = viewClass.getDeclaredFields();
        for (final Field field : classFields)
        {
            final MappedField columnAnnotation = field.getAnnotation(MappedField.class);
            if (columnAnnotation != null)
            {
                // The key is the Java field name, which is what both getMappedColumn overloads
                // look up.
                columns.put(field.getName(), new ViewColumnMetadata(this, field));
            }
        }

        // A view with no mapped fields is rejected outright rather than left empty.
        if (columns.isEmpty())
        {
            throw new RuntimeException(String.format("View %s has no declated mapped fields.", viewClass.getSimpleName()));
        }
    }

    public EntityMetadata getEntity()
    {
        return entity;
    }


    public Class getViewClass()
    {
        return viewClass;
    }

    public Map<String, ViewColumnMetadata> getColumns()
    {
        return columns;
    }

    public ViewColumnMetadata getMappedColumn(final String viewFieldName)
    {
        return columns.get(viewFieldName);
    }

    /**
     * The match is by name only, so any Field with the same name, from whichever class, finds the
     * same entry.
     */
    public ViewColumnMetadata getMappedColumn(final Field viewField)
    {
        return getMappedColumn(viewField.getName());
    }
}
