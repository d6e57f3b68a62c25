// Stand-in for MagicIndicator (see MagicIndicator.java): a text title whose colour moves between
// normalColor and selectedColor as its page enters or leaves.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {
    protected int mNormalColor;
    protected int mSelectedColor;

    /**
     * The library's title view also pads each side by 10dp and ellipsizes at the end. This one
     * only centres the text on a single line.
     */
    public ColorTransitionPagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(blend(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(blend(enterPercent, mNormalColor, mSelectedColor));
    }

    private static int blend(float fraction, int from, int to) {
        int a = (int) (((from >>> 24) + ((to >>> 24) - (from >>> 24)) * fraction));
        int r = (int) (((from >> 16 & 0xff) + ((to >> 16 & 0xff) - (from >> 16 & 0xff)) * fraction));
        int g = (int) (((from >> 8 & 0xff) + ((to >> 8 & 0xff) - (from >> 8 & 0xff)) * fraction));
        int b = (int) (((from & 0xff) + ((to & 0xff) - (from & 0xff)) * fraction));
        return a << 24 | r << 16 | g << 8 | b;
    }
}
