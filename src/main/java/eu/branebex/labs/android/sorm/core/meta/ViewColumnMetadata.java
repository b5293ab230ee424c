/*
 * Links one @MappedField field of a view class to a column of the view's mapped entity, and checks
 * the link when the object is built. The constructor makes the field accessible and then resolves
 * the column through the owning ViewMetadata. A missing annotation, a blank name or an unknown
 * column throws RuntimeException, so a constructed instance always has a resolved column.
 */
package eu.branebex.labs.android.sorm.core.meta;

import android.text.TextUtils;

import eu.branebex.labs.android.sorm.annotations.MappedField;

import java.lang.reflect.Field;

public class ViewColumnMetadata
{

    private ViewMetadata view;

    private Field field;

    private EntityColumnMetadata mappedColumn;

    public ViewColumnMetadata(final ViewMetadata view, final Field field)
    {
        this.view = view;
        this.field = field;
        this.field.setAccessible(true);
        // The view must be assigned first, because resolving the column calls view.getEntity().
        loadViewColumns();
    }

    private synchronized void loadViewColumns()
    {
        final MappedField columnAnnotation = field.getAnnotation(MappedField.class);
        if (columnAnnotation == null)
        {
            throw new RuntimeException(
                    String.format("Field %s of view %s has no @MappedField annotation", field.getName(), view.getViewClass().getCanonicalName()));
        }

        if (TextUtils.isEmpty(columnAnnotation.name()))
        {
            throw new RuntimeException(String.format(
                    "Field %s of view %s must have @MappedField annotation with properly filled \"name\" attribute.", field.getName(),
                    view.getViewClass().getCanonicalName()));
        }

        // The lookup uses the annotation's name, not the Java field name, so a field "total"
        // annotated with name "amount" maps to entity column "amount".
        mappedColumn = view.getEntity().getColumn(columnAnnotation.name());
        if (mappedColumn == null)
        {
            throw new RuntimeException(String.format("Error in view %s : mapped entity has no field %s for view's virtual field %s",
                    view.getViewClass().getCanonicalName(), columnAnnotation.name(), field.getName()));
        }
    }

    public ViewMetadata getView()
    {
        return view;
    }

    public void setView(final ViewMetadata view)
    {
        this.view = view;
    }

    public Field getField()
    {
        return field;
    }

    public void setField(final Field field)
    {
        this.field = field;
    }

    public EntityColumnMetadata getMappedColumn()
    {
        return mappedColumn;
    }

    /**
     * The setters replace values without repeating the checks done in the constructor.
     */
    public void setMappedColumn(final EntityColumnMetadata mappedColumn)
    {
        this.mappedColumn = mappedColumn;
    }
}
