/*
 * Binds the thumbnail item's two image views by id through ButterKnife's finder and clears them
 * again on reset. findRequiredView fails when an id is missing, and the field name is passed in
 * for the error message.
 */
package com.bratavik.android.truck.superfleet.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class SmartEyeThumbnailItemView$$ViewInjector<T extends SmartEyeThumbnailItemView> implements ButterKnife.Injector<T>
{
    @Override
    public void inject(final ButterKnife.Finder finder, final T t, final Object o) {
        t.mThumbnail = (ImageView)finder.castView((View)finder.findRequiredView(o, R.id.thumbnail, "field 'mThumbnail'"), R.id.thumbnail, "field 'mThumbnail'");
        t.mReadTag = (ImageView)finder.castView((View)finder.findRequiredView(o, R.id.read_tag, "field 'mReadTag'"), R.id.read_tag, "field 'mReadTag'");
    }
    
    @Override
    public void reset(final T t) {
        // Dropping both references lets the item release the views; any later use of the item's
        // setters would hit null.
        t.mThumbnail = null;
        t.mReadTag = null;
    }
}
