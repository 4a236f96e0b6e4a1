/*
 * Tests two Glide manager pieces: TargetTracker relaying lifecycle calls to its targets, and the
 * empty descendants node. Each test target logs s, p or d for onStart, onStop and onDestroy into a
 * map sorted by name. A leaving target removes itself from the tracker during each call, and every
 * remaining target must still be told.
 */
package com.bumptech.glide.manager;

import static org.junit.Assert.*;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;

public class GlidePiecesTest {

    private final TargetTracker tracker = new TargetTracker();
    private final Map<String, String> calls = new TreeMap<>();

    /** A target that logs its lifecycle calls and, if it leaves, removes itself during each. */
    private Target<?> target(String name, boolean leaves) {
        Target<?> target = new CustomTarget<Object>() {
            @Override public void onResourceReady(Object resource, Transition<? super Object> t) { }
            @Override public void onLoadCleared(Drawable placeholder) { }
            @Override public void onStart() { call("s"); }
            @Override public void onStop() { call("p"); }
            @Override public void onDestroy() { call("d"); }

            private void call(String what) {
                // merge appends each letter, so a's log grows s, sp, spd, spds.
                calls.merge(name, what, String::concat);
                // The removal happens while the tracker is still relaying the same call.
                if (leaves) tracker.targets.remove(this);
            }
        };
        tracker.targets.add(target);
        return target;
    }

    @Test
    public void trackerTellsEveryTargetAlsoWhenTargetsLeaveDuringTheCall() {
        target("a", false);
        Target<?> b = target("b", true);
        target("c", false);
        Target<?> d = target("d", true);
        tracker.onStart();
        // b and d left during onStart, so only a and c remain; they are added back before each
        // later call.
        assertEquals(2, tracker.targets.size());
        tracker.targets.add(b);
        tracker.targets.add(d);
        tracker.onStop();
        tracker.targets.add(b);
        tracker.targets.add(d);
        tracker.onDestroy();
        // b and d are not added back after onDestroy, so this last onStart reaches only a and c,
        // giving a=spds but b=spd.
        tracker.onStart();
        assertEquals("{a=spds, b=spd, c=spds, d=spd}", calls.toString());
    }

    @Test
    public void emptyDescendantsNodeAnswersAnEmptySetThatTakesNothing() {
        Set<RequestManager> descendants = new EmptyRequestManagerTreeNode().getDescendants();
        assertTrue(descendants.isEmpty());
        // The set refuses additions, even null.
        assertThrows(UnsupportedOperationException.class, () -> descendants.add(null));
    }
}
