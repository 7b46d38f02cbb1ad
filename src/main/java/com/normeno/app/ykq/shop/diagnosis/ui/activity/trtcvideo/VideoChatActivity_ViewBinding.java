/*
 * Wires a VideoChatActivity to its inflated layout. The constructor looks up each required view by
 * id under source and stores it in the activity's fields. It also attaches click listeners that
 * all forward to the activity's single onClick(View). References to the nine clickable views are
 * kept here so unbind() can later detach their listeners. After the one allowed unbind(), the
 * activity's view fields and this object's references are null.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.trtcvideo;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.normeno.app.ykq.shop.diagnosis.R;

public class VideoChatActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind() sets this to null, which is how a second unbind() call is
   * detected.
   */
  private VideoChatActivity target;

  /**
   * Each view* field keeps a view that got a click listener, so unbind() can remove that listener.
   * Views bound only into activity fields need no such reference.
   */
  private View viewMineVideo;

  private View viewOtherVideo;

  private View viewChangeAudioIv;

  private View viewChangeAudioIvForStore;

  private View viewChangeCamera;

  private View viewCloseVoiceIv;

  private View viewCloseVoiceIvForStore;

  private View viewHandsFreeIv;

  private View viewCancelIv;

  /**
   * Binds 19 fields of target and nine click listeners. A missing id or a wrong view type throws
   * here, so the activity's layout must contain every id listed below with the matching view
   * class.
   */
  public VideoChatActivity_ViewBinding(final VideoChatActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message, when the id is absent from
    // source or the cast fails.
    view = Utils.findRequiredView(source, R.id.mMineVideo, "field 'mMineVideo' and method 'onClick'");
    target.mMineVideo = Utils.castView(view, R.id.mMineVideo, "field 'mMineVideo'", TXCloudVideoView.class);
    viewMineVideo = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled. Every listener here calls the same onClick, so the activity must tell the buttons
    // apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mOtherVideo, "field 'mOtherVideo' and method 'onClick'");
    target.mOtherVideo = Utils.castView(view, R.id.mOtherVideo, "field 'mOtherVideo'", TXCloudVideoView.class);
    viewOtherVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Layouts and labels without a click handler are looked up and cast in one call. They keep no
    // separate reference in this class because there is no listener to remove later.
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.mVideoLayout, "field 'mVideoLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.mChangeAudioIv, "field 'mChangeAudioIv' and method 'onClick'");
    target.mChangeAudioIv = Utils.castView(view, R.id.mChangeAudioIv, "field 'mChangeAudioIv'", ImageView.class);
    viewChangeAudioIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mChangeAudioTv = Utils.findRequiredViewAsType(source, R.id.mChangeAudioTv, "field 'mChangeAudioTv'", TextView.class);
    target.mChangeAudioTvForStore = Utils.findRequiredViewAsType(source, R.id.mChangeAudioTv_for_store, "field 'mChangeAudioTvForStore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mChangeAudioIv_for_store, "field 'mChangeAudioIvForStore' and method 'onClick'");
    target.mChangeAudioIvForStore = Utils.castView(view, R.id.mChangeAudioIv_for_store, "field 'mChangeAudioIvForStore'", ImageView.class);
    viewChangeAudioIvForStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mChangeCamera, "field 'mChangeCamera' and method 'onClick'");
    target.mChangeCamera = Utils.castView(view, R.id.mChangeCamera, "field 'mChangeCamera'", ImageView.class);
    viewChangeCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mChangeCameraTv = Utils.findRequiredViewAsType(source, R.id.mChangeCameraTv, "field 'mChangeCameraTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mCloseVoiceIv, "field 'mCloseVoiceIv' and method 'onClick'");
    target.mCloseVoiceIv = Utils.castView(view, R.id.mCloseVoiceIv, "field 'mCloseVoiceIv'", ImageView.class);
    viewCloseVoiceIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCloseVoiceTv = Utils.findRequiredViewAsType(source, R.id.mCloseVoiceTv, "field 'mCloseVoiceTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mCloseVoiceIv_for_store, "field 'mCloseVoiceIvForStore' and method 'onClick'");
    target.mCloseVoiceIvForStore = Utils.castView(view, R.id.mCloseVoiceIv_for_store, "field 'mCloseVoiceIvForStore'", ImageView.class);
    viewCloseVoiceIvForStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCloseVoiceTvForStore = Utils.findRequiredViewAsType(source, R.id.mCloseVoiceTv_for_store, "field 'mCloseVoiceTvForStore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mHandsFreeIv, "field 'mHandsFreeIv' and method 'onClick'");
    target.mHandsFreeIv = Utils.castView(view, R.id.mHandsFreeIv, "field 'mHandsFreeIv'", ImageView.class);
    viewHandsFreeIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mHandsFreeTv = Utils.findRequiredViewAsType(source, R.id.mHandsFreeTv, "field 'mHandsFreeTv'", TextView.class);
    target.mAudioLayout = Utils.findRequiredViewAsType(source, R.id.mAudioLayout, "field 'mAudioLayout'", ConstraintLayout.class);
    target.mCancelTv = Utils.findRequiredViewAsType(source, R.id.mCancelTv, "field 'mCancelTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.mTimeTv, "field 'mTimeTv'", TextView.class);
    target.tv_net_quality = Utils.findRequiredViewAsType(source, R.id.tv_net_quality, "field 'tv_net_quality'", TextView.class);
    // mCancelIv has no field on the activity. It is looked up only to attach the click handler, so
    // the message names just the method.
    view = Utils.findRequiredView(source, R.id.mCancelIv, "method 'onClick'");
    viewCancelIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VideoChatActivity target = this.target;
    // A second unbind() finds target already null and throws IllegalStateException instead of
    // silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the views. Any code that reads these
    // fields after unbind() sees null.
    target.mMineVideo = null;
    target.mOtherVideo = null;
    target.mVideoLayout = null;
    target.mChangeAudioIv = null;
    target.mChangeAudioTv = null;
    target.mChangeAudioTvForStore = null;
    target.mChangeAudioIvForStore = null;
    target.mChangeCamera = null;
    target.mChangeCameraTv = null;
    target.mCloseVoiceIv = null;
    target.mCloseVoiceTv = null;
    target.mCloseVoiceIvForStore = null;
    target.mCloseVoiceTvForStore = null;
    target.mHandsFreeIv = null;
    target.mHandsFreeTv = null;
    target.mAudioLayout = null;
    target.mCancelTv = null;
    target.mTimeTv = null;
    target.tv_net_quality = null;

    // Listeners are removed before the references are dropped. Each anonymous listener holds
    // target, so leaving it attached would keep the activity reachable from the view hierarchy.
    viewMineVideo.setOnClickListener(null);
    viewMineVideo = null;
    viewOtherVideo.setOnClickListener(null);
    viewOtherVideo = null;
    viewChangeAudioIv.setOnClickListener(null);
    viewChangeAudioIv = null;
    viewChangeAudioIvForStore.setOnClickListener(null);
    viewChangeAudioIvForStore = null;
    viewChangeCamera.setOnClickListener(null);
    viewChangeCamera = null;
    viewCloseVoiceIv.setOnClickListener(null);
    viewCloseVoiceIv = null;
    viewCloseVoiceIvForStore.setOnClickListener(null);
    viewCloseVoiceIvForStore = null;
    viewHandsFreeIv.setOnClickListener(null);
    viewHandsFreeIv = null;
    viewCancelIv.setOnClickListener(null);
    viewCancelIv = null;
  }
}
