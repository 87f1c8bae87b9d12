/* Part of the stand-in backend: the drug endpoints. */
package com.obrinor.tangmeng.server;

class DrugApi {
    static void register(Store store) {
    }
}
