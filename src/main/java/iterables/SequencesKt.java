/*
 * Drains a sequence into a list by walking its iterator once.
 */
package iterables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;

import kotlin.collections.CollectionsKt;

public final class SequencesKt extends SequenceFactory {
    public static final List toList(Sequence sequenceScope) {
        ArrayList destination = new ArrayList();
        Iterator it = sequenceScope.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            destination.add(next);
        }
        // Kotlin's optimizeReadOnlyList returns a shared empty list for no elements and a
        // singleton list for one element. Larger lists are returned as built.
        return CollectionsKt.optimizeReadOnlyList(destination);
    }
}
