package com.alibaba.fastjson.parser.a;

import com.alibaba.fastjson.JSONException;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

/**
 * Turns a JSON string value into a SimpleDateFormat that uses that string as its pattern.
 */
public class m_2 extends c
        implements ad
{

    public static final m_2 a = new m_2();

    public m_2()
    {
    }

    @Override
    public int a()
    {
        return 4;
    }

    @Override
    protected <T> T a(com.alibaba.fastjson.parser.b parser, Type type, Object fieldName, Object val)
    {
        // Null and the empty string give null, and any non-string value throws. For example,
        // "yyyy-MM-dd" yields a SimpleDateFormat with that pattern.
        if (val == null)
        {
            return null;
        }
        if (!(val instanceof String))
        {
            throw new JSONException("parse error");
        }
        String format = (String) val;
        if (format.length() == 0)
        {
            return null;
        }
        return (T) new SimpleDateFormat(format);
    }

}
