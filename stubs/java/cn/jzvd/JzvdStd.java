// Stand-in for the JiaoZi video player (cn.jzvd, not served here): the standard player view that
// the app's players extend; the playing itself is Jzvd's.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

public class JzvdStd extends Jzvd {

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
