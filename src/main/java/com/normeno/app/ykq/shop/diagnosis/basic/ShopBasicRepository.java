/*
 * A BaseModel subclass that adds no requests; create() returns a new instance.
 */
package com.normeno.app.ykq.shop.diagnosis.basic;

import com.normeno.lib.base.BaseModel;

public class ShopBasicRepository extends BaseModel {

    public static ShopBasicRepository create() {
        return new ShopBasicRepository();
    }
}
