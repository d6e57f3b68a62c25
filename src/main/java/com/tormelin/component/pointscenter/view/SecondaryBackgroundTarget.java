/*
 * Receives an image loaded by Glide and sets it as the background of the points center's secondary
 * background view. The resource is cast to Drawable, so the load must produce a Drawable or the
 * cast throws.
 */
package com.tormelin.component.pointscenter.view;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import android.graphics.drawable.Drawable;

import com.tormelin.component.pointscenter.databinding.PointsCenterBinding;

public final class SecondaryBackgroundTarget extends SimpleTarget<Object> {

    public final PointsCenterBinding binding;

    public SecondaryBackgroundTarget(PointsCenterBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        binding.secondaryBackgroundView.setBackgroundDrawable((Drawable) resource);
    }
}
