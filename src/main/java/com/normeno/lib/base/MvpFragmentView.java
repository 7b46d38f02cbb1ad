/*
 * Marker view type for fragments; it adds nothing to MvpView.
 */
package com.normeno.lib.base;

public interface MvpFragmentView extends MvpView {

}
