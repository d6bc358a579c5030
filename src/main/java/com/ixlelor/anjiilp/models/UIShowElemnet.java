/*
 * Has no fields and every getter returns a fixed value: getName returns null and the other six
 * return "".
 */
package com.ixlelor.anjiilp.models;

public class UIShowElemnet
{
	public String getName()
	{
		return null;
	}

	public String getTitle()
	{
		return "";
	}

	public String getTime1()
	{
		return "";
	}

	public String getTime()
    {
        return "";
    }

    public String getCount()
    {
        return "";
    }

    public String getIcon()
    {
        return "";
    }

	public String getPicture()
	{
		return "";
	}
}
