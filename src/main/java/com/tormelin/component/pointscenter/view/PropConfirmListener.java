/*
 * Handles the confirm button of a prop dialog: it asks the fragment's view model to exchange the
 * given prop by its id, then closes the dialog.
 */
package com.tormelin.component.pointscenter.view;

import com.tormelin.component.pointscenter.model.Prop;

public final class PropConfirmListener implements PropActionDialog.OnConfirmListener {

    public final PropsFragment fragment;

    public final Prop prop;

    public final PropActionDialog dialog;

    public PropConfirmListener(PropsFragment fragment,
                        Prop prop,
                        PropActionDialog dialog
    ) {
        this.fragment = fragment;
        this.prop = prop;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        DonateBookViewModel viewModel = fragment.getViewModel();
        long propId = prop.getId();
        // The action carries the view model along with the prop id, and the dialog is dismissed
        // straight after dispatch without waiting for the exchange result.
        viewModel.dispatch(new ExchangePropAction(propId, viewModel));
        dialog.dismiss();
    }
}
