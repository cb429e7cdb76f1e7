// Stand-in for fastjson's obfuscated internal parser config; only the member that parser.a.b calls.
package com.alibaba.fastjson.parser;

import com.alibaba.fastjson.parser.a.r;

public abstract class h {

    /** Creates the field deserializer of one field of clazz. */
    public abstract r a(h mapping, Class<?> clazz, com.alibaba.fastjson.b.e type);
}
