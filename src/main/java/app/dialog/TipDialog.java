/*
 * Single-button notice dialog. Its confirm button calls a listener supplied by the caller and
 * records the click for analytics. onCreateDialog runs the base setup before it looks up the
 * button.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.tormelin.ereader.core.base.BaseDialog;
import com.tormelin.ereader3.ru.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public final class TipDialog extends BaseDialog {
    /**
     * May stay null, in which case confirming only tracks the click.
     */
    public Listener listener;

    @Override
    public int getContentViewResId() {
        return R.layout.common_tip_dialog;
    }

    public TipDialog(Context ctx) {
        super(ctx);
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final void setContent(int content) {
        TextView contentView = (TextView) findViewById(R.id.contentView);
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    @Override
    public void onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        ((TextView) this.findViewById(R.id.confirmBtn)).setOnClickListener(v -> {
            Listener listener = this.listener;
            if (listener != null) {
                listener.onConfirm();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public interface Listener {

        void onConfirm();
    }
}
