/*
 * Abstract base for a deserializer that resolves a JSON key to a child field deserializer and
 * hands parsing of that field to it. The inner class a forwards both of its overridden a methods
 * to the outer instance held in its field a. The outer a(parser, key, ...) looks the key up in the
 * map returned by b() on its field a, falls back to a case-insensitive scan, and then either
 * delegates to the deserializer found or passes the key to a(parser, object, key) on that field.
 */
package com.alibaba.fastjson.parser.a;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

public abstract class b implements ad
{
    public final class a extends
            v
    {

        /**
         * Receives both forwarded calls below.
         */
        b a;

        @Override
        public r a(com.alibaba.fastjson.parser.h mapping, Class<?> clazz,
                com.alibaba.fastjson.b.e type)
        {
            return a.a(mapping, clazz, type);
        }

        @Override
        public boolean a(com.alibaba.fastjson.parser.b parser, String key, Object object,
                Type objectType, Map<String, Object> fieldValues)
        {
            return a.a(parser, key, object, objectType, fieldValues);
        }

        protected a()
        {
            super(null, null);
        }
    }

    protected a a;

    public r a(com.alibaba.fastjson.parser.h mapping, Class<?> clazz,
            com.alibaba.fastjson.b.e type)
    {
        return mapping.a(mapping, clazz, type);
    }

    public abstract Object a(com.alibaba.fastjson.parser.b parser, Type type);

    public boolean a(com.alibaba.fastjson.parser.b parser, String key, Object object,
            Type objectType, Map<String, Object> fieldValues)
    {
        com.alibaba.fastjson.parser.c lexer;
        r fieldDeser;
        boolean matched;
        lexer = parser.n();
        Map<String, r> childDeserializers = a.b();
        fieldDeser = childDeserializers.get(key);
        matched = false;
        // The exact lookup is tried first; the scan below runs only when it misses and takes the
        // first entry whose key matches ignoring case, so with keys "Name" and "NAME" the map's
        // iteration order decides which one wins.
        if (fieldDeser == null)
        {
            // fall back to a case-insensitive match of the key
            Iterator<Map.Entry<String, r>> iterator = childDeserializers.entrySet().iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                Map.Entry<String, r> entry = iterator.next();
                if (entry.getKey().equalsIgnoreCase(key))
                {
                    fieldDeser = entry.getValue();
                    break;
                }
            } while (true);
        }
        if (fieldDeser == null)
        {
            // When no field matches, the key goes to a(parser, object, key) on field a, and false
            // is returned.
            a.a(parser, object, key);
            return matched;

        } else
        {
            // Passes the matched deserializer's a() value to the lexer's b before that
            // deserializer parses the field value, which is then reported as matched.
            lexer.b(
                    fieldDeser.a());
            fieldDeser.a(parser, object, objectType, fieldValues);
            matched = true;
        }
        return matched;
    }

    public a b_()
    {
        return a;
    }

}
