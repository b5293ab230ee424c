/*
 * Gives static access to catalogue sections through one lazily created entity manager.
 * getCategories serves rows from the local store and, on a miss, fetches them from the server,
 * stores them, and returns them together. getCategory reads only the local store.
 */
package com.quaranex.irr.android.logic;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.data.model.IRRCatalogueSection;
import com.quaranex.irr.android.net.cmd.categories.ApiCategory;
import com.quaranex.irr.android.net.cmd.categories.IRRCmdGetCategories;
import com.quaranex.irr.android.net.cmd.categories.IRRCmdGetCategoriesResult;

import eu.branebex.labs.android.robotools.api.RTApiError;
import eu.branebex.labs.android.sorm.EntityManager;
import eu.branebex.labs.android.sorm.EntityManagerFactory;

import java.util.Collection;
import java.util.List;

public class IRRController
{
    private static EntityManager entityManager;

    /**
     * The manager is created on first use from the application instance and is then reused by
     * every call.
     */
    private static EntityManager em(){
        if (entityManager==null){
            entityManager=EntityManagerFactory.getEntityManager(App.getInstance());
        }

        return entityManager;
    }

    /**
     * The caller owns the transaction that is opened here and must commit it or roll it back.
     */
    private static EntityManager emWithTransaction()
    {
        final EntityManager em = em();
        em.beginTransaction();
        return em;
    }

    public static Collection<IRRCatalogueSection> getCategories(String parentCategory){

        // A null parent is queried and fetched as the empty string.
        if (parentCategory==null)
        {
            parentCategory="";
        }

        final String finalParentCategory = parentCategory;
        final List<IRRCatalogueSection>  data = em().createQuery(IRRCatalogueSection.class).where("parentId").isEqualTo(finalParentCategory).load();


        try{
            // The server is asked only when no local rows exist, so a non-empty cached list is
            // returned without being refreshed.
            if (data.size()==0){

                final IRRCmdGetCategories cmd = new IRRCmdGetCategories(finalParentCategory);
                final IRRCmdGetCategoriesResult res = (IRRCmdGetCategoriesResult) cmd.execute();
                final List<ApiCategory> newCats = res.getCategories();

                if (newCats.size()>0){

                    // All inserts share one transaction, which is committed after the loop.
                    em().beginTransaction();
                    for(final ApiCategory c: newCats){
                        // System categories are neither stored nor returned.
                        if (!c.isSystem()) {
                            final IRRCatalogueSection sec = IRRCatalogueSection.fromApiObject(c);
                            final IRRCatalogueSection secNew = em().create(sec);
                            data.add(secNew);
                        }
                    }
                    em().commit();
                }
            }
        } catch (final Throwable err){
            // API errors are rethrown without a rollback. Other errors are printed, a rollback is
            // attempted and its failure ignored, and the returned list may still hold the sections
            // added before the error.
            if (err instanceof RTApiError)
            {
                throw (RTApiError) err;
            }
            err.printStackTrace();
            try{
                entityManager.rollback();
            } catch (Throwable e){
            }
        }

        return data;

    }

    public static IRRCatalogueSection getCategory(final String id){
        return em().createQuery(IRRCatalogueSection.class).where("categoryId").isEqualTo(id).loadSingle();
    }


}
