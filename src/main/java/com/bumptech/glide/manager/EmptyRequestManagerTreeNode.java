/*
 * Supplies a request-manager tree node whose descendants are always none, answered with the shared
 * empty set from Collections.
 */
package com.bumptech.glide.manager;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * A node with no descendants. It returns the immutable empty set, so callers cannot add to it.
 */
final class EmptyRequestManagerTreeNode implements RequestManagerTreeNode {
  @Override
  @NonNull
  public Set<RequestManager> getDescendants() {
    return Collections.emptySet();
  }
}
