/* Part of the stand-in backend: the account endpoints. */
package com.obrinor.tangmeng.server;

class AccountApi {
    static void register(Store store) {
    }
}
