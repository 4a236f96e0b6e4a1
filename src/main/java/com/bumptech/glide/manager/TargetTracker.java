/*
 * Relays start, stop and destroy events to every target in a weakly keyed set, so targets no
 * longer referenced elsewhere can drop out without explicit removal.
 */
package com.bumptech.glide.manager;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class TargetTracker implements LifecycleListener {
  public final Set<Target<?>> targets = Collections.newSetFromMap(new WeakHashMap<>());

  @Override
  public void onStart() {
    // Loops over a snapshot so a callback that changes the set does not disturb iteration.
    for (Target<?> target : Util.getSnapshot(targets)) {
      target.onStart();
    }
  }

  @Override
  public void onStop() {
    for (Target<?> target : Util.getSnapshot(targets)) {
      target.onStop();
    }
  }

  @Override
  public void onDestroy() {
    for (Target<?> target : Util.getSnapshot(targets)) {
      target.onDestroy();
    }
  }

}
