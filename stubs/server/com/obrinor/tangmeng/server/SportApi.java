/* Part of the stand-in backend: the sport endpoints. */
package com.obrinor.tangmeng.server;

class SportApi {
    static void register(Store store) {
    }
}
