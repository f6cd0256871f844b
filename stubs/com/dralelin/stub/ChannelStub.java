/* Part of the server stand-in (see StubServer). */
package com.dralelin.stub;

public class ChannelStub {

    static void register() {
    }
}
