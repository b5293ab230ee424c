/*
 * Stores IRRCatalogueSection rows built from category JSON through the sorm EntityManager under
 * Robolectric, then reads them back by parentId and categoryId, deletes by parent and rolls back.
 * The section helper takes each row from JSON to ApiCategory, sets the parent id and converts the
 * result into a storable entity. Writes are wrapped in beginTransaction and commit, and the
 * queries that follow rely on that commit having happened.
 */
package com.quaranex.irr.android.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.google.gson.JsonParser;
import com.quaranex.irr.android.net.cmd.categories.ApiCategory;

import eu.branebex.labs.android.sorm.EntityManager;
import eu.branebex.labs.android.sorm.EntityManagerFactory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The category cache as IRRController keeps it: sorm stores, finds by parent and id, deletes and rolls back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IRRCatalogueSectionStoreTest {

    /**
     * The parent id is not in the category JSON, so it is set on the ApiCategory before
     * conversion; top-level categories use the empty string as their parent.
     */
    private static IRRCatalogueSection section(String json, String parent) {
        ApiCategory api = ApiCategory.fromIrrJsonObject(JsonParser.parseString(json).getAsJsonObject());
        api.setParentId(parent);
        return IRRCatalogueSection.fromApiObject(api);
    }

    @Test
    public void storesFindsByParentAndIdThenDeletes() {
        EntityManager em = EntityManagerFactory.getEntityManager(RuntimeEnvironment.getApplication());
        em.beginTransaction();
        // icon_url holds two images, and the highlight one is what getIconTapped returns later.
        // The third name mixes a percent sign and an apostrophe, so the store has to keep such
        // characters literal when it writes and when it matches.
        IRRCatalogueSection cars = em.create(section("{\"category\":\"cars/\",\"category_name\":\"Cars\",\"is_leaf\":false,"
                + "\"icon_url\":{\"default\":\"http://i/c.png\",\"highlight\":\"http://i/c1.png\"}}", ""));
        em.create(section("{\"category\":\"cars/used/\",\"category_name\":\"Used\",\"is_leaf\":true,\"advert_type\":\"sell\"}", "cars/"));
        em.create(section("{\"category\":\"cars/new/\",\"category_name\":\"New 100% O'Brien\",\"is_leaf\":true}", "cars/"));
        em.commit();
        // After commit the instance returned by create has a positive primary key, and the query
        // below returns a row with that same key.
        assertTrue(cars.getPk() > 0);

        // Only the one row stored with an empty parent matches the top-level query.
        List<IRRCatalogueSection> top = em.createQuery(IRRCatalogueSection.class).where("parentId").isEqualTo("").load();
        assertEquals(1, top.size());
        assertEquals("Cars", top.get(0).getName());
        assertEquals("http://i/c1.png", top.get(0).getIconTapped());
        assertEquals(cars.getPk(), top.get(0).getPk());
        assertEquals(2, em.createQuery(IRRCatalogueSection.class).where("parentId").isEqualTo("cars/").load().size());

        // loadSingle returns the one matching row, and it returns null when none matches, as the
        // check after the delete shows.
        IRRCatalogueSection used = em.createQuery(IRRCatalogueSection.class).where("categoryId").isEqualTo("cars/used/").loadSingle();
        assertTrue(used.isLeaf());
        assertEquals("sell", used.getAdvertType());
        assertEquals("New 100% O'Brien", em.createQuery(IRRCatalogueSection.class).where("categoryId").isEqualTo("cars/new/").loadSingle().getName());
        assertEquals(3, em.findAll(IRRCatalogueSection.class).size());

        em.beginTransaction();
        // A query-based delete removes every row whose parent is cars/ in one call.
        em.createQuery(IRRCatalogueSection.class).where("parentId").isEqualTo("cars/").delete();
        em.commit();
        assertEquals(0, em.createQuery(IRRCatalogueSection.class).where("parentId").isEqualTo("cars/").loadCount());
        assertNull(em.createQuery(IRRCatalogueSection.class).where("categoryId").isEqualTo("cars/used/").loadSingle());
    }

    @Test
    public void rollbackKeepsNothingAndUnknownFieldsAreRefused() {
        EntityManager em = EntityManagerFactory.getEntityManager(RuntimeEnvironment.getApplication());
        em.beginTransaction();
        em.create(section("{\"category\":\"jobs/\",\"category_name\":\"Jobs\"}", ""));
        em.rollback();
        assertEquals(0, em.createQuery(IRRCatalogueSection.class).where("categoryId").isEqualTo("jobs/").loadCount());
        try {
            // where takes the entity's Java field name. A column-style name such as CAT_ID is
            // refused with a RuntimeException as soon as the condition is built, before any load.
            em.createQuery(IRRCatalogueSection.class).where("CAT_ID");
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
