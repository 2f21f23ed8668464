/*
 * Binds LoginActivity's views and click handlers for ButterKnife. inject looks up each view by id,
 * stores it in the activity's package-visible fields and wires three views to activity methods
 * through debouncing click listeners. reset sets the four stored fields back to null.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;

/**
 * Implements the ButterKnife injector contract for LoginActivity and any subclass, so the same
 * binding also serves subtypes.
 */
public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> { @Override
public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted string names the
    // field or method for that error. castView then checks the view's type before it is assigned.
    view = (View) finder.findRequiredView(source, R.id.video_layout, "field 'mVideoLayout'");
    target.mVideoLayout = (LinearLayout) finder.castView(view, R.id.video_layout, "field 'mVideoLayout'");
    view = (View) finder.findRequiredView(source, R.id.jump_layout, "field 'mJumpLayout'");
    target.mJumpLayout = (LinearLayout) finder.castView(view, R.id.jump_layout, "field 'mJumpLayout'");
    view = (View) finder.findRequiredView(source, R.id.btn_goto_login, "field 'mLogin' and method 'gotoLogin'");
    target.mLogin = (Button) finder.castView(view, R.id.btn_goto_login, "field 'mLogin'");
    // doClick forwards to the activity method, so this button is both stored in mLogin and routed
    // to gotoLogin.
    view.setOnClickListener(new DebouncingOnClickListener() {


        @Override public void doClick(
                android.view.View v
        ) {
            target.gotoLogin(v);

        } });
    view = (View) finder.findRequiredView(source, R.id.learn_through_practice, "field 'mPractice' and method 'onLearnThroughPractice'");
    target.mPractice = (Button) finder.castView(view, R.id.learn_through_practice, "field 'mPractice'");
    view.setOnClickListener(new DebouncingOnClickListener() {


        @Override public void doClick(
                android.view.View v
        ) {
            target.onLearnThroughPractice(v);

        } });
    // label_buy is only wired to onBuyBtnClick and kept in no field, which is why reset leaves it
    // out.
    view = (View) finder.findRequiredView(source, R.id.label_buy, "method 'onBuyBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {


        @Override public void doClick(
                android.view.View v
        ) {
            target.onBuyBtnClick(v);

        } });
}


@Override public void reset(T target) {
    target.mVideoLayout = null;
    target.mJumpLayout = null;
    target.mLogin = null;
    target.mPractice = null;
} }
