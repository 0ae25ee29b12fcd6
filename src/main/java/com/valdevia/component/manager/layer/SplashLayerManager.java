package com.valdevia.component.manager.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import unnamed.SplashView;

/**
 * ConstraintLayout that acts as the SplashView, so the dispatcher can set it as an activity's
 * content and hand it to components. All three constructors call initLayout after the superclass
 * has finished its setup.
 */
public class SplashLayerManager extends ConstraintLayout implements SplashView {
    public SplashLayerManager(@NonNull Context context) {
        super(context);
        initLayout(context);
    }

    public SplashLayerManager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public SplashLayerManager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public final void initLayout(Context activity) {
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    @Override
    public ViewGroup getViewAt(int slot) {
        // Every slot number returns this same layout, so callers asking for different slots all
        // add children to one container.
        return this;
    }
}
