/*
 * Shows a Spinner whose one visible entry is the comma-joined list of ticked labels, and opens a
 * multi-choice dialog instead of a drop-down. setAdapter must run first: it stores the labels, the
 * listener and a fresh tick array. The dialog then changes that array in place, and show reads it
 * to rebuild the visible entry.
 */
package com.zalrilia.pacp;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A Spinner that opens a multi-choice dialog over its labels and shows the ticked ones. The
 * listener hears the ticks when the dialog closes.
 */
public class MultiSelectionSpinner extends Spinner {

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    private ArrayAdapter<String> items;
    /**
     * Holds one entry per label of items; the dialog and the listener share this same array rather
     * than a copy.
     */
    private boolean[] selected = new boolean[0];
    private MultiSpinnerListener listener;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        String[] labels = new String[items.getCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.getItem(i);
        }
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(labels, selected, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        selected[which] = isChecked;
                    }
                })
                .setPositiveButton("OK", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs for every close, whether by OK or by Back, so the ticks made in the
                        // dialog are kept and reported either way.
                        show();
                        listener.onItemsSelected(selected);
                    }
                })
                .show();
        return true;
    }

    /** New labels, all ticked or none; the listener is not called. */
    public void setAdapter(ArrayAdapter<String> adapter, boolean allSelected, MultiSpinnerListener listener) {
        items = adapter;
        this.listener = listener;
        selected = new boolean[adapter.getCount()];
        Arrays.fill(selected, allSelected);
        show();
    }

    /**
     * The array must have no more entries than items has labels, since show reads one label for
     * each index.
     */
    public void setSelected(boolean[] selected) {
        this.selected = selected;
        show();
    }

    private void show() {
        List<String> ticked = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                ticked.add(items.getItem(i));
            }
        }
        // Replaces the Spinner's own adapter with a one-item list. For labels A, B, C ticked true,
        // false, true it shows "A, C"; with nothing ticked it shows one empty entry.
        super.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
                new String[]{TextUtils.join(", ", ticked)}));
    }
}
