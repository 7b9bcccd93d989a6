/*
 * Consumes every ACTION_MOVE event and lets all other touch actions through, so the attached view
 * still gets taps but does not scroll when dragged.
 */
package com.obsalio.app.login;

import android.view.MotionEvent;
import android.view.View;

final class ScrollBlockTouchListener implements View.OnTouchListener {
  final H5PayFragment payFragment;

  ScrollBlockTouchListener(H5PayFragment fragment) {
    this.payFragment = fragment;
  }

  @Override public final boolean onTouch(View v, MotionEvent event) {
    return event.getAction() == MotionEvent.ACTION_MOVE;
  }
}
