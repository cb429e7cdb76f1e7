/*
 * Turns a JSON string value into a SimpleDateFormat that uses that string as its pattern, and
 * offers a shared singleton instance. It reports a string literal as its fast-match token; cast
 * returns null for a null or empty string and throws JSONException for any value that is not a
 * string.
 */
package com.alibaba.fastjson.parser.deserializer;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

public class DateFormatDeserializer extends AbstractDateDeserializer
        implements ObjectDeserializer
{

    public static final DateFormatDeserializer instance = new DateFormatDeserializer();

    public DateFormatDeserializer()
    {
    }

    @Override
    public int getFastMatchToken()
    {
        return JSONToken.LITERAL_STRING;
    }

    @Override
    protected <T> T cast(DefaultJSONParser parser, Type type, Object fieldName, Object val)
    {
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
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, which is not caught here.
        return (T) new SimpleDateFormat(format);
    }

}
