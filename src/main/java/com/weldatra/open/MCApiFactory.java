/*
 * Creates the shared MCApi on the first getMCApi call and then keeps returning that same instance.
 */
package com.weldatra.open;

public class MCApiFactory {
    private static MCApi mcApi;

    public static MCApi getMCApi() {
        if (mcApi == null) {
            mcApi = new MCApi();
        }
        return mcApi;
    }
}
