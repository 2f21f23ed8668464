/*
 * Backs an expandable list whose groups depend on a mode and whose children are kept per group.
 * For a nonzero mode, the first request calls loadGroups(mode, subMode) and caches the result by
 * mode alone, so later subMode changes for a mode already loaded do not reload its groups. Mode 0
 * shows no groups. Children are stored under a string key built from mode and group position. A
 * group whose child list is empty still reports one child, and that row is drawn through
 * createPlaceholderView instead of bindChildView. Subclasses supply the group and child views, the
 * placeholder and the group loading.
 */
package com.bratavik.android.truck.superfleet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GroupedExpandableAdapter<G, C> extends BaseExpandableListAdapter {

    public static final int DEFAULT_SIZE = 12;

    private static final int VIEW_TYPE_CHILD = 0;

    private static final int VIEW_TYPE_EMPTY = 1;

    private static final int VIEW_TYPE_COUNT = 2;

    /**
     * Serves two purposes: it is the child count reported for an empty child list, and it is the
     * view type returned for that row.
     */
    private static final int VIEW_TYPE_PLACEHOLDER = 1;

    private int mode;

    private int subMode;

    protected Context context;

    protected List<G> groups = new ArrayList<>();

    protected Map<String, List<C>> children = new HashMap<>();

    /**
     * Cache of loaded groups keyed by mode. Entries are never removed here, so each mode calls
     * loadGroups at most once unless a subclass clears this map.
     */
    protected Map<Integer, List<G>> groupsByMode = new HashMap<>();

    public GroupedExpandableAdapter(Context context) {
        this.context = context;
    }

    protected String childKey(int groupPosition) {
        // Joins the two numbers as text. For example, mode 2 and group 3 give the key "23".
        return String.valueOf(mode) + String.valueOf(groupPosition);
    }

    private List<G> getGroupsForMode() {
        List<G> groups = null;
        // Mode 0 skips loading and returns null, which the callers treat as no groups.
        if (mode != 0) {
            groups = groupsByMode.get(mode);
            if (groups == null) {
                groups = loadGroups(mode, subMode);
                groupsByMode.put(mode, groups);
            }
        }
        return groups;
    }

    @Override
    public int getGroupCount() {
        List<G> groups = getGroupsForMode();
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<C> children = this.children.get(childKey(groupPosition));
        // Null means the children were never set and gives 0 rows. An empty list gives 1 row, so
        // the group can show a placeholder. Otherwise the count is the list size.
        return children == null ? 0
                : children.size() == 0 ? VIEW_TYPE_PLACEHOLDER : children.size();
    }

    @Override
    public G getGroup(int groupPosition) {
        List<G> groups = getGroupsForMode();
        // Out-of-range positions return null instead of throwing.
        return groups == null || groupPosition >= groups.size() ? null : groups.get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        List<C> children = this.children.get(childKey(groupPosition));
        return children == null || childPosition >= children.size() ? null : children
                .get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are stable only while the groups and children for the current
        // mode stay unchanged.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bindGroupView(convertView, groupPosition, isExpanded, getGroup(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        // For a placeholder row this is null, because the child list is empty.
        C child = getChild(groupPosition, childPosition);
        View view;
        // The type comes from getChildType. An empty or missing child list always takes the
        // placeholder branch, whatever the child position is.
        switch (getChildType(groupPosition, childPosition)) {
        case VIEW_TYPE_CHILD:
            view = bindChildView(convertView, groupPosition, childPosition, child);
            break;
        default:
            view = createPlaceholderView(convertView);
            break;
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        List<C> children = getChildren(groupPosition);
        return children == null || children.size() <= 0 ? VIEW_TYPE_PLACEHOLDER : VIEW_TYPE_CHILD;
    }

    public void setGroups(List<G> groups) {
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll(groups);
        }
    }

    /**
     * Groups for the new mode are not loaded here. They are loaded lazily by the next
     * getGroupCount or getGroup call that the notification triggers.
     */
    public void setMode(int mode, int subMode) {
        this.mode = mode;
        this.subMode = subMode;
        notifyDataSetChanged();
    }

    /**
     * A null list leaves the stored children unchanged but still notifies. A non-null list is
     * copied, so later changes by the caller do not alter what is shown.
     */
    public void setChildren(int groupPosition, List<C> children) {
        if (children != null) {
            List<C> copy = new ArrayList<>();
            copy.addAll(children);
            this.children.put(childKey(groupPosition), copy);
        }
        notifyDataSetChanged();
    }

    public List<C> getChildren(int groupPosition) {
        return children.get(childKey(groupPosition));
    }

    abstract protected View bindGroupView(View convertView, int groupPosition, boolean isExpand,
            G group);

    abstract protected View bindChildView(View convertView, int groupPosition, int childPosition,
            C child);

    abstract protected View createPlaceholderView(View convertView);

    abstract protected List<G> loadGroups(int mode, int subMode);

}
