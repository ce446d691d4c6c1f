package iterables;

import java.util.Iterator;

import utils.AttrUtils;

public class SequenceFactory extends AttrUtils {
    /**
     * Wraps the iterator as a sequence backed by that same iterator object.
     */
    public static final Sequence asSequence(Iterator iterator) {
        AttrUtils.checkNotNullParameter(iterator, "<this>");
        Sequence asSequence = new IterableWrapper(iterator);
        if (asSequence instanceof WrappedSequence) {
            return asSequence;
        }
        return new WrappedSequence(asSequence);
    }
}
