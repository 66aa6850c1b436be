/*
 * Gives subclasses one Merlin connectivity monitor, made by createMerlin in onCreate, bound while
 * the screen is resumed and unbound on pause. The register methods hand callbacks to that monitor,
 * so they work only after super.onCreate has run; before then the field is still null.
 */
package com.zalrilia.pacp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.novoda.merlin.Bindable;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Merlin;

/** An activity that hears connectivity changes while it is in front. */
public abstract class MerlinActivity extends AppCompatActivity {

    private Merlin merlin;

    protected abstract Merlin createMerlin();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        merlin = createMerlin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        merlin.bind();
    }

    @Override
    protected void onPause() {
        // Unbinds before super.onPause, mirroring onResume, which binds after super.onResume.
        merlin.unbind();
        super.onPause();
    }

    protected void registerConnectable(Connectable connectable) {
        merlin.registerConnectable(connectable);
    }

    protected void registerDisconnectable(Disconnectable disconnectable) {
        merlin.registerDisconnectable(disconnectable);
    }

    protected void registerBindable(Bindable bindable) {
        merlin.registerBindable(bindable);
    }
}
