/*
 * Feeds a MenuBuilder's items to a list. When overflowOnly is set it uses only the non-action
 * items, otherwise all visible items, and it leaves out the slot of the expanded item.
 * expandedIndex is recomputed at construction and on every notifyDataSetChanged, and getCount and
 * getItem shift around it. getView turns each row into a ListMenuItemView, with a group divider
 * wherever the group id changes from the row above.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;

import java.util.ArrayList;

/**
 * Adapter over menu items that hides the item at expandedIndex, shifting every later position by
 * one.
 */
public class MenuAdapter extends BaseAdapter
{

    private MenuBuilder menu;

    /**
     * A value of -1 means no slot is hidden.
     */
    int expandedIndex = -1;

    /**
     * Chooses between getNonActionItems and getVisibleItems as the source list.
     */
    private final boolean overflowOnly;

    private final LayoutInflater inflater;

    private final int itemLayoutRes;

    private boolean forceShowIcon;

    public MenuAdapter(MenuBuilder menu, LayoutInflater inflater, boolean overflowOnly,
              int itemLayoutRes)
    {
        this.overflowOnly = overflowOnly;
        this.inflater = inflater;
        this.menu = menu;
        this.itemLayoutRes = itemLayoutRes;

        findExpandedIndex();
    }

    /**
     * Finds the item returned by menu.getExpandedItem() in menu.getNonActionItems() by identity; stays -1 when it is null or not
     * found.
     */
    public void findExpandedIndex()
    {
        MenuItemImpl expandedItem = this.menu.getExpandedItem();
        if (expandedItem != null)
        {
            final ArrayList<MenuItemImpl> itemsArraylist = menu.getNonActionItems();
            final int count = itemsArraylist.size();
            for (int i = 0; i < count; i++)
            {
                MenuItemImpl item = itemsArraylist.get(i);
                if (item == expandedItem)
                {
                    expandedIndex = i;
                    return;
                }
            }
        }

        expandedIndex = -1;
    }


    public MenuBuilder getAdapterMenu()
    {
        return menu;
    }

    @Override
    public int getCount()
    {
        // For example, 5 items with expandedIndex 1 give a count of 4.
        final ArrayList<MenuItemImpl> items = overflowOnly ? menu.getNonActionItems() : menu.getVisibleItems();
        if (expandedIndex < 0)
        {
            return items.size();
        }

        return items.size() - 1;
    }

    @Override
    public MenuItemImpl getItem(int position)
    {
        final ArrayList<MenuItemImpl> items = overflowOnly ? menu.getNonActionItems() : menu.getVisibleItems();
        // E.g. with expandedIndex 2, position 2 shows item 3.
        if (expandedIndex >= 0 && position >= expandedIndex)
        {
            position++;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(itemLayoutRes, parent, false);
        }

        int currentGroupId = getItem(position).getGroupId();
        // The first row is compared with itself, so it never gets a divider. Because getItem skips
        // the hidden slot, each comparison is with the row shown just above.
        int previousGroupId = position - 1 >= 0 ? getItem(position - 1).getGroupId() : currentGroupId;
        ((ListMenuItemView) convertView).setGroupDividerEnabled(menu.isGroupDividerEnabled()
                                                                && currentGroupId != previousGroupId);

        // Only the true case is applied to the view.
        if (forceShowIcon)
        {
            ((ListMenuItemView) convertView).setForceShowIcon(true);
        }

        ((MenuView.ItemView) convertView).initialize(getItem(position), 0);
        return convertView;
    }


    public void setForceShowIcon(boolean forceShow)
    {
        forceShowIcon = forceShow;
    }


    /**
     * expandedIndex is recomputed before the observers are told, so getCount and getItem already
     * match the menu's current expanded item when the list asks for them.
     */
    public void notifyDataSetChanged()
    {

        findExpandedIndex();
        super.notifyDataSetChanged();
    }
}
