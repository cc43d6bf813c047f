package com.symerex.client.connect.mobile.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import app.di.DependencyComponent;

import com.symerex.client.connect.core.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper class to handle lazy initialization of fragments
 *
 * @param <F> the fragment type
 */
public final class TabFragmentFactory<F extends Fragment> {
    /**
     * Parallel to tabs: index i holds the class name of the tab at list position i, not
     * TabInfo.position.
     */
    public final ArrayList<String> classNames;
    /**
     * Cache of created fragments keyed by list index; filled lazily by getFragment and never
     * cleared here.
     */
    public final ArrayMap<Integer, F> fragments;
    /**
     * Keys are tags; a duplicate tag keeps the last index put for it.
     */
    public final ArrayMap<String, Integer> tagPositions;
    public final ArrayMap<String, Integer> aliasPositions;
    public final ArrayList<String> tabNames;
    public final List<TabInfo> tabs;
    public final Context context;

    /**
     * Instantiates a new Tab fragment factory.
     *
     * @param ctx  the context
     * @param tabs the tabs
     */
    public TabFragmentFactory(@NonNull Context ctx, @NonNull List<TabInfo> tabs) {
        context = ctx;
        this.tabs = tabs;
        fragments = new ArrayMap<>();
        tagPositions = new ArrayMap<>();
        aliasPositions = new ArrayMap<>();
        classNames = new ArrayList<>();
        tabNames = new ArrayList<>();

        for (int i = 0; i < tabs.size(); i++) {
            TabInfo tab = tabs.get(i);
            classNames.add(tab.className);
            // Position stored is the list index i, so TabInfo.position is ignored for lookups.
            tagPositions.put(tab.tag, i);
            aliasPositions.put(tab.alias, i);
            // Tab names are resolved once here, so a later string change is not reflected in
            // tabNames.
            tabNames.add(((DependencyComponent) AppManager.dependencies).getStringProvider().getStringByKey(tab.name));
        }
    }

    /**
     * Gets the Fragment at the index position
     *
     * @param position the tab index position
     * @return the fragment at the position
     * @throws ClassNotFoundException if the fragment class can't be found
     * @throws IllegalAccessException if the current method has no access to fragment
     * @throws InstantiationException if the fragment class cannot be create for some reason
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public final F getFragment(int position) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Integer key = position;
        // A missing entry yields null, which triggers creation below.
        F f = fragments.getOrDefault(key, null);
        if (f == null) {
            // Reflective creation needs a public no-argument constructor; an index outside
            // 0..getCount()-1 throws before any instance is made.
            f = (F) Class.forName(classNames.get(position)).newInstance();
            // Cached so repeated calls for one position return the same instance.
            fragments.put(position, f);
        }
        return f;
    }

    /**
     * find the position
     *
     * @param tag the fragment tag
     * @return the position of the tag in the adapter
     */
    public final int indexOf(@NonNull String tag) {
        // Tags take priority over aliases when both match.
        Integer index = tagPositions.getOrDefault(tag, null);
        if (index == null) {
            index = aliasPositions.getOrDefault(tag, null);
        }
        // Unboxing throws NullPointerException when the string matches neither a tag nor an alias.
        return index;
    }

    /**
     * returns the number of tabs.
     *
     * @return the count
     */
    public final int getCount() {
        // Equals tabs.size(), since one class name is added per tab.
        return classNames.size();
    }

    /**
     * The type Tab info.
     */
    public static final class TabInfo {
        /**
         * The Position.
         */
        public final int position;
        /**
         * The Class name.
         */
        public final String className, name, iconName, tag, alias;
        /**
         * Mutable state; not read anywhere in this factory.
         */
        public boolean flagged = false;
        public String value;
        public final int visibility;

        /**
         * Instantiates a new Tab info.
         *
         * @param clsName the cls name
         * @param name    the name
         * @param pos     the pos
         * @param tag     the tag
         * @param alias   the alias
         */
        public TabInfo(String clsName, String name, int pos, String tag, String alias) {
            // Defaults: empty icon name and visibility -1.
            this(clsName, name, "", tag, pos, -1, alias);
        }

        /**
         * Instantiates a new Tab info.
         *
         * @param clsName    the cls name
         * @param name       the name
         * @param iconName   the icon name
         * @param tag        the tag
         * @param pos        the pos
         * @param visibility the visibility
         * @param alias      the alias
         */
        public TabInfo(String clsName, String name, String iconName, String tag, int pos,
                       int visibility, String alias) {
            position = pos;
            className = clsName;
            this.name = name;
            this.iconName = iconName;
            this.tag = tag;
            this.alias = alias;
            this.visibility = visibility;
        }
    }
}
