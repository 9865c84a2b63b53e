/*
 * A table row that inflates a title and content text pair and fills them from XML attributes. The
 * nested binding classes expose a RoboBinding "content" property that writes into the content
 * text. init must run before setupView, because ButterKnife.inject assigns the text views that
 * setupView writes to.
 */
package com.alrenix.taxi.history.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;

import org.robobinding.viewattribute.BindingAttributeMappings;
import org.robobinding.viewattribute.ViewBinding;
import org.robobinding.viewattribute.property.PropertyViewAttribute;

public class BookingListItemRow extends TableRow {

    protected TextView title_tv;

    protected TextView content_tv;

    /**
     * The code-only constructor inflates and injects but applies no styled attributes, so both
     * texts keep the layout's values.
     */
    public BookingListItemRow(final Context context) {
        super(context);
        init(context);
    }

    public BookingListItemRow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setupView(context, attrs);
    }

    private void init(final Context context) {
        inflate(context, R.layout.view_booking_list_item_row, this);

        ButterKnife.inject(this);
    }

    private void setupView(final Context context, final AttributeSet attrs) {
        // The title colour is black and the content all-caps flag false when absent.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BookingListItemRow);

        title_tv.setText(typedArray.getString(R.styleable.BookingListItemRow_bookingRowTitle));
        title_tv.setTextColor(typedArray.getColor(R.styleable.BookingListItemRow_bookingRowTitleColor,
                getResources().getColor(android.R.color.black)));
        content_tv.setText(typedArray.getString(R.styleable.BookingListItemRow_bookingRowContent));
        content_tv.setAllCaps(typedArray.getBoolean(R.styleable.BookingListItemRow_bookingRowContentAllCaps, false));

        // Recycled only after all four reads, since values cannot be read from a recycled
        // TypedArray.
        typedArray.recycle();
    }

    public void setContentText(final CharSequence newText) {
        content_tv.setText(newText);
    }

    public static class BookingListItemRowBinding implements ViewBinding<BookingListItemRow> {

        @Override
        public void mapBindingAttributes(final BindingAttributeMappings<BookingListItemRow> mappings) {
            // A bound "content" value is routed to ContentAttribute, which pushes it through
            // setContentText.
            mappings.mapProperty(ContentAttribute.class, "content");
        }
    }

    public static class ContentAttribute implements PropertyViewAttribute<BookingListItemRow, CharSequence> {

        @Override
        public void updateView(final BookingListItemRow view, final CharSequence newValue) {
            // Each update replaces the content text; the title is never bound.
            view.setContentText(newValue);
        }
    }

}
