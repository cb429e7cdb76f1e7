// Stand-in for fastjson's obfuscated internal bean deserializer; only the members parser.a.b calls.
package com.alibaba.fastjson.parser.a;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class v {

    private final Map<String, r> fieldDeserializers = new LinkedHashMap<String, r>();

    public v(com.alibaba.fastjson.parser.h config, Class<?> clazz) {
    }

    public abstract r a(com.alibaba.fastjson.parser.h mapping, Class<?> clazz,
            com.alibaba.fastjson.b.e type);

    public abstract boolean a(com.alibaba.fastjson.parser.b parser, String key, Object object,
            Type objectType, Map<String, Object> fieldValues);

    /** The field deserializers by JSON key. */
    public Map<String, r> b() {
        return fieldDeserializers;
    }

    /** A key with no field: its value is skipped. */
    public void a(com.alibaba.fastjson.parser.b parser, Object object, String key) {
    }
}
