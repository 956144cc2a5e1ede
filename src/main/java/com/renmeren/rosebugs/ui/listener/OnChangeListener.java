/*
 * Callback interface whose single method receives a TabMainBaseFragment.
 */
package com.renmeren.rosebugs.ui.listener;

import com.renmeren.rosebugs.ui.base.TabMainBaseFragment;

public interface OnChangeListener {
    void onModeChangeFg(TabMainBaseFragment fragment);
}
