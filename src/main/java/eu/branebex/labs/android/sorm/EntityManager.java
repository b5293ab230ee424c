package eu.branebex.labs.android.sorm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import eu.branebex.labs.android.sorm.core.log.Logger;
import eu.branebex.labs.android.sorm.core.meta.EntityColumnMetadata;
import eu.branebex.labs.android.sorm.core.meta.EntityMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntityManager
{

    private final SQLiteDatabase db;

    private final Map<Class, EntityMetadata> entities = new HashMap<Class, EntityMetadata>();

    EntityManager(final SQLiteDatabase db)
    {
        this.db = db;
    }

    SQLiteDatabase getDatabase()
    {
        return db;
    }

    /**
     * Metadata of an entity class; its table and indexes are created the first time it is used.
     */
    synchronized EntityMetadata getMetadata(final Class clazz)
    {
        EntityMetadata meta = entities.get(clazz);
        if (meta == null)
        {
            meta = new EntityMetadata(clazz);
            final StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(meta.getTable()).append(" (");
            String sep = "";
            for (final EntityColumnMetadata column : meta.getColumns().values())
            {
                sql.append(sep).append(column.getName()).append(' ').append(column.getSqlType());
                sep = ", ";
            }
            db.execSQL(sql.append(')').toString());
            for (final EntityColumnMetadata column : meta.getColumns().values())
            {
                if (column.getIndex() != null)
                {
                    db.execSQL(String.format("CREATE %sINDEX IF NOT EXISTS %s ON %s (%s)", column.getIndex().unique() ? "UNIQUE " : "",
                            column.getIndex().name(), meta.getTable(), column.getName()));
                }
            }
            Logger.d("Table ready: " + meta.getTable());
            entities.put(clazz, meta);
        }
        return meta;
    }

    public void beginTransaction()
    {
        db.beginTransaction();
    }

    public void commit()
    {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void rollback()
    {
        db.endTransaction();
    }

    /**
     * Inserts the entity and returns it, with a generated @Id written back into it.
     */
    public <T> T create(final T entity)
    {
        final EntityMetadata meta = getMetadata(entity.getClass());
        final ContentValues values = new ContentValues();
        for (final EntityColumnMetadata column : meta.getColumns().values())
        {
            final Object value = column.toSql(column.get(entity));
            if (column.isId() && ((Number) value).longValue() == 0)
            {
                continue;
            }
            if (value == null)
            {
                values.putNull(column.getName());
            } else if (value instanceof Double || value instanceof Float)
            {
                values.put(column.getName(), ((Number) value).doubleValue());
            } else if (value instanceof Number)
            {
                values.put(column.getName(), ((Number) value).longValue());
            } else
            {
                values.put(column.getName(), value.toString());
            }
        }
        final long rowId = db.insertOrThrow(meta.getTable(), null, values);
        if (meta.getIdColumn() != null)
        {
            try
            {
                meta.getIdColumn().getField().setLong(entity, rowId);
            } catch (final IllegalAccessException e)
            {
                throw new MojormException(meta.getTable(), e);
            }
        }
        return entity;
    }

    public <T> Query<T> createQuery(final Class<T> clazz)
    {
        return new Query<T>(this, getMetadata(clazz));
    }

    public <T> List<T> findAll(final Class<T> clazz)
    {
        return createQuery(clazz).load();
    }

    <T> List<T> load(final EntityMetadata meta, final Cursor cursor)
    {
        final List<T> result = new ArrayList<T>();
        try
        {
            while (cursor.moveToNext())
            {
                final T entity = (T) meta.getEntityClass().newInstance();
                for (final EntityColumnMetadata column : meta.getColumns().values())
                {
                    column.set(entity, cursor, cursor.getColumnIndexOrThrow(column.getName()));
                }
                result.add(entity);
            }
        } catch (final ReflectiveOperationException e)
        {
            throw new MojormException(meta.getTable(), e);
        } finally
        {
            cursor.close();
        }
        return result;
    }
}
