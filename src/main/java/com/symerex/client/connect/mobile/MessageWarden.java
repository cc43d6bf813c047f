/*
 * A two-state machine, idle and show, with a queue of pending integer ids. pendingIds is a
 * priority queue that rejects an id already queued, so each id waits only once and the smallest
 * comes out first. The constructor registers both states by name, makes this table their
 * transition source, and defines idleToShow, showToShow and showToIdle with their tasks. The
 * machine starts in idle.
 */
package com.symerex.client.connect.mobile;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

import app.statemachine.State2;
import app.statemachine.StateMachine;
import app.statemachine.Transition2;
import com.symerex.client.connect.core.ui.DialogHolder;
import transitions.TransitionTable;

@SuppressWarnings("RedundantModifier")
public final class MessageWarden extends TransitionTable {
    public DialogHolder messageView;
    public final PriorityQueue<Integer> pendingIds = new PriorityQueue<Integer>() {
        @Override
        public boolean offer(Integer o) {
            // This also covers add, which PriorityQueue routes through offer; a duplicate returns
            // false.
            if (!super.contains(o)) {
                return super.offer(o);
            } else
                return false;
        }
    };

    public MessageWarden() {
        State2 idle = new State2("idle", new DialogClearTask(this), null);
        State2 show = new State2("show", new ShowEulaTask(this), new DequeueTask(this));

        if (states == null) {
            states = new HashMap<>();
        }
        ((Map) states).put("idle", idle);
        idle.transitions = this;
        if (states == null) {
            states = new HashMap<>();
        }
        ((Map) states).put("show", show);
        show.transitions = this;
        super.addTransition("idleToShow", new Transition2(idle, show, null));
        super.addTransition("showToShow", new Transition2(show, show, new DismissEulaTask(this)));
        super.addTransition("showToIdle", new Transition2(show, idle, new DismissEulaDialogTask(this)));
        machine = new StateMachine(idle);
    }
}
