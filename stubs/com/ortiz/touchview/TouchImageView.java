// Stand-in for the TouchImageView library (com.ortiz.touchview), which no registry here serves:
// the callers use only ImageView members, so it is a plain ImageView under that name.
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
