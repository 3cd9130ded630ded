package com.evrotia.goscreenlock.theme.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * theme item.
 * 
 *
 */
public class ThemeItem2 extends ThemeItem {
    /** user level. */
    private int level = 0;
    /** theme group title. */
    private String title = null;
    /** summary of the theme. */
    private String summary = null;
    /** theme properties. */
    private HashMap properties = null;
    /** theme index. */
    private int index = 0;
    /** enabled state. */
    private boolean enabled = false;
    /** order in theme group */
    private int sortOrder = -1;
    /** theme tags. */
    private List tags = null;
    /** theme key word. */
    public String key = null;
    /** theme group. */
    private ArrayList groups = null;
    /** theme's priority. */
    protected int priority = -1;
    /** theme category. */
    private String category = null;
    
    /**
     * This constructor leaves groups and key null, unlike the rank constructor.
     */
    public ThemeItem2(){
        super();
    }
    /**
     * constructor.
     * @param rank theme rank
     */
    public ThemeItem2(final int rank) {
        super(rank);
        groups = new ArrayList();
        // Rank-built items start with an empty group list and the key "default".
        key = "default";
    }

    /**
     * constructor.
     * 
     * @param source
     *          source item
     */
    public ThemeItem2(final ThemeItem2 source) {
        super(source);
        if (source.properties != null) {
            // A shallow clone: the map is new, but its values are shared with the source.
            properties = (HashMap) source.properties.clone();
        }
        index = source.index;
        level = source.level;
        title = source.getTitle();
        summary = source.summary;
        enabled = source.enabled;
        sortOrder = source.sortOrder;
        tags = new ArrayList();
        // The group list is shared with the source, not copied.
        groups = source.groups;
        key = source.key;
        // Tags are copied into a new list, so later tag edits on either item stay separate.
        for (int i = 0; source.tags != null && i < source.tags.size(); i++) {
            tags.add((String) source.tags.get(i));
        }
    }
    /**
     * get the theme's package name, which the key holds.
     * @return package name
     */
    public final String getPackageName() {
        return key;
    }
    /**
     * set the theme's package name.
     * @param pkg package name
     */
    public final void setPackageName(final String pkg) {
        key = pkg;
    }
    /**
     * get group list.
     * @return group list
     */
    public final ArrayList getGroups() {
        return groups;
    }
    /**
     * set group for theme.
     * @param g group name
     */
    public final void setGroup(final String g) {
        // A null group is ignored. Otherwise the groups become a one-entry list.
        if (g != null) {
            if (groups != null) {
                // Clearing empties the list for any copy that shares it through the copy
                // constructor.
                groups.clear();
                groups = null;
            }
            groups = new ArrayList();
            groups.add(g);
        }
    }
    /**
     * set category.
     * @param c the category
     */
    public void setCategory(final String c) {
        category = c;
    }
    /**
     * get group title.
     * @return get title
     */
    public String getTitle() {
        return title;
    }

    /**
     * set title.
     * @param rawTitle
     *          title value
     */
    public final void setTitle(final String rawTitle) {
        title = rawTitle;
    }

    /**
     * set summary.
     * @param themeSummary
     *          summary
     */
    public final void setSummary(final String themeSummary) {
        summary = themeSummary;
    }

    /**
     * get user level.
     * @return level value
     */
    public final int getLevel() {
        return level;
    }

    /**
     * @param value
     *            user level
     */
    public final void setLevel(final int value) {
        this.level = value;
    }

    /**
     * set theme properties.
     * @param props
     *          properties map
     */
    public final void setProperties(final HashMap props) {
        properties = props;
    }

    /**
     * get properties.
     * 
     * @return properties
     */
    public final HashMap getProperties() {
        return properties;
    }

    /**
     * set theme index.
     * 
     * @param value
     *            index in theme list
     */
    public final void setIndex(final int value) {
        index = value;
    }
    
    /**
     * set theme rank.
     * 
     * @param value theme rank.
     */
    public final void setRank(final int value) {
        // The rank is kept in the inherited type field.
        this.type = value;
    }

    /**
     * set enabled state.
     * 
     * @param state
     *                  enabled state
     */
    public final void setEnabled(final boolean state) {
        enabled = state;
    }

    /** 
     * set sort order.
     * @param val order in theme group
     */
    public final void setSortOrder(final int val) {
        sortOrder = val;
    }
    /**
     * get sort order.
     * @return order in theme group
     */
    public final int getSortOrder() {
        return sortOrder;
    }
    /**
     * set theme tags.
     * @param val tags of theme
     */
    public final void setTags(final List val) {
        // The list is stored as given, without copying.
        tags = val;
    }

    /**
     * get theme tags.
     * @return a list of tag
     */
    public final List getTags() {
        return tags;
    }

    /** featured-theme id, download link, size and rating, kept in the paid-theme file. */
    String id = null;
    String downloadUrl = null;
    int size = 0;
    int rating = 0;

    public final void setId(final String value) {
        id = value;
    }

    public final void setDownloadUrl(final String value) {
        downloadUrl = value;
    }

    public final void setSize(final int value) {
        size = value;
    }

    public final void setRating(final int value) {
        rating = value;
    }

    public String getSummary() {
        return summary;
    }

    public String getCategory() {
        return category;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getIndex() {
        return index;
    }
}
