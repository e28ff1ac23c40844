/*
 * Adapts a SupportSubMenu to the framework SubMenu interface, passing the same menu to the base
 * wrapper. Each header and icon setter forwards to the wrapped menu and returns this wrapper
 * rather than the inner menu, so chained calls stay on the adapter. getItem returns the sub-menu's
 * item converted by the base wrapMenuItem instead of the raw support item.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.core.internal.view.SupportSubMenu;

/**
 * This class is the wrapper class for a SubMenu instance.
 */
class SubMenuWrapper extends MenuWrapperBase implements SubMenu {

    /**
     * This is a typed reference to the same object given to the base, used for the calls that only
     * a sub-menu has.
     */
    private final SupportSubMenu menu;

    SubMenuWrapper(final Context context, final SupportSubMenu menu) {
        super(context, menu);

        this.menu = menu;
    }

    @Override
    public void clearHeader() {
        this.menu.clearHeader();
    }

    @Override
    public MenuItem getItem() {
        return this.wrapMenuItem(this.menu.getItem());
    }

    @Override
    public SubMenu setHeaderIcon(final int iconRes) {
        this.menu.setHeaderIcon(iconRes);
        // Returning this keeps builder-style chains on the wrapper instead of leaking the support
        // menu.
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(final Drawable icon) {
        this.menu.setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(final int title) {
        this.menu.setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(final CharSequence title) {
        this.menu.setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderView(final View view) {
        this.menu.setHeaderView(view);
        return this;
    }

    @Override
    public SubMenu setIcon(final int iconRes) {
        this.menu.setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(final Drawable icon) {
        this.menu.setIcon(icon);
        return this;
    }

}
