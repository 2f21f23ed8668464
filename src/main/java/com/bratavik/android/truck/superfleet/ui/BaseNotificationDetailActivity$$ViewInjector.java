/*
 * Binds the notification detail screen's views onto the activity from a layout source. Each
 * required view is looked up by id, cast to its field's type and stored on the target. Three views
 * also get debounced click listeners that forward to the activity's follow, new-message and
 * dialing handlers. reset sets the six stored view fields back to null but leaves the listeners on
 * the views.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;

public class BaseNotificationDetailActivity$$ViewInjector<T extends BaseNotificationDetailActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // The description names both the field and the method, so a failed lookup reports everything
      // that depends on this view; the same view is then reused for the cast and for the listener.
      view = finder.findRequiredView(source, R.id.btn_follow, "field 'mFollowBtnLayout' and method 'onFollowClick'");
      target.mFollowBtnLayout = finder.castView(view, R.id.btn_follow, "field 'mFollowBtnLayout'");
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View v
          ) {
            target.onFollowClick();
          }
        });
      target.mFollowTextView = finder.castView(finder.findRequiredView(source, R.id.text_follow, "field 'mFollowTextView'"), R.id.text_follow, "field 'mFollowTextView'");
      target.mListView = finder.castView(finder.findRequiredView(source, R.id.detail_list, "field 'mListView'"), R.id.detail_list, "field 'mListView'");
      view = finder.findRequiredView(source, R.id.new_message_notice, "field 'mNewMessageNotice' and method 'onNewMessageClick'");
      target.mNewMessageNotice = finder.castView(view, R.id.new_message_notice, "field 'mNewMessageNotice'");
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View v
          ) {
            target.onNewMessageClick();
          }
        });
      target.mSeparatorLine = finder.castView(finder.findRequiredView(source, R.id.separator_line, "field 'mSeparatorLine'"), R.id.separator_line, "field 'mSeparatorLine'");
      target.mBottomView = finder.castView(finder.findRequiredView(source, R.id.bottom_item, "field 'mBottomView'"), R.id.bottom_item, "field 'mBottomView'");
      // The dialing button is bound only for its click handler, so no field receives it and reset
      // has nothing to clear for it; the clicked view is passed on to onDialingClick.
      view = finder.findRequiredView(source, R.id.btn_dialing, "method 'onDialingClick'");
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View v
          ) {
            target.onDialingClick(v);
          }
        });
    }

    @Override public void reset(T target) {
      target.mFollowBtnLayout = null;
      target.mFollowTextView = null;
      target.mListView = null;
      target.mNewMessageNotice = null;
      target.mSeparatorLine = null;
      target.mBottomView = null;
    }
  }
