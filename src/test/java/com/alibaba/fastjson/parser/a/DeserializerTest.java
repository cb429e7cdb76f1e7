/*
 * Checks how a bean deserializer finds the field deserializer for a JSON key: an exact key match
 * first, then a match ignoring case, else no match. Each stub field deserializer writes "read"
 * under its own name, so the key left in the value map shows which one ran.
 */
package com.alibaba.fastjson.parser.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DeserializerTest {

    /** A field deserializer that puts a mark under its own key. */
    private static r field(final String name) {
        // The stub writes its own name, not the key from the JSON, so each test can see which stub
        // was picked.
        return new r() {
            @Override
            public int a() {
                return 4;
            }

            @Override
            public void a(com.alibaba.fastjson.parser.b parser, Object object, Type objectType,
                    Map<String, Object> fieldValues) {
                fieldValues.put(name, "read");
            }
        };
    }

    @Test
    public void fieldIsFoundByExactKeyThenIgnoringCase() {
        b bean = new b() {
            @Override
            public int a() {
                return 12;
            }

            @Override
            public Object a(com.alibaba.fastjson.parser.b parser, Type type) {
                return null;
            }
        };
        // The inner object is created on the bean so keys can be registered in its map.
        bean.a = bean.new a();
        bean.a.b().put("macId", field("macId"));
        bean.a.b().put("MACID", field("MACID"));
        bean.a.b().put("speed", field("speed"));
        com.alibaba.fastjson.parser.b parser =
                new com.alibaba.fastjson.parser.b(new com.alibaba.fastjson.parser.c());
        Map<String, Object> values = new HashMap<String, Object>();

        // "MACID" is registered as given, so its own stub runs, not the "macId" one.
        assertTrue(bean.a(parser, "MACID", null, Object.class, values));
        assertEquals("read", values.remove("MACID"));
        // Only "speed" exists, so "SPEED" must reach it by ignoring case.
        assertTrue(bean.a(parser, "SPEED", null, Object.class, values));
        assertEquals("read", values.remove("speed"));
        // An unknown key returns false and no stub runs, so the map stays empty.
        assertFalse(bean.a(parser, "course", null, Object.class, values));
        assertTrue(values.isEmpty());
    }
}
