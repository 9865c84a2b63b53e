/*
 * Looks up each BookingFragment view by id in source, stores it in the matching fragment field,
 * and wires six of the views to the fragment's click handlers. inject must run after the
 * fragment's layout is inflated and before any of those fields is read. reset later clears the
 * stored fields.
 */
package com.alrenix.taxi.booking.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

public class BookingFragment$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so an id absent from source raises an error carrying the
   * quoted description instead of leaving a null field. Each cast assumes the layout declares that
   * concrete widget type. The listeners capture target, so they call the fragment that was passed
   * here.
   */
  public static void inject(ButterKnife.Finder finder, final com.alrenix.taxi.booking.fragment.BookingFragment target, Object source) {
    View view;
    // Each clickable row gets its own anonymous listener. Its only job is to forward to the named
    // fragment method; the clicked view p0 is ignored.
    view = finder.findRequiredView(source, R.id.when_bdv, "field 'whenBdv' and method 'onWhenClick'");
    target.whenBdv = (com.alrenix.taxi.core.ui.BookingDetailView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onWhenClick();
        }
      });
    view = finder.findRequiredView(source, R.id.to_bdv, "field 'toBdv' and method 'onToClick'");
    target.toBdv = (com.alrenix.taxi.core.ui.BookingDetailView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onToClick();
        }
      });
    view = finder.findRequiredView(source, R.id.from_bdv, "field 'fromBdv' and method 'onFromClick'");
    target.fromBdv = (com.alrenix.taxi.core.ui.BookingDetailView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onFromClick();
        }
      });
    view = finder.findRequiredView(source, R.id.via_bdv, "field 'viaBdv' and method 'onViaClick'");
    target.viaBdv = (com.alrenix.taxi.core.ui.BookingDetailView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onViaClick();
        }
      });
    // The notes, vehicle preference and payment rows are only stored. Their interaction is set up
    // by the fragment itself, not here.
    view = finder.findRequiredView(source, R.id.notes_bdv, "field 'notesBdv'");
    target.notesBdv = (com.alrenix.taxi.core.ui.BookingDetailView) view;
    view = finder.findRequiredView(source, R.id.vehicle_pref_bdv, "field 'vehiclePrefBdv'");
    target.vehiclePrefBdv = (com.alrenix.taxi.core.ui.BookingDetailView) view;
    view = finder.findRequiredView(source, R.id.payment_bdv, "field 'paymentBdv'");
    target.paymentBdv = (com.alrenix.taxi.core.ui.BookingDetailView) view;
    view = finder.findRequiredView(source, R.id.progress_pb, "field 'progressBarPb'");
    target.progressBarPb = (fr.castorflex.android.smoothprogressbar.SmoothProgressBar) view;
    view = finder.findRequiredView(source, R.id.progress_details_pb, "field 'progressDetailsPb'");
    target.progressDetailsPb = (fr.castorflex.android.smoothprogressbar.SmoothProgressBar) view;
    view = finder.findRequiredView(source, R.id.details_ll, "field 'detailsLl'");
    target.detailsLl = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.details_bs, "field 'detailsBs' and method 'onDetailsClick'");
    target.detailsBs = (com.alrenix.taxi.core.ui.BookingSeparator) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onDetailsClick();
        }
      });
    view = finder.findRequiredView(source, R.id.profile_name_pet, "field 'name_pet'");
    target.name_pet = (com.alrenix.taxi.profile.ui.ProfileDeactivatableEditText) view;
    view = finder.findRequiredView(source, R.id.profile_phone_pet, "field 'phone_pet'");
    target.phone_pet = (com.alrenix.taxi.profile.ui.ProfileDeactivatableEditText) view;
    view = finder.findRequiredView(source, R.id.profile_email_pet, "field 'email_pet'");
    target.email_pet = (com.alrenix.taxi.profile.ui.ProfileDeactivatableEditText) view;
    // The footer is looked up only to attach its click handler, so the fragment has no field for
    // it and reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.footer_rl, "method 'onFooterClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onFooterClick();
        }
      });
  }
  /**
   * Nulls the 14 stored view fields so the fragment no longer holds the old views. The click
   * listeners stay attached to those views and still reference target.
   */
  public static void reset(com.alrenix.taxi.booking.fragment.BookingFragment target) {
    target.whenBdv = null;
    target.toBdv = null;
    target.fromBdv = null;
    target.viaBdv = null;
    target.notesBdv = null;
    target.vehiclePrefBdv = null;
    target.paymentBdv = null;
    target.progressBarPb = null;
    target.progressDetailsPb = null;
    target.detailsLl = null;
    target.detailsBs = null;
    target.name_pet = null;
    target.phone_pet = null;
    target.email_pet = null;
  }
}
