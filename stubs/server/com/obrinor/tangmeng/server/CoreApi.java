/* Part of the stand-in backend: the core endpoints. */
package com.obrinor.tangmeng.server;

class CoreApi {
    static void register(Store store) {
    }
}
