/*
 * Shows the advert saved in AppPreferences in a CommonWebViewFragment. initWidget reads the stored
 * AdBean and finishes at once when there is none. Otherwise it packs the advert's link, name and
 * link type into the argument Bundle and makes the fragment the root of the container. Later pages
 * are pushed onto that fragment through addFragment, so isOnLastPage can judge from the fragment
 * count whether only the root is left.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.webview;

import android.os.Bundle;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.AdBean;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.CommonWebViewFragment;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;

import me.yokeyword.fragmentation.SupportFragment;

public class FlashAdvertWebViewActivity extends BaseMVPCompatActivity {
    CommonWebViewFragment webViewFragment;

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        AdBean advert = AppPreferences.getInstance().getAdvert();
        if (advert == null) {
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", advert.linkAddress);
        bundle.putString("title", advert.name);
        // Concatenating with an empty string stores the link type in its string form, because the
        // fragment reads every argument here as a String except the two flags.
        bundle.putString("linkType", advert.linkType + "");
        bundle.putBoolean("isShowTitle", true);
        bundle.putBoolean("isNativeHandleBack", true);
        webViewFragment = CommonWebViewFragment.newInstance(bundle);
        loadRootFragment(R.id.fl_flash_advert_container, webViewFragment);
    }

    public void addFragment(SupportFragment fragment) {
        webViewFragment.start(fragment);
    }

    @Override
    protected void initData() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flash_advert_webview;
    }

    public boolean isOnLastPage() {
        // Counts the fragments held by the web fragment's manager; a count of 1 means nothing has
        // been pushed above the root page.
        return webViewFragment.getFragmentManager().getFragments().size() == 1;
    }
}
