// Stand-in for ViewPagerIndicator's IconPagerAdapter (com.viewpagerindicator). The served apklib
// ships sources that do not compile against the SDK 35 framework (IcsLinearLayout), so only this
// interface, the one piece the code uses, is given here: a pager adapter with an icon per page.
package com.viewpagerindicator;

public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
