package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

/**
 * Adapter over menu items that hides the item at selectedIndex, shifting every later position by
 * one.
 */
public class q1 extends BaseAdapter
{

    private r1 menu;

    /**
     * -1 means no item is hidden.
     */
    int selectedIndex = -1;

    private final boolean visibleOnly;

    private final LayoutInflater inflater;

    private final int itemLayoutRes;

    private boolean forceShowIcon;

    public q1(r1 menu, LayoutInflater inflater, boolean visibleOnly,
              int itemLayoutRes)
    {
        this.visibleOnly = visibleOnly;
        this.inflater = inflater;
        this.menu = menu;
        this.itemLayoutRes = itemLayoutRes;

        updateSelectedIndex();
    }

    /**
     * Finds the item returned by menu.v() in menu.z() by identity; stays -1 when it is null or not
     * found.
     */
    public void updateSelectedIndex()
    {
        t1 newSelectedItem = this.menu.v();
        if (newSelectedItem != null)
        {
            final ArrayList<t1> itemsArraylist = menu.z();
            final int count = itemsArraylist.size();
            for (int i = 0; i < count; i++)
            {
                t1 item = itemsArraylist.get(i);
                if (item == newSelectedItem)
                {
                    selectedIndex = i;
                    return;
                }
            }
        }

        selectedIndex = -1;
    }


    public r1 getMenu()
    {
        return menu;
    }

    @Override
    public int getCount()
    {
        final ArrayList<t1> items = visibleOnly ? menu.z() : menu.E();
        if (selectedIndex < 0)
        {
            return items.size();
        }

        // One fewer row while an item is hidden.
        return items.size() - 1;
    }

    @Override
    public t1 getItem(int position)
    {
        final ArrayList<t1> items = visibleOnly ? menu.z() : menu.E();
        // E.g. with selectedIndex 2, position 2 shows item 3.
        if (selectedIndex >= 0 && position >= selectedIndex)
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
        // The first row compares with itself, so it never gets a divider. Other rows get one only
        // where the group id changes.
        int previousGroupId = position - 1 >= 0 ? getItem(position - 1).getGroupId() : currentGroupId;
        ((ListMenuItemView) convertView).setGroupDividerEnabled(menu.F()
                                                                && currentGroupId != previousGroupId);

        if (forceShowIcon)
        {
            ((ListMenuItemView) convertView).setForceShowIcon(true);
        }

        ((y1.a) convertView).d(getItem(position), 0);
        return convertView;
    }


    public void setForceShowIcon(boolean forceShow)
    {
        forceShowIcon = forceShow;
    }


    public void notifyDataSetChanged()
    {

        // Recomputed first, so getCount and getItem agree with the menu when the list redraws.
        updateSelectedIndex();
        super.notifyDataSetChanged();
    }
}
