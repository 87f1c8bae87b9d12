/* Part of the stand-in backend: the sugar endpoints. */
package com.obrinor.tangmeng.server;

class SugarApi {
    static void register(Store store) {
    }
}
