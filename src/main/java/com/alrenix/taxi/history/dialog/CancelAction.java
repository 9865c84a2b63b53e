/*
 * Confirmation action that, once the user agrees, cancels the booking through the view model and
 * supplies the cancel confirmation message for the dialog.
 */
package com.alrenix.taxi.history.dialog;

import com.alrenix.taxi.R;
import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;

public class CancelAction implements IConfirmedAction {

    @Override
    public void onConfirm(BookingDAO booking, BookingAdapterViewModel viewModel) {
        viewModel.cancelBooking(booking);
    }

    @Override
    public int getMessageResource() {
        return R.string.cancel_confirmation_dialog_message;
    }
}
