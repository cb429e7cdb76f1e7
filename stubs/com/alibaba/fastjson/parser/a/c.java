// Stand-in for fastjson's obfuscated internal date-deserializer base; only what m_2 overrides.
package com.alibaba.fastjson.parser.a;

import java.lang.reflect.Type;

public abstract class c {

    /** Turns the value read for fieldName into the wanted type. */
    protected abstract <T> T a(com.alibaba.fastjson.parser.b parser, Type type, Object fieldName,
            Object val);
}
