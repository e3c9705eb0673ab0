/*
 * A bottom sheet behaviour whose interception step always declines, so it never takes a touch
 * stream away from the sheet's child views during interception; all other handling is inherited
 * from BottomSheetBehavior.
 */
package io.velbetia.gamechanger.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class CustomBottomSheetBehaviour<V extends View> extends BottomSheetBehavior {

    public CustomBottomSheetBehaviour() {
        super();
    }

    public CustomBottomSheetBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(@androidx.annotation.NonNull CoordinatorLayout parent, @androidx.annotation.NonNull View child, @androidx.annotation.NonNull MotionEvent event) {
        // Returning false for every event lets the children receive the whole gesture.
        return false;
    }
}
