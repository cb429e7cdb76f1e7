// Stand-in for fastjson's obfuscated internal field deserializer; only the members parser.a.b calls.
package com.alibaba.fastjson.parser.a;

import java.lang.reflect.Type;
import java.util.Map;

public abstract class r {

    /** The token this field's value starts with. */
    public abstract int a();

    /** Reads this field's value and sets it on object, or puts it into fieldValues. */
    public abstract void a(com.alibaba.fastjson.parser.b parser, Object object, Type objectType,
            Map<String, Object> fieldValues);
}
