// Stand-in for fastjson's obfuscated internal lexer; only the member that parser.a.b calls.
package com.alibaba.fastjson.parser;

public class c {

    private int expected;

    /** Sets the token that the next value is read as. */
    public void b(int token) {
        expected = token;
    }
}
