package com.talderex.pindan.widget;

import android.content.Context;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.lang.reflect.Field;

/**
 * ShareActionProvider whose share-target menu items go first to a listener; when it returns false
 * the provider's own share handling runs. Clicks in the action view's own popup bypass it.
 */
public class AdvancedShareActionProvider extends ShareActionProvider {
    private MenuItem.OnMenuItemClickListener mListener;

    public AdvancedShareActionProvider(Context context) {
        super(context);
    }

    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        super.onPrepareSubMenu(subMenu);
        if (mListener != null) {
            wrap(subMenu, ownListener());
        }
    }

    private void wrap(Menu menu, final MenuItem.OnMenuItemClickListener own) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // The "see all" item only opens the full list.
            if (item.hasSubMenu()) {
                wrap(item.getSubMenu(), own);
                continue;
            }
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return mListener.onMenuItemClick(item) || own.onMenuItemClick(item);
                }
            });
        }
    }

    /**
     * appcompat keeps the listener that shares through the chosen target in a private field.
     */
    private MenuItem.OnMenuItemClickListener ownListener() {
        try {
            Field field = ShareActionProvider.class.getDeclaredField("mOnMenuItemClickListener");
            field.setAccessible(true);
            return (MenuItem.OnMenuItemClickListener) field.get(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
