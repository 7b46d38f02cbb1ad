/*
 * Declares a view type adding no methods to MvpActivityView.
 */
package com.normeno.app.ykq.shop.diagnosis.contract.owner;

import com.normeno.lib.base.MvpActivityView;

public interface BaseOwnerContract extends MvpActivityView {}
