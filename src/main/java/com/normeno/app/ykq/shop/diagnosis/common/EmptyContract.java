/*
 * Declares a view type that adds nothing to MvpActivityView's own methods.
 */
package com.normeno.app.ykq.shop.diagnosis.common;

import com.normeno.lib.base.MvpActivityView;

public interface EmptyContract extends MvpActivityView {}
