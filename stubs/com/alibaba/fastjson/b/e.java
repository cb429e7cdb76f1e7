// Stand-in for fastjson's obfuscated internal field description; used only as a parameter type.
package com.alibaba.fastjson.b;

public class e {
}
