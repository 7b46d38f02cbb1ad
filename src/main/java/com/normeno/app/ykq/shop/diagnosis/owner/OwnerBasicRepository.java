/*
 * A BaseModel subclass with no requests; create() just returns a new instance.
 */
package com.normeno.app.ykq.shop.diagnosis.owner;

import com.normeno.lib.base.BaseModel;

public class OwnerBasicRepository extends BaseModel {


    public static OwnerBasicRepository create() {
        return new OwnerBasicRepository();
    }

}
