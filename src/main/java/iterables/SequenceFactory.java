package iterables;

import java.util.Iterator;

import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.sequences.Sequence;

import utils.AttrUtils;

public class SequenceFactory extends AttrUtils {
    /**
     * Wraps the iterator as a sequence backed by that same iterator object.
     */
    public static final Sequence asSequence(Iterator iterator) {
        AttrUtils.checkNotNullParameter(iterator, "<this>");
        Sequence asSequence = new IterableWrapper(iterator);
        if (asSequence instanceof ConstrainedOnceSequence) {
            return asSequence;
        }
        // The wrapper allows one iterator() call; a second one throws IllegalStateException.
        return new ConstrainedOnceSequence(asSequence);
    }
}
