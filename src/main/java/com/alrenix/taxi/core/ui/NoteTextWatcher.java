package com.alrenix.taxi.core.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a character counter in step with a length-limited note: reports the limit once, then the
 * remaining characters after every change.
 */
public class NoteTextWatcher implements TextWatcher {
    private final IDisplayCounter counter;
    private final int maxLength;

    public NoteTextWatcher(IDisplayCounter counter, int maxLength) {
        this.counter = counter;
        this.maxLength = maxLength;
        counter.setMaximumCount(maxLength);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        counter.setRemainingCount(maxLength - s.length());
    }
}
