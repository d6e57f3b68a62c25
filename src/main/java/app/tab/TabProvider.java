/*
 * Supplies tab views, tabs, badges and tab indices by position, plus the total tab count.
 */
package app.tab;

import com.tormelin.ereader.widget.verticaltablayout.Badge;
import com.tormelin.ereader.widget.verticaltablayout.Tab;
import com.tormelin.ereader.widget.verticaltablayout.TabView;

public interface TabProvider {

    TabView getTabView(int position);

    Tab getTab(int position);

    Badge getBadge(int position);

    int getTabIndex(int position);

    int getCount();
}
