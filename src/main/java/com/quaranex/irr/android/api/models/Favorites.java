/*
 * Keeps the user's favourite adverts, favourite categories and saved searches, plus typed search
 * suggestions, in a local database through one shared EntityManager. Each write opens a
 * transaction under a single lock, commits on success, rolls back on any Throwable, and reports
 * the outcome as a boolean instead of throwing. Adverts and categories are stored as an id next to
 * their raw JSON, and fetch parses that JSON back into model objects off the main thread. Lookups
 * count matching rows, so a duplicated id or hash still reads as present.
 */
package com.quaranex.irr.android.api.models;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.api.adverts.GetFilters;
import eu.branebex.labs.android.sorm.EntityManager;
import eu.branebex.labs.android.sorm.EntityManagerFactory;
import eu.branebex.labs.android.sorm.annotations.Column;
import eu.branebex.labs.android.sorm.annotations.Entity;
import eu.branebex.labs.android.sorm.annotations.Index;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Favorites
{

    /**
     * Serialises every transaction on the shared EntityManager so two writes never interleave;
     * reads such as contains, getSuggestions and fetch do not take this lock.
     */
    private final Object writeLock = new Object();

    /**
     * Volatile so that the double-checked locking in getInstance cannot hand another thread a
     * reference to a partly constructed instance.
     */
    private volatile static Favorites instance;

    private EntityManager em;

    private Favorites(Context ctx)
    {
        em = EntityManagerFactory.getEntityManager(ctx);
    }

    /**
     * Builds the singleton lazily from the application context; the second null check inside the
     * class lock stops two threads that both saw null from each creating an instance.
     */
    public static Favorites getInstance()
    {
        if (instance == null)
        {
            synchronized (Favorites.class)
            {
                if (instance == null)
                {
                    instance = new Favorites(App.getContext());
                }
            }
        }

        return instance;
    }

    /**
     * No existing row is looked up and the id index is not declared unique, so a caller that wants
     * one row per advert checks contains first.
     */
    public boolean add(final AdvertShort advertShort)
    {
        synchronized (writeLock)
        {
            em.beginTransaction();
            try
            {
                em.create(new AdvertProxy(advertShort));
                em.commit();
                return true;
            }
            catch (Throwable ignore)
            {
                em.rollback();
                return false;
            }
        }
    }

    /**
     * Removes every row carrying the advert's id, duplicates included; the boolean reports only
     * whether the transaction threw, not how many rows went.
     */
    public boolean delete(final AdvertShort advert)
    {
        synchronized (writeLock)
        {
            em.beginTransaction();
            try
            {
                em.createQuery(AdvertProxy.class).where("id").isEqualTo(advert.id).delete();
                em.commit();
                return true;
            }
            catch (Throwable ignore)
            {
                em.rollback();
                return false;
            }
        }
    }

    /**
     * Runs outside the write lock and any transaction; true as soon as at least one row has the
     * advert's id.
     */
    public boolean contains(final AdvertShort advert)
    {
        return em.createQuery(AdvertProxy.class).where("id").isEqualTo(advert.id).loadCount() >= 1;
    }

    /**
     * Categories are keyed by their category path, the same value delete and contains match on.
     */
    public boolean add(final Category category)
    {
        synchronized (writeLock)
        {
            em.beginTransaction();
            try
            {
                em.create(new CategoryProxy(category));
                em.commit();
                return true;
            }
            catch (Throwable ignore)
            {
                em.rollback();
                return false;
            }
        }
    }

    public boolean delete(final Category category)
    {
        synchronized (writeLock)
        {
            em.beginTransaction();
            try
            {
                em.createQuery(CategoryProxy.class).where("id").isEqualTo(category.category).delete();
                em.commit();
                return true;
            }
            catch (Throwable ignore)
            {
                em.rollback();
                return false;
            }
        }
    }

    public boolean contains(final Category category)
    {
        return em.createQuery(CategoryProxy.class).where("id").isEqualTo(category.category).loadCount() >= 1;
    }

    /**
     * Both search.toString on a null search and the SearchParams constructor's main-thread check
     * throw inside the try, so either case comes back as false after a rollback.
     */
    public boolean addSearch(final CharSequence search, final Category category, final GetFilters.Result filters)
    {
        synchronized (writeLock)
        {
            em.beginTransaction();
            try
            {
                em.create(new SearchParams(search.toString(), category, filters));
                em.commit();
                return true;
            }
            catch (Throwable ignore)
            {
                em.rollback();
                return false;
            }
        }
    }

    /**
     * The hash is the md5 key SearchParams produces, taken from a fetched Search or from
     * SearchParams.hash on the same category, query and filters.
     */
    public boolean deleteSearch(final String hash)
    {
        synchronized (writeLock)
        {
            em.beginTransaction();
            try
            {
                em.createQuery(SearchParams.class).where("hash").isEqualTo(hash).delete();
                em.commit();
                return true;
            }
            catch (Throwable ignore)
            {
                em.rollback();
                return false;
            }
        }
    }

    public boolean containsSearch(final String hash)
    {
        return em.createQuery(SearchParams.class).where("hash").isEqualTo(hash).loadCount() >= 1;
    }

    /**
     * Doing the count and then the update or create in one transaction under the write lock means
     * two calls with the same text cannot both see zero and both insert.
     */
    public boolean add(final CharSequence suggestion)
    {
        synchronized (writeLock)
        {
            em.beginTransaction();
            try
            {

                // An existing suggestion only gets its date refreshed
                if (em.createQuery(SuggestionProxy.class).where("text").isEqualTo(suggestion.toString()).loadCount() > 0)
                {
                    em.createQuery(SuggestionProxy.class).where("text").isEqualTo(suggestion.toString()).update("date", System.currentTimeMillis());
                }
                else
                {
                    em.create(new SuggestionProxy(suggestion.toString()));
                }

                em.commit();
                return true;
            }
            catch (Throwable ignore)
            {
                em.rollback();
                return false;
            }
        }
    }

    public List<String> getSuggestions(final CharSequence keyword)
    {
        // An empty or null keyword takes every suggestion; otherwise keyword plus % selects texts
        // starting with it, so "ca" becomes "ca%" and matches "car" and "cat" but not "scab". At
        // most five come back, newest date first.
        List<SuggestionProxy> proxies = (TextUtils.isEmpty(keyword) ? em.createQuery(SuggestionProxy
            .class) : em.createQuery(SuggestionProxy.class).where("text").like(keyword + "%"))
            .limit(5).orderBy("date", "DESC").distinct().load();

        List<String> result = new ArrayList<String>();

        // Copies only the text, keeping the date order the query returned.
        for (SuggestionProxy proxy : proxies)
        {
            result.add(proxy.text);
        }

        return result;
    }

    /**
     * Loads every saved advert and category and then the saved searches ordered by id descending,
     * with searches capping their count, so fetch(3) yields at most three searches. A row whose
     * JSON fails to parse is skipped after printing its stack trace, so the lists may be shorter
     * than the tables.
     */
    public Result fetch(int searches)
    {
        // Refuses the main thread, where reading whole tables and parsing their JSON would block
        // the UI.
        if (Looper.getMainLooper() == Looper.myLooper())
        {
            throw new RuntimeException("Looper exception");
        }

        Result result = new Result();

        List<AdvertProxy> adverts = em.findAll(AdvertProxy.class);

        for (AdvertProxy proxy : adverts)
        {
            try
            {
                result.adverts.add(new AdvertShort().parse(new JSONObject(proxy.data)));
            }
            catch (JSONException ignore)
            {
                ignore.printStackTrace();
            }
        }

        final List<CategoryProxy> categories = em.findAll(CategoryProxy.class);

        for (CategoryProxy proxy : categories)
        {
            try
            {
                result.categories.add(new Category().parse(new JSONObject(proxy.data)));
            }
            catch (JSONException ignore)
            {
                ignore.printStackTrace();
            }
        }

        final List<SearchParams> searchParams;

        // A negative size loads all saved searches
        if (searches < 0)
        {
            searchParams = em.createQuery(SearchParams.class).orderBy("id", "DESC").load();
        }
        else
        {
            searchParams = em.createQuery(SearchParams.class).orderBy("id", "DESC").limit(searches).load();
        }

        for (SearchParams proxy : searchParams)
        {
            try
            {
                // The Search constructor parses the stored category and filter JSON and throws
                // JSONException on bad data, which drops just that search.
                result.searches.add(new Search(proxy));
            }
            catch (JSONException ignore)
            {
                ignore.printStackTrace();
            }
        }

        return result;
    }

    public Result fetch()
    {
        // Passes -1 so the unlimited branch loads every saved search.
        return fetch(-1);
    }

    /**
     * Stored row for a favourite category: id holds Category.category and data holds its raw JSON,
     * which fetch parses back.
     */
    @Entity(table = "categories_3")
    public final static class CategoryProxy
    {

        @Column(name = "id")
        @Index(name = "IDX_CAT_ID")
        public String id;

        @Column(name = "data")
        public String data;

        public CategoryProxy()
        {
        }

        private CategoryProxy(Category category)
        {
            this.id = category.category;
            this.data = category.mJson;
        }

    }


    /**
     * Stored row for a favourite advert: id is the advert id used by delete and contains, data the
     * raw JSON fetch parses back.
     */
    @Entity(table = "adverts_3")
    public final static class AdvertProxy
    {

        @Column(name = "id")
        @Index(name = "IDX_AD_ID")
        public String id;

        @Column(name = "data")
        public String data;


        public AdvertProxy()
        {
        }

        private AdvertProxy(AdvertShort advert)
        {
            this.id = advert.id;
            this.data = advert.mJson;
        }

    }

    @Entity(table = "suggestions_3")
    public final static class SuggestionProxy
    {

        @Column(name = "id")
        @Index(name = "IDX_SGS3_ID")
        public String id;

        /**
         * Defaults to the moment the row object is created; add(CharSequence) refreshes it and
         * getSuggestions orders by it.
         */
        @Column(name = "date")
        @Index(name = "IDX_SGS3_DATE")
        public long date = System.currentTimeMillis();

        /**
         * The only index declared unique, so each text is meant to appear once, which
         * add(CharSequence) keeps by updating instead of inserting.
         */
        @Column(name = "text")
        @Index(name = "IDX_SGS3_TEXT", unique = true)
        public String text;

        public SuggestionProxy()
        {
        }

        public SuggestionProxy(String text)
        {
            this.text = text;
        }
    }

    /**
     * Read-only form of a saved SearchParams row; the private constructor means only fetch builds
     * these.
     */
    public static final class Search
    {

        public Category category;

        public GetFilters.Result filters;

        public String description;

        public String request;

        public String hash;

        private Search(SearchParams proxy) throws JSONException
        {
            request = proxy.request;
            description = proxy.description;
            hash = proxy.hash;

            // An empty stored category gives a null category and empty stored filters leave
            // filters null; findFilters runs only once filters have been restored from JSON.
            category = !TextUtils.isEmpty(proxy.category) ? new Category().parse(new JSONObject(proxy.category)) :
                null;

            if (!TextUtils.isEmpty(proxy.filters))
            {
                filters = new GetFilters.Result().restore(new JSONObject(proxy.filters));
                filters.findFilters();
            }
        }

    }

    /**
     * The lists are final and filled in place by fetch; isEmpty is true only when all three are
     * empty.
     */
    public static final class Result
    {

        public final List<AdvertShort> adverts = new ArrayList<AdvertShort>();

        public final List<Category> categories = new ArrayList<Category>();

        public final List<Search> searches = new ArrayList<Search>();

        public boolean isEmpty()
        {
            return adverts.isEmpty() && categories.isEmpty() && searches.isEmpty();
        }

    }

}
