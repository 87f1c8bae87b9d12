/* Part of the stand-in backend: the diet endpoints. */
package com.obrinor.tangmeng.server;

class DietApi {
    static void register(Store store) {
    }
}
