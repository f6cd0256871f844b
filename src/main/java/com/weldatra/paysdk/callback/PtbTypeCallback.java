package com.weldatra.paysdk.callback;

import android.view.View;

/** 平台币类型选择：isGameType 为 true 时用绑币 */
public interface PtbTypeCallback {
    void onSelected(View v, boolean isGameType);
}
