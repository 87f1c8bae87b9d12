/* Part of the stand-in backend: the lore endpoints. */
package com.obrinor.tangmeng.server;

class LoreApi {
    static void register(Store store) {
    }
}
