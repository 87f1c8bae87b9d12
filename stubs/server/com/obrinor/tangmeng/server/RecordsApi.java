/* Part of the stand-in backend: the records endpoints. */
package com.obrinor.tangmeng.server;

class RecordsApi {
    static void register(Store store) {
    }
}
