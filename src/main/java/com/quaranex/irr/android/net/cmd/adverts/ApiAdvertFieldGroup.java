/*
 * One titled group of custom fields on an advert, plus a shared comparator that orders groups by
 * their numeric sort_index. IRRCmdGetAdvertResult fills the groups from JSON and sorts the
 * advert's list with this comparator.
 */
package com.quaranex.irr.android.net.cmd.adverts;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ApiAdvertFieldGroup
{
    private String id;
    private String title;
    /**
     * Kept as text, and set to an empty string when the JSON lacks it; only the comparator turns
     * it into a number.
     */
    private String sort_index;
    private List<ApiAdvertCustomField> customFields=new ArrayList<ApiAdvertCustomField>();

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getSort_index()
    {
        return sort_index;
    }

    public void setSort_index(String sort_index)
    {
        this.sort_index = sort_index;
    }

    public List<ApiAdvertCustomField> getCustomFields()
    {
        return customFields;
    }

    public void setCustomFields(List<ApiAdvertCustomField> customFields)
    {
        this.customFields = customFields;
    }

    /**
     * Built on the first call and reused afterwards; the synchronized getter stops two threads
     * from each building one.
     */
    private static transient Comparator<ApiAdvertFieldGroup> sortIndexComparator;

    public static synchronized Comparator<? super ApiAdvertFieldGroup> getGroupSortIndexComparator()
    {
        if (sortIndexComparator == null)
        {
            sortIndexComparator=new Comparator<ApiAdvertFieldGroup>()
            {
                @Override
                public int compare(ApiAdvertFieldGroup apiAdvertFieldGroup, ApiAdvertFieldGroup apiAdvertFieldGroup2)
                {
                    // A sort index that is null, empty or not numeric counts as 0. For example,
                    // "3" and "x" compare as 3 and 0, so the "x" group sorts first.
                    Integer g1=0;
                    Integer g2=0;

                    try
                    {
                        g1=Integer.valueOf(apiAdvertFieldGroup.getSort_index());
                    }
                    catch (Throwable err)
                    {

                    }

                    try
                    {
                        g2=Integer.valueOf(apiAdvertFieldGroup2.getSort_index());
                    }
                    catch (Throwable err)
                    {

                    }

                    // Equal keys return 0, and Collections.sort is stable, so groups with equal or
                    // unreadable indices keep the order they were parsed in.
                    return g1.compareTo(g2);
                }
            };
        }

        return sortIndexComparator;
    }
}
