/*
 * Builds coloured toasts that show as a full-width banner just under the action bar, and keeps a
 * shared static list of toasts that have been shown. A makeText overload calls the constructor,
 * which creates the view, places it, sets the text and applies the style colours. show first
 * cancels any listed toasts queued before the one now on screen, then shows this toast and adds it
 * to the list. Toasts leave the list when their view detaches from the window, or when cancelAll
 * runs. Every change to the list is made while holding syncLock.
 */
package pl.fp.cmt.robosandwich;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoboSandwich {

    /**
     * Holds toasts in the order show was called on them; entries leave on detach, in
     * cleanSandwichQueue, or in cancelAll.
     */
    private static final List<RoboSandwich> activeToasts = new CopyOnWriteArrayList<>();
    /**
     * Single shared monitor that the static methods and the detach listener all lock on before
     * touching the list.
     */
    private static final Boolean syncLock = new Boolean(false);
    private final Context context;
    private View toastView;
    private TextView toastTextView;
    private Toast toast;

    /**
     * The order matters: initViews creates the toast and view that the layout, text and style
     * steps then use.
     */
    private RoboSandwich(Context context, String text, RoboSandwichStyle style, int duration) {
        this.context = context;
        initViews();
        initToastLayout(duration);
        setToastText(text);
        setStyle(style);
    }

    public static RoboSandwich makeText(final Context context, final String text, final RoboSandwichStyle style) {
        return makeText(context, text, style, Toast.LENGTH_SHORT);
    }

    /**
     * Resolves the string resource through the context, then uses the short duration.
     */
    public static RoboSandwich makeText(final Context context, final int stringId, final RoboSandwichStyle style) {
        return makeText(context, context.getString(stringId), style, Toast.LENGTH_SHORT);
    }

    public static RoboSandwich makeText(final Context context, final int stringId, final RoboSandwichStyle style, final int duration) {
        return makeText(context, context.getString(stringId), style, duration);
    }

    /**
     * Every overload ends here; duration goes straight to Toast.setDuration, for example
     * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static RoboSandwich makeText(final Context context, final String text, final RoboSandwichStyle style, final int duration) {
        return new RoboSandwich(context, text, style, duration);
    }

    /**
     * Cancels every listed toast, whether queued or on screen, then empties the list.
     */
    public static void cancelAll() {
        synchronized (syncLock) {
            for (final RoboSandwich toast : activeToasts) {
                toast.toast.setDuration(Toast.LENGTH_LONG);
                toast.cancel();
            }
            activeToasts.clear();
        }
    }

    // Cancels and drops every queued toast placed before the one currently on screen.
    private static void cleanSandwichQueue() {
        // A value of -1 means no listed toast is on screen, so nothing is trimmed.
        int currentShownIndex = getCurrentToastIndex();
        if (currentShownIndex >= 0) {
            final List<RoboSandwich> subListToRemove;
            synchronized (syncLock) {
                // Example: with four listed toasts and the third one visible (index 2), this view
                // covers indexes 0 and 1, the toasts listed before it.
                subListToRemove = activeToasts.subList(0, currentShownIndex);
            }
            // Cancels from the last of these back toward index 0.
            for (int i = subListToRemove.size() - 1; i >= 0; i--) {
                subListToRemove.get(i).cancel();
            }
            synchronized (syncLock) {
                for (final RoboSandwich toastToRemove : subListToRemove) {
                    activeToasts.remove(toastToRemove);
                }
            }
        }
    }

    /**
     * Scans from the front and returns the index of the first toast whose view is currently shown,
     * or -1 if none is.
     */
    private static int getCurrentToastIndex() {
        int currentShownIndex = -1;
        synchronized (syncLock) {
            for (int i = 0; i < activeToasts.size(); i++) {
                if (activeToasts.get(i).toast.getView().isShown()) {
                    currentShownIndex = i;
                    break;
                }
            }
        }
        return currentShownIndex;
    }

    private void initViews() {
        toast = new Toast(context);
        // Inflated with no parent; the toast hosts the view once initToastLayout calls setView.
        toastView = LayoutInflater.from(context).inflate(R.layout.v_toast, null);
        toastTextView = (TextView) toastView.findViewById(R.id.toast_tv);
        // A toast that expires or is cancelled leaves the window; it is dropped from the list then,
        // so the list does not keep it and its context.
        toastView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                synchronized (syncLock) {
                    activeToasts.remove(RoboSandwich.this);
                }
            }
        });
    }

    private void initToastLayout(int duration) {
        final int actionBarHeight = getActionBarHeight();
        // Stretches across the screen width at the top, pushed down by the action bar height so it
        // sits just below the bar.
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, actionBarHeight);
        toast.setDuration(duration);
        toast.setView(toastView);
    }

    /**
     * Reads the theme's actionBarSize in pixels; returns 0 when the theme does not resolve it,
     * which puts the toast at the very top.
     */
    private int getActionBarHeight() {
        int actionBarHeight = 0;

        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        return actionBarHeight;
    }

    private void setToastText(String text) {
        toastTextView.setText(text);
    }

    /**
     * Each of the three styles picks a blue, green or red colour pair from R.color.
     */
    private void setStyle(final RoboSandwichStyle style) {
        switch (style) {
            case INFO:
                setToastBackground(R.color.toast_blue);
                setButtonBackground(R.color.button_blue);
                break;
            case POSITIVE:
                setToastBackground(R.color.toast_green);
                setButtonBackground(R.color.button_green);
                break;
            case NEGATIVE:
                setToastBackground(R.color.toast_red);
                setButtonBackground(R.color.button_red);
                break;
        }
    }

    private void setToastBackground(int color) {
        toastView.setBackgroundColor(context.getResources().getColor(color));
    }

    private void setButtonBackground(int color) {
        toastView.setBackgroundColor(context.getResources().getColor(color));
    }

    /**
     * Trims older queued toasts first so the new one does not wait behind them, then shows it and
     * records it in the list.
     */
    public void show() {
        cleanSandwichQueue();
        toast.show();
        synchronized (syncLock) {
            activeToasts.add(this);
        }
    }

    /**
     * Cancels only the platform toast; it leaves the list through the detach listener.
     */
    public void cancel() {
        toast.cancel();
    }

}
