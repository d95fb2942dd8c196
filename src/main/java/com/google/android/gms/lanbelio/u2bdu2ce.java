/*
 * Keeps an ordered list of u2bdufe73 tasks for iteration, while lookups by db target search the
 * tasks returned by ufe73u2bc.ˑי().
 */
package com.google.android.gms.lanbelio;

import com.google.android.gms.ads.internal.ufe73u2bc;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@al
public class u2bdu2ce implements Iterable<u2bdufe73> {

    private final List<u2bdufe73> ˉᵢ = new LinkedList<>();

    private u2bdufe73 ˊـ(db target) {
        for (u2bdufe73 task : ufe73u2bc.ˑי()) {
            // Matches by reference identity and returns the first hit, or null when none matches.
            if (task.ˉᵢ == target) {
                return task;
            }
        }
        return null;
    }

    @Override
    public Iterator<u2bdufe73> iterator() {
        return ˉᵢ.iterator();
    }

    public void ˉᵢ(u2bdufe73 task) {
        ˉᵢ.add(task);
    }

    public boolean ˉᵢ(db target) {
        u2bdufe73 task = ˊـ(target);
        if (task != null) {
            // Calls ᵎˋ() on the found task's ᵎˋ field and returns true; false means no task
            // matched.
            task.ᵎˋ.ᵎˋ();
            return true;
        }
        return false;
    }

    public void ᵎˋ(u2bdufe73 task) {
        ˉᵢ.remove(task);
    }

    public boolean ᵎˋ(db target) {
        return ˊـ(target) != null;
    }
}
