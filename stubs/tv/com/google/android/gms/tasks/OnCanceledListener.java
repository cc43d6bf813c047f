// Stand-in for the Play services Tasks API OnCanceledListener: told when a task is canceled.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
