// Stand-in for fastjson's obfuscated internal parser class; only the member that parser.a.b calls.
package com.alibaba.fastjson.parser;

public class b {

    private final c lexer;

    public b(c lexer) {
        this.lexer = lexer;
    }

    /** The lexer this parser reads from. */
    public c n() {
        return lexer;
    }
}
