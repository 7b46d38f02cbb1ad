/*
 * Presenter with an EmptyContract view whose model is a ShopBasicRepository typed as Object; it
 * makes no requests of its own.
 */
package com.normeno.app.ykq.shop.diagnosis.presenter.message;

import com.normeno.app.ykq.shop.diagnosis.common.EmptyContract;
import com.normeno.app.ykq.shop.diagnosis.basic.ShopBasicRepository;
import com.normeno.lib.base.BasePresenter;

public class ConversationPresenter extends BasePresenter<Object, EmptyContract> {


    public ConversationPresenter() {
    }

    public static ConversationPresenter newInstance() {
        return new ConversationPresenter();
    }

    @Override
    protected Object createModel() {
        // Returns the repository from createRepository, so a subclass can override which
        // repository is created.
        return createRepository();
    }

    protected ShopBasicRepository createRepository() {
        return ShopBasicRepository.create();
    }

}
