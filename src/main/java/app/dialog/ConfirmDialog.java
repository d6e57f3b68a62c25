/*
 * Two-button confirmation dialog that forwards negative and positive button clicks to a Listener
 * supplied by the caller. onCreateDialog runs the base setup first and then wires both buttons to
 * this dialog's onClick. Neither button dismisses the dialog here, so closing it is left to the
 * listener.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.ereader.core.base.BaseDialog;
import com.tormelin.ereader3.ru.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    /**
     * May be null, in which case button clicks are only tracked.
     */
    public Listener listener;

    @Override
    public int getContentViewResId() {
        return R.layout.common_dialog;
    }

    public ConfirmDialog(Context context) {
        super(context);
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Ignored when the content view cannot be found.
     */
    public final void setContent(CharSequence content) {
        TextView contentView = (TextView) findViewById(R.id.contentView);
        if (contentView != null) {
            contentView.setText(content);
        }

    }

    public final void setContent(int content) {
        TextView contentView = (TextView) findViewById(R.id.contentView);
        if (contentView != null) {
            contentView.setText(content);
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // The field is copied into a local so that the null check and the call use the same
        // listener.
        if (id == R.id.negativeBtn) {
            Listener listener = this.listener;
            if (listener != null) {
                listener.onNegative();
            }
        } else if (id == R.id.positiveBtn) {
            Listener listener = this.listener;
            if (listener != null) {
                listener.onPositive();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        ((TextView) this.findViewById(R.id.negativeBtn)).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.positiveBtn)).setOnClickListener(this);
    }

    /**
     * Callbacks for the two buttons. Implementations decide whether to dismiss the dialog.
     */
    public interface Listener {

        void onNegative();

        void onPositive();
    }
}
