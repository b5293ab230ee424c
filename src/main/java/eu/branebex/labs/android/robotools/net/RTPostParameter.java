package eu.branebex.labs.android.robotools.net;

import java.io.File;

/**
 * A name/value pair of a request, optionally carrying a file to upload under its name.
 */
public class RTPostParameter
{
    private final String name;

    private final String value;

    private File attachment;

    public RTPostParameter(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public File getAttachment()
    {
        return attachment;
    }

    public void setAttachment(File attachment)
    {
        this.attachment = attachment;
    }
}
