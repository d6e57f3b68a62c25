package target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * Glide target for a loaded resource; subclasses apply it in onResourceReady.
 */
public abstract class ResourceTarget extends CustomTarget<Object> {

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
