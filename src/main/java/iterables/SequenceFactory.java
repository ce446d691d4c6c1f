/*
 * Turns an iterator into a Kotlin sequence that can be iterated once, and fails fast on a null
 * iterator.
 */
package iterables;

import java.util.Iterator;

import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.sequences.Sequence;

import kotlin.jvm.internal.Intrinsics;

public class SequenceFactory {
    public static final Sequence asSequence(Iterator iterator) {
        // Rejects a null iterator before any wrapping happens.
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        Sequence asSequence = new IterableWrapper(iterator);
        if (asSequence instanceof ConstrainedOnceSequence) {
            return asSequence;
        }
        // The wrapper allows one iterator() call; a second one throws IllegalStateException.
        return new ConstrainedOnceSequence(asSequence);
    }
}
