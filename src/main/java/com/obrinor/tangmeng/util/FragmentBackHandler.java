/*
 * Contract for responding to a back press with a boolean result.
 */
package com.obrinor.tangmeng.util;

public interface FragmentBackHandler {
    boolean onBackPressed();
}
