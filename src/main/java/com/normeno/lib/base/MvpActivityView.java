/*
 * Marker view type for activities; it adds nothing to MvpView.
 */
package com.normeno.lib.base;

public interface MvpActivityView extends MvpView {
}
