/*
 * Stand-in for the Banner library's click listener (not served by any registry here): the
 * position is the clicked image's index in the list given to setImages.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
