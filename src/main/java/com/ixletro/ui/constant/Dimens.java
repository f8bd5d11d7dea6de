/*
 * Screen metrics and fixed pixel sizes held as interface constants, each computed once when the
 * interface is first initialized, so AppContext must already hold a context by then. Dp values go
 * through DensityUtils and screen and bar sizes through DeviceUtils.
 */
package com.ixletro.ui.constant;

import com.ixletro.ui.AppContext;
import com.ixletro.ui.UiIds;
import com.ixletro.util.DensityUtils;
import com.ixletro.util.DeviceUtils;

/**
 * 缓存一些不变的尺寸信息
 */
public interface Dimens {

    int dividerHeight = DensityUtils.dpToPx(AppContext.getContext(), 1f);

    int smallMargin = DensityUtils.dpToPx(AppContext.getContext(), 8f);

    int screenWidth = DeviceUtils.getScreenWidth(AppContext.getContext());

    int screenHeight = DeviceUtils.getScreenHeight(AppContext.getContext());

    int statusBarHeight = DeviceUtils.getStatusBarHeight(AppContext.getContext());

    int navigationBarHeight = DeviceUtils.getNavigationBarHeight(AppContext.getContext());

    /**
     * Sum of the two: a 1920 px screen with a 126 px navigation bar gives 2046.
     */
    int screenHeightWithNavigation = screenHeight + navigationBarHeight;

    //默认Toolbar高度
    int toolbarHeight = DensityUtils.getDimensionPixelSize(AppContext.getContext(), UiIds.DimenIds.def_toolbar_height);

    int horizontalMargin = DensityUtils.getDimensionPixelSize(AppContext.getContext(), UiIds.DimenIds.def_horizontal_margins);
}
