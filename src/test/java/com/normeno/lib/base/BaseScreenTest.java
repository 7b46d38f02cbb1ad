/*
 * Runs one BaseCompatActivity screen through a fragment round trip under Robolectric. HostActivity
 * builds a titled title bar in initWidget and supplies a layout, and PageFragment counts its
 * initData calls. The test checks three things. Setup makes the activity ActivityStack's current
 * one and shows the title. Starting a second fragment hides the root and loads the new one's data
 * once. The first back press pops only the detail fragment, and the second finishes the activity.
 */
package com.normeno.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.normeno.lib.R;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.base.fragment.BaseCompatFragment;
import com.normeno.lib.common.ActivityStack;
import com.normeno.lib.widgets.titlebar.builder.TitleBarBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    public static class HostActivity extends BaseCompatActivity {
        @Override
        protected void initWidget(Bundle savedInstanceState) {
            new TitleBarBuilder(this).setTitle("Employees").build();
        }

        @Override
        protected void initData() {
        }

        @Override
        protected int getLayoutId() {
            return R.layout.view_empty;
        }
    }

    public static class PageFragment extends BaseCompatFragment {
        /**
         * Incremented by each initData call, so the test can see how often the base fragment ran
         * its data loading.
         */
        int dataLoads;

        @Override
        public void initView(View inflatedView, Bundle savedInstanceState) {
        }

        @Override
        public void initData() {
            dataLoads++;
        }

        @Override
        public int getLayoutId() {
            return R.layout.view_loading;
        }
    }

    @Test
    public void fragmentStartAndBackPopThenLeaveTheScreen() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertSame(activity, ActivityStack.getInstance().currentActivity());
        // The title is looked up through the activity's own views, so the title bar the builder
        // makes must end up in its view tree.
        assertEquals("Employees", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());

        PageFragment root = new PageFragment();
        activity.loadRootFragment(R.id.base_activity_content, root);
        PageFragment detail = new PageFragment();
        root.start(detail);
        assertTrue(root.isHidden());
        assertEquals(1, detail.dataLoads);

        // With two fragments on the stack, back is expected to pop the top one rather than finish
        // the activity.
        activity.onBackPressed();
        assertFalse(detail.isAdded());
        assertFalse(root.isHidden());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
