/* Part of the stand-in backend: the home endpoints. */
package com.obrinor.tangmeng.server;

class HomeApi {
    static void register(Store store) {
    }
}
