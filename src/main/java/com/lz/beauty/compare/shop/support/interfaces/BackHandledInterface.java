/*
 * Declares the one call by which a host is handed the BackHandledFragment that is now selected.
 */
package com.lz.beauty.compare.shop.support.interfaces;

import com.lz.beauty.compare.shop.support.ui.fragment.BackHandledFragment;

public interface BackHandledInterface {
    void setSelectedFragment(BackHandledFragment selectedFragment);
}
