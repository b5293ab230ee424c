package eu.branebex.labs.android.sorm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One EntityManager per process, over one SQLite database whose tables are made on first use.
 */
public class EntityManagerFactory
{

    public static final String DATABASE = "sorm.db";

    private static EntityManager instance;

    public static synchronized EntityManager getEntityManager(final Context context)
    {
        if (instance == null)
        {
            instance = new EntityManager(new SQLiteOpenHelper(context.getApplicationContext(), DATABASE, null, 1)
            {
                @Override
                public void onCreate(final SQLiteDatabase db)
                {
                }

                @Override
                public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
                {
                }
            }.getWritableDatabase());
        }
        return instance;
    }
}
