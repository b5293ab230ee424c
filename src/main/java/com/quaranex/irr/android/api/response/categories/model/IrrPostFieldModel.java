/*
 * Describes one field of a post form, including its current value and a list of allowed string
 * title/value pairs. Static name lists sort field names into kinds such as email, masked phone and
 * password. A static map links certain field names to a ValuesLoadFunction. Both are built once
 * when the class is initialised and are shared by every instance.
 */
package com.quaranex.irr.android.api.response.categories.model;

import com.quaranex.irr.android.api.response.StringTitleValueModel;
import com.quaranex.irr.android.api.response.TitleValueModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IrrPostFieldModel
{
	/**
	 * Arrays.asList returns fixed-size lists, so set works on them but add or remove throws
	 * UnsupportedOperationException.
	 */
	public static final List<String> EMAIL_FIELDS_NAMES = Arrays.asList("email");
	public static final List<String> PHONES_WITH_MASK_FIELDS_NAMES = Arrays.asList("phone", "phone2");
	public static final List<String> PHONES_WITHOUT_MASK_FIELDS_NAMES = Arrays.asList("phone_add", "phone_add2");
	public static final List<String> CAP_SENTENCES_FIELDS_NAMES = Arrays.asList("seller", "seller2");
	public static final List<String> PASSWORD_FIELDS_NAMES = Arrays.asList("password");


	/**
	 * Keyed by field-name string; get returns null for any name not put in the static block below.
	 */
	private static final Map<String, ValuesLoadFunction> VALUES_LOAD_FUNCTION_NAME_MAP = new HashMap<>();

	static
	{
		VALUES_LOAD_FUNCTION_NAME_MAP.put("mapStreet", ValuesLoadFunction.MAP_STREET);
		VALUES_LOAD_FUNCTION_NAME_MAP.put("mapHouseNr", ValuesLoadFunction.MAP_HOUSE);
		VALUES_LOAD_FUNCTION_NAME_MAP.put("address_district", ValuesLoadFunction.ADDRESS_DISTRICT);
		VALUES_LOAD_FUNCTION_NAME_MAP.put("address_ao", ValuesLoadFunction.ADDRESS_AO);
		VALUES_LOAD_FUNCTION_NAME_MAP.put("shosse", ValuesLoadFunction.SHOSSE);
		// The key is the singular direction while the constant is DIRECTIONS, so lookups must use
		// the singular key.
		VALUES_LOAD_FUNCTION_NAME_MAP.put("direction", ValuesLoadFunction.DIRECTIONS);
		VALUES_LOAD_FUNCTION_NAME_MAP.put("metro", ValuesLoadFunction.METRO);
	}

	private String mName;
	private String mTitle;
	private String mType;
	private String mDependent;
	private String mValue;
	private String mDictionary;
	/**
	 * Defaults to false until setMandatory is called.
	 */
	private boolean mMandatory;
	private List<StringTitleValueModel> mFieldValues;

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}

	public String getType()
	{
		return mType;
	}

	public void setType(String type)
	{
		mType = type;
	}

	public void setDependent(String dependent)
	{
		mDependent = dependent;
	}

	/**
	 * The wildcard return lets callers read elements as TitleValueModel but not add to the list,
	 * while the setter still requires StringTitleValueModel.
	 */
	public List<? extends TitleValueModel> getFieldValues()
	{
		return mFieldValues;
	}

	public void setFieldValues(List<StringTitleValueModel> fieldValues)
	{
		mFieldValues = fieldValues;
	}

	public String getDictionary()
	{
		return mDictionary;
	}

	public void setDictionary(String dictionary)
	{
		mDictionary = dictionary;
	}

	public boolean isMandatory()
	{
		return mMandatory;
	}

	public void setMandatory(boolean mandatory)
	{
		mMandatory = mandatory;
	}

	public String getValue()
	{
		return mValue;
	}

	public void setValue(String value)
	{
		mValue = value;
	}

	/**
	 * CITY has no key in the name map, so no field name resolves to it through that map.
	 */
	public enum ValuesLoadFunction
	{
		CITY,
		MAP_STREET,
		MAP_HOUSE,
		ADDRESS_DISTRICT,
		ADDRESS_AO,
		SHOSSE,
		DIRECTIONS,
		METRO
	}
}
