/*
 * Switches a FrameLayout between its XML children, which are the content, and three status pages:
 * loading, empty and network error. Each page is inflated on first use and then kept as a child.
 * Showing a page makes it the only visible child. Showing the content hides every page and makes
 * every other child visible. Empty text and the retry listener may be set before their pages
 * exist; they are stored and applied at inflation.
 */
package com.normeno.lib.widgets.statusview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.normeno.lib.R;

/**
 * 描述：多状态布局，在内容、加载中、空数据、网络错误之间切换；XML中的子View为内容
 */
public class StatusViewLayout extends FrameLayout {

    private View loadingView;
    private View emptyView;
    private View errorView;
    private OnClickListener retryListener;
    private CharSequence emptyText;

    public StatusViewLayout(Context context) {
        super(context);
    }

    public StatusViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 网络错误页点击重试
     */
    public void setOnRetryListener(OnClickListener listener) {
        this.retryListener = listener;
        if (errorView != null) {
            errorView.setOnClickListener(listener);
        }
    }

    public void setEmptyText(CharSequence text) {
        this.emptyText = text;
        if (emptyView != null) {
            ((TextView) emptyView.findViewById(R.id.tv_status_empty)).setText(text);
        }
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = inflateStatus(R.layout.view_loading);
        }
        show(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = inflateStatus(R.layout.view_empty);
            // Applies empty text that was set before this page existed.
            if (emptyText != null) {
                setEmptyText(emptyText);
            }
        }
        show(emptyView);
    }

    public void showEmpty(String text) {
        showEmpty();
        // Replaces any stored text with the argument and keeps it for later.
        setEmptyText(text);
    }

    public void showNetworkError() {
        if (errorView == null) {
            errorView = inflateStatus(R.layout.view_network_error);
            // Applies the stored retry listener. If the page already exists, setOnRetryListener
            // updates it directly.
            errorView.setOnClickListener(retryListener);
        }
        show(errorView);
    }

    private View inflateStatus(int layoutId) {
        // The layout is inflated with this view as parent so its layout params apply, then
        // attached by addView. It goes after the content and draws on top.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(view);
        return view;
    }

    /**
     * 显示指定的状态页，为null时显示内容
     */
    private void show(View statusView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStatus = child == loadingView || child == emptyView || child == errorView;
            if (statusView == null) {
                // All content children become visible, including any the caller had hidden one by
                // one.
                child.setVisibility(isStatus ? GONE : VISIBLE);
            } else {
                child.setVisibility(child == statusView ? VISIBLE : GONE);
            }
        }
    }
}
