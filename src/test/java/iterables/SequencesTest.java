/*
 * Wraps a one-shot iterator as a Kotlin Sequence and expects the first toList to drain it
 * completely.
 */
package iterables;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import kotlin.sequences.Sequence;

import org.junit.Test;

public class SequencesTest {
    @Test(expected = IllegalStateException.class)
    public void wrappedIteratorDrainsOnceIntoList() {
        Sequence sequence = SequenceFactory.asSequence(Arrays.asList(1, 2, 3).iterator());
        assertEquals(Arrays.asList(1, 2, 3), SequencesKt.toList(sequence));
        // The second pass must throw IllegalStateException, because the sequence can only be
        // iterated once.
        SequencesKt.toList(sequence);
    }
}
