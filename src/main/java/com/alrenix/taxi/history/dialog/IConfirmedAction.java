/*
 * Serializable contract for a confirmed booking action and the message resource its confirmation
 * dialog shows.
 */
package com.alrenix.taxi.history.dialog;

import com.alrenix.taxi.db.model.BookingDAO;
import com.alrenix.taxi.history.binding.BookingAdapterViewModel;

import java.io.Serializable;

public interface IConfirmedAction extends Serializable {

    void onConfirm(BookingDAO dao, BookingAdapterViewModel viewModel);

    int getMessageResource();
}
