/*
 * Collects conditions, order, limit and distinct for one entity and runs them as a select, count,
 * delete or update against the EntityManager's database. Each where picks a column, and the next
 * condition consumes it, adding to one clause and one argument list that every terminal method
 * shares.
 */
package eu.branebex.labs.android.sorm;

import android.database.DatabaseUtils;

import eu.branebex.labs.android.sorm.core.meta.EntityMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Query builder over one entity: where(field) followed by a condition, joined with AND. Field
 * names are the entity's Java field names; values always go as parameters.
 */
public class Query<T>
{

    private final EntityManager em;

    private final EntityMetadata meta;

    private final StringBuilder where = new StringBuilder();

    private final List<String> args = new ArrayList<String>();

    /**
     * Column chosen by the last where; it is reset after each condition, so every condition needs
     * its own where.
     */
    private String field;

    private String order;

    /**
     * Negative means no LIMIT clause at all.
     */
    private int limit = -1;

    private boolean distinct;

    Query(final EntityManager em, final EntityMetadata meta)
    {
        this.em = em;
        this.meta = meta;
    }

    public Query<T> where(final String fieldName)
    {
        field = meta.getColumnName(fieldName);
        return this;
    }

    private Query<T> condition(final String operator, final Object value)
    {
        if (field == null)
        {
            throw new MojormException("A condition needs where(field) before it");
        }
        where.append(where.length() == 0 ? "" : " AND ").append(field);
        // A null value ignores the operator and adds IS NULL with no argument, so isEqualTo(null)
        // and like(null) both give column IS NULL.
        if (value == null)
        {
            where.append(" IS NULL");
        } else
        {
            where.append(operator).append('?');
            // Arguments bind as strings, with true as "1":
            // where("name").isEqualTo("Ann").where("active").isEqualTo(true) gives name = ? AND
            // active = ? with args Ann and 1, using the @Column names.
            final Object sql = value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value;
            args.add(sql.toString());
        }
        field = null;
        return this;
    }

    public Query<T> isEqualTo(final Object value)
    {
        return condition(" = ", value);
    }

    public Query<T> like(final String pattern)
    {
        return condition(" LIKE ", pattern);
    }

    public Query<T> orderBy(final String fieldName, final String direction)
    {
        // Any direction other than DESC, ignoring case and including null, sorts ascending.
        order = meta.getColumnName(fieldName) + ("DESC".equalsIgnoreCase(direction) ? " DESC" : " ASC");
        return this;
    }

    public Query<T> limit(final int count)
    {
        limit = count;
        return this;
    }

    public Query<T> distinct()
    {
        distinct = true;
        return this;
    }

    private String whereClause()
    {
        return where.length() == 0 ? null : where.toString();
    }

    private String[] whereArgs()
    {
        return args.toArray(new String[args.size()]);
    }

    public List<T> load()
    {
        // A limit of 0 becomes LIMIT 0 and returns no rows.
        return em.load(meta, em.getDatabase().query(distinct, meta.getTable(), null, whereClause(), whereArgs(), null, null, order,
                limit < 0 ? null : String.valueOf(limit)));
    }

    /**
     * The first matching row, or null.
     */
    public T loadSingle()
    {
        // Sets the limit on this query itself, so later loads on the same query also stop at one
        // row.
        limit = 1;
        final List<T> rows = load();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long loadCount()
    {
        return DatabaseUtils.queryNumEntries(em.getDatabase(), meta.getTable(), whereClause(), whereArgs());
    }

    public int delete()
    {
        // With no conditions the where clause is null, and every row of the table is deleted.
        return em.getDatabase().delete(meta.getTable(), whereClause(), whereArgs());
    }

    public void update(final String fieldName, final Object value)
    {
        final String column = meta.getColumnName(fieldName);
        final List<Object> bind = new ArrayList<Object>();
        // The new value is bound first because the SET placeholder comes before the WHERE
        // placeholders.
        bind.add(meta.getColumn(fieldName).toSql(value));
        bind.addAll(args);
        em.getDatabase().execSQL("UPDATE " + meta.getTable() + " SET " + column + " = ?"
                + (whereClause() == null ? "" : " WHERE " + whereClause()), bind.toArray());
    }
}
