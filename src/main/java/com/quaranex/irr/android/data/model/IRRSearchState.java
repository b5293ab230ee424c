/*
 * Keeps the current search: a phrase, a category path and a tree of filter fields in which Group
 * fields nest further fields. getFilterField and getFieldWhichDependsOnMe walk that tree depth
 * first over the root list and return the first match, by id or by the dependant-field name.
 * getSearchCommandParameters joins each root field's filter output chain into one trimmed string.
 * reset clears the phrase and the filter list but leaves the category path unchanged.
 */
package com.quaranex.irr.android.data.model;

import android.text.TextUtils;
import android.util.Log;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldType;

import java.util.ArrayList;
import java.util.List;

public class IRRSearchState
{
    private String searchPhrase;
    private String currentCategoryPath;
    private List<IRRFilterField> filterFields=new ArrayList<>();
    private List<IRRFilterField> filterFieldsInitialState=new ArrayList<>();

    public String getSearchPhrase()
    {
        return searchPhrase;
    }

    public void setSearchPhrase(final String searchPhrase)
    {
        this.searchPhrase = searchPhrase;
    }

    public String getCurrentCategoryPath()
    {
        return currentCategoryPath;
    }

    public void setCurrentCategoryPath(final String currentCategoryPath)
    {
        this.currentCategoryPath = currentCategoryPath;
    }

    public List<IRRFilterField> getFilterFields()
    {
        return filterFields;
    }

    public void setFilterFields(final List<IRRFilterField> filterFields)
    {
        // Replaces the list reference, so a later reset clears the caller's list itself.
        this.filterFields = filterFields;
    }

    /**
     * Returns null if no field in any tree matches; id comparison ignores case, and a null id
     * throws as soon as the list is not empty.
     */
    public IRRFilterField getFilterField(final String id)
    {
        for (IRRFilterField rootField : filterFields)
        {
            final IRRFilterField field = lookupField(id, rootField);
            if (field != null)
            {
                return field;
            }
        }

        return null;
    }


    /**
     * Checks the level itself first, then recurses into a Group's children in order; a non-Group
     * level ends the search on a mismatch. Example: for root Group A with children B and C, id "c"
     * checks A, then B, then returns C.
     */
    private IRRFilterField lookupField(final String id, final IRRFilterField level)
    {
        if (!id.equalsIgnoreCase(level.getId()))
        {
            if (level.getType() == IRRFilterFieldType.Group)
            {
                for (IRRFilterField subLevel : level.getAdditionalFields())
                {
                    final IRRFilterField subField = lookupField(id, subLevel);
                    if (subField != null)
                    {
                        return subField;
                    }
                }
            }

            return null;
        }


        return level;
    }

    /**
     * Reads the fields of App.getSearchState() rather than this instance's list; any error,
     * including a null state, is logged and yields an empty string.
     */
    public String getSearchCommandParameters()
    {
        try
        {
            final StringBuffer filterString = new StringBuffer();
            for (IRRFilterField field : App.getSearchState().getFilterFields())
            {
                filterString.append(field.buildFilterOutputChain());
            }

            return filterString.toString().trim();
        }
        catch (Throwable err)
        {
            Log.e(getClass().getSimpleName(), err.getMessage(), err);
            return "";
        }
    }

    /**
     * Returns the first field, taking root fields in order and each tree depth first, whose
     * dependant-field name equals the given field's name ignoring case; returns null when none
     * does.
     */
    public IRRFilterField getFieldWhichDependsOnMe(final IRRFilterField field)
    {
        for (IRRFilterField filterField : filterFields)
        {
            final IRRFilterField dependentField = lookupFieldWhichDependsOn(field, filterField);
            if (dependentField != null)
            {
                return dependentField;
            }
        }

        return null;
    }


    private IRRFilterField lookupFieldWhichDependsOn(final IRRFilterField field, final IRRFilterField level)
    {
        // A field with an empty dependant-field value never matches, but its Group children are
        // still searched.
        if (TextUtils.isEmpty(level.getDependantField()) ||
                !level.getDependantField().equalsIgnoreCase(field.getName()))
        {
            if (level.getType() == IRRFilterFieldType.Group)
            {
                for (IRRFilterField subLevel : level.getAdditionalFields())
                {
                    final IRRFilterField subField = lookupFieldWhichDependsOn(field,subLevel);
                    if (subField != null)
                    {
                        return subField;
                    }
                }
            }

            return null;
        }


        return level;
    }

    public void reset()
    {
        // The phrase becomes empty rather than null.
        searchPhrase = "";
        filterFields.clear();
    }
}
