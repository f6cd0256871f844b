/* Part of the server stand-in (see StubServer). */
package com.dralelin.stub;

public class GateStub {

    static void register() {
    }
}
