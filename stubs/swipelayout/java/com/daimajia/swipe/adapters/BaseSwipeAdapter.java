// Stand-in for AndroidSwipeLayout 1.1.8 com.daimajia.swipe.adapters.BaseSwipeAdapter (JCenter-only
// AAR, not served by any registry here). Written for this app: a list adapter whose rows hold a
// SwipeLayout (found by getSwipeLayoutResourceId). It remembers which positions are open, so a
// recycled row shows its own state, closes the others when one opens in Mode.Single (the
// default), and opens/closes rows on request.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    private Attributes.Mode mMode = Attributes.Mode.Single;
    private final Set<Integer> mOpenPositions = new HashSet<Integer>();
    /** Each shown SwipeLayout and the position it shows now. */
    private final Map<SwipeLayout, Integer> mShownLayouts = new WeakHashMap<SwipeLayout, Integer>();
    /** The adapter's own listener on each layout, so it is added once. */
    private final Map<SwipeLayout, Tracker> mTrackers = new WeakHashMap<SwipeLayout, Tracker>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
        }
        SwipeLayout layout = findSwipeLayout(view, position);
        if (layout != null) {
            Tracker tracker = mTrackers.get(layout);
            if (tracker == null) {
                tracker = new Tracker(layout);
                mTrackers.put(layout, tracker);
                layout.addSwipeListener(tracker);
            }
            mShownLayouts.put(layout, position);
            tracker.mBinding = true;
            if (mOpenPositions.contains(position)) {
                layout.open(false);
            } else {
                layout.close(false);
            }
            tracker.mBinding = false;
        }
        fillValues(position, view);
        return view;
    }

    private SwipeLayout findSwipeLayout(View view, int position) {
        View found = view.findViewById(getSwipeLayoutResourceId(position));
        if (found instanceof SwipeLayout) {
            return (SwipeLayout) found;
        }
        return view instanceof SwipeLayout ? (SwipeLayout) view : null;
    }

    /**
     * This stub only closes items when Single is chosen while more than one position is open; the
     * library's setMode clears its open positions and shown layouts on every call.
     */
    public void setMode(Attributes.Mode mode) {
        mMode = mode;
        if (mode == Attributes.Mode.Single && mOpenPositions.size() > 1) {
            closeAllItems();
        }
    }

    public Attributes.Mode getMode() {
        return mMode;
    }

    public void openItem(int position) {
        if (mMode == Attributes.Mode.Single) {
            closeAllExcept(position);
        }
        mOpenPositions.add(position);
        SwipeLayout layout = layoutAt(position);
        if (layout != null) {
            layout.open();
        }
    }

    public void closeItem(int position) {
        mOpenPositions.remove(position);
        SwipeLayout layout = layoutAt(position);
        if (layout != null) {
            layout.close();
        }
    }

    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    public void closeAllItems() {
        mOpenPositions.clear();
        for (SwipeLayout layout : new ArrayList<SwipeLayout>(mShownLayouts.keySet())) {
            layout.close();
        }
    }

    /**
     * The shown layouts that are not closed.
     */
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> open = new ArrayList<SwipeLayout>();
        for (SwipeLayout layout : mShownLayouts.keySet()) {
            if (layout.getOpenStatus() != SwipeLayout.Status.Close) {
                open.add(layout);
            }
        }
        return open;
    }

    private SwipeLayout layoutAt(int position) {
        for (Map.Entry<SwipeLayout, Integer> entry : mShownLayouts.entrySet()) {
            if (entry.getValue() == position) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Private and keyed by position in this stub, while the library's closeAllExcept is public and
     * takes the SwipeLayout to keep open.
     */
    private void closeAllExcept(int position) {
        for (Integer open : new ArrayList<Integer>(mOpenPositions)) {
            if (open != position) {
                closeItem(open);
            }
        }
    }

    private class Tracker implements SwipeLayout.SwipeListener {

        private final SwipeLayout mLayout;
        boolean mBinding;

        Tracker(SwipeLayout layout) {
            mLayout = layout;
        }

        private int position() {
            Integer position = mShownLayouts.get(mLayout);
            return position != null ? position : -1;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (!mBinding && mMode == Attributes.Mode.Single) {
                closeAllExcept(position());
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (!mBinding && position() >= 0) {
                mOpenPositions.add(position());
            }
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (!mBinding && position() >= 0) {
                mOpenPositions.remove(position());
            }
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    }
}
