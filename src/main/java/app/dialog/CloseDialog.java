/*
 * Full-screen dialog showing a title and body text that can only be closed with its close button.
 * The night-mode flag given to the constructor is read in onCreateDialog to choose between two
 * sets of background, text colour and close icon. setTitle and setContent write into views looked
 * up in the inflated layout, so they only take effect once that layout is in place.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.ereader.core.base.BaseDialog;
import com.tormelin.ereader3.ru.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class CloseDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Read only in onCreateDialog; changing it afterwards has no visible effect unless that method
     * runs again.
     */
    public boolean nightMode;

    @Override
    public int getContentViewResId() {
        return R.layout.content_close_dialog;
    }

    public CloseDialog(Context ctx, boolean nightMode) {
        super(ctx);
        this.nightMode = nightMode;
    }

    /**
     * Does nothing when the content view is not found, for example before onCreateDialog has set
     * the layout.
     */
    public final void setContent(CharSequence content) {
        TextView contentView = (TextView) findViewById(R.id.contentView);
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close button dismisses. The analytics call after it runs for every click this
        // listener receives.
        if (v.getId() == R.id.closeBtn) {
            this.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with no parent and installed as content here. The close button is
        // looked up only after this, because findViewById needs the content in place.
        View contentView = LayoutInflater.from(getContext()).inflate(this.getContentViewResId(), null);
        this.setContentView(contentView);
        this.findViewById(R.id.closeBtn).setOnClickListener(this);
        // Stretches the root to the display's full pixel size. For example, a 1080x2340 display
        // gives dialog content of 1080x2340.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getContext().getResources().getDisplayMetrics().heightPixels;
        contentView.setLayoutParams(layoutParams);
        // Back press and outside taps are both blocked, which leaves the close button as the only
        // way to dismiss.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        // Night mode swaps in the dark background and close icon and gives the title and body a
        // fixed text colour. Day mode uses the main_text_color resource and the regular drawables.
        if (this.nightMode) {
            contentView.findViewById(R.id.contentGroupView).setBackgroundResource(R.drawable.content_close_dialog_night_bg);
            ((TextView) contentView.findViewById(R.id.titleView)).setTextColor(Color.parseColor("#828282"));
            ((TextView) contentView.findViewById(R.id.contentView)).setTextColor(Color.parseColor("#828282"));
            ((ImageView) contentView.findViewById(R.id.closeBtn)).setImageResource(R.drawable.content_close_dialog_close_night_icon);
        } else {
            contentView.findViewById(R.id.contentGroupView).setBackgroundResource(R.drawable.content_close_dialog_bg);
            ((TextView) contentView.findViewById(R.id.titleView)).setTextColor(this.getContext().getResources().getColor(R.color.main_text_color));
            ((TextView) contentView.findViewById(R.id.contentView)).setTextColor(this.getContext().getResources().getColor(R.color.main_text_color));
            ((ImageView) contentView.findViewById(R.id.closeBtn)).setImageResource(R.drawable.content_close_dialog_close_icon);
        }

    }

    /**
     * Makes the title view visible, then sets its text. Each step is skipped when the view is not
     * found.
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView titleView = (TextView) findViewById(R.id.titleView);
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }

        titleView = (TextView) findViewById(R.id.titleView);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Works like the CharSequence overload but takes a string resource id.
     */
    @Override
    public void setTitle(int title) {
        TextView titleView = (TextView) findViewById(R.id.titleView);
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }

        titleView = (TextView) findViewById(R.id.titleView);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
