// Stand-in for fastjson's obfuscated internal deserializer interface.
package com.alibaba.fastjson.parser.a;

public interface ad {

    /** The token this deserializer expects first. */
    int a();
}
