/* Part of the server stand-in (see StubServer). */
package com.dralelin.stub;

public class WebPayStub {

    static void register() {
    }
}
