package com.dravolio.client.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round image: the served de.hdodenhof CircleImageView under the name the app's layouts use.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
