/*
 * Describes one search field with a name, a dictionary, a selection count, selectable values and
 * nested additional fields. Value adapts each entry to TitleValueModel and bases equality on its
 * value alone. AdditionalField is itself an IrrSearchFieldModel, so additional fields can nest to
 * any depth.
 */
package com.quaranex.irr.android.api.response.categories.model;

import com.quaranex.irr.android.api.response.TitleValueModel;

import java.io.Serializable;
import java.util.List;

public class IrrSearchFieldModel extends IrrBaseSearchFieldModel implements Serializable
{
	private String mName;
	private String mDictionary;
	/**
	 * A primitive int, so it reads as 0 until setSelectedItemsCount is called.
	 */
	private int mSelectedItemsCount;
	private List<Value> mValues;
	private List<AdditionalField> mAdditionalFields;

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public void setSelectedItemsCount(int selectedItemsCount)
	{
		mSelectedItemsCount = selectedItemsCount;
	}

	public String getDictionary()
	{
		return mDictionary;
	}

	public void setDictionary(String dictionary)
	{
		mDictionary = dictionary;
	}

	public List<Value> getValues()
	{
		return mValues;
	}

	public void setValues(List<Value> values)
	{
		mValues = values;
	}

	public List<AdditionalField> getAdditionalFields()
	{
		return mAdditionalFields;
	}

	public void setAdditionalFields(List<AdditionalField> additionalFields)
	{
		mAdditionalFields = additionalFields;
	}

	/**
	 * Bounds are kept as strings, so no numeric parsing or min-not-above-max check happens here.
	 */
	public static class MinMax implements Serializable
	{
		private String mMin;
		private String mMax;

		public void setMin(String min)
		{
			mMin = min;
		}

		public void setMax(String max)
		{
			mMax = max;
		}
	}

	public static class Value extends TitleValueModel implements Serializable
	{
		private String mTitle;
		/**
		 * Typed as Object, so entries may hold strings or other types; this affects both equals
		 * and getModelValue.
		 */
		private Object mValue;
		private String mName;
		/**
		 * A boxed Boolean with three states, null, true and false; unboxing a null here throws
		 * NullPointerException.
		 */
		private Boolean mSelected;

		public String getTitle()
		{
			return mTitle;
		}

		public void setTitle(String title)
		{
			mTitle = title;
		}

		public void setName(String name)
		{
			mName = name;
		}

		public Object getValue()
		{
			return mValue;
		}

		public void setValue(Object value)
		{
			mValue = value;
		}

		public Boolean getSelected()
		{
			return mSelected;
		}

		public void setSelected(Boolean selected)
		{
			mSelected = selected;
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o) return true;
			if (!(o instanceof Value)) return false;

			Value value = (Value) o;

			// Only mValue is compared, so title, name and selection are ignored: two Values
			// holding "5" with different titles are equal, while Integer 5 and Long 5 are not
			// equal.
			return mValue != null ? mValue.equals(value.mValue) : value.mValue == null;

		}

		@Override
		public int hashCode()
		{
			// Matches equals by hashing only mValue, and gives 0 when it is null, so equal Values
			// land in the same hash bucket.
			return mValue != null ? mValue.hashCode() : 0;
		}

		@Override
		public String getModelTitle()
		{
			return getTitle();
		}

		@Override
		public String getModelValue()
		{
			final Object value = getValue();
			// Non-string values such as an Integer 5 give null here, though getValue still returns
			// them.
			return value instanceof String ? (String) value : null;
		}
	}

	/**
	 * Adds no members, so it behaves exactly like IrrSearchFieldModel but can be told apart by its
	 * class.
	 */
	public static class AdditionalField extends IrrSearchFieldModel implements Serializable
	{}
}
