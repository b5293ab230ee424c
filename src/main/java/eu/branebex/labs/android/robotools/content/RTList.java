package eu.branebex.labs.android.robotools.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list filled from a JSON array, with a free tag; its items travel in a Parcel as values.
 */
public class RTList<T> extends ArrayList<T> implements Parcelable
{
    public interface Parser<T>
    {
        T parseObject(JSONObject object) throws Exception;
    }

    private Object mTag;

    public RTList()
    {
    }

    public RTList(JSONArray array, Parser<T> parser) throws JSONException
    {
        fill(array, parser);
    }

    public RTList(JSONArray array, final Class<T> modelClass) throws JSONException
    {
        fill(array, new Parser<T>()
        {
            @Override
            public T parseObject(JSONObject object) throws Exception
            {
                return (T) Model.newModel(modelClass).parse(object);
            }
        });
    }

    /**
     * Adds the parsed objects of the array (a null array adds none); null results are skipped.
     */
    public RTList<T> fill(JSONArray array, Parser<T> parser) throws JSONException
    {
        for (int i = 0; array != null && i < array.length(); i++)
        {
            try
            {
                final T item = parser.parseObject(array.getJSONObject(i));
                if (item != null)
                {
                    add(item);
                }
            } catch (JSONException e)
            {
                throw e;
            } catch (Exception e)
            {
                throw new JSONException(e.toString());
            }
        }
        return this;
    }

    public Object getTag()
    {
        return mTag;
    }

    public void setTag(Object tag)
    {
        mTag = tag;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeList(this);
    }

    public static final Creator<RTList> CREATOR = new Creator<RTList>()
    {
        @Override
        public RTList createFromParcel(Parcel in)
        {
            final RTList list = new RTList();
            in.readList(list, RTList.class.getClassLoader());
            return list;
        }

        @Override
        public RTList[] newArray(int size)
        {
            return new RTList[size];
        }
    };
}
