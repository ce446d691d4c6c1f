/*
 * Exposes an existing iterator as a Kotlin Sequence. Every iterator() call returns that same
 * iterator object, so the elements can be walked only once.
 */
package iterables;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class IterableWrapper implements Sequence<Object> {
    public final Iterator source;

    @Override // kotlin.sequences.Sequence
    public Iterator<Object> iterator() {
        return this.source;
    }

    public IterableWrapper(Iterator iterator) {
        this.source = iterator;
    }
}
