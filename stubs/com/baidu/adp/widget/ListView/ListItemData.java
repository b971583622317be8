package com.baidu.adp.widget.ListView;

/**
 * Stand-in for the host framework's marker for an item of a list or pager.
 */
public interface ListItemData {
}
